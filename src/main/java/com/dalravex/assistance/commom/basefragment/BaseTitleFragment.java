/*
 * Fragment whose view is inflated from a title-bar layout. It looks up the toolbar, title, setting
 * and back views, applies the icon font to the back and font-setting buttons, and then passes the
 * content frame through createContent to the subclass's addView. The back button calls back, which
 * finishes the host activity. Subclasses can also start and stop a background HandlerThread with a
 * Handler on its looper, and can fetch a map of CodeBean for a type using the current user token.
 */
package com.dalravex.assistance.commom.basefragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.httphelper.LoginHttp;

import java.util.Map;

/**
 * 带标题栏的Fragment：标题、返回键、右上角按钮，内容由子类在addView中加入
 */
public abstract class BaseTitleFragment extends BaseFragment {

    protected Toolbar toolbar;
    protected TextView titleTextV;
    protected TextView label_settingBtn;
    protected TextView font_settingBtn;
    protected View iconSetting;
    protected View baseLl;
    private TextView backBtn;

    protected HandlerThread mhandlerThread;
    protected Handler mHander;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_title, container, false);
        baseLl = root;
        // Subclasses opt in by overriding fullScreen. The flag is set on the host activity's
        // window, so it affects the whole activity and not only this fragment.
        if (fullScreen()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        toolbar = root.findViewById(R.id.toolbar);
        titleTextV = root.findViewById(R.id.titleTextV);
        label_settingBtn = root.findViewById(R.id.label_settingBtn);
        font_settingBtn = root.findViewById(R.id.tv_font_setting);
        iconSetting = root.findViewById(R.id.icon_settiing);
        backBtn = root.findViewById(R.id.backBtn);
        // The typeface comes from AppContext, so the application font must be available before
        // this view is created.
        backBtn.setTypeface(TypefaceUtil.getFontTypeface());
        font_settingBtn.setTypeface(TypefaceUtil.getFontTypeface());
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // createContent lets a subclass wrap fl_content first (the refresh variant inserts a
        // SwipeRefreshLayout), and addView then fills whatever container it returns.
        addView(inflater, createContent(root.findViewById(R.id.fl_content)));
        return root;
    }

    /**
     * 子类内容的容器
     */
    ViewGroup createContent(ViewGroup parent) {
        return parent;
    }

    public abstract void addView(LayoutInflater inflater, ViewGroup container);

    /**
     * 全屏显示（隐藏状态栏）
     */
    protected boolean fullScreen() {
        return false;
    }

    public void showBackBtn(boolean show) {
        // Only valid after onCreateView, because backBtn is assigned there.
        backBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void back() {
        getActivity().finish();
    }

    /**
     * Calling this again while the thread exists does nothing. Work posted to mHander runs on that
     * thread, off the main thread.
     */
    protected void startThread() {
        if (mhandlerThread == null) {
            mhandlerThread = new HandlerThread(getClass().getSimpleName());
            mhandlerThread.start();
            mHander = new Handler(mhandlerThread.getLooper());
        }
    }

    /**
     * Resetting the field to null lets a later startThread create a fresh thread and handler.
     */
    protected void stopThread() {
        if (mhandlerThread != null) {
            mhandlerThread.quit();
            mhandlerThread.interrupt();
            mhandlerThread = null;
        }
    }

    /**
     * 从自己服务器获取红外编码，没有返回null
     */
    public Map<String, CodeBean> getEncoding(String type) {
        return LoginHttp.getInstance().getEncoding(type, AppContext.getZytInfo().getUserToken());
    }
}
