/*
 * All the work happens in the constructor: it makes sure the channel exists, posts an
 * indeterminate progress notification, and schedules its removal on the main looper.
 */
package com.rallarix.technobladeskin.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.rallarix.technobladeskin.R;

/**
 * A progress notification that removes itself after the given number of milliseconds.
 */
public class NotificationLoading {

    private static final String CHANNEL_ID = "loading";
    /**
     * A fixed id, so a second instance replaces the notification on screen rather than adding
     * another.
     */
    private static final int NOTIFICATION_ID = 500;

    public NotificationLoading(Context context, int duration) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8 on. Creating a channel that already exists
            // changes nothing, so repeating this on every call is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Loading", NotificationManager.IMPORTANCE_LOW));
        }
        // setProgress with max 0 and indeterminate true draws a moving bar without a percentage.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Please wait")
                .setProgress(0, 0, true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        // The Handler uses the main looper whatever thread runs the constructor. duration is in
        // milliseconds, so 3000 removes the notification after three seconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.cancel(NOTIFICATION_ID);
            }
        }, duration);
    }
}
