/*
 * Base for recording playback screens: a titled fragment whose playback area is resized whenever
 * the orientation is first known or later changes. Subclasses inflate the player layout in addView
 * and must assign mSurfaceParentView before onActivityCreated, because resetViews reads its layout
 * params straight away. In portrait the toolbar shows and the area becomes a square as wide as the
 * screen. In landscape the toolbar hides and the area fills its parent.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;

/**
 * 录像播放界面的基类：标题栏加播放区。子类在addView中加入播放布局并给播放区等字段赋值；
 * 屏幕方向变化时由resetViews调整：竖屏显示标题栏、播放区为屏宽的正方形，横屏隐藏标题栏、播放区铺满。
 */
public abstract class MediaPlayFragment extends BaseTitleFragment {

    protected enum ORIENTATION {
        isPortRait, isLandScape
    }

    protected ORIENTATION mOrientation = ORIENTATION.isPortRait;

    /**
     * 播放区
     */
    protected ViewGroup mSurfaceParentView;
    /**
     * 加载提示
     */
    protected ProgressDialog mProgressDialog;
    /**
     * 重播提示
     */
    protected TextView mReplayTip;

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // 播放布局由子类加入
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the starting orientation once, since onConfigurationChanged fires only on later
        // changes.
        resetViews(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetViews(newConfig);
    }

    protected void resetViews(Configuration config) {
        ViewGroup.LayoutParams lp = mSurfaceParentView.getLayoutParams();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            toolbar.setVisibility(View.VISIBLE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            lp.width = outMetrics.widthPixels;
            // Height equals width; for example, a screen 1080 pixels wide gives a 1080 by 1080
            // area.
            lp.height = outMetrics.widthPixels;
        }
        // Setting the params again makes the view lay itself out at the new size.
        mSurfaceParentView.setLayoutParams(lp);
    }
}
