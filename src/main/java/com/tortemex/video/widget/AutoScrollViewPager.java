/*
 * Wraps HeaderFlowViewPager's timed paging in start, stop and interval calls, and makes page
 * numbers past the end wrap to the start.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * The channel page's header carousel: HeaderFlowViewPager's timed advance under the names
 * ChannelFragment calls, going round a finite adapter.
 */
public class AutoScrollViewPager extends HeaderFlowViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param interval milliseconds between two pages
     */
    public void setInterval(long interval) {
        setAutoFlow(interval);
    }

    public void startAutoScroll() {
        startAutoFlow();
    }

    public void stopAutoScroll() {
        stopAutoFlow();
    }

    /**
     * A page past the end counts on from the first one, so the timed advance wraps from the last
     * page to the first.
     */
    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = getAdapter();
        // With 5 pages, item 5 goes to 0 and item 7 to 2; with no adapter or no pages the item
        // passes unchanged. Only this one-argument form wraps.
        super.setCurrentItem(adapter != null && adapter.getCount() > 0 ? item % adapter.getCount() : item);
    }
}
