package com.tortemex.video.viewpager.extensions;

import android.support.v4.view.ViewPager;

/**
 * Each indicator receives the pager's page-change callbacks directly, because it is itself an
 * OnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
	
	/**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
