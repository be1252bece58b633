/*
 * Shows a fixed in-app web page inside a fragment, rebuilding its URL and loading it on every
 * onResume. The URL depends on GlobalVariable.applicationType and carries the current user name
 * plus a random "_" parameter, with caching turned off. The same "localJS" bridge names as
 * WebView2Activity are exposed: opening a new window starts that activity, and reload posts to
 * MyHandler. Page-load events from MyWebView drive the progress bar, a 30-second timeout and the
 * local error page through MyHandler, and link clicks go through WebView2Activity.loadOrHandOff.
 */
package com.dalravex.assistance.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.util.Random;

public class WebViewFragment extends Fragment implements View.OnClickListener{
    private WebView webView;
    private MyHandler mMyHandler;
    private ProgressBar webview_progress;
    private long timeout=30000;
    private String TAG="web.WebViewFragment";
    private static int STARTED_LOAD=1;
    private static int FINISHED_LOAD=2;
    private static int FAIL_LOAD=3;
    private static int LOAD_TIMEOUT=4;
    private static int LOAD_URL=5;
    private static int JS_SET_BTN=6;
    private boolean settingShow=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists; its messages use webview_progress and webView, which
        // onCreateView assigns.
        mMyHandler=new MyHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_webview,container,false);
        webview_progress = (ProgressBar) view.findViewById(R.id.webview_progress);
        webView = (WebView) view.findViewById(R.id.webView2);
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setAllowFileAccess(true);
        wSet.setLoadsImagesAutomatically(true);
        webView.requestFocusFromTouch();
        // No cache, together with the random query parameter in loadUrl, makes each load fetch the
        // page again.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(this,"localJS");
        webView.setWebViewClient(new MyWebView());
        webView.setWebChromeClient(new MyChrome());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment returns to the foreground, not only the first time.
        loadUrl();
    }

    public void loadUrl(){
        String url="";
        // The two types are checked separately; if applicationType matches neither, url stays
        // empty and that empty string is passed to loadUrl.
        if(GlobalVariable.applicationType==GlobalVariable.officeZytType){
            url= GlobalVariable.HOST+GlobalVariable.OFFICE_WEB+"OfficeUI/Index.html?username="+
                    AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getUserName()+"&_="+getRandom();
        }
        if(GlobalVariable.applicationType==GlobalVariable.communityZytType){
            url= GlobalVariable.HOST+GlobalVariable.COMMNUITY_WEB+"complain/index.html?username="+
                    AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getUserName()+"&_="+getRandom();
        }
        Log.e(TAG,"url = "+url);
        webView.loadUrl(url);
    }
    public int getRandom(){
        Random random=new Random();
        // nextInt(899999) yields 0 to 899998, so the result is a six-digit value from 100000 to
        // 999998.
        int x=random.nextInt(899999);
        return 100000+x;
    }
    @Override
    public void onClick(View view) {
        int vId=view.getId();
        switch(vId) {
            case R.id.label_settingBtn:
                break;
        }
    }
    @JavascriptInterface
    public void jsNewWindow(String url,boolean isRefresh){
        newWindow(url);
    }
    private void newWindow(String url){
        // The hosting activity is used both to build and to start the intent.
        Intent intent=new Intent(getActivity(),WebView2Activity.class);
        intent.putExtra("url",url);
        Log.e(TAG,"url="+url);
        getActivity().startActivity(intent);
    }
    @JavascriptInterface
    public void reload(){
        // Bridge calls arrive off the main thread; posting LOAD_URL runs loadUrl there, rebuilding
        // the URL with a new random value.
        mMyHandler.sendEmptyMessage(LOAD_URL);
    }
    @JavascriptInterface
    public void jsSetCornerButton(String title,String url,boolean isNewWindow,boolean isShow,boolean isRefresh){
        // Only the visibility flag is kept here.
        settingShow=isShow;
        mMyHandler.sendEmptyMessage(JS_SET_BTN);
    }
    @Override
    public void onDestroy() {
        // Clears queued messages, including a pending timeout, before the fragment goes away.
        mMyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created on the main thread in onCreate, so its messages are handled there and may touch
     * views.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STARTED_LOAD) {
                webview_progress.setVisibility(View.VISIBLE);
            }
            if (msg.what ==FAIL_LOAD) {
                webview_progress.setVisibility(View.GONE);
            }
            if (msg.what == FINISHED_LOAD) {
                webview_progress.setVisibility(View.GONE);
                // Cancels the pending LOAD_TIMEOUT so a finished page is not replaced by the error
                // page.
                removeCallbacksAndMessages(null);
            }
            if (msg.what ==LOAD_TIMEOUT) {
                webview_progress.setVisibility(View.GONE);
                //超时处理操作
                String errorFile = "file:///android_asset/html/NotFound404.html";
                webView.loadUrl(errorFile);
            }
            if (msg.what ==LOAD_URL) {
                loadUrl();
            }
            if (msg.what == JS_SET_BTN) {
                if(settingShow) {
                }
            }
        }
    }
    class MyWebView extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e(TAG,"在页面加载开始时调用。");
            Log.e("WebViewFragment","onPageStarted");
            mMyHandler.sendEmptyMessage(STARTED_LOAD);
            // Each start schedules its own timeout, which only FINISHED_LOAD cancels; loading the
            // error page starts a page too and schedules another.
            mMyHandler.sendEmptyMessageDelayed(LOAD_TIMEOUT,timeout);
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures show the error page; subresource errors are ignored.
            if (!request.isForMainFrame()) {
                return;
            }
            Log.e(TAG,"报告错误信息");
            mMyHandler.sendEmptyMessage(FAIL_LOAD);
            Log.e("WebViewFragment","onReceivedError");
            String errorFile="file:///android_asset/html/NotFound404.html";
            view.loadUrl(errorFile);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG,"这里进行无网络或错误处理");
            // This older callback has no frame flag, so every error it reports loads the error
            // page.
            mMyHandler.sendEmptyMessage(FAIL_LOAD);
            Log.e("WebViewFragment","onReceivedError");
            String errorFile="file:///android_asset/html/NotFound404.html";
            view.loadUrl(errorFile);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG,"在页面加载结束时调用。");
            Log.e("WebViewFragment","onPageFinished");
            mMyHandler.sendEmptyMessage(FINISHED_LOAD);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG,"在点击请求的是链接是才会调用");
            // Returns true because loadOrHandOff has already loaded http(s) links in this view or
            // handed other schemes to another app.
            WebView2Activity.loadOrHandOff(getActivity(), view, url);
            Log.e("WebViewFragment","shouldOverrideUrlLoading");
            return true;
        }
    }
    class MyChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress from 0 to 100 goes straight to the bar.
            webview_progress.setProgress(newProgress);
            Log.e("WebViewFragment","onProgressChanged");
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            Log.e("WebViewFragment","onReceivedTitle");

        }
    }
}
