/*
 * The owner passes a listener to the constructor and registers the receiver for connectivity
 * actions. Every matching broadcast reaches the listener as its bare action string.
 */
package com.tortemex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each connectivity broadcast on to its listener, which decides what the change means for it.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface ConnectivityChangeListener {
        void onConnectivityChange(String action);
    }

    private final ConnectivityChangeListener listener;

    public ConnectivityReceiver(ConnectivityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action is passed on. Extras such as the network info are dropped, so the
        // listener must query the network state itself.
        listener.onConnectivityChange(intent.getAction());
    }
}
