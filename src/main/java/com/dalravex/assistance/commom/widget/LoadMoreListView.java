/*
 * Turns a ListView into a paged list: it listens to its own scrolling, and when scrolling stops
 * with the last row on screen it adds a loading footer, sets isLoading and calls
 * OnLoadListener.loadMore. The caller must call loadComplete once new rows arrive; until then
 * isLoading blocks further loads and the footer stays attached. isLoadMore, read from XML or set
 * true, can switch paging off.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance_core.utils.LogUtil;

/**
 * 自定义加载更多listview
 * <p>
 * 使用方法
 * 1、在动态加载适配器清空之后添加下面一句代码
 * myListview.loadComplete();
 * 2、在设置适配器的地方添加下面代码
 * myListview.setOnLoadListener(listener);
 */
public class LoadMoreListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * Both are zero-based indices set in onScroll, the last adapter position and the last visible
     * row; they are equal when the bottom row is on screen.
     */
    private int totalItemCount;

    private int lastVisibleItem;

    /**
     * Stops loadMore from firing again while a request is pending; cleared only by loadComplete.
     */
    private boolean isLoading = false;

    private OnLoadListener listener;

    private TextView footView;

    private boolean isLoadMore;

    /**
     * 获得加载更多属性的值，是否允许加载更多
     */
    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LoadMoreListView);
        // The attribute is read by index 0 and defaults to true. The one-argument constructor
        // sets it true.
        isLoadMore = a.getBoolean(0, true);
        a.recycle();
    }

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
        isLoadMore = true;
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {

        // A single footer row, full width and 90 pixels tall, added when loading starts and
        // removed by loadComplete.
        footView = new TextView(context);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 90);

        footView.setBackgroundColor(Color.WHITE);

        footView.setLayoutParams(params);

        footView.setGravity(Gravity.CENTER);

        footView.setVisibility(View.GONE);

        // The list is its own scroll listener, so calling setOnScrollListener from outside would
        // replace it and stop paging.
        setOnScrollListener(this);

        // 设置底部提示栏的loadMore方法为点击监听事件
        footView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the footer requests another load and resets its text.
                listener.loadMore();

                footView.setText("加载中...");
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        LogUtil.e("lastVisibleItem=", "" + lastVisibleItem);
        LogUtil.e("totalItemCount=", "" + totalItemCount);
        // Example: 20 rows with rows 15 to 19 visible gives 19 and 19, so loading starts once the
        // list comes to rest at the bottom.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {

            if (isLoadMore && !isLoading && listener != null) {
                isLoading = true;

                addFooterView(footView);

                listener.loadMore();

                footView.setVisibility(View.VISIBLE);
                footView.setText("加载中...");
                LogUtil.e("onScrollStateChanged", "onScrollStateChanged");
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Subtracting 1 turns the count into the index of the last row, matching lastVisibleItem.
        this.totalItemCount = totalItemCount - 1;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }


    /**
     * 设置父类是否可以滚动
     */
    private void setParentScrollable(boolean isAble) {

        // Passing false asks the parent not to intercept touches, so this list keeps the gesture;
        // true lets the parent intercept again.
        getParent().requestDisallowInterceptTouchEvent(!isAble);
    }

    /**
     * 加载完毕所有数据
     *
     * 每次数据加载以后，请添加该代码
     */
    public void loadComplete() {

        // Clearing the flag re-arms paging for the next time the list rests at the bottom.
        isLoading = false;

        footView.setVisibility(View.GONE);

        this.removeFooterView(footView);
    }

    public interface OnLoadListener {

        void loadMore();
    }

    public void setOnLoadListener(OnLoadListener listener) {

        this.listener = listener;
    }

}
