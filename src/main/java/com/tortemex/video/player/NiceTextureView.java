/*
 * The player reports the video's pixel size through adaptVideoSize, and onMeasure then shrinks one
 * side of the space the parent offers so the view keeps that ratio. Until a positive size is
 * known, it measures like a plain view.
 */
package com.tortemex.video.player;

import android.content.Context;
import android.view.TextureView;

/**
 * The video surface. It keeps the video's aspect ratio inside the room its parent gives it.
 */
public class NiceTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public NiceTextureView(Context context) {
        super(context);
    }

    public void adaptVideoSize(int videoWidth, int videoHeight) {
        // Only an actual change triggers a new layout pass, so repeated reports of the same size
        // cost nothing.
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares the two aspect ratios by cross-multiplying. A 1920 by 1080 video in 1000 by
            // 1000 gets height 1000 × 1080 / 1920 = 562 and full width.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
