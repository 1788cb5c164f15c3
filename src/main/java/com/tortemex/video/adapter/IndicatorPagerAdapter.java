/*
 * Pager adapter base whose subclasses must also report their real item count.
 */
package com.tortemex.video.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class IndicatorPagerAdapter extends PagerAdapter{
	
	//轮播图的实际数量，供指示器使用
	public abstract int getRealCount();
}
