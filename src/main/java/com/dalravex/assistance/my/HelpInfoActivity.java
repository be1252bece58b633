/*
 * Shows one help page in a WebView, chosen by the "info" extra, with the "label" extra as its
 * title. After configuring the WebView, onCreate starts a background thread that probes the page
 * URL with a GET request and posts OK or ERROR to the main-thread handler. Only OK hides the
 * toolbar and starts loading; ERROR leaves the toolbar visible and loads nothing. During a load,
 * the WebViewClient posts start, finish and failure messages to the same handler. The handler
 * drives the progress bar and a 30-second timeout that swaps in a bundled error page.
 */
package com.dalravex.assistance.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance.web.WebView2Activity;

import java.net.HttpURLConnection;
import java.net.URL;

public class HelpInfoActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTextTv;

    private WebView wv_help_info;
    private ProgressBar webview_progress;
    private String url;
    private String label;

    //加载状态
    private static int STARTED_LOAD = 1;
    /**
     * Handler message codes. They must stay distinct because handleMessage tests each one in a
     * separate if.
     */
    private static int FINISHED_LOAD = 2;
    private static int FAIL_LOAD = 3;
    private static int LOAD_TIMEOUT = 4;
    private static int LOAD_URL = 5;
    private static int OK = 6;
    private static int ERROR = 7;

    private boolean settingShow = false;
    /**
     * Milliseconds before a started load counts as timed out; a FINISHED_LOAD message cancels it.
     */
    private long timeout = 30000;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_info);
        // Must precede initTitle, which shows label, and the probe thread, which reads url.
        initData();
        initTitle();
        wv_help_info = (WebView) findViewById(R.id.wv_help_info);
        webview_progress = (ProgressBar) findViewById(R.id.webview_progress);

        WebSettings wSet = wv_help_info.getSettings();

        //设置webview属性，能够执行Javascript脚本
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(false);
        //允许访问文件
        wSet.setAllowFileAccess(true);
        //自动加载图片
        wSet.setLoadsImagesAutomatically(true);
        //webview获取焦点
        wv_help_info.requestFocusFromTouch();

        //缓存
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposes this activity to page scripts as localJS. Only methods annotated with
        // @JavascriptInterface, here jsBack, are callable from a page.
        wv_help_info.addJavascriptInterface(this, "localJS");


        //覆盖WebView默认打开网络地址的方式

        wv_help_info.setWebViewClient(new MyWebView());

        //WebView默认不处理JavaScript中的Dialog，点击是JavaScript的Dialog不会弹出
        //WebViewClient帮助WebView去处理一些界面的变化
        //WebChromeClient辅助WebView处理JavaScript的对话框，网站图标
        // ，网站title，加载进度等
        wv_help_info.setWebChromeClient(new MyChrome());

        // The status probe runs off the main thread because Android rejects network access there.
        // Its result comes back through handler, which was created on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Example: with no matching info extra, url stays null, new URL throws,
                // getRespStatus returns -1 and the ERROR branch runs, so no page loads.
                int statusCode = getRespStatus(url);
                if (statusCode == 200) {
                    msg.what = OK;
                    Log.e("HelpInfoActivity", "网页返回码为" + statusCode);
                } else {
                    msg.what = ERROR;
                    Log.e("HelpInfoActivity", "网页返回码为" + statusCode);
                }
                handler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back always closes the activity, without stepping back through the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Callable from page scripts as localJS.jsBack() to close the activity.
     */
    @JavascriptInterface
    public void jsBack() {
        finish();
    }


    private void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // This title view id comes from the zyt module's R class, not the app's own.
        titleTextTv = (TextView) findViewById(com.dalravex.assistance.zyt.R.id.titleTextV);
        titleTextTv.setText(label);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // An info value other than 0 or 1, including the -1 default when the extra is absent,
        // leaves url null.
        if (getIntent().getIntExtra("info", -1) == 0) {
            url = "http://vendor.example/help/index.html";
        } else if (getIntent().getIntExtra("info", -1) == 1) {
            url = "http://vendor.example/help2/index.html";
        }
        label = getIntent().getStringExtra("label");
    }

    public void loadUrl() {
        wv_help_info.loadUrl(url);
    }

    /**
     * Returns the HTTP status code, or -1 when the URL is malformed or the request throws. The
     * connection is disconnected in finally whenever one was opened.
     */
    private int getRespStatus(String url) {
        int status = -1;
        HttpURLConnection httpURLConnection = null;
        try {
            URL urlLoad = new URL(url);
            httpURLConnection = (HttpURLConnection) urlLoad.openConnection();
            httpURLConnection.setRequestMethod("GET");
            status = httpURLConnection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return status;

    }


    class MyWebView extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("HelpInfoActivity", "在页面加载开始时调用。");
            Log.e("WebViewFragment", "onPageStarted");
            //页面开始加载
            handler.sendEmptyMessage(STARTED_LOAD);
            // Each page start arms a new timeout, including the start of the bundled error page.
            // Only FINISHED_LOAD clears it, so a page that never finishes is replaced after
            // timeout ms.
            handler.sendEmptyMessageDelayed(LOAD_TIMEOUT, timeout);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of sub-resources such as images are ignored; only a main-frame failure
            // replaces the page.
            if (!request.isForMainFrame()) {
                return;
            }
            Log.e("HelpInfoActivity", "报告错误信息");
            //页面加载错误
            handler.sendEmptyMessage(FAIL_LOAD);
            Log.e("WebViewFragment", "onReceivedError");

            String errorFile = "file:///android_asset/html/NotFound404.html";
            view.loadUrl(errorFile);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("HelpInfoActivity", "这里进行无网络或错误处理");

            //页面加载错误
            handler.sendEmptyMessage(FAIL_LOAD);
            Log.e("WebViewFragment", "onReceivedError");
            String errorFile = "file:///android_asset/html/NotFound404.html";
            view.loadUrl(errorFile);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("HelpInfoActivity", "在页面加载结束时调用。");
            Log.e("WebViewFragment", "onPageFinished");
            //页面加载结束
            handler.sendEmptyMessage(FINISHED_LOAD);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("HelpInfoActivity", "在点击请求的是链接是才会调用");
            WebView2Activity.loadOrHandOff(HelpInfoActivity.this, view, url);
            Log.e("WebViewFragment", "shouldOverrideUrlLoading");
            return true;
        }

    }

    class MyChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress is a 0 to 100 percentage of the current page load.
            webview_progress.setProgress(newProgress);
            Log.e("WebViewFragment", "onProgressChanged");
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e("WebViewFragment", "onReceivedTitle");
        }

    }

    //加载状态处理器
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STARTED_LOAD) {
                webview_progress.setVisibility(View.VISIBLE);
            }
            if (msg.what == FAIL_LOAD) {
                webview_progress.setVisibility(View.GONE);
            }
            if (msg.what == FINISHED_LOAD) {
                // removeCallbacksAndMessages(null) drops every pending message, including the
                // armed LOAD_TIMEOUT, so a finished page is not replaced later.
                webview_progress.setVisibility(View.GONE);
                //判断页面是否加载完成，删除过时加载
                handler.removeCallbacksAndMessages(null);
            }
            // A timeout hides the progress bar and loads the bundled error page, and that load
            // arms a fresh timeout through onPageStarted.
            if (msg.what == LOAD_TIMEOUT) {
                webview_progress.setVisibility(View.GONE);
                String errorFile = "file:///android_asset/html/NotFound404.html";
                wv_help_info.loadUrl(errorFile);
            }
            if (msg.what == LOAD_URL) {
                loadUrl();
            }

            // The page load starts only after the probe saw status 200, and the toolbar is hidden
            // while the page shows.
            if (msg.what == OK) {
                toolbar.setVisibility(View.GONE);

                loadUrl();
            }

            // After a failed probe nothing loads, and the toolbar stays visible so its navigation
            // button can still close the activity.
            if (msg.what == ERROR) {
                toolbar.setVisibility(View.VISIBLE);
                webview_progress.setVisibility(View.GONE);
            }
        }
    };
}
