package com.tortemex.video.viewpager.extensions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.tortemex.video.R;

/**
 * Button that paints a bar along its bottom edge, with a color and thickness that switch with the
 * selected state.
 */
public class ViewPagerTabButton extends Button {
	private static final String TAG = "com.astuetz.viewpager.extensions";

	private int mLineColor = 0xFF6F8FC7;
	private int mLineColorSelected = 0xFF6F8FC7;
	private int mLineHeight = 2;
	private int mLineHeightSelected = 6;
	private Paint mLinePaint = new Paint();

	public ViewPagerTabButton(Context context) {
		this(context, null);
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ViewPagerTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The defaults are dp values turned into pixels here, before the styled attributes below
		// can override them. For example, 2dp at density 1.5 gives 3px.
		mLineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeight, context.getResources().getDisplayMetrics());
		mLineHeightSelected = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeightSelected, context.getResources().getDisplayMetrics());
		
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerExtensions, defStyle, 0);
        
		// These are raw indices into the ViewPagerExtensions styleable array, so they must match
		// that array's attribute order.
		mLineColor = a.getColor(3, mLineColor);
		mLineColorSelected = a.getColor(4, mLineColorSelected);
		mLineHeight = a.getDimensionPixelSize(5, mLineHeight);
		mLineHeightSelected = a.getDimensionPixelSize(6, mLineHeightSelected);

		// All values have been copied into fields, so the TypedArray can go back to the pool.
		a.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		Paint linePaint = mLinePaint;
		linePaint.setColor(isSelected() ? mLineColorSelected : mLineColor);
		int i = isSelected() ? mLineHeightSelected : mLineHeight;
		// This is drawn after the button's own content, so the bar sits on top of it. The bar
		// spans the full width and the bottom i pixels.
		canvas.drawRect(0, getMeasuredHeight()- i, getMeasuredWidth(), getMeasuredHeight(), linePaint);

	}
	/**
	 * Sets the color of the bottom line in the view pager extensions for the selected tab
	 * @param lineColor
	 */
	public void setLineColorSelected(int lineColor) {
		this.mLineColorSelected = lineColor;

		invalidate();
	}

	/**
	 * Retrieves the color of the bottom line in the view pager extensions for the selected tab
	 * @return lineColor
	 */
	public int getLineColorSelected() {
		return mLineColorSelected;
	}
	
	/**
	 * Sets the color of the bottom line in the view pager extensions for the non-selected tab
	 * @param lineColor
	 */
	public void setLineColor(int lineColor) {
		this.mLineColor = lineColor;
		
		invalidate();
	}

	/**
	 * Retrieves the color of the bottom line in the view pager extensions for the non-selected tab
	 * @return lineColor
	 */
	public int getLineColor() {
		return mLineColor;
	}
	
	/**
	 * Sets the height of the bottom line in the view pager extensions for the non-selected tab
	 * @param lineHeight
	 */
	public void setLineHeight(int lineHeight) {
		// Unlike the constructor defaults, this value is taken as pixels and is not converted from
		// dp.
		this.mLineHeight = lineHeight;
		invalidate();
	}

	/**
	 * Retrieves the height of the bottom line in the view pager extensions for the non-selected tab
	 * @return lineHeight
	 */
	public int getLineHeight() {
		return mLineHeight;
	}
	
	/**
	 * Sets the height of the bottom line in the view pager extensions for the selected tab
	 * @param lineHeight
	 */
	public void setLineHeightSelected(int lineHeight) {
		this.mLineHeightSelected = lineHeight;
		invalidate();
	}

	/**
	 * Retrieves the height of the bottom line in the view pager extensions for the selected tab
	 * @return lineHeight
	 */
	public int getLineHeightSelected() {
		return mLineHeightSelected;
	}

}
