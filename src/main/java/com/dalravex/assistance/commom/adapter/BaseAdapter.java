/*
 * Generic RecyclerView adapter that keeps a context, one item layout id and a list. Every row is
 * inflated from that layout into a BaseHolder, and subclasses fill rows from data in
 * onBindViewHolder.
 */
package com.dalravex.assistance.commom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView通用适配器：默认按layoutId创建BaseHolder，子类绑定数据
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    protected Context context;
    protected List<T> data;
    private int layoutId;

    public BaseAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new BaseHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public int getItemCount() {
        // data must not be null, and the count follows the list as it changes.
        return data.size();
    }
}
