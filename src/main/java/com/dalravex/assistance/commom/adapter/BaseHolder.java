/*
 * ViewHolder that looks up each child view of its row by id once and caches it in a SparseArray,
 * so repeated binds skip findViewById.
 */
package com.dalravex.assistance.commom.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * RecyclerView通用ViewHolder：按id查找并缓存子View
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public View findView(@IdRes int id) {
        View view = mViews.get(id);
        // A null lookup result is stored as well, so an id that is absent from the row is searched
        // again on each call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    /**
     * The view found under id must be a TextView, or the cast throws ClassCastException.
     */
    public void setTvText(@IdRes int id, String text) {
        ((TextView) findView(id)).setText(text);
    }
}
