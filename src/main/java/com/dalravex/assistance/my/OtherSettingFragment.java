/*
 * Hosts a gateway's settings web page in a WebView and bridges it to native screens. onViewCreated
 * builds the page URL and a stop URL from the gateway's local IP and server port. A worker thread
 * then probes the page with a GET and posts the result to the handler, which either loads the page
 * and hides the toolbar or keeps the toolbar as a fallback. The page calls back through the
 * methods exposed as localJS to open encoding screens, download the config before leaving, record
 * search state or sign out. LED results return through onActivityResult as JavaScript calls, and
 * leaving the view sends the stop request if the page reported a search.
 */
package com.dalravex.assistance.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.solrono.assistance.GlobalEntity;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ThreadPoolUtil;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.login.LoginActivity;
import com.dalravex.assistance.my.tvencoding.TvEncodingActivity;
import com.dalravex.assistance.web.WebView2Activity;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httphelper.DevicesHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.WorkConfig;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class OtherSettingFragment extends BaseTitleFragment {
    private WebView wb_other_setting;
    /**
     * Cleared at each page start and set by the first onReceivedError of that load, so at most one
     * error toast appears per load.
     */
    private boolean showError;
    private String url;
    private String stopUrl;
    private ZytCore mZytCore;
    private static int STARTED_LOAD = 1;
    private static int FINISHED_LOAD = 2;
    private static int FAIL_LOAD = 3;
    private static int LOAD_TIMEOUT = 4;
    private static int LOAD_URL = 5;
    private static int DOWMLOAD_CONFIG_COMPLETE = 6;
    /**
     * Set by jsBack and cleared when the config download reports completion, so repeated back
     * requests from the page start only one download.
     */
    private boolean pressed;
    /**
     * Connect timeout for getRespStatus in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
     */
    private int timeout = 30 * 1000;
    private static int OK = 7;
    private static int ERROR = 8;
    private ProgressBar webview_progress;
    /**
     * Value last passed from the page through jsSearch; any value other than "0" makes
     * onDestroyView send stopUrl.
     */
    private String search = "0";
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment. The probe thread and the download pool post here so that view
     * changes run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == STARTED_LOAD){
            }
            if(msg.what == FAIL_LOAD){
                //隐藏滚动条
                webview_progress.setVisibility(View.GONE);
            }
            if(msg.what == FINISHED_LOAD){
            }
            if(msg.what == LOAD_TIMEOUT){
            }
            // Posted by downloadConfig after the config is written; it re-enables jsBack and then
            // leaves the screen. The null check covers the fragment having been detached while the
            // download ran.
            if(msg.what == DOWMLOAD_CONFIG_COMPLETE){
                //恢复点击事件
                pressed = false;
                Log.e("status", "获取配置完成标志位：" + pressed);
                if(getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            }
            // Probe returned 200, so the page is reachable and the web content replaces the native
            // toolbar.
            if(msg.what == OK){
                toolbar.setVisibility(View.GONE);
                loadUrl();
            }
            // Any other status, including -1 from a failed connection, keeps the native toolbar
            // and its back button visible and stops the spinner without loading anything.
            if(msg.what == ERROR){
                toolbar.setVisibility(View.VISIBLE);
                webview_progress.setVisibility(View.GONE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hidden until the probe result arrives; the ERROR branch brings it back.
        toolbar.setVisibility(View.GONE);

        wb_other_setting = (WebView) view.findViewById(R.id.wb_other_setting);
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        webview_progress = ((ProgressBar)view.findViewById(R.id.webview_progress));
        titleTextV.setText("设置");
        WebSettings wSet = wb_other_setting.getSettings();
        wSet.setJavaScriptEnabled(true);//设置是否支持js
        wSet.setUseWideViewPort(false);
        wSet.setAllowFileAccess(true);//是否可以访问本地的js和css文件
        wSet.setLoadsImagesAutomatically(true);//自动加载图片
        wSet.setDomStorageEnabled(true);//开启本地DOM存储
        wSet.setAppCacheMaxSize(1024*1024*8L);
        wSet.setDomStorageEnabled(true); // Enable local storage
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        wSet.setAppCachePath(appCachePath);
        wSet.setAllowFileAccess(true);
        wSet.setAppCacheEnabled(true);

        //设置支持js调用java函数
        wb_other_setting.requestFocusFromTouch();
        // LOAD_NO_CACHE makes each load of this page go to the network instead of a cached copy.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不缓存，每次建立连接加载
        // Exposes this fragment's @JavascriptInterface methods to page scripts under the name
        // localJS; unannotated public methods are not callable from the page.
        wb_other_setting.addJavascriptInterface(this, "localJS");
        wb_other_setting.setWebViewClient(new MyWebView());
        wb_other_setting.setWebChromeClient(new MyChrome());

        String wgIp = AppContext.getZytInfo().getmGwLocalhostIP();
        url = "http://" + wgIp + ":" + GlobalEntity.getSERVER_PORT() + "/settings/index.html#/side-menu21/page1";
        // Request that onDestroyView sends to end a device search the page started, with duration
        // set to 0.
        stopUrl = "http://" + wgIp + ":" + GlobalEntity.getSERVER_PORT() + "/service/commissioning/findnetworknewdevices?duration=0";

        /*开启线程来判断当前是否能链接到网站*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getRespStatus blocks for up to the connect timeout, which is why it runs on this
                // thread; only the outcome is handed to the handler.
                Message msg = new Message();
                int statusCode = getRespStatus(url);
                if(statusCode == 200){
                    msg.what = OK;
                    Log.e("HelpInfoActivity", "网页返回码为" + statusCode);
                }else{
                    msg.what = ERROR;
                    Log.e("HelpInfoActivity", "网页返回码为" + statusCode);
                }
                handler.sendMessage(msg);
            }
        }).start();

        LogUtil.e("loadUrl", "http://" + wgIp + ":" + GlobalEntity.getSERVER_PORT() + "/settings/index.html#/side-menu21/page1");
    }

    /**
     * Called from the handler's OK branch once the probe has succeeded.
     */
    public void loadUrl(){
        wb_other_setting.loadUrl(url);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.fragment_other_setting, container);
        showBackBtn(true);
    }

    /**
     * Called by the page to leave settings. Instead of popping at once, it downloads the config
     * first, and the handler pops the back stack when that finishes; pressed ignores further calls
     * until then.
     */
    @JavascriptInterface
    public void jsBack() {
        if (!pressed) {
            //关闭点击事件
            pressed = true;
            Log.e("status", String.valueOf(pressed));
            downloadConfig();
        }
    }

    @JavascriptInterface
    public void jsSearch(String search){
        this.search = search;
    }

    /**
     * Runs on the download pool: fetches config data for the client ID, parses it together with
     * the gateway ID, writes it, then posts DOWMLOAD_CONFIG_COMPLETE. The completion message is
     * sent only after writeData returns.
     */
    private void downloadConfig() {
        ThreadPoolUtil.ThreadPoolProxy threadPoolProxy = ThreadPoolUtil.getDownloadPool();
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                String data = DevicesHttp.getInstance().downloadConfig(mZytCore.getmZytInfo().getClientID());
                ConfigEntity configEntity = new ConfigEntity();
                configEntity.init(data, mZytCore.getmZytInfo().getGwID());
                configEntity.writeData();
                Message message = handler.obtainMessage();
                message.what = DOWMLOAD_CONFIG_COMPLETE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Opens TvEncodingActivity for the given device subtype and ID with an empty haid, without
     * asking for a result.
     */
    @JavascriptInterface
    public void infraredEncode(String subtype, String deviceID) {
        Log.e("OtherSettingFragment", "tvEncode");
        Log.e("OtherSettingFragment", subtype);
        Intent intent = new Intent(getActivity(), TvEncodingActivity.class);
        intent.putExtra("subtype", subtype);
        intent.putExtra("deviceID", deviceID);
        intent.putExtra("haid", "");
        getActivity().startActivity(intent);
    }

    /**
     * Opens the same activity for an LED: subtype and deviceID are empty and the label, haid, JSON
     * and type come from the page. Request code 2 is what onActivityResult matches to send the
     * result back to the page.
     */
    @JavascriptInterface
    public void ledDimmable(String label, String jsonString, String haid, String type){
        Intent intent = new Intent(getActivity(), TvEncodingActivity.class);
        intent.putExtra("label", label);
        intent.putExtra("haid", haid);
        intent.putExtra("json", jsonString);
        intent.putExtra("subtype", "");
        intent.putExtra("deviceID", "");
        intent.putExtra("type", type);
        Log.e("Stone", "ledDimmable(OtherSettingFragment.java:194)-->>" + "label:" + label + "haid: " + haid + "json:" + jsonString + "type:" + type);
        startActivityForResult(intent, 2);
    }

    @JavascriptInterface
    public void refreshAgain(){
    }

    /**
     * Returns 1 when the deleted user is the one signed in: the stored user name is cleared,
     * LoginActivity opens with type 3 and the host activity finishes. Returns 0 for any other user
     * and does nothing else.
     */
    @JavascriptInterface
    public int deleteUser(String userName){
        int code = 0;

        if(userName.equals(AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getUserName())){
            WorkConfig.setValuesString(getActivity(), WorkConfig.USER_NAME, "");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);

            getActivity().finish();
            code = 1;
        }
        return code;
    }

    /**
     * Keeps navigation inside the app, hides the spinner when a load finishes or fails, and limits
     * error toasts to one per load.
     */
    class MyWebView extends WebViewClient{
        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("HelpInfoActivity","在点击请求的是链接是才会调用");
            // Returning true below tells the WebView the URL was handled here, so whether it loads
            // in place or is handed off depends entirely on loadOrHandOff.
            WebView2Activity.loadOrHandOff(getActivity(), view, url);
            Log.e("WebViewFragment", "shouldOverrideUrlLoading");
            return true;
        }
        //开始载入页面调用的，我们可以设定一个loading的页面，告诉用户程序在等待网络响应。
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("HelpInfoActivity","在页面加载开始时调用。");
            Log.e("WebViewFragment", "onPageStarted");
            // Resetting here lets the next load show its own error toast.
            showError = false;
            Log.e("WebViewFragment", "开始时候" + "url:" + url);
            //启动滚动条控件
            webview_progress.setVisibility(View.VISIBLE);
        }

        //在页面加载结束时调用。我们可以关闭loading 条，切换程序动作。
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("HelpInfoActivity","在页面加载结束时调用。");
            Log.e("WebViewFragment", "onPageFinished");
            //隐藏滚动条
            webview_progress.setVisibility(View.GONE);
        }

        //在页面加载时报告错误信息
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e("HelpInfoActivity","报告错误信息");
            //隐藏滚动条
            webview_progress.setVisibility(View.GONE);
            Log.e("WebViewFragment", "onReceivedError");
            // Several failed resources in one load produce a single toast; the flag stays set
            // until onPageStarted.
            if (!showError) {
                showError = !showError;
                ToastUtil.showMessage("加载错误，请返回后重新加载");
            }
        }
        //这里进行无网络或错误处理，具体可以根据errorCode的值进行判断，做跟详细的处理。
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older form of the error callback; it only hides the spinner and shows no toast.
            Log.e("HelpInfoActivity","这里进行无网络或错误处理");
            //隐藏滚动条
            webview_progress.setVisibility(View.GONE);
            Log.e("WebViewFragment", "onReceivedError");

        }
    }

    @Override
    public void back() {
        // Native back button, made visible by the ERROR branch; it pops directly, without the
        // config download that jsBack performs.
        getFragmentManager().popBackStack();
    }

    /* 函数功能：返回HTTP应答代码
   * 入参：url：网址字符串
   * */
    private int getRespStatus(String url){
        // Stays -1 when the URL is malformed or the connection throws, so callers treat it like
        // any non-200 code.
        int status = -1;
        HttpURLConnection httpURLConnection = null;
        try {
            URL urlLoad = new URL(url);
            httpURLConnection = (HttpURLConnection) urlLoad.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(timeout);
            int responseCode = httpURLConnection.getResponseCode();
            status = responseCode;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                // The connection is released even when getResponseCode throws.
                httpURLConnection.disconnect();
            }
        }
        return status;
    }

    @Override
    public void onDestroyView() {
        // When the page reported a search, a background thread sends stopUrl as the view goes
        // away; the response only affects logging.
        if(!"0".equals(search)){
            /*发送一条请求到服务器关闭搜索*/
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(200 == getRespStatus(stopUrl)){
                        Log.e("Stone", "run(OtherSettingFragment.java:357)-->>" + "关闭设备搜索");
                    }
                }
            }).start();
        }
        super.onDestroyView();
    }

    /**
     * Drives the progress bar from the WebView's load percentage, which runs from 0 to 100.
     */
    class MyChrome extends WebChromeClient{
        //加载的进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            webview_progress.setProgress(newProgress);
            Log.e("WebViewFragment", "onProgressChanged");
        }

        //返回页面标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e("WebViewFragment", "onReceivedTitle");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Stone", "onActivityResult(OtherSettingFragment.java:393)-->>" + "resultCode:" + resultCode + "requestCode:" + requestCode);
        // Only results for ledDimmable's request code 2 with result code 200 are handled.
        if(requestCode == 2 && resultCode == 200){
            String json = data.getStringExtra("json");
            String type = data.getStringExtra("type");
            Log.e("Stone", "onActivityResult(OtherSettingFragment.java:399)-->>" + "调用js的方法" + "type:" + type + "json:" + json);
            // Type "0" or "1" calls finishAddLed and "3" or "4" calls finishTimeAddLed, each with
            // the escaped JSON and the type; any other type, for example "2", leaves call as url
            // and reloads the settings page.
            String call = url;
            if("0".equals(type) || "1".equals(type)){
                call = "javascript:finishAddLed('" + escapeJsString(json) + "', '" + type +"')";
            }else if("3".equals(type) || "4".equals(type)){
                call = "javascript:finishTimeAddLed('" + escapeJsString(json) + "', '" + type +"')";
            }
            wb_other_setting.loadUrl(call);
        }
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        // Twice the input length is only an initial capacity; each escaped char takes six output
        // chars and the builder grows as needed.
        StringBuilder sb = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
