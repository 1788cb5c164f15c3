/*
 * Video view that switches its parent container between filling the screen and a smaller window
 * with margins, and can also resize that container step by step. onVideoLayoutChange measures both
 * sizes, applies the target layout and notifies the size listener. The handler reuses those
 * measured sizes and the cached parent and params, so onVideoLayoutChange must have run before the
 * handler gets a message. The view and its parent must both carry RelativeLayout.LayoutParams,
 * because the code casts to that type.
 */
package com.tortemex.video.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;

public class VodIfengVideoView extends IfengVideoView {

    private final String TAG = getClass().getSimpleName();

    public VodIfengVideoView(final Context context) {
        super(context);
        this.context = context;
    }

    public VodIfengVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VodIfengVideoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public VodIfengVideoView(final Context context, final boolean _isUseVitamio, final int videolayout) {
        super(context, _isUseVitamio, videolayout);
        this.context = context;
    }

    /**
     * When true, onVideoLayoutChange leaves the parent's size and margins untouched and only
     * updates the zoom state, the zoom button and the listener.
     */
    private boolean doShowAnimation = false;
    private Context context;

    @Override
    public void onVideoLayoutChange(final int layoutType, final IfengMediaController.ChangeType changeType) {
        // Full size comes from the default display and small size from the computed surface size;
        // both are refreshed on every change, so the handler's step sizes follow the current
        // screen.
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        fullScreenWidth = manager.getDefaultDisplay().getWidth();
        fullScreenHeight = manager.getDefaultDisplay().getHeight();
        smallScreenWidth = getComputeSurfaceWidth();
        smallScreenHeight = getComputeSurfaceHeight();
        LogUtil.e(TAG, "layoutType == " + layoutType);

        if (null != mMediaController) {
            mMediaController.hide();
        }
        // The parent and its params are cached in fields so the handler resizes the same container
        // later.
        parentView = (View) getParent();
        parentlp = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();
        LogUtil.e(TAG, "in onVideoLayoutChange() lp.width == " + rlp.width + " and lp.height == " + rlp.height);
        LogUtil.e(TAG, "in onVideoLayoutChange() lp.leftMargin == " + rlp.leftMargin + " and lp.topMargin == " + rlp.topMargin);

        // Type 0 sets zoom state 0 and makes the parent MATCH_PARENT with zero margins; any other
        // value sets zoom state 1 and sizes the parent to the computed surface, offset by the
        // margin_27 and player_margindevice_top dimensions.
        if (layoutType == 0) {
            setVideoZoomState(0);
            if (!doShowAnimation) {
                parentlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                parentlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                parentlp.leftMargin = 0;
                parentlp.topMargin = 0;
                parentView.setLayoutParams(parentlp);
            }
            if (null != mMediaController) {
                mMediaController.updateZoomVideoBtn(0);
            }

        } else {
            setVideoZoomState(1);
            if (!doShowAnimation) {
                parentlp.width = getComputeSurfaceWidth();
                parentlp.height = getComputeSurfaceHeight();
                parentlp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_27);
                parentlp.topMargin = res.getDimensionPixelSize(R.dimen.player_margindevice_top);
                parentView.setLayoutParams(parentlp);
            }
            if (null != mMediaController) {
                mMediaController.updateZoomVideoBtn(1);
            }
        }
        // The listener is told only after the layout is applied, and receives the caller's change
        // type unchanged.
        if (getSizeChangeListener() != null) {
            getSizeChangeListener().onVideoSizeChange(changeType);
        }
    }

    /**
     * Sizes are in pixels. The orignal pair is the running size during stepwise resizing; it stays
     * zero until the first step seeds it and keeps its value between runs.
     */
    int fullScreenWidth;
    int orignalWidth;
    int smallScreenWidth;
    int fullScreenHeight;
    int orignalHeight;
    int smallScreenHeight;
    private RelativeLayout.LayoutParams parentlp;
    private View parentView;

    /**
     * 逐帧缩放父布局：100 放大到全屏，200 缩小到小窗
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each step is one twentieth of the size gap minus 54 pixels, using integer division:
            // a full width of 1280 and a small width of 640 give (640-54)/20 = 29 px, and heights
            // of 720 and 360 give (360-54)/20 = 15 px.
            int wid = ((fullScreenWidth - smallScreenWidth) - 54) / 20;
            int hei = ((fullScreenHeight - smallScreenHeight) - 54) / 20;
            LogUtil.e("@@@", "wid:" + wid + ":hei:" + hei);
            switch (msg.what) {
                case 100:
                    // Growth continues while the size is below full width minus 54 and full height
                    // minus 42. The pending message is removed before reposting so only one step
                    // is queued, and the next step runs about 1 ms later. On the first run the
                    // size starts from the small window size.
                    if (orignalWidth < fullScreenWidth - 54
                            && orignalHeight < fullScreenHeight - 42) {
                        handler.removeMessages(100);
                        if (orignalWidth == 0 || orignalHeight == 0) {
                            orignalWidth = smallScreenWidth;
                            orignalHeight = smallScreenHeight;
                        }
                        orignalWidth += wid;
                        orignalHeight += hei;
                        parentlp.width = orignalWidth;
                        parentlp.height = orignalHeight;
                        parentView.setLayoutParams(parentlp);
                        getHolder().setFixedSize(orignalWidth, orignalHeight);
                        handler.sendEmptyMessageDelayed(100, 1);
                    } else {
                        // Once past either threshold, the container snaps to MATCH_PARENT with
                        // zero margins; the running size keeps its last stepped value.
                        handler.removeMessages(100);
                        parentlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        parentlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        parentlp.leftMargin = 0;
                        parentlp.topMargin = 0;
                        parentView.setLayoutParams(parentlp);
                    }
                    break;
                case 200:
                    if (orignalWidth == 0 || orignalHeight == 0) {
                        orignalWidth = fullScreenWidth;
                        orignalHeight = fullScreenHeight;
                    }
                    // Shrinking subtracts before testing, so a step that would reach the small
                    // size is never applied: 669 minus 29 gives 640, which is not above a small
                    // width of 640, so the run ends.
                    orignalWidth -= wid;
                    orignalHeight -= hei;
                    if (orignalWidth > smallScreenWidth
                            && orignalHeight > smallScreenHeight) {
                        handler.removeMessages(200);
                        parentlp.width = orignalWidth;
                        parentlp.height = orignalHeight;
                        parentlp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_27);
                        parentlp.topMargin = res.getDimensionPixelSize(R.dimen.player_margindevice_top);
                        parentView.setLayoutParams(parentlp);
                        getHolder().setFixedSize(orignalWidth, orignalHeight);
                        handler.sendEmptyMessageDelayed(200, 1);
                    } else {
                        handler.removeMessages(200);
                        // The run ends at the computed surface size with the small-window margins,
                        // which is the same layout onVideoLayoutChange applies for a non-zero
                        // type.
                        parentlp.width = getComputeSurfaceWidth();
                        parentlp.height = getComputeSurfaceHeight();
                        parentlp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_27);
                        parentlp.topMargin = res.getDimensionPixelSize(R.dimen.player_margindevice_top);
                        parentView.setLayoutParams(parentlp);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public void click(final View view) {

        // Scales the drawn view from 1x to 5x on both axes over 3 seconds around the absolute
        // pixel pivot (1,1), near its top-left corner; fillAfter keeps the 5x scale after the
        // animation ends.
        Animation animation = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f, 1, 1);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public void back(final View view) {
        // Scales from 5 back to 1, so this undoes click() around the same pivot.
        Animation animation = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f, 1, 1);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
