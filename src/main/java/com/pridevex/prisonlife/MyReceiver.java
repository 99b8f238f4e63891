/*
 * Schedules a wall-clock alarm whose broadcast comes back to this receiver, which then posts a
 * notification that opens MainActivity when tapped. add and cancelAll build equal PendingIntents
 * (request code 0, an explicit intent for this class), so a new add replaces any earlier alarm and
 * cancelAll finds whichever one is set. Notification id 1 links the notify in onReceive to the
 * cancel in cancelAll.
 */
package com.pridevex.prisonlife;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

// Posts the reminder notification when the alarm set by add() goes off.
public class MyReceiver extends BroadcastReceiver {

    public static void add(Context context, boolean repeat, int hours) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses the one matching PendingIntent rather than making a second
        // one, so each call has at most one alarm behind it.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // hours is multiplied by a long constant, so the product is long and cannot overflow int;
        // for example, hours 10 gives now plus 36,000,000 ms.
        long at = System.currentTimeMillis() + hours * AlarmManager.INTERVAL_HOUR;
        if (repeat) {
            // The first alarm goes off at the given time and then repeats every 24 hours until it
            // is cancelled.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at, AlarmManager.INTERVAL_DAY, alarm);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, alarm);
        }
    }

    public static void cancelAll(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 on, a notification needs a channel, and the id "reminder" must match the one
        // the builder uses below; creating the same channel again on each alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("reminder",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "reminder");
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(1, builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
