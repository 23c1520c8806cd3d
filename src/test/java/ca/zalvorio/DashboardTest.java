/*
 * Robolectric tests that drive DashboardActivity from prepared preferences and database rows, then
 * check its text views, the dialogs it opens and the preferences it writes. The seed and eat
 * helpers write rows through WeightDataSource and CaloriesDataSource before start() builds the
 * activity, because the activity reads them while it is set up. Weigh-ins are typed into whatever
 * dialog ShadowDialog reports as the latest, so each weighIn call depends on the Dashboard having
 * just opened its weigh-in dialog. Static fields of DashboardActivity (weighInDue, shareButton,
 * actionCardView) are read directly, so they describe the most recently created Dashboard.
 */
package ca.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static ca.zalvorio.TestSupport.day;
import static ca.zalvorio.TestSupport.newDatabase;
import static ca.zalvorio.TestSupport.open;
import static ca.zalvorio.TestSupport.prefs;
import static ca.zalvorio.TestSupport.text;
import static ca.zalvorio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the Dashboard as the splash, the reminders and GoogleFitActivity start it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Runs before every test, so no test's totals include weights or food that another test wrote.
     */
    @Before
    public void freshDatabase() {
        newDatabase();
    }

    /** A male user, 30, 180 cm, who started weighing 200 lb; the week runs from day START to day START + 6. */
    private static void seed(int start) {
        // commit() writes synchronously, so the activity built right after reads these values.
        // EndWeekDate is the day after FinishWeekDate, the week's seventh day; with start -2,
        // today is the week's third day and five days, today included, are left.
        prefs().edit().putInt("FirstRunFlag", 1).putInt("SetupSex", 1).putFloat("SetupHeight", 180f).putInt("SetupAge", 30)
                .putFloat("SetupWeight", 200f).putString("StartWeekDate", day(start)).putString("FinishWeekDate", day(start + 6))
                .putString("EndWeekDate", day(start + 7)).putInt("CurrentWeekCalLimitKey", 14000).commit();
        // The latest weight (195) is what the Dashboard shows, and its drop from the first one
        // (200) is the 5.0 lb lost.
        WeightDataSource weights = new WeightDataSource(RuntimeEnvironment.getApplication());
        weights.open();
        weights.createWeight(200f, day(start) + " 08:00:00", 1);
        weights.createWeight(195f, day(start + 1) + " 08:00:00", -1);
    }

    /**
     * Logs one entry at 09:00 of the given day, so that day's total and the week's total both grow
     * by the given calories.
     */
    private static void eat(String day, int calories) {
        CaloriesDataSource calories1 = new CaloriesDataSource(RuntimeEnvironment.getApplication());
        calories1.open();
        calories1.createCalories("Toast", "", calories, 1f, 1f, 1f, 1f, 1f, "slice", day + " 09:00:00");
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so a
     * test can later pause it and deliver a new intent.
     */
    private static ActivityController<DashboardActivity> start(Intent intent) {
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup();
    }

    private static DashboardActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).get();
    }

    /**
     * The latest dialog stays non-null after it is dismissed, so isShowing() is also needed to
     * tell an open dialog from a closed one.
     */
    private static boolean showing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Must follow a step that opened the weigh-in dialog, because it fills in and saves whichever
     * dialog was shown last.
     */
    private static void weighIn(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.weighInValue)).setText(value);
        dialog.findViewById(R.id.weighInSaveBtn).performClick();
    }

    @Test
    public void showsTodayAndTheWeek() {
        // The week started two days ago, so five days are left, today included. Before today 1500
        // was eaten, so 14000 - 1500 = 12500 is spread over 5 days (2500), and today's 500 leaves
        // the 2000 asserted below.
        seed(-2);
        eat(day(-2), 1500);
        eat(day(0), 500);
        DashboardActivity dash = start();
        assertEquals(5, prefs().getInt("WeekDaysLeft", 0));
        assertEquals("2000 cal", text(dash, R.id.dashEatTodayValue));
        assertEquals(dash.getString(R.string.dash_week_eaten, 2000, 14000), text(dash, R.id.dashWeekLimitValue));
        assertEquals(dash.getString(R.string.dash_days_left, 5), text(dash, R.id.dashWeekDaysLeft));
        assertEquals("195.0 lb", text(dash, R.id.dashWeightValue));
        assertEquals(dash.getString(R.string.dash_weight_lost, "5.0 lb"), text(dash, R.id.dashWeightChange));
        // The week is still running, so the Dashboard opens no weigh-in dialog.
        assertFalse(showing());

        // The week's last day: what is left of the week (12500), capped at a seventh + 10 % (2200), less today's 500.
        prefs().edit().putString("StartWeekDate", day(-6)).putString("FinishWeekDate", day(0)).putString("EndWeekDate", day(1)).commit();
        // A new Dashboard recomputes the day's limit and also stores it as DayCalLimit.
        assertEquals("1700 cal", text(start(), R.id.dashEatTodayValue));
        assertEquals(1700, prefs().getInt("DayCalLimit", 0));
        // Settings' switch "Do not carry calories over" on: the day gets its seventh (2000), less today's 500.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settingsCarryOverSwitch).performClick();
        assertEquals("1500 cal", text(start(), R.id.dashEatTodayValue));
    }

    /** A new user's first weigh-in (in kg) starts the first week with the calorie limit from the setup; maintaining, it is the goal. */
    @Test
    public void firstWeighInStartsTheFirstWeek() {
        prefs().edit().putInt("FirstRunFlag", 1).putInt("SetupSex", 1).putFloat("SetupHeight", 180f).putInt("SetupAge", 30)
                .putInt("WeightGoalMode", 1).putFloat("WeightChangeValue", 10f).commit();
        // System.err is captured only while the Dashboard starts, and the finally block restores
        // it even if start() throws. A message containing "Unparseable", as a java.text
        // ParseException's has, would show that a missing week date was parsed.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log));
        DashboardActivity dash;
        try {
            dash = start();
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("Unparseable"));
        // No weight and no week dates are stored yet, so the Dashboard opens the weigh-in dialog
        // by itself.
        assertTrue(showing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        weighIn("20");
        // 20 is refused: the field gets the range error and the dialog stays open.
        assertEquals(dash.getString(R.string.error_min30_max900), ((EditText) dialog.findViewById(R.id.weighInValue)).getError().toString());
        dialog.findViewById(R.id.weighInCancelBtn).performClick();
        assertFalse(dialog.isShowing());
        // Passing null stands for the clicked view, which the method does not need here.
        dash.showWeighInDialog(null);
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.weighInUnitSpinner)).setSelection(1);
        // Idling the main looper lets the spinner's selection callback run; it stores WeightUnit
        // 1, and the entry is then read as kilograms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getInt("WeightUnit", 0));
        weighIn("100");
        assertFalse(dialog.isShowing());
        // 100 kg is stored in pounds: 100 * 2.2046 = 220.46.
        assertEquals(220.46f, prefs().getFloat("SetupWeight", 0), 0.001f);
        assertEquals(220.46f, prefs().getFloat("WeightGoalValue", 0), 0.001f);
        assertEquals(day(0), prefs().getString("StartWeekDate", ""));
        assertEquals(day(7), prefs().getString("EndWeekDate", ""));
        assertEquals(7, prefs().getInt("WeekDaysLeft", 0));
        // A man of 30, 180 cm, 220.46 lb / 2.2: (13.75 * 100.21 + 66.47 + 5 * 180 - 6.75 * 30) * 7 days.
        assertEquals(14993, prefs().getInt("CurrentWeekCalLimitKey", 0));
        assertEquals("100.0 kg", text(dash, R.id.dashWeightValue));
    }

    /** The week has ended: the weigh-in the Dashboard asks for counts the week, shows its summary and starts the next. */
    @Test
    public void weighInAfterTheWeekEndsStartsTheNextWeek() {
        // The week ran from day -7 to day -1 and EndWeekDate is today, so the week has ended and
        // 12000 of its 14000 was eaten.
        seed(-7);
        eat(day(-5), 12000);
        DashboardActivity dash = start();
        assertTrue(DashboardActivity.weighInDue);
        assertTrue(showing());
        // 193 lb ends week 1: the week counter and the weeks-completed score each become 1.
        weighIn("193");
        assertEquals(1, prefs().getInt("WeekCounter", 0));
        assertEquals(1, prefs().getLong("WeeksCompletedScore", 0));
        // The summary dialog is now the latest one, opened after the weigh-in dialog closed.
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dash.getString(R.string.dash_summary_body, 12000, 14000), ((TextView) summary.findViewById(R.id.dialogBody)).getText().toString());
        assertEquals(View.VISIBLE, DashboardActivity.shareButton.getVisibility());
        summary.findViewById(R.id.btnOK).performClick();
        assertFalse(summary.isShowing());
        // The task is run directly, and the looper is idled so the visibility change it makes is
        // applied before the check.
        dash.new HideShareButtonTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, DashboardActivity.shareButton.getVisibility());
        // The ended week is kept as the previous week, and the new week starts today and ends
        // seven days later.
        assertEquals(day(-7), prefs().getString("PrevStartWeekDate", ""));
        assertEquals(12000, prefs().getInt("PrevWeekCalEaten", 0));
        assertEquals(day(0), prefs().getString("StartWeekDate", ""));
        assertEquals(day(7), prefs().getString("EndWeekDate", ""));
        assertFalse(DashboardActivity.weighInDue);
        // Week 1's weigh-in sets week 2's limit as UpdateWeightClickListener does: the setup formula at 193 lb.
        assertEquals(13792, prefs().getInt("CurrentWeekCalLimitKey", 0));
    }

    /**
     * Week 2 ends within its limit, with protein, carbs and fat on their goals (40, 30 and 30 % of 3000 kcal): Stats
     * shows the perfect week and the accuracy, and the weigh-in, 7 lb under week 1's, sets week 3's limit (12000
     * eaten + 15 %) and shifts the macros.
     */
    @Test
    public void endedWeekIsScoredForStatsAndSetsTheNextLimit() {
        seed(-7);
        // WeekCounter 1 makes the week that is ending week 2, so the weigh-in sets a limit from
        // what was eaten, not from the setup formula that gave 13792 above.
        prefs().edit().putInt("WeekCounter", 1).putInt("ProteinGoal", 40).putInt("CarbsGoal", 30).putInt("FatGoal", 30).commit();
        CaloriesDataSource calories = new CaloriesDataSource(RuntimeEnvironment.getApplication());
        calories.open();
        // 300 g protein * 4 = 1200 kcal, 225 g carbs * 4 = 900 and 100 g fat * 9 = 900, 3000 kcal
        // in all, which is 40, 30 and 30 %, exactly the goals.
        calories.createCalories("Steak", "", 12000, 300f, 225f, 100f, 1f, 1f, "plate", day(-5) + " 12:00:00");
        DashboardActivity dash = start();
        weighIn("193");
        assertEquals(13800, prefs().getInt("CurrentWeekCalLimitKey", 0));
        assertEquals("39 32 29", prefs().getInt("ProteinGoal", 0) + " " + prefs().getInt("CarbsGoal", 0) + " " + prefs().getInt("FatGoal", 0));
        // open() hands back the Stats screen that the Dashboard just started.
        dash.toStats(null);
        StatsActivity stats = open(dash, StatsActivity.class);
        assertEquals("1", text(stats, R.id.conPerfWeeksCircle));
        assertEquals("100", text(stats, R.id.macroCircle));
    }

    /** A week over its limit ends the run of perfect weeks; the best run and the best accuracy stay. */
    @Test
    public void weekOverItsLimitEndsThePerfectRun() {
        seed(-7);
        // A run of two perfect weeks and a best accuracy of 90 already exist, so the test can show
        // which of them the bad week changes.
        prefs().edit().putInt("PerfectWeeks", 2).putInt("PerfectWeeksBest", 2).putLong("HighestMacroAccuracy", 90).commit();
        eat(day(-5), 15000);
        start();
        weighIn("193");
        // The default -1 makes sure a stored 0, not a missing key, passes the check.
        assertEquals(0, prefs().getInt("PerfectWeeks", -1));
        assertEquals(2, prefs().getInt("PerfectWeeksBest", 0));
        // 1 g each of protein, carbs and fat (24, 24 and 53 % of 17 kcal) against goals of 0: 100 - 100 / 2.
        assertEquals(50f, prefs().getFloat("LatestMacroAccuracy", 0), 0.01f);
        // The new accuracy (50) is below the best (90), so the best is not replaced.
        assertEquals(90, prefs().getLong("HighestMacroAccuracy", 0));
    }

    /**
     * Google Fit turned on in GoogleFitActivity and Play Games connected from Settings, which opens the Dashboard: the
     * week's weigh-in posts the weeks-completed score and goes to Google Fit. Fitbit connected (Google Fit goes off):
     * the next weigh-in goes to Fitbit.
     */
    @Test
    public void weighInGoesToTheLeaderboardGoogleFitAndFitbit() throws Exception {
        new CloudSaveTest().newProcess();
        seed(-7);
        // Plus is bought first, because the tracking mode's button sends a user without Plus to
        // PlusActivity.
        TestSupport.buyPlus();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.toGoogleFit(null);
        GoogleFitActivity fit = open(settings, GoogleFitActivity.class);
        // Same Google sign-in as in ExerciseTest: the switch starts the sign-in for a result, and
        // the test answers it.
        fit.autoModeBtn.performClick();
        fit.googleFitSwitch.performClick();
        Intent signIn = shadowOf(fit).getNextStartedActivityForResult().intent;
        shadowOf(fit).receiveResult(signIn, Activity.RESULT_OK, ExerciseTest.grantSignIn(signIn));
        // The week ended today, so this Dashboard opens the weigh-in dialog at once.
        DashboardActivity dash = start(CloudSaveTest.turnOnFromSettings()).get();
        assertTrue(showing());
        weighIn("193");
        assertEquals(1, prefs().getInt("WeekCounter", 0));
        assertEquals(1, StatsTest.postedScore(R.string.leaderboard_id_weeks_completed));
        JSONArray points = ExerciseTest.fitPoints(dash);
        // The newest Google Fit point holds the weigh-in in kilograms: 193 / 2.2046 = 87.54.
        assertEquals(87.54, points.getJSONObject(points.length() - 1).getJSONObject("values").getDouble("weight"), 0.001);

        // Connecting Fitbit turns Google Fit off, so the next weigh-in goes to Fitbit only.
        String token = ExerciseTest.connectFitbit();
        dash.showWeighInDialog(null);
        weighIn("176.5");
        // 176.5 lb is 176.5 / 2.2046 = 80.06 kg. The check is retried through waitFor until that
        // value is in the day's Fitbit weight log.
        waitFor(() -> ExerciseTest.fitbitGet("/1/user/-/body/log/weight/date/" + day(0) + ".json", token)
                .getJSONArray("weight").toString().contains("80.06"));
        // No new Google Fit point was written: the count equals the earlier read.
        assertEquals(points.length(), ExerciseTest.fitPoints(dash).length());
    }

    /** By hand from the action card's confirm dialog (the old week is dropped), and from GoogleFitActivity's extra. */
    @Test
    public void resetWeekByHandAndFromGoogleFit() {
        // The week started three days ago and has not ended, so the Dashboard offers a week reset.
        seed(-3);
        eat(day(0), 500);
        // A protein goal is set so the later reset from GoogleFitActivity's extra can be checked
        // to have copied it into PrevProteinGoal.
        prefs().edit().putInt("ProteinGoal", 40).commit();
        DashboardActivity dash = start();
        assertEquals(dash.getString(R.string.dash_tip_reset_week), text(dash, R.id.dashActionText));
        dash.findViewById(R.id.dashActionBtn).performClick();
        // Confirming the dialog starts a new seven-day week from today.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(day(0), prefs().getString("StartWeekDate", ""));
        assertEquals(day(6), prefs().getString("FinishWeekDate", ""));
        // A reset by hand keeps no previous week, so no PrevStartWeekDate is stored.
        assertFalse(prefs().contains("PrevStartWeekDate"));
        assertEquals(14098, prefs().getInt("CurrentWeekCalLimitKey", 0));   // as above at 200 lb (90.9 kg)

        // The week is moved back so it ended yesterday, and the extra then resets it the way
        // GoogleFitActivity does.
        prefs().edit().putString("StartWeekDate", day(-8)).putString("FinishWeekDate", day(-2)).putString("EndWeekDate", day(-1)).commit();
        start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("resetWeekExtra", true));
        // Unlike the reset by hand, this one keeps the ended week as the previous week, protein
        // goal included.
        assertEquals(day(-8), prefs().getString("PrevStartWeekDate", ""));
        assertEquals(40, prefs().getInt("PrevProteinGoal", 0));
        assertEquals(day(0), prefs().getString("StartWeekDate", ""));
    }

    @Test
    public void tipsShowUntilDismissed() {
        // The week started six days ago, so today is its seventh day. The tips then come in the
        // order add food, day seven, reset week, each after the one before is dismissed.
        seed(-6);
        DashboardActivity dash = start();
        assertEquals(dash.getString(R.string.dash_tip_add_food), text(dash, R.id.dashActionText));
        dash.findViewById(R.id.dashActionDismissBtn).performClick();
        assertEquals(View.GONE, DashboardActivity.actionCardView.getVisibility());
        assertTrue(prefs().getBoolean("IgnoreActionAddFood", false));

        dash = start();
        assertEquals(dash.getString(R.string.dash_tip_day_seven), text(dash, R.id.dashActionText));
        dash.findViewById(R.id.dashActionDismissBtn).performClick();
        assertTrue(prefs().getBoolean("IgnoreActionDaySeven", false));

        dash = start();
        assertEquals(dash.getString(R.string.dash_tip_reset_week), text(dash, R.id.dashActionText));
        dash.findViewById(R.id.dashActionDismissBtn).performClick();
        assertTrue(prefs().getBoolean("IgnoreActionResetWeek", false));
        // With all three tips dismissed, a new Dashboard hides the action card.
        assertEquals(View.GONE, start().findViewById(R.id.dashActionCard).getVisibility());

        // The reset tip is allowed again, so the card is shown and the close button can be tried.
        prefs().edit().putBoolean("IgnoreActionResetWeek", false).commit();
        dash = start();
        assertEquals(View.VISIBLE, DashboardActivity.actionCardView.getVisibility());
        dash.findViewById(R.id.dashActionCloseBtn).performClick();
        // Closing the card, unlike dismissing one tip, stores IgnoreActionCard, and later
        // Dashboards keep the card hidden.
        assertTrue(prefs().getBoolean("IgnoreActionCard", false));
        assertEquals(View.GONE, start().findViewById(R.id.dashActionCard).getVisibility());
    }

    @Test
    public void opensTheOtherScreensWithTheirExtras() {
        // Weights, Stats, Exercise and Settings are opened from the Dashboard by their own tests.
        seed(-1);
        DashboardActivity dash = start();
        dash.findViewById(R.id.dashAddFoodFab).performClick();
        // getNextStartedActivity hands out each started intent once and in order, so each check
        // reads the intent started by the call just before it.
        assertEquals(SearchActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        dash.toAddFoodToday(null);
        assertEquals(day(0), shadowOf(dash).getNextStartedActivity().getStringExtra("addFoodToDate"));
        dash.toFavorites(null);
        assertTrue(shadowOf(dash).getNextStartedActivity().getBooleanExtra("viewFav", false));
        dash.toCustomFoods(null);
        assertTrue(shadowOf(dash).getNextStartedActivity().getBooleanExtra("viewCustomFoods", false));
        dash.toMyMeals(null);
        assertTrue(shadowOf(dash).getNextStartedActivity().getBooleanExtra("viewMyMeals", false));
        dash.toPlusActivity(null);
        assertEquals(PlusActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reminder reopens the running Dashboard (CLEAR_TOP | SINGLE_TOP), which shows what was eaten meanwhile. */
    @Test
    public void reminderReopensWithFreshNumbers() {
        seed(-2);
        ActivityController<DashboardActivity> controller = start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
        // Nothing eaten yet: 14000 over the five days left is 2800.
        assertEquals("2800 cal", text(controller.get(), R.id.dashEatTodayValue));
        eat(day(0), 300);
        Intent reminder = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Pausing, delivering the reminder's intent and resuming reuses the same Dashboard, as
        // CLEAR_TOP with SINGLE_TOP does on a device. The resumed screen counts the 300 eaten
        // since: 2800 - 300 = 2500.
        controller.pause().newIntent(reminder).resume();
        assertEquals("2500 cal", text(controller.get(), R.id.dashEatTodayValue));
    }
}
