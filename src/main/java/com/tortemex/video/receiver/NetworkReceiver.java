/*
 * Checks connectivity whenever its broadcast arrives. It shows a short net_disable toast if there
 * is no connectivity service, no active network, or the active network is unavailable; otherwise
 * it does nothing.
 */
package com.tortemex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.tortemex.video.R;
import com.tortemex.video.util.ToastUtil;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent arg1) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr == null
                || connectMgr.getActiveNetworkInfo() == null
                || !connectMgr.getActiveNetworkInfo().isAvailable()) {
            ToastUtil.makeText(context, R.string.net_disable,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
