/*
 * Robolectric tests of the reminders. A boot broadcast arms alarms from the Notif* preferences,
 * and firing an alarm lets its receiver decide from the logged data whether to post a
 * notification. A package-replaced broadcast upgrades an older database file. setUp takes shadows
 * of the application's AlarmManager and NotificationManager and makes a fresh database. reboot and
 * posted both drain the main looper, so receivers have run before any alarm or notification is
 * checked. at and next build the exact trigger times expected.
 */
package ca.zalvorio;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.Calendar;

import static ca.zalvorio.TestSupport.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: the reminders' alarms, their receivers' notifications, re-arming after a reboot and the upgrade after an update. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private Context app;
    /**
     * Shadows let the tests fire armed alarms by hand and read back posted notifications.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        TestSupport.newDatabase();
    }

    @Test
    public void rebootRearmsTheEnabledReminders() {
        // Both times are today; next() turns each into its next occurrence, the time the reboot
        // should arm.
        Calendar eight = at(20, 0), halfTen = at(10, 30);
        // The weekly reminder has a stored time but is switched off, so it must arm nothing.
        TestSupport.prefs().edit().putBoolean("NotifDailyFood", true).putLong("NotifDailyFoodTime", eight.getTimeInMillis())
                .putBoolean("NotifWeeklyWeight", false).putLong("NotifWeeklyWeightTime", eight.getTimeInMillis())
                .putBoolean("NotifWaterReminder", true).putLong("NotifWaterReminderTime", halfTen.getTimeInMillis()).commit();
        reboot();
        // The daily alarm repeats every INTERVAL_DAY, starting from the next 20:00.
        assertEquals(next(eight), alarm("daily").getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm("daily").getIntervalMs());
        assertEquals(next(halfTen), alarm("water").getTriggerAtMs());
        // A disabled reminder arms no alarm, even with a time stored.
        assertNull(alarm("weekly"));
    }

    @Test
    public void dailyReminderOnlyWhenNothingIsLoggedToday() {
        // None of the reminder preferences are set here, yet the reboot still arms the daily
        // alarm.
        reboot();
        alarms.fireAlarm(alarm("daily"));
        // With nothing logged today, the daily receiver posts id 1 on channel "1".
        Notification posted = posted(1, "1");
        assertEquals(app.getString(R.string.daily_notif_title), posted.extras.getString(Notification.EXTRA_TITLE));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier notification is cancelled first, so the zero count below reflects only the
        // second firing; one food logged today at 08:00 is enough to suppress the reminder.
        CaloriesDataSource calories = new CaloriesDataSource(app);
        calories.open();
        calories.createCalories("Apple", "", 95, 0.5f, 25f, 0.3f, 1f, 180f, "g", TestSupport.day(0) + " 08:00:00");
        alarms.fireAlarm(alarm("daily"));
        // Drains the looper so any notification would already be posted before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void weeklyReminderWhenTheWeekEndedWithoutANewerWeighIn() {
        // The week ended yesterday, and the only weigh-in is eight days old, so it predates that
        // end.
        TestSupport.prefs().edit().putString("EndWeekDate", TestSupport.day(-1)).commit();
        WeightDataSource weights = new WeightDataSource(app);
        weights.open();
        weights.createWeight(180f, TestSupport.day(-8) + " 09:00:00", 1);
        // NotifWeeklyWeight is not stored here, yet the reboot arms the weekly alarm; firing it
        // posts id 2 on channel "2".
        reboot();
        alarms.fireAlarm(alarm("weekly"));
        posted(2, "2");

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A weigh-in today, newer than the week's end, makes the second firing post nothing.
        weights.createWeight(179f, TestSupport.day(0) + " 09:00:00", 2);
        alarms.fireAlarm(alarm("weekly"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void waterReminderAlways() {
        // The water reminder posts id 3 on channel "3" with no data logged at all.
        TestSupport.prefs().edit().putBoolean("NotifWaterReminder", true).commit();
        reboot();
        alarms.fireAlarm(alarm("water"));
        posted(3, "3");
    }

    @Test
    public void appUpdateRunsTheDatabaseUpgrade() {
        // Builds an older file by hand: the four tables from their current CREATE statements, plus
        // a pal table with only an id and a name, stamped as version 3.
        File file = app.getDatabasePath(MySQLiteHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(MySQLiteHelper.TABLE_CALORIES_CREATE);
        old.execSQL(MySQLiteHelper.TABLE_WEIGHT_CREATE);
        old.execSQL(MySQLiteHelper.TABLE_FOOD_CREATE);
        old.execSQL(MySQLiteHelper.TABLE_EXERCISE_CREATE);
        old.execSQL("create table pal(_id integer primary key autoincrement, pal_name text)");
        old.setVersion(3);
        old.close();

        // setPackage limits the broadcast to this app, just as the system sends
        // MY_PACKAGE_REPLACED only to the replaced package.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The file is opened read-only through SQLiteDatabase rather than the helper, so the
        // version and column seen here come from the broadcast's work.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(4, db.getVersion());
        // A query on an empty table still reports its columns, so an index of 0 or more proves
        // pal_status was added.
        assertTrue(db.rawQuery("select pal_status from pal", null).getColumnIndex("pal_status") >= 0);
        db.close();
    }

    private void reboot() {
        // Idling runs the boot receivers before the caller inspects alarms.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one notification posted, with its id and channel; a tap opens the Dashboard. */
    private Notification posted(int id, String channel) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification is allowed, so a duplicate posting fails the test.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(id);
        assertEquals(channel, notification.getChannelId());
        // contentIntent is a PendingIntent; its saved intent names the activity that a tap opens.
        assertEquals(DashboardActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        return notification;
    }

    private static Calendar at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so the value equals a trigger armed on the minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The time today, or tomorrow once it has passed. */
    private static long next(Calendar time) {
        Calendar c = (Calendar) time.clone();
        // For example, run at 21:00, at(20, 0) has passed, so tomorrow 20:00 is expected; run at
        // 09:00, at(10, 30) stays today.
        if (c.getTimeInMillis() < System.currentTimeMillis()) c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }
}
