/*
 * Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshListView
 * (see PullToRefreshBase for why the library is replaced). Written from its callers
 * (HomePageActivity, ColumnActivity, MyPullToRefreshListView): a pull-to-refresh ListView with an
 * empty view, one replaceable custom footer (setCustomeFooterView) and a listener told when the
 * list's last item comes into view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private View customFooterView;
    private View emptyView;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // not the layout's id, which stays on this view
        listView.setId(android.R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
                // told once each time the end comes into view
                if (visible && !lastItemVisible && onLastItemVisibleListener != null) {
                    onLastItemVisibleListener.onLastItemVisible();
                }
                lastItemVisible = visible;
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        if (listView.getCount() == 0 || listView.getVisibility() != View.VISIBLE) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Shows view in the list's place while the list has no items. */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        getRefreshableView().setEmptyView(view);
    }

    /** Puts view at the end of the list, in place of the footer set before. */
    public void setCustomeFooterView(View view) {
        ListView listView = getRefreshableView();
        if (customFooterView != null) {
            listView.removeFooterView(customFooterView);
        }
        customFooterView = view;
        listView.addFooterView(view);
    }
}
