/*
 * Tab strip that copies another FixedTabsView: its tab count and starting selection come from that
 * view's ViewPager, and a click on a tab here is forwarded to that view's childViewPerformClick.
 * Both the source view (setFixedTabsView) and the adapter (setAdapter) must be supplied, in either
 * order, and the tabs are built only once both are set. It never binds to a pager itself, so its
 * selection follows the source only through onFixedTabSelected calls.
 */
package com.tortemex.video.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.video.viewpager.extensions.FixedTabsView;
import com.tortemex.video.viewpager.extensions.TabsAdapter;
import com.tortemex.video.viewpager.extensions.callback.OnFixedTabChangeListener;

public class MyFixedTabsView extends FixedTabsView implements OnFixedTabChangeListener {

    private final String TAG = "MyFixedTabsView";
    private FixedTabsView deliverTabsView;
    private int childCount;

    public MyFixedTabsView(Context context) {
        super(context);
    }

    public MyFixedTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFixedTabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFixedTabsView(FixedTabsView fixedTabsView) {
        deliverTabsView = fixedTabsView;
        if (deliverTabsView == null || mAdapter == null) {
            Log.e(TAG, "you may not set adapter for this view!");
        } else
            initTabs();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        Log.e(TAG, "this method has been abandon!!!");
    }

    @Override
    public void setAdapter(TabsAdapter adapter) {
        mAdapter = adapter;
        Log.d(TAG, "this is setAdapter and adapter is " + adapter);
        if (deliverTabsView == null || mAdapter == null) {
            Log.e(TAG, "you may not set deliverFixedTabsView for this view!");
        } else
            initTabs();
    }

    @Override
    protected void initTabs() {

        Log.v(TAG, "this initTabs() and myAdapter is " + mAdapter);
        // Clears the views and the tab list first so repeated calls rebuild the strip rather than
        // append to it.
        removeAllViews();
        mTabs.clear();
        if (mAdapter == null)
            return;
        
        // The tab count comes from the source view's pager adapter, not from mAdapter, and is kept
        // for the range check in channelPerformClick.
        childCount = deliverTabsView.getViewPager().getAdapter().getCount();
        Log.d(TAG, "in initTabs childCount is " + childCount);
        
        for (int i = 0; i < childCount; i++) {
            View v = mAdapter.getView(i);

            if (v.getLayoutParams() == null) {
                Log.d(TAG, "layoutparams == null");
                // Width 0 with weight 1 gives every tab an equal share of the row's space left
                // after separators.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f); // hard code here
                v.setLayoutParams(lp);
            }

            addView(v);
            mTabs.add(v);
            if (needSeprator && i != childCount - 1) { // 如果需要加分隔线，且不是最后一个按钮，就在按钮后面加上一个分隔线
                addView(getSeparator());
            }

            // Copied to a final local so each click listener forwards its own tab position.
            final int index = i;
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e(TAG, "you click tab button in MyFixedTabsView at " + index);
                    deliverTabsView.childViewPerformClick(index);
                }

            });
        }
        
        selectTab(deliverTabsView.getViewPager().getCurrentItem());
        
    }

    @Override
    public void onFixedTabSelected(int position) {
        Log.d(TAG, "this is onFixedTabSelected() position is " + position);
        selectTab(position);
    }
    
    public void channelPerformClick(int position){
        // childCount stays 0 until initTabs has run, so every call is ignored before then.
        if(position<0||position>=childCount)
            return;
        Log.e(TAG, "you click tab button in MyFixedTabsView at " + position);
        deliverTabsView.childViewPerformClick(position);
    }

}
