/*
 * ImageView that stretches to the width its parent offers and sets its height from the drawable's
 * intrinsic height-to-width ratio, but only when auto_fill_width is true in its XML attributes and
 * a drawable is present.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AutoWHImageView extends ImageView {
    private static final String mNamespace = "http://com.tortemex.widget";
    private static final String AUTO_FILL_WIDTH="auto_fill_width";
    private boolean isAutoFillWidth = false;

    public AutoWHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read from the custom namespace and defaulting to false, so a layout without the
        // attribute measures like a plain ImageView.
        isAutoFillWidth = attrs.getAttributeBooleanValue(mNamespace, AUTO_FILL_WIDTH, false);
    }

    public AutoWHImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isAutoFillWidth = attrs.getAttributeBooleanValue(mNamespace, AUTO_FILL_WIDTH, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        Drawable d = getDrawable();
        if (d != null&&isAutoFillWidth) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                // Example: width 1080 with a 640x360 drawable gives ceil(1080*360/640) =
                // ceil(607.5) = 608.
                int height = (int) Math.ceil((float) width * (float)d.getIntrinsicHeight() / d.getIntrinsicWidth());
              
                    setMeasuredDimension(width, height);
    
            
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
