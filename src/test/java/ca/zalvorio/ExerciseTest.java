/*
 * Robolectric tests for exercise: entering it by hand, which raises the week's calorie limit,
 * listing and deleting it, switching to the tracking mode with Google Fit, and connecting Fitbit
 * over AppAuth. setUp places a returning user two days into a week with a 14000 limit. The static
 * helpers (dashboard, seedWeight, grantSignIn, fitPoints, installBrowser, connectFitbit,
 * fitbitGet, fitbitPost) are also used by DashboardTest. Fitbit is reached over HTTP at the base
 * URL that server.FitbitServer.start() returns, and Google Fit data is read back from
 * fitness-history.json in the app's files directory.
 */
package ca.zalvorio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;

import static ca.zalvorio.TestSupport.day;
import static ca.zalvorio.TestSupport.layout;
import static ca.zalvorio.TestSupport.newDatabase;
import static ca.zalvorio.TestSupport.open;
import static ca.zalvorio.TestSupport.prefs;
import static ca.zalvorio.TestSupport.text;
import static ca.zalvorio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: manual exercise, the exercise list, the tracking mode with Google Fit, and Fitbit. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    /** A returning user in the middle of a week that started two days ago. */
    @Before
    public void setUp() {
        // Every test starts with no exercise, weight or food rows, and with these preferences
        // written synchronously.
        newDatabase();
        prefs().edit().putInt("FirstRunFlag", 1).putString("SetupDate", day(-9)).putString("StartWeekDate", day(-2))
                .putString("FinishWeekDate", day(4)).putString("EndWeekDate", day(4))
                .putInt("CurrentWeekCalLimitKey", 14000).commit();
    }

    /**
     * Builds and sets up a new Dashboard on each call, so each one reads the preferences as they
     * are at that moment.
     */
    static DashboardActivity dashboard() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    static void seedWeight(float lb, String timestamp, int week) {
        WeightDataSource db = new WeightDataSource(RuntimeEnvironment.getApplication());
        db.open();
        db.createWeight(lb, timestamp, week);
    }

    /**
     * Moves the main looper's clock 100 ms forward, so tasks due within that time run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lays the list out (after the spinners' selection callbacks) and returns its rows. */
    static int layoutRows(RecyclerView list) {
        // The looper is idled twice before the list is laid out and its child views are counted as
        // rows.
        idle();
        idle();
        return layout(list).getChildCount();
    }

    /**
     * The Google sign-in screen, played by the test as the device would: signs the user in on the
     * device with the scopes the intent asks for, and returns its answer.
     */
    static Intent grantSignIn(Intent asked) {
        // The answer copies the asked intent, so it carries the scopes that were asked for, plus
        // an email extra.
        GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication());
        Intent answer = new Intent(asked).putExtra("email", "ana@example.com");
        // The sign-in has to succeed here; otherwise the test fails before the answer is handed
        // back.
        assertTrue(GoogleSignIn.getSignedInAccountFromIntent(answer).isSuccessful());
        return answer;
    }

    @Test
    public void manualExerciseRaisesTheWeekLimitAndRefusesFutureAndPastTimes() {
        // The birth year makes the user 36 this year, and SetupSex 1 with the 180 lb weigh-in
        // matches the man in the formula below.
        prefs().edit().putInt("BirthYear", Calendar.getInstance().get(Calendar.YEAR) - 36).putInt("SetupSex", 1).commit();
        seedWeight(180f, day(-1) + " 08:00:00", 1);
        DashboardActivity dash = dashboard();
        dash.toExercise(null);
        ExerciseActivity list = open(dash, ExerciseActivity.class);
        list.addExercise(null);
        AddExerciseActivity add = open(list, AddExerciseActivity.class);

        ((EditText) add.findViewById(R.id.enterHours)).setText("1");
        ((EditText) add.findViewById(R.id.enterHRAvg)).setText("140");
        // Add refuses the empty calories field; Estimate then fills it and clears that error.
        add.findViewById(R.id.addButton).performClick();
        // The calories field is still empty, so Add sets the invalid-number error on it and saves
        // nothing.
        assertEquals(add.getString(R.string.error_invalid_number), add.caloriesInput.getError().toString());
        add.estimateCalsBurned(null);
        // A man of 36, 180 lb, at 140 bpm for 60 min: 60 * (140 * 0.6309 + 36 * 0.2017 + 180 * 0.09036 - 55.0969) / 4.184.
        assertEquals("814", add.caloriesInput.getText().toString());
        ((EditText) add.findViewById(R.id.exerciseDescription)).setText("Hill run");
        add.findViewById(R.id.addButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The week's 14000 limit grows by the 814 burned, and the screen shows the same 14814.
        assertEquals(14814, prefs().getInt("CurrentWeekCalLimitKey", 0));
        assertEquals("14814", text(add, R.id.weekLimit));
        ExerciseDataSource db = new ExerciseDataSource(add);
        db.open();
        // Exactly one exercise row was saved, from yesterday through today.
        assertEquals(1, db.addedExerciseCursor(day(-1), day(0), 0).getCount());

        // Ending in the future: the default start is two hours back, five hours of exercise end later.
        add.caloriesInput.setText("100");
        add.hoursInput.setText("5");
        add.findViewById(R.id.addButton).performClick();
        // The start is two hours back, so five hours would end three hours from now, and Add
        // refuses it.
        assertEquals(add.getString(R.string.error_future_exercise), text(add, R.id.errorDisplay));
        // Starting before this week (picked on the date picker): refused too.
        add.hoursInput.setText("1");
        // Five days ago is before this week's start two days ago.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -5);
        add.dateButton.performClick();
        idle();
        ((AddExerciseActivity.DatePickerFragment) add.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        add.findViewById(R.id.addButton).performClick();
        assertEquals(add.getString(R.string.error_past_exercise), text(add, R.id.errorDisplay));
        // The refused entries saved nothing: even over the wider range there is still one row, and
        // the limit is unchanged.
        assertEquals(1, db.addedExerciseCursor(day(-9), day(0), 0).getCount());
        assertEquals(14814, prefs().getInt("CurrentWeekCalLimitKey", 0));
    }

    @Test
    public void addRefusesADecimalOrTooLargeCalorieValue() {
        DashboardActivity dash = dashboard();
        dash.toExercise(null);
        ExerciseActivity list = open(dash, ExerciseActivity.class);
        list.addExercise(null);
        AddExerciseActivity add = open(list, AddExerciseActivity.class);
        add.minutesInput.setText("30");
        // 150.5 is not a whole number, and 99999999999 is larger than a Java int can hold
        // (2147483647), so each one must get the error.
        for (String calories : new String[]{"150.5", "99999999999"}) {
            add.caloriesInput.setText(calories);
            add.findViewById(R.id.addButton).performClick();
            assertEquals(add.getString(R.string.error_invalid_number), add.caloriesInput.getError().toString());
        }
        // Neither value changed the week's limit.
        assertEquals(14000, prefs().getInt("CurrentWeekCalLimitKey", 0));
    }

    @Test
    public void exerciseListShowsTheRangesAndTheDayTotalAndDeletes() {
        ExerciseDataSource db = new ExerciseDataSource(RuntimeEnvironment.getApplication());
        db.open();
        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        long today = eight.getTimeInMillis(), hour = 3600000L;
        // Two exercises today (9 to 10 and 8 to 9, 320 cal together) and one yesterday (300), so
        // the list shows 620 with no filter.
        db.createExercise("Walking", 0, "", 120, "00:30:00", "walking", today + hour, today + 2 * hour, day(0) + " 09:00:00");
        db.createExercise("Rowing", 0, "", 200, "00:20:00", "rowing", today, today + hour, day(0) + " 08:00:00");
        db.createExercise("Biking", 0, "", 300, "01:00:00", "biking", today - 24 * hour, today - 23 * hour, day(-1) + " 08:00:00");
        DashboardActivity dash = dashboard();
        dash.toExercise(null);
        ExerciseActivity list = open(dash, ExerciseActivity.class);

        assertEquals(3, layoutRows(list.recyclerView));
        assertEquals("620 " + list.getString(R.string.calsUnit), text(list, R.id.exerciseCalsTotal));
        ExerciseActivity.viewSpinner.setSelection(1);   // today
        assertEquals(2, layoutRows(list.recyclerView));
        assertEquals("320 " + list.getString(R.string.calsUnit), text(list, R.id.exerciseCalsTotal));
        ExerciseActivity.viewSpinner.setSelection(2);   // yesterday
        assertEquals(1, layoutRows(list.recyclerView));
        // Yesterday's only row is Biking.
        assertEquals("Biking", text(list.recyclerView.getChildAt(0), R.id.exerciseItemName));

        list.recyclerView.getChildAt(0).findViewById(R.id.exerciseItemDeleteBtn).performClick();
        // Deleting it leaves the yesterday view empty with a total of 0, while the two exercises
        // from today are still in the database.
        assertEquals(0, layoutRows(list.recyclerView));
        assertEquals("0 " + list.getString(R.string.calsUnit), text(list, R.id.exerciseCalsTotal));
        assertEquals(2, db.addedExerciseCursor(day(-2), day(0), 0).getCount());
    }

    @Test
    public void autoModeNeedsPlusThenGoogleFitIsConnected() throws Exception {
        DashboardActivity dash = dashboard();
        dash.toExercise(null);
        ExerciseActivity list = open(dash, ExerciseActivity.class);
        list.addExercise(null);
        AddExerciseActivity add = open(list, AddExerciseActivity.class);
        add.findViewById(R.id.modeButton).performClick();
        GoogleFitActivity fit = open(add, GoogleFitActivity.class);

        fit.autoModeBtn.performClick();
        // Without Plus the button opens PlusActivity and the Google Fit switch stays disabled.
        assertEquals(PlusActivity.class.getName(), shadowOf(fit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(fit.googleFitSwitch.isEnabled());

        TestSupport.buyPlus();
        fit.autoModeBtn.performClick();
        fit.googleFitSwitch.performClick();
        // The switch starts the Google sign-in for a result, and the test delivers grantSignIn's
        // answer as that result.
        Intent signIn = shadowOf(fit).getNextStartedActivityForResult().intent;
        shadowOf(fit).receiveResult(signIn, Activity.RESULT_OK, grantSignIn(signIn));
        assertTrue(prefs().getBoolean("GoogleFitEnable", false));
        assertTrue(prefs().getBoolean("GoogleFitGetActivity", false));
        assertFalse(prefs().getBoolean("ManualExerciseMode", true));

        // enableBtn is passed as the clicked view. The choice is stored and the screen finishes.
        fit.enableExerciseMode(fit.enableBtn);
        assertTrue(prefs().getBoolean("ExerciseModeSelected", false));
        assertTrue(fit.isFinishing());
    }

    @Test
    public void exerciseGoesToGoogleFit() throws Exception {
        // The tracking mode is already on, so the list's add button opens AddGFExerciseActivity
        // instead of the manual form.
        prefs().edit().putBoolean("GoogleFitEnable", true).putBoolean("GoogleFitGetActivity", true)
                .putBoolean("ManualExerciseMode", false).commit();
        // Signs the user in on the device before any screen asks for it.
        grantSignIn(new Intent());
        DashboardActivity dash = dashboard();
        dash.toExercise(null);
        ExerciseActivity list = open(dash, ExerciseActivity.class);
        list.addExercise(null);
        AddGFExerciseActivity add = open(list, AddGFExerciseActivity.class);

        add.timeMinutes.setText("45");
        add.exerciseDescription.setText("Lake loop");
        add.findViewById(R.id.addButton).performClick();
        // The emptied description field is taken as the sign that the add has finished, and the
        // test waits for it.
        waitFor(() -> add.exerciseDescription.getText().length() == 0);

        ExerciseDataSource db = new ExerciseDataSource(add);
        db.open();
        android.database.Cursor rows = db.addedExerciseCursor(day(-1), day(0), 1);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Lake loop", rows.getString(rows.getColumnIndexOrThrow("description")));
        assertEquals("00:45:00", rows.getString(rows.getColumnIndexOrThrow("duration")));
        long start = rows.getLong(rows.getColumnIndexOrThrow("start_time"));
        JSONArray points = fitPoints(add);
        JSONObject point = points.getJSONObject(points.length() - 1);
        assertEquals("com.google.activity.segment", point.getString("type"));
        // The Fit segment ends 45 minutes (2,700,000 ms) after the saved row's start time.
        assertEquals(start + 45 * 60000, point.getLong("end"));
        assertEquals("walking", point.getJSONObject("values").getString("activity"));
    }

    /** The data points the Google Fit stand-in keeps on the device. */
    static JSONArray fitPoints(Context context) throws Exception {
        // Reads the whole file as UTF-8 and parses it as a JSON array; it throws if the file does
        // not exist yet.
        return new JSONArray(new String(Files.readAllBytes(new File(context.getFilesDir(), "fitness-history.json").toPath()), "UTF-8"));
    }

    /** A browser on the device, for AppAuth's authorization page. */
    static void installBrowser() {
        // Installs a package with an activity that handles browsable http and https VIEW intents,
        // so the authorization page has an app that can open it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.signatures = new Signature[]{new Signature("0102")};
        pm.installPackage(browser);
        ComponentName activity = new ComponentName("com.example.browser", "com.example.browser.Browser");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(activity, filter);
    }

    /**
     * Connects Fitbit on GoogleFitActivity (opened from Settings) with Plus: the Fitbit switch starts
     * AppAuth's authorization; the browser shows the Fitbit page, which redirects to the app; AppAuth's
     * redirect receiver hands the answer back; the code is exchanged and yesterday's activity read.
     */
    static String connectFitbit() throws Exception {
        // The Fitbit host and API host both point at the server's URL, so the app's authorization
        // and API calls go there.
        String fitbit = server.FitbitServer.start();
        TestSupport.buyPlus();
        prefs().edit().putString("FitbitHost", fitbit)
                .putString("FitbitApiHost", fitbit).commit();
        installBrowser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.toGoogleFit(null);
        GoogleFitActivity fit = open(settings, GoogleFitActivity.class);
        fit.autoModeBtn.performClick();
        fit.fitbitSwitch.performClick();

        // The Fitbit switch starts AppAuth's authorization for a result. Running
        // AuthorizationManagementActivity with that intent makes it start the browser intent
        // checked next.
        Intent authorize = shadowOf(fit).getNextStartedActivityForResult().intent;
        ActivityController<AuthorizationManagementActivity> appAuth =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, authorize).setup();
        Intent browser = shadowOf(appAuth.get()).getNextStartedActivity();
        assertTrue(browser.getDataString().startsWith(fitbit + "/oauth2/authorize?"));
        // Redirects are not followed, so the 302's Location, the redirect back into the app, can
        // be handed to RedirectUriReceiverActivity as a VIEW intent.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))).create().get();
        // The receiver's forwarded intent comes back into the paused AppAuth activity as a new
        // intent, and on resume it finishes with the authorization answer.
        appAuth.pause().newIntent(shadowOf(receiver).getNextStartedActivity()).resume();
        ShadowActivity answer = shadowOf(appAuth.get());
        assertEquals(Activity.RESULT_OK, answer.getResultCode());
        // The answer is delivered to GoogleFitActivity as the result of the intent it started,
        // which sets off the code exchange.
        shadowOf(fit).receiveResult(authorize, answer.getResultCode(), answer.getResultIntent());

        waitFor(() -> prefs().getBoolean("FitbitEnabled", false));
        // The access token is taken from the AuthState JSON the app stored once Fitbit was
        // enabled.
        return AuthState.jsonDeserialize(prefs().getString("FitbitAuthState", "")).getAccessToken();
    }

    /**
     * Sends a GET with the bearer token and reads the whole body, since the \A delimiter makes
     * next() return all of it. try-with-resources closes the scanner and the stream.
     */
    static JSONObject fitbitGet(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.FitbitServer.start() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Posts a form to the Fitbit stand-in, which must accept it. */
    static void fitbitPost(String path, String token, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, with the form bytes as its body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.FitbitServer.start() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void fitbitConnectsAndWeighInsGoThere() throws Exception {
        String token = connectFitbit();
        // Connecting Fitbit switched Google Fit off and left the tracking mode on.
        assertFalse(prefs().getBoolean("GoogleFitEnable", true));
        assertFalse(prefs().getBoolean("ManualExerciseMode", true));

        DashboardActivity dash = dashboard();
        dash.toAddWeight(null);
        AddWeightActivity weigh = open(dash, AddWeightActivity.class);
        // Unit 0 takes 171.5 as pounds, which is sent to Fitbit as 171.5 / 2.2046 = 77.79 kg.
        weigh.unitSpinner.setSelection(0);
        weigh.weightInput.setText("171.5");
        weigh.submitButton.performClick();
        waitFor(() -> fitbitGet("/1/user/-/body/log/weight/date/" + day(0) + ".json", token)
                .getJSONArray("weight").toString().contains("77.79"));

        // Two activities logged for yesterday: GoogleFitActivity reads their sum as yesterday's activity calories.
        fitbitPost("/1/user/-/activities.json", token, "activityName=Run&manualCalories=300&startTime=07:00&durationMillis=1800000&date=" + day(-1));
        fitbitPost("/1/user/-/activities.json", token, "activityName=Swim&manualCalories=150&startTime=18:30&durationMillis=2700000&date=" + day(-1));
        assertEquals(2, fitbitGet("/1/user/-/activities/date/" + day(-1) + ".json", token).getJSONArray("activities").length());
        GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        // The stored AuthState is read back and passed with the screen's authService to load
        // yesterday's activity.
        fit.loadYesterdayActivity(AuthState.jsonDeserialize(prefs().getString("FitbitAuthState", "")), fit.authService);
        // Waits until GoogleFitActivity logs the summed 450 under its tag.
        waitFor(() -> ShadowLog.getLogsForTag("GoogleFitActivityTAG").stream().anyMatch(l -> l.msg.equals("Activity Calories: 450")));
    }
}
