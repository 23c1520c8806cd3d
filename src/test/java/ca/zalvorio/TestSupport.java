package ca.zalvorio;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;

import com.revenuecat.purchases.Purchases;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's preferences and database, waiting for background work and the main looper, screens. */
public final class TestSupport {

    private TestSupport() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zalvorio.settings", 0);
    }

    /** The database helper is a singleton that outlives a test: each test opens a new database. */
    public static void newDatabase() {
        MySQLiteHelper.sInstance = null;
    }

    /** A fresh WorkManager on this test's application (what work-testing's init helper does). */
    public static void newWorkManager() {
        Configuration config = new Configuration.Builder().build();
        // Replaces the process-wide instance, so work from an earlier test's application does not
        // reach this one.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** Runs the main looper until the condition holds (background threads and servers get up to 15 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall clock time. Each pass runs the main looper before checking, so
        // results posted by background threads are seen. An exception from the condition
        // propagates.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached in 15 s");
    }

    /** Buys Plus on PlusActivity with the billing stand-in set paid (its test switch). */
    public static void buyPlus() throws Exception {
        // Must be set before PlusActivity is built and loads its offerings.
        Purchases.setPaidForTest(true);
        PlusActivity plus = Robolectric.buildActivity(PlusActivity.class).setup().get();
        waitFor(() -> plus.offerings != null);
        ((ViewGroup) plus.purchaseButtonsView).getChildAt(0).performClick();
        waitFor(() -> prefs().getBoolean("PlusEnabled", false) && plus.closeButtonView.getVisibility() == View.VISIBLE);
    }

    /** The day (yyyy-MM-dd) this many days from today. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Uses the default time zone. Locale.US keeps the digits ASCII, and Calendar.add rolls
        // across months and years.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Builds the screen that {@code from} started last, from the intent it started. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the started intent off the queue. If nothing was started, the intent is null and
        // this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lays the list out as on screen. */
    public static RecyclerView layout(RecyclerView list) {
        // Only rows that fit in the 4000 px height are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a view in this tree shows the text (a snackbar, a message). */
    public static boolean showsText(View view, String text) {
        // The whole text must match exactly, and hidden views match too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The reminder alarm with the action ca.zalvorio.alarm.action.NAMEtrigger, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(String name) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped. "X" matches the action
            // ca.zalvorio.alarm.action.Xtrigger, and the first match wins.
            if (alarm.operation != null && ("ca.zalvorio.alarm.action." + name + "trigger").equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Someone joins the Sendy list: its subscribe endpoint, as the accept page posts it. */
    public static void subscribe(String email, String list) throws Exception {
        sendy("/subscribe", email, list);
    }

    /** Someone leaves the Sendy list: its unsubscribe endpoint, as the unsubscribe link posts it. */
    public static void unsubscribe(String email, String list) throws Exception {
        sendy("/unsubscribe", email, list);
    }

    private static void sendy(String path, String email, String list) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.SendyServer.start() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Only the email is URL-encoded, so list must not contain "&" or "=".
            out.write(("api_key=k&boolean=true&list=" + list + "&email=" + URLEncoder.encode(email, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        // The response code is checked first; the body is then opened and closed to end the
        // exchange.
        c.getInputStream().close();
    }
}
