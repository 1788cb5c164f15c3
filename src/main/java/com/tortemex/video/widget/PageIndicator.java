/*
 * Contract for a page indicator that follows a ViewPager as its page-change listener, can be bound
 * at an initial position and is refreshed when the data changes.
 */
package com.tortemex.video.widget;

import android.support.v4.view.ViewPager;

/**
 * @news: 图片指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
