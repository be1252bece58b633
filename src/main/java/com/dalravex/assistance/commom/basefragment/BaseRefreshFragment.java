/*
 * Extends the titled fragment by wrapping its content area in a SwipeRefreshLayout whose pull
 * gesture calls refresh. It also overlays a hidden bottom bar with select-all and delete labels.
 * Because createContent is overridden, the container that subclasses receive in addView is the
 * inner frame of the refresh layout, not the raw content frame.
 */
package com.dalravex.assistance.commom.basefragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题栏、可下拉刷新的Fragment：内容放在下拉刷新控件里，下拉时调用refresh；
 * 底部有多选操作栏（全选、删除），默认隐藏
 */
public abstract class BaseRefreshFragment extends BaseTitleFragment {

    protected SwipeRefreshLayout mPtrFrame;
    protected TextView tvAllChoose;
    protected TextView tvDeleatChoose;

    @Override
    ViewGroup createContent(ViewGroup parent) {
        mPtrFrame = new SwipeRefreshLayout(getActivity());
        // Reuses the static helper from the no-title variant, which nests the refresh layout
        // inside parent and returns its inner frame.
        ViewGroup content = BaseRefreshNotitleFragment.wrapRefresh(parent, mPtrFrame, this::refresh);
        LinearLayout chooseBar = new LinearLayout(getActivity());
        chooseBar.setVisibility(View.GONE);
        tvAllChoose = new TextView(getActivity());
        tvAllChoose.setText("全选");
        tvDeleatChoose = new TextView(getActivity());
        tvDeleatChoose.setText("删除");
        for (TextView tv : new TextView[]{tvAllChoose, tvDeleatChoose}) {
            tv.setGravity(Gravity.CENTER);
            // A width of 0 with weight 1 splits the bar evenly between the two labels.
            chooseBar.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Converts 48 dp to pixels; for example, density 3 gives 144 px.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        // The bar is added after the refresh layout, so when it is shown it draws over the bottom
        // 48 dp of the content.
        parent.addView(chooseBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        return content;
    }

    public abstract void refresh();
}
