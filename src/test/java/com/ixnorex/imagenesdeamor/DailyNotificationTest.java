/*
 * Robolectric tests of the daily notification path. Launching MainActivity schedules a repeating
 * alarm aimed at MyReceiver, which starts MyAlarmService, and the service posts a notification at
 * most once a day and only in the configured hour. The tests shift the default time zone so that
 * the current time falls inside or outside Config.ALARM_HOUR, and restore the zone after each
 * test. What the service did is read from the stored last_image count and from the latest badge
 * broadcast.
 */
package com.ixnorex.imagenesdeamor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default zone is saved here so that restoreZone can undo nowInHour after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that now falls in the given hour. */
    private static void nowInHour(int hour) {
        // Works out the offset from UTC, between −12 and +11, that makes the local hour equal the
        // wanted hour. Adding 36 keeps the dividend positive. For example, for hour 9 at 14:00
        // UTC: (9 − 14 + 36) % 24 − 12 = 7 − 12 = −5.
        int offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        // The %+03d format always prints the sign, so −5 becomes GMT-05:00 and 9 becomes
        // GMT+09:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private int lastImage() {
        return app.getSharedPreferences("com.ixnorex.imagenesdeamor", 0).getInt("last_image", 0);
    }

    private int badge() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Takes the most recent broadcast the app sent. The result is −1 if that broadcast carries
        // no badge_count.
        return broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1);
    }

    private List<Notification> startService() {
        // Runs posted main-thread work so that a service start requested by the receiver is
        // recorded before it is fetched.
        shadowOf(getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start request. Building and creating the service here is
        // what runs it, and the notifications are read only after that.
        Robolectric.buildService(MyAlarmService.class, service).create();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmLeadsToOneNotificationADay() throws Exception {
        Launcher.launch();
        // Launching has already set the badge to 0 before any alarm fires.
        assertEquals(0, badge());
        nowInHour(Config.ALARM_HOUR);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm must repeat every day, and its PendingIntent must target MyReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent delivers the broadcast as the system would at alarm time.
        alarm.operation.send();
        List<Notification> posted = startService();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.app_name), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The single notification moves last_image from 0 to 1 and sets the badge to the same
        // count.
        assertEquals(1, lastImage());
        assertEquals(1, badge());

        // A second delivery the same day posts nothing more.
        alarm.operation.send();
        // getAllNotifications still holds the first notification, so a size of 1 and an unchanged
        // last_image show that nothing new was posted.
        assertEquals(1, startService().size());
        assertEquals(1, lastImage());
    }

    @Test
    public void nothingPostedOutsideTheHour() {
        nowInHour(Config.ALARM_HOUR + 1);
        // The receiver is called directly with an empty intent. One hour past ALARM_HOUR, the
        // service must post nothing and leave last_image at 0.
        new MyReceiver().onReceive(app, new Intent());
        assertEquals(0, startService().size());
        assertEquals(0, lastImage());
    }
}
