/*
 * Draws a row of dots for a ViewPager's pages and follows its page selection. setViewPager
 * registers the view as a page listener and asks for a new size, onMeasure sizes the row from the
 * page count, and onDraw fills the dot of the last selected page.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of a ViewPager, in a row; the current page's circle is filled, the others
 * are outlined.
 */
public class CirclePageIndicatorB extends View implements ViewPager.OnPageChangeListener {

    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicatorB(Context context) {
        this(context, null);
    }

    public CirclePageIndicatorB(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius and stroke are in density-independent pixels: 4 dp and 1 dp.
        radius = 4 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // The old pager stops reporting to this view, so only one pager moves the dots.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The width depends on the page count, so a new pager needs a new measure, not only a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Dots are 2r wide with r between them, plus two pixels; for 3 pages at r = 8 px that is
        // 48 + 16 = 64 px before padding.
        int width = (int) (count * 2 * radius + Math.max(count - 1, 0) * radius) + getPaddingLeft() + getPaddingRight() + 2;
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // centres are 3 radii apart, the row centred in the view
        float step = 3 * radius;
        // x is the first centre: a 100 px wide view with 3 dots 24 px apart starts at (100 - 48) /
        // 2 = 26 and ends at 74.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * step) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection redraws; the filled dot jumps rather than sliding during a
        // swipe.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
