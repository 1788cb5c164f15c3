/*
 * Row of dot images that mirrors which ViewPager page is shown. setViewPager registers this view
 * as the pager's page-change listener, fixes the dot count and rebuilds the dots; onPageSelected
 * and onLayout then mark exactly one dot selected, taking the page index modulo the dot count so a
 * pager whose adapter repeats pages maps onto the real ones.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.video.R;
import com.tortemex.video.util.PhoneConfig;

/**
 * channel page indicator
 * 
 */
public class IndicatorTabsView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private Context mContext;
    private int realCount = 1;

    public IndicatorTabsView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
    }

    public void setViewPager(ViewPager pager, int count) {
        mViewPager = pager;
        mViewPager.setOnPageChangeListener(this);
        // A count of 0 means use the adapter's count; Integer.MAX_VALUE, as an endlessly repeating
        // adapter reports, falls back to a single dot.
        if (count == 0) {
            realCount = pager.getAdapter().getCount();
            if (realCount == Integer.MAX_VALUE)
                realCount = 1;
        } else {
            realCount = count;
        }
        initTabView();
    }

    private void initTabView() {
        // Keeps the modulo divisor used by selectTab callers non-zero.
        if (realCount == 0) {
            realCount = 1;
        }

        if (mViewPager != null) {
            removeAllViews();
            for (int i = 0; i < realCount; i++) {
                ImageView iv = new ImageView(mContext);
                iv.setImageResource(R.drawable.dot_indicator_selector);
                // 9 dp of spacing goes after every dot except the last.
                if (i != realCount - 1)
                    iv.setPadding(0, 0, PhoneConfig.changeDpiToPx(9), 0);
                addView(iv);

            }
            if (realCount > 0)
                selectTab(mViewPager.getCurrentItem() % realCount);
        } else {
            return;
        }
    }

    private void selectTab(int i) {

        for (int j = 0; j < this.getChildCount(); j++) {
            ImageView iv = (ImageView) getChildAt(j);
            iv.setSelected(j == i);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && mViewPager != null) {
            selectTab(mViewPager.getCurrentItem() % realCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Example: with 3 dots, page 7 selects dot 1.
        selectTab(arg0 % realCount);
    }

    /**
     * Rebuilds the dots only when a pager is already set; before that it just stores the count.
     */
    public void setRealCount(int count) {
        realCount = count;
        initTabView();
    }

}
