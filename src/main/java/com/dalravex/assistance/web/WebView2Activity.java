/*
 * Hosts a WebView that loads the URL from the launching intent's "url" extra. It exposes a
 * "localJS" bridge so page scripts can close the screen, reload, open further pages in new
 * instances of this same activity, and store corner-button settings. Page loads flow through
 * MyWebView, which posts progress, failure and timeout codes to MyHandler on the main thread;
 * MyHandler toggles the progress bar and swaps in a local error page. File uploads run from
 * MyChrome through ImagePick and come back via onActivityResult into handleCallback, which hands
 * the chosen Uri to whichever WebView callback is pending. The flags isInit, isRefresh,
 * isRightSelect and isRightRefresh decide whether onResume reloads after a child window returns.
 */
package com.dalravex.assistance.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalravex.assistance.R;
import com.dalravex.assistance_core.utils.FontUtil;

public class WebView2Activity extends AppCompatActivity implements View.OnClickListener{
    private WebView webView;
    private MyHandler mMyHandler;
    private ProgressBar webview_progress;
    /**
     * Milliseconds after a page starts before LOAD_TIMEOUT fires, unless a FINISHED_LOAD has
     * cancelled it first.
     */
    private long timeout=30000;
    private String TAG="WebView2Activity";
    /**
     * Message codes for MyHandler; bridge methods and WebViewClient callbacks post these instead
     * of touching views directly.
     */
    private static int STARTED_LOAD=1;
    private static int FINISHED_LOAD=2;
    private static int FAIL_LOAD=3;
    private static int LOAD_TIMEOUT=4;
    private static int LOAD_URL=5;
    private static int JS_SET_BTN=6;
    private String url ="";
    private FontUtil mFontUtil;
    private String settingTitle ="";
    private String settingUrl ="";
    private boolean settingShow=false;
    /**
     * True from onCreate until the first onStop; while true, onResume skips reloading, so the
     * resume that follows creation does not load the page a second time.
     */
    private boolean isInit=false;
    /**
     * Set by jsNewWindow; makes the next onResume after a stop reload this page once.
     */
    private boolean isRefresh=false;
    /**
     * Whether returning from the corner-button window should reload; written by the
     * jsSetCornerButton overloads.
     */
    private boolean isRightRefresh=false;;
    /**
     * Set when the corner button opens settingUrl, and consumed by onResume.
     */
    private boolean isRightSelect=false;
    /**
     * Pending WebView upload callbacks; handleCallback delivers to whichever is set and then
     * clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    private ValueCallback<Uri> mFilePathCallback;
    /**
     * Created lazily by MyChrome.showDialog and reused for later uploads.
     */
    private ImagePick ip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        mFontUtil = FontUtil.getInstance(this);
        mMyHandler=new MyHandler();
        webview_progress = (ProgressBar) findViewById(R.id.webview_progress);
        webView = (WebView) findViewById(R.id.webView2);
        WebSettings wSet = webView.getSettings();
        // JavaScript must be on for page scripts to reach the localJS bridge registered below.
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(false);
        wSet.setAllowFileAccess(true);
        wSet.setLoadsImagesAutomatically(true);
        webView.requestFocusFromTouch();
        webView.addJavascriptInterface(this,"localJS");
        webView.setWebViewClient(new MyWebView());
        webView.setWebChromeClient(new MyChrome());
        url=getIntent().getStringExtra("url");
        // url must be read from the intent first, because loadUrl loads whatever the url field
        // holds.
        loadUrl();
        // Set after the first load so the onResume that follows creation does not load again.
        isInit=true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both blocks run only after onStop has cleared isInit, that is, when coming back to this
        // screen. Example: a page calls jsNewWindow(u, true); the child opens, this activity
        // stops, and on return isRefresh triggers one reload and is reset.
        if(!isInit){
            if(isRefresh) {
                isRefresh = false;
                loadUrl();
            }
        }
        if(!isInit){
        // After the corner button opened a window, reload only if the last jsSetCornerButton asked
        // for it; isRightSelect is reset either way.
        if(isRightSelect) {
            isRightSelect=false;
            if(isRightRefresh){
                loadUrl();
            }
        }
        }
    }
    public void loadUrl(){
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        int vId=view.getId();
        switch(vId) {
            case R.id.label_settingBtn:
                // Marks the return path so onResume can apply isRightRefresh.
                isRightSelect=true;
                newWindow(settingUrl);
                break;
        }
    }
    /**
     * 打开文件数据返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no ImagePick there is nothing to read the result, so the else branch releases any
        // pending upload callback with null.
        if (ip != null) {
            ip.onActivityResult(requestCode, resultCode, data, new ImagePick.MyUri() {
                @Override
                public void getUri(Uri uri) {
                    Log.e(TAG, "uri=" + uri);
                    handleCallback(uri);
                }
            });
        }  else {
            handleCallback(null);
        }
    }
    /**
     * Delivers one Uri, or null to signal cancel, to whichever upload callback is pending, then
     * clears it so a stored callback is not called twice. Example: if onShowFileChooser stored the
     * array form, a picked uri arrives as a one-element array.
     */
    private void handleCallback(Uri uri) {
        if (mFilePathCallbackArray != null) {
            if (uri != null) {
                mFilePathCallbackArray.onReceiveValue(new Uri[]{uri});
            } else {
                mFilePathCallbackArray.onReceiveValue(null);
            }
            mFilePathCallbackArray = null;
        }

        if (mFilePathCallback != null) {
            if (uri != null) {
                mFilePathCallback.onReceiveValue(uri);
            } else {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = null;
        }
    }
    /**
     * Called by page script through localJS; finishing returns to the screen below this one.
     */
    @JavascriptInterface
    public void jsBack(){
        Log.e(TAG,"jsBack ");
        finish();
    }
    /**
     * Bridge calls arrive off the main thread, so the reload is posted to MyHandler instead of
     * touching webView here.
     */
    @JavascriptInterface
    public void reload(){
        mMyHandler.sendEmptyMessage(LOAD_URL);
    }

    @JavascriptInterface
    public void jsNewWindow(String url,boolean isRefresh){
        Log.e(TAG,"jsNewWindow url = "+url);
        // Stored for onResume, which reloads this page when the user comes back from the new
        // window.
        this.isRefresh=isRefresh;
        newWindow(url);
    }
    /**
     * Each new window is another instance of this activity, so the opened page gets the same
     * bridge and clients.
     */
    private void newWindow(String url){
        Intent intent=new Intent( this,WebView2Activity.class);
        intent.putExtra("url",url);
        Log.e(TAG,"url="+url);
        startActivity(intent);
    }
    /**
     * This form lets the page choose whether returning from settingUrl reloads; the shorter
     * overloads below always set isRightRefresh to true, and the three-argument one also forces
     * settingShow true. Fields are written on the bridge thread and read on the main thread once
     * JS_SET_BTN is handled.
     */
    @JavascriptInterface
    public void jsSetCornerButton(String title,String url,boolean isNewWindow,boolean isShow,boolean isRefresh){
        Log.e(TAG,"jsSetCornerButton title = "+title+"url = "+url+"isNewWindow ="+isNewWindow+"isShow = "+isShow+" isRefresh = "+isRefresh);
        isRightRefresh=isRefresh;
        settingTitle=title;
        settingUrl=url;
        settingShow=isShow;
        mMyHandler.sendEmptyMessage(JS_SET_BTN);
    }
    @JavascriptInterface
    public void jsSetCornerButton(String title,String url,boolean isNewWindow,boolean isShow){
        Log.e(TAG,"jsSetCornerButton title = "+title+"url = "+url+"isNewWindow ="+isNewWindow+"isShow = "+isShow);
        isRightRefresh=true;
        settingTitle=title;
        settingUrl=url;
        settingShow=isShow;
        mMyHandler.sendEmptyMessage(JS_SET_BTN);
    }
    @JavascriptInterface
    public void jsSetCornerButton(String title,String url,boolean isNewWindow){
        Log.e(TAG,"jsSetCornerButton title = "+title+"url = "+url+"isNewWindow ="+isNewWindow);
        isRightRefresh=true;
        settingTitle=title;
        settingUrl=url;
        settingShow=true;
        mMyHandler.sendEmptyMessage(JS_SET_BTN);
    }
    @Override
    protected void onStop() {
        // Clearing isInit lets later onResume calls honour the refresh flags.
        isInit=false;
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Drops queued messages, including a scheduled LOAD_TIMEOUT, so none are handled after the
        // activity is destroyed.
        mMyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Created in onCreate on the main thread, so messages are handled there and may touch views.
     * Each code is tested with an independent if on msg.what.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STARTED_LOAD) {
                webview_progress.setVisibility(View.VISIBLE);
            }
            if (msg.what == FAIL_LOAD) {
                webview_progress.setVisibility(View.GONE);
            }
            if (msg.what == FINISHED_LOAD) {
                webview_progress.setVisibility(View.GONE);
                // Also cancels the LOAD_TIMEOUT scheduled in onPageStarted, together with anything
                // else still queued. Example: a page starting at 0 ms and finishing at 2 s never
                // reaches the 30000 ms timeout.
                removeCallbacksAndMessages(null);
            }
            if (msg.what == LOAD_TIMEOUT) {
                // Reached only if no FINISHED_LOAD arrived within timeout ms of a page start.
                webview_progress.setVisibility(View.GONE);
                //超时处理操作
                String errorFile = "file:///android_asset/html/NotFound404.html";
                webView.loadUrl(errorFile);
            }
            if (msg.what == LOAD_URL) {
                loadUrl();
            }
            if (msg.what == JS_SET_BTN) {
                if(settingShow) {
                }
            }
        }
    }
    class MyWebView extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e(TAG, "在页面加载开始时调用。");
            mMyHandler.sendEmptyMessage(STARTED_LOAD);
            // Each start schedules its own timeout; loading the error page starts a new page and
            // so schedules another, which that page's own finish then cancels.
            mMyHandler.sendEmptyMessageDelayed(LOAD_TIMEOUT, timeout);
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e(TAG, "报告错误信息");
            // Errors for images, scripts and other subresources are ignored; only a failed main
            // document is replaced by the error page.
            if (!request.isForMainFrame()) {
                return;
            }
            mMyHandler.sendEmptyMessage(FAIL_LOAD);
            String errorFile = "file:///android_asset/html/NotFound404.html";
            view.loadUrl(errorFile);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "这里进行无网络或错误处理");
            // This older signature has no frame flag, so every error it reports swaps in the error
            // page.
            mMyHandler.sendEmptyMessage(FAIL_LOAD);
            String errorFile = "file:///android_asset/html/NotFound404.html";
            view.loadUrl(errorFile);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG, "在页面加载结束时调用。");
            mMyHandler.sendEmptyMessage(FINISHED_LOAD);
        }
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Log.e(TAG, "在点击请求的是链接是才会调用");
            // Returning true tells WebView this client handled the navigation; loadOrHandOff
            // either loads it in this view or opens another app.
            loadOrHandOff(WebView2Activity.this, view, url);
            return true;
        }
    }

    class MyChrome extends WebChromeClient {
        @SuppressWarnings("unused")
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.e(TAG, "进度值 progress=" + newProgress);
            // newProgress runs from 0 to 100 and is copied straight to the bar.
            webview_progress.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.e(TAG, "title =" + title);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            handle(filePathCallback);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
            handle(filePathCallback);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            handle(filePathCallback);
        }

        @SuppressWarnings("unused")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true commits to calling filePathCallback later, which handleCallback does
            // on a pick, a cancel, or a result with no ImagePick.
            mFilePathCallbackArray = filePathCallback;
            showDialog();
            return true;
        }

        private void handle(ValueCallback<Uri> filePathCallback) {
            mFilePathCallback = filePathCallback;
            showDialog();
        }

        public void showDialog() {
            if (ip == null) {
                ip = new ImagePick(WebView2Activity.this);
            }
            // The cancel listener is set on each show, so dismissing the picker releases whichever
            // callback is pending with null.
            ip.setCancel(new ImagePick.MyDismiss() {
                @Override
                public void dismiss() {
                    handleCallback(null);
                }
            });
            ip.show();
        }
    }

    /**
     * Loads an http(s) link in the page. Any other scheme (tel:, mailto: and so on) goes to the app
     * that handles it.
     */
    public static void loadOrHandOff(Context context, WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            view.loadUrl(url);
            return;
        }
        // If no installed app handles the scheme, the link is only logged and the page stays where
        // it is.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.e("WebView2Activity", "no activity for url=" + url);
        }
    }
}
