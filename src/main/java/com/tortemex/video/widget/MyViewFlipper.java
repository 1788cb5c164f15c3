/*
 * A ViewFlipper whose automatic advancing runs through its own Handler instead of ViewFlipper's
 * timer, and which also switches pages on horizontal flings. startFlipping posts a delayed message
 * whose handler shows the next child and posts itself again, so one message chain keeps cycling
 * until stopFlipping or detachment removes it; isStart records whether cycling is on. A touch
 * pauses cycling on down and resumes it on up when an interval is set, while a GestureDetector
 * turns horizontal flings into showNext or showPrevious. Every page change picks matching slide
 * animations and reports the new index to the optional DisplayChildChangeListener.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.tortemex.framework.util.LogUtil;

/**
 * 封装的ViewFlipper
 * 
 */
public class MyViewFlipper extends ViewFlipper implements GestureDetector.OnGestureListener{

    /**
     * The message code shared by every post and removal of the auto-advance chain.
     */
    private final static int recommandAutoType = 1;
    private DisplayChildChangeListener dccListener;
    private int flipInterval;
    /**
     * Reposts with the current flipInterval, so a new interval applies from the next step.
     */
    private Handler recommandAutoNextHandler = new Handler() {
        public void handleMessage(Message msg) {
            showNext();
            sendEmptyMessageDelayed(recommandAutoType, flipInterval);
        };
    };
    private boolean isStart;
    private boolean interaptTouchEvent;
    /**
     * Remembers on ACTION_DOWN whether cycling was running, so ACTION_UP restarts it only in that
     * case.
     */
    private boolean resumeOnUp;
    private GestureDetector mGestureDetector;

    private Animation inFromRight;
    private Animation outtoLeft;
    private Animation inFromLeft;
    private Animation outtoRight;
    private static final int FLING_MIN_DISTANCE = 20;  
    private static final int FLING_MIN_VELOCITY = 0;
    private float mFirstX;
    private float mFirstY;
    
    @Override
    public void startFlipping() {
        // Pending messages are cleared first, so only one message chain runs at a time.
        recommandAutoNextHandler.removeMessages(recommandAutoType);
        recommandAutoNextHandler.sendEmptyMessageDelayed(recommandAutoType, flipInterval);
        isStart = true;
    }

    @Override
    public void stopFlipping() {
        // Clearing isStart here also stops onAttachedToWindow from restarting the chain.
        recommandAutoNextHandler.removeMessages(recommandAutoType);
        isStart = false;
    }

    @Override
    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    @Override
    public boolean isFlipping() {
        return isStart;
    }

    /**
     * Pausing and resuming around touches only happens for a positive interval; init sets -1.
     */
    private boolean isAutoChangeNextView() {
        return flipInterval > 0;
    }

    public MyViewFlipper(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public MyViewFlipper(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Being long-clickable makes View.onTouchEvent report the DOWN as handled, so this view
        // keeps receiving the MOVE and UP events the detector and pause logic need.
        setLongClickable(true);
        mGestureDetector = new GestureDetector(this);
        flipInterval = -1;
    }

    public void setOnDisplayChildChangeListener(DisplayChildChangeListener dccListener) {
        this.dccListener = dccListener;
    }

    public interface DisplayChildChangeListener {
        public void onDisplayChildChange(int displayedChild);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, so on DOWN its onDown clears the parent-intercept
        // block and the switch below sets it again.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents from taking the gesture; onFling releases this when the swipe is
                // mostly vertical.
                requestDisallowInterceptTouchEvent(true);
                if(isAutoChangeNextView()){
                    resumeOnUp = isStart;
                    stopFlipping();
                }
                break;
            case MotionEvent.ACTION_UP:
                interaptTouchEvent = false;
                if(isAutoChangeNextView() && resumeOnUp){
                    resumeOnUp = false;
                    startFlipping();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) { 
        requestDisallowInterceptTouchEvent(false);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) { 

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        interaptTouchEvent = false;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        interaptTouchEvent = true;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) { 

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
        interaptTouchEvent = true;
        boolean ret = false;
        // Mostly vertical swipes are left to the parent and not consumed.
        if(Math.abs(e1.getY() - e2.getY()) > Math.abs((e1.getX() - e2.getX()))){
            requestDisallowInterceptTouchEvent(false);
        }else{
            // Moving left by more than 20 px shows the next child, e.g. x from 300 to 250 is 50
            // px; FLING_MIN_VELOCITY 0 means any non-zero horizontal speed. Horizontal swipes of
            // 20 px or less are consumed without a change.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                showNext();
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                showPrevious();
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void showPrevious() {
        // Animations are set before super switches children, because the switch plays whatever in
        // and out animations are current.
        setInAnimation(inFromLeftAnimation());
        setOutAnimation(outToRightAnimation());
        super.showPrevious();
        if (dccListener != null) {
            // Reports the index after the switch; ViewAnimator wraps from the first child to the
            // last.
            dccListener.onDisplayChildChange(getDisplayedChild());
        }
    }

    @Override
    public void showNext() {
        setInAnimation(inFromRightAnimation());
        setOutAnimation(outToLeftAnimation());
        super.showNext();
        if (dccListener != null) {
            dccListener.onDisplayChildChange(getDisplayedChild());
        }
    }

    public void switchLayoutStateTo(int state) {

        // Direction follows the index change, e.g. going from child 2 to 0 slides the new child in
        // from the left.
        if (getDisplayedChild() > state) {
            setInAnimation(inFromLeftAnimation());
            setOutAnimation(outToRightAnimation());
        } else {
            setInAnimation(inFromRightAnimation());
            setOutAnimation(outToLeftAnimation());
        }
        setDisplayedChild(state);
        if (dccListener != null) {
            dccListener.onDisplayChildChange(state);
        }
    }

    protected Animation inFromRightAnimation() {
        // Built once and cached; +1.0 relative to the parent starts one full parent width to the
        // right, sliding in over 500 ms with acceleration.
        if (inFromRight == null) {
            inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inFromRight.setDuration(500);
            inFromRight.setInterpolator(new AccelerateInterpolator());
        }
        return inFromRight;
    }

    /**
     * Same lazy caching; moves the current child from its place to one parent width left.
     */
    protected Animation outToLeftAnimation() {
        if (outtoLeft == null) {
            outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            outtoLeft.setDuration(500);
            outtoLeft.setInterpolator(new AccelerateInterpolator());
        }
        return outtoLeft;
    }

    protected Animation inFromLeftAnimation() {
        if (inFromLeft == null) {
            inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inFromLeft.setDuration(500);
            inFromLeft.setInterpolator(new AccelerateInterpolator());
        }
        return inFromLeft;
    }

    protected Animation outToRightAnimation() {
        if (outtoRight == null) {
            outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            outtoRight.setDuration(500);
            outtoRight.setInterpolator(new AccelerateInterpolator());
        }
        return outtoRight;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detachment removes pending messages but leaves isStart set, so cycling resumes on
        // reattach.
        if (isStart) {
            startFlipping();
        }
    }

    @Override  
    protected void onDetachedFromWindow() {  
        // An IllegalArgumentException from ViewFlipper's detach is logged and swallowed, and
        // stopFlipping clears isStart so reattaching does not resume.
        try {  
            super.onDetachedFromWindow();  
        } catch (IllegalArgumentException e) {  
                LogUtil.showLog("Stopped a viewflipper crash");  
                stopFlipping();  
        }  
        // Runs in both paths so no message chain outlives the window attachment.
        recommandAutoNextHandler.removeMessages(recommandAutoType);
    }  
    
}
