/*
 * Horizontally scrollable strip that builds one text tab per ViewPager page, switches page when a
 * tab is clicked, and draws a coloured bar under the current tab. A page-change listener keeps the
 * strip in step with the pager. Scroll callbacks slide the bar between neighbouring tabs, and a
 * selection recolours the tabs and scrolls the selected one near the left edge.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签（PagerAdapter.getPageTitle），点击切页，选中标签下画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#FF1E88E5");
    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private int mCurrentPosition;
    private float mCurrentOffset;
    private boolean mAllCaps = true;
    private Paint mIndicatorPaint;
    private int mIndicatorHeight;
    private int mTabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the tab row to at least the strip's width.
        // setWillNotDraw(false) is needed because a ViewGroup skips onDraw otherwise, and the
        // indicator is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (3 * density);
        mTabPadding = (int) (16 * density);
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        // Each call adds another listener, and listeners from earlier calls stay registered.
        pager.addOnPageChangeListener(new PageListener());
        mTabsContainer.removeAllViews();
        // The pager must already have its adapter. Tabs are built only here, so a later change in
        // page count does not show until this is called again.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // onDraw reads the child at mCurrentPosition, so this index must match a tab that was
        // built.
        mCurrentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setAllCaps(boolean allCaps) {
        this.mAllCaps = allCaps;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        // With WRAP_CONTENT widths each tab keeps its text width, and the strip scrolls when the
        // tabs overflow.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setAllCaps(mAllCaps);
            // Colours follow the pager's current item, not mCurrentPosition, which changes while a
            // swipe is in progress.
            tab.setTextColor(i == mPager.getCurrentItem() ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setViewPager or when the adapter has no pages.
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // 滑动时指示线在当前标签和下一个标签之间过渡
        if (mCurrentOffset > 0 && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left = left + mCurrentOffset * (next.getLeft() - left);
            right = right + mCurrentOffset * (next.getRight() - right);
        }
        // Drawn along the strip's bottom edge, mIndicatorHeight pixels tall (3 dp).
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left of the two pages in view, which is why onDraw moves the bar
            // towards position + 1.
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // Leaves one tab padding of space before the selected tab; smoothScrollTo keeps
                // the target within the scroll range.
                smoothScrollTo(tab.getLeft() - mTabPadding, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
