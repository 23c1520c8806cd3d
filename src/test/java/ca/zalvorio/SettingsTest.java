/*
 * Robolectric tests for the settings screen, reached the way a user reaches it, through the
 * dashboard's settings button. They cover the mailing-list dialog, the custom macro dialog in
 * percent and gram modes, the reminder switches and times, and the links to other screens. setUp
 * gives each test a fresh outbox folder, seeded preferences, a new work manager and a new
 * database. Results are read back from shared preferences, the latest dialog and toast, scheduled
 * alarms, and the number of files in the outbox folder.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: SettingsActivity, opened from the Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Gives each test a new directory, so the outbox file count starts at zero every time.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The email test counts the files in this folder as mails sent; setUp assigns it before each
     * test.
     */
    private File outbox;

    @Before
    public void setUp() throws Exception {
        outbox = folder.newFolder("outbox");
        // The outbox property is set before any activity is built, so mail written during a test
        // lands in that test's own folder.
        System.setProperty("ses.outbox", outbox.getPath());
        // The values are committed synchronously before the dashboard starts. The weekly limit
        // 14000 / 7 = 2000 is the daily figure the macro tests' gram values are worked from.
        TestSupport.prefs().edit().putInt("FirstRunFlag", 1).putString("SendyHost", server.SendyServer.start())
                .putInt("CurrentWeekCalLimitKey", 14000).commit();
        // New instances for each test keep queued work and stored rows from leaking between tests.
        TestSupport.newWorkManager();
        TestSupport.newDatabase();
    }

    /** The Dashboard's Settings button (onClick toSettings) opens the screen. */
    private SettingsActivity open() {
        // setup() takes the dashboard through its lifecycle, so its views exist before the handler
        // is called directly.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.toSettings(null);
        return TestSupport.open(dashboard, SettingsActivity.class);
    }

    @Test
    public void emailListDialog() throws Exception {
        SettingsActivity settings = open();
        // "sam@users" is rejected at the click itself: the error is asserted without waiting, and
        // the dialog stays open.
        AlertDialog dialog = emailDialog(settings, "Sam Lee", "sam@users");
        assertEquals(settings.getString(R.string.error_invalid), ((EditText) dialog.findViewById(R.id.settingsEmailET)).getError().toString());
        assertTrue(dialog.isShowing());

        // A new address: the new-user mail goes out and the user is on the list.
        dialog = emailDialog(settings, "Sam Lee", "sam@users.example");
        // The subscribe step finishes asynchronously, so the checks below run only after the
        // dialog has closed.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the first word of "Sam Lee" is stored as the first name.
        assertEquals("Sam", TestSupport.prefs().getString("UserFirstName", ""));
        assertTrue(TestSupport.prefs().getBoolean("UserEmailListOptIn", false));
        assertEquals(settings.getString(R.string.settingsEmailListConfrim), ShadowToast.getTextOfLatestToast());
        assertEquals(settings.getString(R.string.settings_email_subscribed, "sam@users.example"), settings.emailStatusView.getText().toString());
        // One file: the new-user mail for the first subscription.
        TestSupport.waitFor(() -> outbox.list().length == 1);

        // The same address again: still subscribed, no second mail.
        emailDialog(settings, "Sam Lee", "sam@users.example");
        // Resubmitting the same address closes the dialog with a different toast, and no new mail
        // is expected.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(settings.getString(R.string.settingsEmailListConfrimStill), ShadowToast.getTextOfLatestToast());

        // An address whose mail bounced on the list is an invalid e-mail: the dialog stays open.
        TestSupport.subscribe("old@mail.invalid", "usersList");
        dialog = emailDialog(settings, "Sam Lee", "old@mail.invalid");
        EditText email = dialog.findViewById(R.id.settingsEmailET);
        // The bounced address is rejected asynchronously, so the test waits until the error
        // appears before checking the status text.
        TestSupport.waitFor(() -> email.getError() != null);
        assertEquals("INVALID EMAIL", ((TextView) dialog.findViewById(R.id.settingsEmailDialogStatus)).getText().toString());
        assertTrue(dialog.isShowing());
        // Gives any late mail time to be written before asserting the count is still 1, so the
        // rejected address got no mail.
        Thread.sleep(300);
        assertEquals(1, outbox.list().length);
    }

    @Test
    public void customMacrosInPercentOrGrams() throws Exception {
        SettingsActivity settings = open();
        settings.showCustomMacrosDialog(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText proteinPercent = dialog.findViewById(R.id.macroProteinPercent), carbsPercent = dialog.findViewById(R.id.macroCarbsPercent),
                fatPercent = dialog.findViewById(R.id.macroFatPercent), proteinGrams = dialog.findViewById(R.id.macroProteinGrams),
                carbsGrams = dialog.findViewById(R.id.macroCarbsGrams), fatGrams = dialog.findViewById(R.id.macroFatGrams);
        // 2000 kcal a day: 30 % protein is 150 g at 4 kcal/g, 30 % fat is 66.7 g at 9 kcal/g.
        proteinPercent.setText("30");
        fatPercent.setText("30");
        // Gram fields show one decimal place: 600 kcal / 9 = 66.666… is displayed as "66.7".
        TestSupport.waitFor(() -> "150.0".equals(proteinGrams.getText().toString()) && "66.7".equals(fatGrams.getText().toString()));

        // In grams: 100 g protein is 20 %, 250 g carbs 50 %, 66.7 g fat 30 %.
        ((Switch) dialog.findViewById(R.id.macroUseGramsSwitch)).setChecked(true);
        proteinGrams.setText("100");
        carbsGrams.setText("250");
        fatGrams.setText("66.7");
        TestSupport.waitFor(() -> "20".equals(proteinPercent.getText().toString()) && "50".equals(carbsPercent.getText().toString())
                && "30".equals(fatPercent.getText().toString()));
        // Save stores the three percents as ints and closes the dialog.
        dialog.findViewById(R.id.macroSaveBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(20, TestSupport.prefs().getInt("ProteinGoal", 0));
        assertEquals(50, TestSupport.prefs().getInt("CarbsGoal", 0));
        assertEquals(30, TestSupport.prefs().getInt("FatGoal", 0));

        // A percent over 100 is not saved.
        settings.showCustomMacrosDialog(null);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.macroProteinPercent)).setText("150");
        // With protein at 150 the sum passes 100, so Save leaves the dialog open.
        dialog.findViewById(R.id.macroSaveBtn).performClick();
        assertTrue(dialog.isShowing());
        // The sum error is shown on the fat percent field, not on the protein field that was
        // edited.
        assertEquals(settings.getString(R.string.settings_macro_sum_error), ((EditText) dialog.findViewById(R.id.macroFatPercent)).getError().toString());
        // The goal saved earlier is unchanged after the rejected save.
        assertEquals(20, TestSupport.prefs().getInt("ProteinGoal", 0));
    }

    @Test
    public void macroFieldsTakeADecimalPercentAndAFieldClearedAtOnce() throws Exception {
        // Exceptions thrown on worker threads would not fail the test by themselves, so the
        // default handler collects them here.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is restored in the finally block, so later tests keep normal crash
        // handling.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            open().showCustomMacrosDialog(null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText proteinPercent = dialog.findViewById(R.id.macroProteinPercent), carbsPercent = dialog.findViewById(R.id.macroCarbsPercent),
                    fatPercent = dialog.findViewById(R.id.macroFatPercent), proteinGrams = dialog.findViewById(R.id.macroProteinGrams),
                    carbsGrams = dialog.findViewById(R.id.macroCarbsGrams), fatGrams = dialog.findViewById(R.id.macroFatGrams);
            // Of 2000 kcal: 7.5 % protein is 37.5 g, 2.5 % carbs 12.5 g, 4.5 % fat 10.0 g.
            proteinPercent.setText("7.5");
            carbsPercent.setText("2.5");
            fatPercent.setText("4.5");
            // Decimal percents are accepted, and whole gram values keep their ".0", as in "10.0".
            TestSupport.waitFor(() -> "37.5".equals(proteinGrams.getText().toString()) && "12.5".equals(carbsGrams.getText().toString())
                    && "10.0".equals(fatGrams.getText().toString()));

            // Grams typed and cleared at once end at 0 %, whenever the workers read.
            ((Switch) dialog.findViewById(R.id.macroUseGramsSwitch)).setChecked(true);
            // Twenty rounds of typing and clearing each gram field start many quick
            // recalculations, and each field ends empty whatever order they finish in.
            for (int i = 0; i < 20; i++) {
                for (EditText grams : new EditText[] {proteinGrams, carbsGrams, fatGrams}) {
                    grams.setText("100");
                    grams.setText("");
                }
            }
            // The sleep lets workers finish, and idling the main looper runs the UI updates they
            // posted.
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // An empty gram field counts as 0 %.
            assertEquals("0 0 0", proteinPercent.getText() + " " + carbsPercent.getText() + " " + fatPercent.getText());
            // No worker threw while reading an empty or changing field.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void remindersSwitchesAndTimes() {
        SettingsActivity settings = open();
        // Tapping the daily food time row opens a TimePickerDialog.
        settings.findViewById(R.id.settingsDailyFoodTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar time = Calendar.getInstance();
        // The time is stored as epoch milliseconds, and only its local hour and minute are
        // compared.
        time.setTimeInMillis(TestSupport.prefs().getLong("NotifDailyFoodTime", 0));
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        // The "daily" alarm is scheduled for the chosen 7:30.
        ShadowAlarmManager.ScheduledAlarm daily = TestSupport.alarm("daily");
        time.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        // The trigger lies in the future, so the alarm is not set for a time that has already
        // passed.
        assertTrue(daily.getTriggerAtMs() > System.currentTimeMillis());

        ((Switch) settings.findViewById(R.id.settingsDailyFoodSwitch)).setChecked(false);
        // Switching off stores false and the daily alarm is no longer scheduled.
        assertFalse(TestSupport.prefs().getBoolean("NotifDailyFood", true));
        assertNull(TestSupport.alarm("daily"));
        ((Switch) settings.findViewById(R.id.settingsWaterSwitch)).setChecked(true);
        // Switching water reminders on stores true and schedules a "water" alarm.
        assertTrue(TestSupport.prefs().getBoolean("NotifWaterReminder", false));
        assertTrue(TestSupport.alarm("water") != null);
    }

    @Test
    public void opensGoogleFitAndManagePals() {
        // The macro presets, Google Fit, cloud save and Plus buttons are pressed by PlusTest, ExerciseTest and CloudSaveTest.
        SettingsActivity settings = open();
        settings.toGoogleFit(null);
        // The started intent carries a flag that marks Settings as its origin.
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("fromSettingsActivity", false));
        settings.toManagePals(null);
        EditPalActivity pals = TestSupport.open(settings, EditPalActivity.class);
        // Back to Settings with the extra that saves to the cloud (CloudSaveTest.saveFromManagePals starts it so).
        pals.toSettings(null);
        // Going back from Manage Pals starts Settings with the submitCloudSave extra set.
        assertTrue(shadowOf(pals).getNextStartedActivity().getBooleanExtra("submitCloudSave", false));
    }

    /**
     * Opens the email dialog, fills name and address, and presses Save. It returns without
     * waiting, so callers wait for any asynchronous result themselves.
     */
    private static AlertDialog emailDialog(SettingsActivity settings, String name, String email) {
        settings.showEmailDialog(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.settingsNameET)).setText(name);
        ((EditText) dialog.findViewById(R.id.settingsEmailET)).setText(email);
        dialog.findViewById(R.id.settingsEmailSaveBtn).performClick();
        return dialog;
    }

}
