/*
 * Singleton wrapper around one OkHttpClient that posts form fields to a URL asynchronously. Gson
 * parses the response body into the type argument captured from the callback's subclass. Both
 * results and errors are delivered through a Handler on the main looper. Network failures, body
 * read errors and parse errors all end in onError.
 */
package com.dalravex.assistance.commom.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkHttp异步表单POST，返回的JSON用Gson转成回调的泛型类型，回调在主线程执行
 */
public class OkHttpClientManager {

    private static final String TAG = "OkHttpClientManager";
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Lazy and synchronized, so the client, handler and Gson are created once per process, on the
     * first post.
     */
    private static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static <T> void postAsyn(String url, ResultCallback<T> callback, Param[] params) {
        getInstance().doPost(url, callback, params);
    }

    private <T> void doPost(String url, final ResultCallback<T> callback, Param[] params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // params must not be null. An empty array posts a form with no fields.
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // string() reads the whole body into memory. The HTTP status is not examined
                    // here, so an error page is parsed like any other body.
                    String body = response.body().string();
                    Log.e(TAG, "onResponse:" + body);
                    // Parsing runs on OkHttp's callback thread, so only the callback itself runs
                    // on the main thread. JSON that does not fit mType throws and is routed to
                    // onError.
                    final T result = mGson.fromJson(body, callback.mType);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    sendFailed(request, e, callback);
                }
            }
        });
    }

    private <T> void sendFailed(final Request request, final Exception e, final ResultCallback<T> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * Callbacks must be created as subclasses with a concrete type argument, because the target
     * type is read from the generic superclass.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // For example, new ResultCallback<List<String>>(){...} yields List<String>, so Gson
            // builds a list. A subclass without a type argument fails the ParameterizedType cast
            // here.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * One form field. Repeated keys are sent as repeated fields, in array order.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
