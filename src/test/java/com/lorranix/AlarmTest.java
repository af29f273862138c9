/*
 * Robolectric tests of alarm scheduling, driven through MainActivity launches,
 * AlarmService.startAlarm, boot broadcasts and sending the queued alarm's PendingIntent. All tests
 * share the application's SharedPreferences, where "PrviPut" marks the first launch and "Brojac"
 * is the counter, and the shadow AlarmManager queue. getNextScheduledAlarm removes an alarm from
 * that queue and peekNextScheduledAlarm does not, so the tests pop alarms to prove later ones were
 * newly scheduled. One test changes the default time zone, and restoreZone puts it back after
 * every test.
 */
package com.lorranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * One hour in milliseconds, 3,600,000, which fits in an int.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Captured when the instance is built, which JUnit does for each test, so restoreZone can undo
     * the setDefault calls made by alarmDelayFollowsTheHourOfDay.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The alarm fires as on a device: taken off the queue, its PendingIntent sent. */
    private void fire() throws Exception {
        // Popping the alarm first means any alarm found in the queue afterwards was scheduled by
        // the receiver itself. Idling the main looper delivers the broadcast the send posted.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches its receivers only when the main looper runs, so the idle must
        // come before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int color(Bitmap bitmap) {
        // Two bitmaps are compared by their centre pixel only, which is enough to tell which asset
        // a notification picture came from.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void firstLaunchSchedulesTheAlarmOnceAndLaterLaunchesDoNot() {
        long launched = SystemClock.elapsedRealtime();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The wakeup type counts from elapsedRealtime, so the trigger time is measured against the
        // value read before the launch.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals("SnowParis", broadcast.getAction());
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Integer division truncates: a trigger 24 hours plus a few milliseconds after the launch
        // gives 24. All three delays are accepted because the delay depends on the local hour,
        // which this test does not fix.
        long hours = (alarm.getTriggerAtMs() - launched) / HOUR;
        assertTrue(hours == 14 || hours == 24 || hours == 34);
        // "PrviPut" reads true when absent, so false shows the launch stored its first-run mark.
        // That mark is what keeps the second launch below from scheduling again.
        assertFalse(preferences.getBoolean("PrviPut", true));

        // Removes the first alarm so the peek at the end only sees something the second launch
        // added.
        alarms.getNextScheduledAlarm();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(preferences.getBoolean("PrviPut", true));
    }

    @Test
    public void alarmDelayFollowsTheHourOfDay() {
        int[] hours = {5, 15, 22};
        long[] delays = {34 * HOUR, 24 * HOUR, 14 * HOUR};
        for (int i = 0; i < hours.length; i++) {
            // Picks an offset that puts local time at hours[i] plus half an hour; the half hour
            // keeps clear of an hour boundary. Example: at 10:00 UTC with hour 5, (5.5h − 10h)
            // floorMod 24h is 19.5h.
            long offset = Math.floorMod(hours[i] * HOUR + HOUR / 2 - System.currentTimeMillis(), 24 * HOUR);
            // Offsets above 12 hours are folded into the −12 to +12 hour range, so 19.5h becomes
            // −4.5h, and 10:00 UTC then reads 05:30 locally.
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * HOUR ? offset - 24 * HOUR : offset), "test"));
            new AlarmService(app).startAlarm();
            // Exact equality relies on the Robolectric clock not moving between scheduling and
            // this read. Popping the alarm keeps each loop pass reading its own alarm.
            assertEquals(delays[i], alarms.getNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime());
        }
    }

    @Test
    public void alarmPostsTheNotificationAndSchedulesTheNextUntilTheCounterPassesNine() throws Exception {
        // The launch queues the first alarm, which fire() then sends.
        Robolectric.buildActivity(MainActivity.class).setup();
        fire();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Looks up the notification by the id 1250 that the receiver posts under.
        Notification notification = notifications.getNotification(1250);
        assertEquals(app.getString(R.string.notification_from), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_main_text), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_icon_text), notification.actions[0].title);
        assertEquals(1, notification.actions.length);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        Bitmap bg6 = BitmapFactory.decodeStream(app.getAssets().open("gfx/bg6.jpg"));
        assertEquals(color(bg6), color(notification.extras.getParcelable(Notification.EXTRA_PICTURE)));
        // The picture matches the stored counter value: bg6 with 6 after this fire, bg10 with 10
        // after the next.
        assertEquals(6, preferences.getInt("Brojac", 0));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Setting the counter to 9 makes the next fire take it to 10, past nine, where the
        // receiver must stop rescheduling.
        preferences.edit().putInt("Brojac", 9).commit();
        fire();
        Bitmap bg10 = BitmapFactory.decodeStream(app.getAssets().open("gfx/bg10.jpg"));
        assertEquals(color(bg10), color(notifications.getNotification(1250).extras.getParcelable(Notification.EXTRA_PICTURE)));
        assertEquals(10, preferences.getInt("Brojac", 0));
        // fire() already popped the alarm it sent, so null means the receiver queued no successor.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootSchedulesTheAlarmWhileTheCounterIsAtMostNine() {
        // 9 is the highest counter value that still schedules on boot; 10 below must not.
        preferences.edit().putInt("Brojac", 9).commit();
        boot();
        assertEquals("SnowParis", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());
        // The alarm was popped just above, so null proves the boot queued exactly one.
        assertNull(alarms.peekNextScheduledAlarm());

        preferences.edit().putInt("Brojac", 10).commit();
        boot();
        assertNull(alarms.peekNextScheduledAlarm());

        preferences.edit().putInt("Brojac", 5).commit();
        // With an alarm already queued, a boot must leave one alarm, not two: scheduling the same
        // PendingIntent again replaces the queued one.
        new AlarmService(app).startAlarm();
        boot();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
