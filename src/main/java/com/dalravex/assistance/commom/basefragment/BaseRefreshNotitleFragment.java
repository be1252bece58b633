/*
 * Fragment without a title bar whose view is a FrameLayout that holds a SwipeRefreshLayout.
 * Pulling down calls refresh, and subclasses add their views in addView into the frame inside the
 * refresh layout. wrapRefresh is package-visible so that the titled refresh fragment can build the
 * same structure.
 */
package com.dalravex.assistance.commom.basefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 无标题栏、可下拉刷新的Fragment
 */
public abstract class BaseRefreshNotitleFragment extends BaseFragment {

    /**
     * 加载界面的消息，不与任何页面位置相同
     */
    protected static final int LOAD_VIEW = -1;
    protected SwipeRefreshLayout mPtrFrame;
    protected boolean isLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mPtrFrame = new SwipeRefreshLayout(getActivity());
        // addView runs inside onCreateView, so subclass views exist before the root is returned.
        addView(inflater, wrapRefresh(root, mPtrFrame, this::refresh));
        return root;
    }

    /**
     * Builds parent > refreshLayout > content, with every level matching its parent's size, and
     * returns content for the caller to fill. SwipeRefreshLayout takes a single direct child, so
     * all content must go into that frame.
     */
    static ViewGroup wrapRefresh(ViewGroup parent, SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        FrameLayout content = new FrameLayout(parent.getContext());
        refreshLayout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.setOnRefreshListener(listener);
        parent.addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return content;
    }

    public abstract void addView(LayoutInflater inflater, ViewGroup container);

    public abstract void refresh();
}
