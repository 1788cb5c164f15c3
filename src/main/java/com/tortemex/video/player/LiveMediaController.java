/*
 * Live-playback controller that reuses the parent controller but hides the progress bar and the
 * row holding the time labels, and places itself as a bar along the bottom edge of the anchor
 * view.
 */
package com.tortemex.video.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.video.R;

public class  LiveMediaController extends IfengMediaController {

    public LiveMediaController(final Context context) {
        super(context);
        initViews();
    }

    public LiveMediaController(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

    }

    @Override
    protected void initControllerView(final View v) {
        super.initControllerView(v);

        mProgress.setVisibility(View.GONE);
        ((View)mCurrentTime.getParent()).setVisibility(View.GONE);
    }

    @Override
    protected Rect calculateAnchorCoordinate(final int[] location, final View _mAnchor) {
        int controllerBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mediacontroller_height_zoomout);
        if (getVideoLayoutType()==0) {
            controllerBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mediacontroller_height_zoomin);
        }
        Rect rect = new Rect(location[0], location[1] + _mAnchor.getHeight()-controllerBarHeight,
                location[0] + _mAnchor.getWidth(), location[1] + _mAnchor.getHeight());
        return rect;
    }

}
