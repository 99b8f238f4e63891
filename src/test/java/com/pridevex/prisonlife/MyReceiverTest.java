/*
 * Robolectric tests of the reminder flow: MainActivity.setNotificationAlarm schedules an alarm
 * through MyReceiver, and firing that alarm posts the notification. The notification switch, kept
 * in SharedPreferences, and cancelNotification decide whether any alarm is left scheduled.
 * alarms() reads what the ShadowAlarmManager recorded, and the tests use it both to find an alarm
 * to fire and to check that none remains.
 */
package com.pridevex.prisonlife;

import static com.pridevex.prisonlife.MainActivityTest.idle;
import static com.pridevex.prisonlife.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void alarmFiresReminderNotification() throws Exception {
        MainActivity activity = launch();
        activity.setNotificationAlarm();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(activity);
        assertEquals(1, alarms.size());
        // The alarm is due 10 hours (36,000,000 ms) after now, and the 60,000 ms margin covers the
        // time between scheduling it and reading the clock here.
        assertEquals(10 * AlarmManager.INTERVAL_HOUR, alarms.get(0).getTriggerAtMs() - System.currentTimeMillis(), 60000);

        // Sending the stored PendingIntent delivers the broadcast, and MyReceiver.onReceive runs
        // it once the looper idles.
        alarms.get(0).operation.send();
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The title is the app_name string, and the content intent opens MainActivity.
        assertEquals("Prison Game", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationsOffIsKeptAndSetsNoAlarm() {
        MainActivity activity = launch();
        activity.setNotificationStatus(false);
        assertFalse(activity.isNotificationOn());
        // The switch is kept in the "adsFree" preference file under the key "notification", which
        // defaults to true.
        assertFalse(activity.getSharedPreferences("adsFree", 0).getBoolean("notification", true));
        activity = launch();
        assertFalse(activity.isNotificationOn());
        activity.setNotificationAlarm();
        // With notifications switched off, setNotificationAlarm schedules nothing, even on a new
        // launch.
        assertTrue(alarms(activity).isEmpty());
    }

    @Test
    public void cancelNotificationRemovesAlarm() {
        MainActivity activity = launch();
        activity.setNotificationAlarm();
        activity.cancelNotification();
        // Cancelling works because MyReceiver.cancelAll builds a PendingIntent equal to the one
        // used for scheduling.
        assertTrue(alarms(activity).isEmpty());
    }
}
