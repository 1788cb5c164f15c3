/*
 * An overlay that the user drags sideways and that then slides its content out and hides itself.
 * dispatchTouchEvent takes every touch without passing it to children, feeds drags to a
 * GestureDetector that scrolls the content, and on finger lift starts the Scroller over the rest
 * of the width. computeScroll drives that animation and sets the view GONE when it ends.
 * dissmisDelay schedules the same slide-out through the Handler, and the shared scroll flag marks
 * that a finished animation should hide the view.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tortemex.framework.util.LogUtil;

public class CoverImageFrameLayout extends FrameLayout{
    
    private Handler handler=new Handler(){
        // Runs after the dissmisDelay timeout and starts a 500 ms scroll from offset 0 to the full
        // width.
        public void handleMessage(Message msg) {
            scroll=true;
            scroller.startScroll(0, 0, getWidth(), 0, 500);
            invalidate();
        };
    };
    
    private Scroller scroller; 
    public static final String TAG="CoverImageFrameLayout";
    
    public CoverImageFrameLayout(Context context) {
        super(context); 
        scroller=new Scroller(context);
    }

    public CoverImageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs); 
        scroller=new Scroller(context);
    }

    public CoverImageFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller=new Scroller(context);
    }
    
    private GestureDetector detectror=new GestureDetector(new CoverGestureDetectorListener());
    

    private boolean scroll;
    
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_UP){
            // Finishes the slide from the current offset, e.g. width 720 dragged to 200 animates
            // the remaining 520 px.
            scroller.startScroll(getScrollX(), 0, getWidth()-getScrollX(), 0, 500);
            invalidate();
            scroll=true;
            LogUtil.v(TAG, "startX="+getScrollX()+",dx="+(getWidth()-getScrollX()));
        }else{
            detectror.onTouchEvent(ev);
        }
        // Any touch cancels a pending dissmisDelay dismissal.
        handler.removeMessages(0);
        return true;
    }
    
    private class CoverGestureDetectorListener implements GestureDetector.OnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) { 
            
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) { 
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
            // Moves only while both the current and resulting offsets are non-negative; e.g. at 10
            // a drag of -15 would give -5, so the step is skipped and the offset stays 10.
            if(getScrollX()>=0&&getScrollX()+distanceX>=0){
                scrollBy((int)distanceX, 0); 
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) { 
            
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
            return false;
        }  
    }
    
    @Override
    public void computeScroll() { 
        if (scroller.computeScrollOffset()) { 
            scrollTo(scroller.getCurrX(), 0); 
            postInvalidate();
        }else{
            // Without this flag every ordinary redraw with an idle Scroller would hide the view.
            if (scroll) {  
                setVisibility(View.GONE);
                scroll=false;
            }
        }
        Log.v(TAG, "scroller.getCurrX()="+scroller.getCurrX());
    }
    
    public void dissmisDelay(int time){
        // The delay is in seconds, e.g. 3 posts the message 3000 ms later.
        handler.sendEmptyMessageDelayed(0, time*1000);
    }
}
