/*
 * Controller for on-demand playback that keeps the progress bar and the time row visible, and
 * places itself as a bar along the anchor's bottom edge, logging the computed bounds.
 */
package com.tortemex.video.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;

public class VodMediaController extends IfengMediaController {

    private final String TAG = getClass().getSimpleName();

    public VodMediaController(final Context context) {
        super(context);
        initViews();
    }

    public VodMediaController(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

    }

    @Override
    protected void initControllerView(final View v) {
        super.initControllerView(v);

        // Both views are set visible after the parent has initialised them, so the result does not
        // depend on the visibility they were inflated with.
        mProgress.setVisibility(View.VISIBLE);
        controller_times_RL.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected Rect calculateAnchorCoordinate(final int[] location, final View _mAnchor) {
        // Bar height is the zoomin dimension for layout type 0 and the zoomout dimension
        // otherwise; for example, an anchor at y 50 with height 400 and a bar of 60 gives a top of
        // 390 and a bottom of 450.
        int controllerBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mediacontroller_height_zoomout);
        if (getVideoLayoutType()==0) {
            controllerBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mediacontroller_height_zoomin);
        }
        Rect rect = new Rect(location[0], location[1] + _mAnchor.getHeight()-controllerBarHeight,
                location[0] + _mAnchor.getWidth(), location[1] + _mAnchor.getHeight());
        LogUtil.i("LiveMediaController", "rect == (" + rect.left + ", "+ rect.top+", " + rect.right + ", "+ rect.bottom+")");
        return rect;
    }

}
