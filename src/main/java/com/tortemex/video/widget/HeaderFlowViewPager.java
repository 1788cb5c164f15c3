/*
 * Pager that advances one page every timeSpace milliseconds by posting a delayed message 0 to its
 * own Handler, which moves to the next item and posts the next message. Touching down cancels the
 * pending message, while lifting or cancelling the touch posts a new one. Attaching to and
 * detaching from the window start and stop the cycle.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 1.跟随手势滚动 2.自动轮讯
 */
public class HeaderFlowViewPager extends ViewPager {
    private static final Logger logger = LoggerFactory.getLogger(HeaderFlowViewPager.class);

    private static float ration = 0.5625f;
    /**
     * Delay in milliseconds between advances; zero or less keeps the touch and attach paths from
     * restarting the cycle.
     */
    private long timeSpace = 5000;

    // 自动轮讯
    private final Handler autoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing any pending message first keeps a single cycle alive even if more than one
            // was queued.
            autoHandler.removeMessages(0);
            setCurrentItem(getCurrentItem() + 1);// 页面跳转
            startAutoFlow();// 重新开始发消息
        }
    };

    public HeaderFlowViewPager(Context context) {
        super(context);
    }

    public HeaderFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger.debug("HeaderFlowViewPager  oncreate");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 增加手指操控自动轮播功能（手指按住停止）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 手指按住，停止自动轮播
            stopAutoFlow();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // 手指放开轮播
            if (timeSpace > 0) {
                // Posts directly, so it skips the adapter count check that startAutoFlow makes.
                autoHandler.sendEmptyMessageDelayed(0, timeSpace);
            }
        }
        return super.dispatchTouchEvent(ev);// 将事件分发的执行顺序交给系统原生的onTouch方法
    }

    /**
     * 设置自动滚动的时间间隔
     */
    public void setAutoFlow(long time) {
        // Only changes the delay of messages posted later; one already queued keeps its old delay.
        timeSpace = time;
    }

    public void startAutoFlow() {
        // With no adapter, or with a single page, nothing is posted and the cycle does not start.
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            autoHandler.sendEmptyMessageDelayed(0, timeSpace);
        }
    }

    public void stopAutoFlow() {
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            autoHandler.removeMessages(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timeSpace > 0) {
            stopAutoFlow();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        if (timeSpace > 0) {
            startAutoFlow();
        }
        super.onAttachedToWindow();
    }
}
