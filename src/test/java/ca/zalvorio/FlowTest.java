/*
 * Drives the app's start screens under Robolectric, and each test begins on a fresh database. A
 * returning user goes from the splash straight to the dashboard. A new user walks through every
 * screen in turn: splash, onboarding pages, macro choice, the games screen, setup data, pals and
 * intro, with each screen reached through TestSupport.open from the one before. A second splash
 * then shows that the saved first-run flag takes effect. Other tests cover the restore path's exit
 * and the input errors that keep setup and intro from saving or moving on.
 */
package ca.zalvorio;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static ca.zalvorio.TestSupport.newDatabase;
import static ca.zalvorio.TestSupport.open;
import static ca.zalvorio.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the start flow from SplashActivity to the Dashboard, for a new and a returning user. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {

    @Before
    public void freshDatabase() {
        newDatabase();
    }

    /**
     * Reads the error set on an EditText as a String, so it compares directly with getString; the
     * result is null when the field shows no error.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void returningUserGoesStraightToTheDashboard() {
        // A first-run flag of 1 marks setup as done before the splash starts and reads it.
        prefs().edit().putInt("FirstRunFlag", 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The get-started buttons stay hidden for a returning user.
        assertEquals(View.GONE, splash.findViewById(R.id.button_loseStarted).getVisibility());
        // Advances the main looper past the splash delay so that the posted switch to the
        // dashboard runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        open(splash, DashboardActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newUserIsSetUpAndTheNextStartGoesToTheDashboard() {
        Context context = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.button_gainStarted).performClick();
        // The gain button stores goal mode 2 before onboarding opens.
        assertEquals(2, prefs().getInt("WeightGoalMode", -1));

        OnboardActivity onboard = open(splash, OnboardActivity.class);
        // Two calls to next move from page 0 to page 2, where skip is pressed.
        onboard.next(null);
        onboard.next(null);
        assertEquals(2, onboard.viewPager.getCurrentItem());
        onboard.findViewById(R.id.skipButton).performClick();

        MacrosActivity macros = open(onboard, MacrosActivity.class);
        // Choosing keto and saving stores fixed percentages that add up to 100 (35 + 5 + 60) and
        // turns automatic macros off.
        macros.findViewById(R.id.ketoMacroModeTitle).performClick();
        macros.saveMacroMode(null);
        assertEquals(35, prefs().getInt("ProteinGoal", 0));
        assertEquals(5, prefs().getInt("CarbsGoal", 0));
        assertEquals(60, prefs().getInt("FatGoal", 0));
        assertFalse(prefs().getBoolean("AutoMacroMode", true));

        GoogleGamesActivity games = open(macros, GoogleGamesActivity.class);
        games.findViewById(R.id.gf_disableBtn).performClick();

        SetupDataActivity setup = open(games, SetupDataActivity.class);
        ((EditText) setup.findViewById(R.id.entersetupage)).setText("40");
        setup.findViewById(R.id.femaleBtn).performClick();
        ((Spinner) setup.findViewById(R.id.activitylevel_spinner)).setSelection(2);
        // The same form is submitted three times, once per height-spinner position, and each
        // submit overwrites SetupHeight. The stored values match inches (65 × 2.54 = 165.1),
        // centimetres kept as typed (170), and feet plus inches ((5 × 12 + 7) × 2.54 = 170.18).
        Spinner height = (Spinner) setup.findViewById(R.id.heightSpinner);
        height.setSelection(1);
        ((EditText) setup.findViewById(R.id.enterHeightBoxOne)).setText("65");
        setup.submitSetupSettings(null);
        assertEquals(165.1f, prefs().getFloat("SetupHeight", 0), 0.001f);
        height.setSelection(2);
        ((EditText) setup.findViewById(R.id.enterHeightBoxOne)).setText("170");
        setup.submitSetupSettings(null);
        assertEquals(170f, prefs().getFloat("SetupHeight", 0), 0.001f);
        height.setSelection(0);
        ((EditText) setup.findViewById(R.id.enterHeightBoxOne)).setText("5");
        ((EditText) setup.findViewById(R.id.enterHeightBoxTwo)).setText("7");
        setup.submitSetupSettings(null);
        assertEquals(170.18f, prefs().getFloat("SetupHeight", 0), 0.001f);
        assertEquals(40, prefs().getInt("SetupAge", 0));
        assertEquals(2, prefs().getInt("SetupSex", 0));
        assertEquals(2, prefs().getInt("SetupActivityLevel", 0));
        // A successful setup leaves two alarms scheduled and a stored-food table that is not
        // empty.
        assertEquals(2, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        FoodDataSource foods = new FoodDataSource(context);
        foods.open();
        assertTrue(foods.getStoredFoodNamesCursor().getCount() > 0);

        PalActivity pal = open(setup, PalActivity.class);
        pal.findViewById(R.id.skipBtn).performClick();

        IntroActivity intro = open(pal, IntroActivity.class);
        ((Spinner) intro.findViewById(R.id.weightUnitSpinner)).setSelection(1);
        // Runs whatever the unit selection posted before the weight is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) intro.findViewById(R.id.weightChangeValue)).setText("2");
        intro.submitStart(null);
        assertEquals(1, prefs().getInt("WeightUnit", 0));
        // A weight of 2 in unit 1 is stored as 4.41, which matches 2 × 2.2046 rounded to two
        // places.
        assertEquals(4.41f, prefs().getFloat("WeightChangeValue", 0), 0.001f);
        assertFalse(prefs().getBoolean("ExerciseModeSelected", true));
        // Submitting intro is the step that sets the first-run flag to 1 and closes the screen.
        assertEquals(1, prefs().getInt("FirstRunFlag", 0));
        assertTrue(intro.isFinishing());
        open(intro, DashboardActivity.class);

        // A new splash on the same preferences now takes the returning-user path.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        open(again, DashboardActivity.class);
    }

    /** The restore path ends the first run too, and sends an ended week to the Dashboard to reset. */
    @Test
    public void restoredUserEndsTheFirstRunThroughGoogleFit() {
        // Both dates lie in the past, so the week has already ended when the screen runs with
        // continueExtra set.
        prefs().edit().putString("SetupDate", "2020-01-01 08:00:00").putString("EndWeekDate", "2020-01-08").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleFitActivity.class).putExtra("continueExtra", true);
        GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class, intent).setup().get();
        // On this path the enable button sets the first-run flag itself, without going through
        // intro.
        fit.findViewById(R.id.gapis_enableBtn).performClick();
        assertEquals(1, prefs().getInt("FirstRunFlag", 0));
        Intent dashboard = shadowOf(fit).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getBooleanExtra("resetWeekExtra", false));
    }

    @Test
    public void badSetupAndIntroInputShowErrors() {
        SetupDataActivity setup = Robolectric.buildActivity(SetupDataActivity.class).setup().get();
        // An empty form fails the age check and the height check at once.
        setup.submitSetupSettings(null);
        assertEquals(setup.getString(R.string.setup_error_age_required), error(setup, R.id.entersetupage));
        assertEquals(setup.getString(R.string.error_invalid_number), error(setup, R.id.enterHeightBoxOne));

        // A fresh screen is used here. Age 201 and height 16 are both rejected, so no screen opens
        // and SetupAge keeps its default of 0.
        setup = Robolectric.buildActivity(SetupDataActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.entersetupage)).setText("201");
        ((EditText) setup.findViewById(R.id.enterHeightBoxOne)).setText("16");
        setup.findViewById(R.id.maleBtn).performClick();
        setup.submitSetupSettings(null);
        assertEquals(setup.getString(R.string.setup_error_age_invalid), error(setup, R.id.entersetupage));
        assertEquals(setup.getString(R.string.error_invalid_number), error(setup, R.id.enterHeightBoxOne));
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertEquals(0, prefs().getInt("SetupAge", 0));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((EditText) intro.findViewById(R.id.weightChangeValue)).setText(".");
        intro.submitStart(null);
        assertEquals(intro.getString(R.string.error_required), error(intro, R.id.weightChangeValue));
        // The click turns the mailing-list switch on, which brings the email field into the check.
        intro.findViewById(R.id.userEmailListSwitch).performClick();
        ((EditText) intro.findViewById(R.id.enterEmailET)).setText("not an email");
        intro.submitStart(null);
        assertEquals(intro.getString(R.string.error_invalid), error(intro, R.id.enterEmailET));
        assertNull(shadowOf(intro).getNextStartedActivity());
        // Neither failed submit ends the first run.
        assertEquals(0, prefs().getInt("FirstRunFlag", 0));
    }

    /** An opted-in user taps start twice with a weight that is no number: an error each time, one pair of mails. */
    @Test
    public void introWeightThatIsNoNumberShowsAnErrorAndTheMailsGoOnce() throws Exception {
        TestSupport.newWorkManager();
        // Points the mail work at a local list server started for this test.
        prefs().edit().putString("SendyHost", server.SendyServer.start()).commit();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((Switch) intro.findViewById(R.id.userEmailListSwitch)).setChecked(true);
        ((EditText) intro.findViewById(R.id.enterNameET)).setText("Ivy Day");
        ((EditText) intro.findViewById(R.id.enterEmailET)).setText("ivy@users.example");
        ((EditText) intro.findViewById(R.id.weightChangeValue)).setText("1.2.3");
        // Two taps with the same bad weight.
        intro.submitStart(null);
        intro.submitStart(null);
        assertEquals(intro.getString(R.string.error_required), error(intro, R.id.weightChangeValue));
        // Two queued mail jobs after two taps means the pair was queued once, not once per tap.
        assertEquals(2, WorkManager.getInstance(intro).getWorkInfosByTag(EmailTemplateWorker.class.getName()).get().size());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
