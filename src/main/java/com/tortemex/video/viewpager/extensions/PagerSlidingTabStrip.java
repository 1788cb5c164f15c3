/*
 * Adds a sliding indicator and a tap-or-swipe callback to FixedTabsView. The pager's scroll
 * callbacks store the page and offset and ask for a redraw, and dispatchDraw paints the bitmap
 * under the tabs after the children.
 */
package com.tortemex.video.viewpager.extensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.video.R;

/**
 * Fixed tabs with the line_indicator bitmap drawn under the shown page's tab, sliding along while
 * the pager scrolls. A TabClickListener hears of taps (isClick true) and of pages changed by
 * swiping (isClick false).
 */
public class PagerSlidingTabStrip extends FixedTabsView {

	public interface TabClickListener {
		void onTabClick(View view, boolean isClick, int position);
	}

	private TabClickListener tabClickListener;
	private Bitmap indicator;
	private int scrollPosition;
	private float scrollOffset;
	private boolean isClick;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setWillNotDraw(false);
		// The cast requires line_indicator to be a bitmap drawable.
		indicator = ((BitmapDrawable) getResources().getDrawable(R.drawable.line_indicator)).getBitmap();
	}

	public void setTabClickListener(TabClickListener listener) {
		tabClickListener = listener;
	}

	@Override
	protected void onTabClick(View tab, int index) {
		if (tabClickListener != null) {
			tabClickListener.onTabClick(tab, true, index);
		}
		// The flag is set around the pager change because onPageSelected runs inside
		// setCurrentItem; without it a tap would reach the listener a second time as a swipe.
		isClick = true;
		super.onTabClick(tab, index);
		isClick = false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollPosition = position;
		scrollOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// The size check keeps a page with no tab from being reported.
		if (!isClick && tabClickListener != null && position < mTabs.size()) {
			tabClickListener.onTabClick(mTabs.get(position), false, position);
		}
		scrollPosition = position;
		// A settled page has no offset, so the indicator sits exactly under its tab.
		scrollOffset = 0;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Before the tabs exist there is nothing to draw under.
		if (scrollPosition >= mTabs.size()) {
			return;
		}
		View tab = mTabs.get(scrollPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (scrollOffset > 0 && scrollPosition + 1 < mTabs.size()) {
			View next = mTabs.get(scrollPosition + 1);
			// Linear slide: a tab at 0 to 100 and the next at 100 to 200 with offset 0.25 give 25
			// to 125.
			left += (next.getLeft() - left) * scrollOffset;
			right += (next.getRight() - right) * scrollOffset;
		}
		int bottom = getHeight();
		canvas.drawBitmap(indicator, null, new Rect((int) left, bottom - indicator.getHeight(), (int) right, bottom), null);
	}
}
