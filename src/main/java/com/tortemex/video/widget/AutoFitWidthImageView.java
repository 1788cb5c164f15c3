/*
 * An ImageView that, when auto_fill_width is true and a drawable is set, takes the full width its
 * parent offers and derives its height from the drawable's intrinsic aspect ratio; otherwise
 * ImageView measures it as usual.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AutoFitWidthImageView extends ImageView {
    private static final String mNamespace = "http://com.tortemex.widget";
    private static final String AUTO_FILL_WIDTH="auto_fill_width";
    private Drawable defaultDrawable;
    private boolean isAutoFillWidth = false;
  
    /**
     * Built in code without attributes, so isAutoFillWidth stays false and onMeasure always falls
     * back to ImageView's own measuring.
     */
    public AutoFitWidthImageView(Context context, Drawable defaultd) {
        super(context);
        defaultDrawable=defaultd;
    }

    public AutoFitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultDrawable = getDrawable();
        isAutoFillWidth = attrs.getAttributeBooleanValue(mNamespace, AUTO_FILL_WIDTH, false);
    }

    public AutoFitWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.defaultDrawable = getDrawable();
        isAutoFillWidth = attrs.getAttributeBooleanValue(mNamespace, AUTO_FILL_WIDTH, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        Drawable d = getDrawable();
        if (d!=null&&isAutoFillWidth) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Rounds up so the image is never cut short, e.g. width 720 with a 400x300 drawable
            // gives ceil(720*300/400) = 540.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
          
                setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
