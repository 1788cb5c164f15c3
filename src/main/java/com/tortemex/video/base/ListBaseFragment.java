/*
 * Base fragment for list screens of V6Program items, holding the list view, adapter, host activity
 * and two callbacks the host sets. It marks isWakeUpFromBg when the fragment stops while the app
 * is not in the foreground. It forwards refresh broadcasts to the onReceiveCommand hook. Most
 * hooks are empty or return 0 or null so subclasses can override them. scrollListView brings a
 * given item into view, centring it when it is already visible.
 */
package com.tortemex.video.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.event.VideoListContainer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ListBaseFragment extends BaseFragment implements IListFragmentListener<V6Program> {

    public static interface ObtainProCallback {

        public List<V6Program> obtainPros();

    }

    public static interface OnActivityFragmentListener {
        public boolean isFragOnStage(ListBaseFragment frag);

        public ListBaseFragment getCurrPlayFrag();
    }

    protected ListView fragListView;

    protected AbstractAsyncAdapter<V6Program> fragAdapter;


    protected Activity activity;


    protected boolean isWakeUpFromBg = false;

    protected ObtainProCallback proCallback;

    protected OnActivityFragmentListener actFragListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached at onCreate, so activity is null before this point or after detaching.
        activity = getActivity();

     }

    @Override
    public void onStart(Object obj) {
        super.onStart(obj);
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Set only when the stop happens with the app in the background; nothing in this class
        // resets it before onDestroy.
        if (!Util.isAppOnForeground(context)) {// 进入后台
            isWakeUpFromBg = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isWakeUpFromBg = false;
    }

    protected BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Every received intent is passed on to onReceiveCommand, which does nothing unless a
        // subclass overrides it.
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("BaseFragment", "receive refresh command! ");
            onReceiveCommand(context, intent);

        }

    };

    protected void onReceiveCommand(Context context, Intent intent) {

    }

    // 更新列表数据
    public void onRefreshList() {
    }

    protected void postEvent(VideoListContainer container) {
        EventBus.getDefault().post(container);
    }

    @Override
    public AbstractAsyncAdapter<V6Program> getAdapter() {
        return fragAdapter;
    }

    protected int getProgramIndexInList(String proId) {
        // Default index 0 and null last program are placeholders for subclasses that track the
        // current item.
        return 0;
    }

    public void setSelectedItem(int index) {
    }

    protected V6Program getLastPlayedPro() {
        return null;
    }

    protected void scrollListView(final int index) {
        if (fragListView != null) {
            // Visible positions are read before posting and used later inside the runnable, so
            // they describe the list as it was at call time.
            final int firstPos = fragListView.getFirstVisiblePosition();
            final int lastPos = fragListView.getLastVisiblePosition();
            LogUtil.e("BaseFragment", "in selectedItem() firstPos == " + firstPos + " and lastPos == " + lastPos);
            fragListView.post(new Runnable() {

                @Override
                public void run() {
                    int p = (firstPos + lastPos) / 2;

                    // An off-screen target scrolls by item count from the visible middle: first
                    // 10, last 14 gives p = 12, and index 20 scrolls by 8 items.
                    if (index < firstPos || index > lastPos) {
                        fragListView.smoothScrollByOffset(index - p);
                    } else {
                        // 将目标item滚动到列表中央
                        int childStart = index - firstPos;
                        // The child index is relative to the first visible row, and its vertical
                        // centre is compared with half the list's bottom; a positive gap scrolls
                        // the content up over 300 ms.
                        int cursorYCenter = (fragListView.getChildAt(childStart).getTop() + fragListView
                                .getChildAt(childStart).getBottom()) / 2;
                        int listYCenter = fragListView.getBottom() / 2;
                        int gap = cursorYCenter - listYCenter;

                        fragListView.smoothScrollBy(gap, 300);

                    }
                }
            });

        }
    }

    public void setObainProCallback(ObtainProCallback obainProCallback) {
        proCallback = obainProCallback;
    }

    public void setOnActFragListener(OnActivityFragmentListener onActFragListener) {
        actFragListener = onActFragListener;
    }
}
