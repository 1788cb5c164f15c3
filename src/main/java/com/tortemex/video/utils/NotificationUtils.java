/*
 * Builds a Notification through Notification.Builder and creates PendingIntents whose kind is
 * chosen by a Class argument; a PendingIntent from createPintent can be passed to
 * creatNotification as its content intent. Neither method keeps state.
 */
package com.tortemex.video.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tortemex.video.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationUtils {

    private static final Logger logger = LoggerFactory
            .getLogger(NotificationUtils.class);

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Notification creatNotification(Context context, PendingIntent pendingIntent, String ContentText, String contentTitle, String tickerText, int icon, long when, int defaults, boolean autoCancel) {
        // Text, title, content intent, ticker, defaults and auto-cancel come from the arguments.
        // The timestamp is taken from System.currentTimeMillis() and the small icon is always
        // R.drawable.ic_launcher; getNotification returns the built result.
        Notification.Builder notificationBuilder = new Notification.Builder(context);

        notificationBuilder.setContentText(ContentText);
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setTicker(tickerText);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setDefaults(defaults);
        notificationBuilder.setAutoCancel(autoCancel);
        return notificationBuilder.getNotification();
    }

    public static PendingIntent createPintent(Context context, Intent pintentRequestIntent, int pintentRequestCode, int pintentFlag, Class cls) {
        PendingIntent pendingIntent = null;

        // cls is matched by equality against exactly Activity.class, Service.class or
        // BroadcastReceiver.class. A subclass such as a concrete Activity, or any other class,
        // returns null, and a null cls throws NullPointerException.
        if (cls.equals(Activity.class)) {
            pendingIntent = PendingIntent.getActivity(context, pintentRequestCode, pintentRequestIntent, pintentFlag);
        } else if (cls.equals(Service.class)) {
            pendingIntent = PendingIntent.getService(context, pintentRequestCode, pintentRequestIntent, pintentFlag);
        } else if (cls.equals(BroadcastReceiver.class)) {
            pendingIntent = PendingIntent.getBroadcast(context, pintentRequestCode, pintentRequestIntent, pintentFlag);
        }
        return pendingIntent;
    }
}
