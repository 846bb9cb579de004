/*
 * Turns an alarm broadcast into a notification that takes its title from the intent's "Title"
 * extra and its body from "Text"; tapping it opens SplashActivity. On Android 8.0 and later it
 * first creates the channel, which the system requires before posting; calling this again for an
 * existing channel does not add a second one. Every post uses id 0, so a new reminder replaces one
 * that is still shown.
 */
package com.dorvitra.mydailyscratchcard.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorvitra.mydailyscratchcard.R;
import com.dorvitra.mydailyscratchcard.activities.SplashActivity;

/** Posts the reminder that ScratchCards schedules; tapping it opens the app. */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes it instead of keeping
        // the old one's extras.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(0, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(intent.getStringExtra("Title"))
                .setContentText(intent.getStringExtra("Text"))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
