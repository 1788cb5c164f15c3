/*
 * Draws one filled bar, a segment of flowWidth divided into count equal parts, at the index last
 * passed to setCurScroll. A caller sets count with setCount, then moves the bar with setCurScroll,
 * which stores the index and invalidates so onDraw repaints the bar in its new place. The bar's
 * colour and default height come from whichever constructor built the view, and its drawn height
 * from measureHeight.
 */
package com.tortemex.video.viewpager.extensions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;

public class LineFlowIndicator extends View {
private static final String TAG = "LineFlowIndicator";
	
	/**
	 * Stays 0 unless the four-argument constructor sets it; with 0 the bar has no width and startX
	 * stays 0.
	 */
	private int flowWidth = 0;
	private static final int DEFAULT_LINE_HEIGHT = 3;
	private final Paint mLinePaint;
	private float lineHeight;
	private int lineColor;
	private int count;
	private static final int DEFAULT_LINE_COLOR = 0xFF901D22;
	
	public LineFlowIndicator(Context context) {
		super(context);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lineHeight = DEFAULT_LINE_HEIGHT;
		lineColor = DEFAULT_LINE_COLOR;
		initColors(lineColor,lineHeight);
	}
	
	public LineFlowIndicator(Context context, int lineColor, int lineHeight, int flowWidth) {
		super(context);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.lineHeight = lineHeight;
		this.lineColor = lineColor;
		initColors(lineColor,lineHeight);
		this.flowWidth = flowWidth;
	}

	public LineFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineFlowIndicator);
		// index 0: line color, index 1: line height
		lineColor = a.getColor(0, DEFAULT_LINE_COLOR);
		// A missing height attribute gives 1 pixel here, not DEFAULT_LINE_HEIGHT.
		lineHeight = a.getDimensionPixelSize(1, 1);
		a.recycle();
		initColors(lineColor,lineHeight);
	}
	
	private void initColors(int lineColor,float lineHeight) {
		this.lineHeight = lineHeight;
		mLinePaint.setColor(lineColor);
		mLinePaint.setStyle(Paint.Style.FILL);
	}
	
	private int currentScroll = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogUtil.v(TAG, "onDraw()");
		// Integer division happens before the float conversion: flowWidth 720 and count 4 give
		// left 180, so currentScroll 2 gives startX 360 and a bar from 360 to 540.
		float left = flowWidth /count;
		float startX = 0;
		if(flowWidth != 0) {
			startX = left * currentScroll;
		}
		// The bar fills the whole measured height set by measureHeight.
		canvas.drawRect(startX, 0, startX + left , getMeasuredHeight() , mLinePaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogUtil.i(TAG, "onMeasure()");
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Width of a single segment
			result = (count == 0) ? 0 :flowWidth/count;

			if (specMode == MeasureSpec.AT_MOST) {
				Math.min(result, specSize);
			}
		}
		// The indicator always takes the full width it is given
		return specSize;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = (int) lineHeight;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	/**
	 * Must hold a non-zero count before onDraw runs, since onDraw divides by it.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setCurScroll(int curr) {
		this.currentScroll = curr;
		invalidate();
	}
}
