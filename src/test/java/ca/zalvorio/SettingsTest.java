package ca.zalvorio;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: SettingsActivity, opened from the Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File outbox;

    @Before
    public void setUp() throws Exception {
        outbox = folder.newFolder("outbox");
        System.setProperty("ses.outbox", outbox.getPath());
        TestSupport.prefs().edit().putInt("FirstRunFlag", 1).putString("SendyHost", server.SendyServer.start())
                .putInt("CurrentWeekCalLimitKey", 14000).commit();
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        MySQLiteHelper.sInstance = null;
    }

    /** The Dashboard's Settings button (onClick toSettings) opens the screen. */
    private SettingsActivity open() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.toSettings(null);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void emailListDialog() throws Exception {
        SettingsActivity settings = open();
        AlertDialog dialog = emailDialog(settings, "Sam Lee", "sam@users");
        assertEquals(settings.getString(R.string.error_invalid), ((EditText) dialog.findViewById(R.id.settingsEmailET)).getError().toString());
        assertTrue(dialog.isShowing());

        // A new address: the new-user mail goes out and the user is on the list.
        dialog = emailDialog(settings, "Sam Lee", "sam@users.example");
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sam", TestSupport.prefs().getString("UserFirstName", ""));
        assertTrue(TestSupport.prefs().getBoolean("UserEmailListOptIn", false));
        assertEquals(settings.getString(R.string.settingsEmailListConfrim), ShadowToast.getTextOfLatestToast());
        assertEquals(settings.getString(R.string.settings_email_subscribed, "sam@users.example"), settings.emailStatusView.getText().toString());
        TestSupport.waitFor(() -> outbox.list().length == 1);

        // The same address again: still subscribed, no second mail.
        emailDialog(settings, "Sam Lee", "sam@users.example");
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(settings.getString(R.string.settingsEmailListConfrimStill), ShadowToast.getTextOfLatestToast());

        // An address whose mail bounced on the list is an invalid e-mail: the dialog stays open.
        subscribe("old@mail.invalid");
        dialog = emailDialog(settings, "Sam Lee", "old@mail.invalid");
        EditText email = dialog.findViewById(R.id.settingsEmailET);
        TestSupport.waitFor(() -> email.getError() != null);
        assertEquals("INVALID EMAIL", ((TextView) dialog.findViewById(R.id.settingsEmailDialogStatus)).getText().toString());
        assertTrue(dialog.isShowing());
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
        TestSupport.waitFor(() -> "150.0".equals(proteinGrams.getText().toString()) && "66.7".equals(fatGrams.getText().toString()));

        // In grams: 100 g protein is 20 %, 250 g carbs 50 %, 66.7 g fat 30 %.
        ((Switch) dialog.findViewById(R.id.macroUseGramsSwitch)).setChecked(true);
        proteinGrams.setText("100");
        carbsGrams.setText("250");
        fatGrams.setText("66.7");
        TestSupport.waitFor(() -> "20".equals(proteinPercent.getText().toString()) && "50".equals(carbsPercent.getText().toString())
                && "30".equals(fatPercent.getText().toString()));
        dialog.findViewById(R.id.macroSaveBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(20, TestSupport.prefs().getInt("ProteinGoal", 0));
        assertEquals(50, TestSupport.prefs().getInt("CarbsGoal", 0));
        assertEquals(30, TestSupport.prefs().getInt("FatGoal", 0));

        // A percent over 100 is not saved.
        settings.showCustomMacrosDialog(null);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.macroProteinPercent)).setText("150");
        dialog.findViewById(R.id.macroSaveBtn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.settings_macro_sum_error), ((EditText) dialog.findViewById(R.id.macroFatPercent)).getError().toString());
        assertEquals(20, TestSupport.prefs().getInt("ProteinGoal", 0));
    }

    @Test
    public void remindersSwitchesAndTimes() {
        SettingsActivity settings = open();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        settings.findViewById(R.id.settingsDailyFoodTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(TestSupport.prefs().getLong("NotifDailyFoodTime", 0));
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        ShadowAlarmManager.ScheduledAlarm daily = alarm(alarms, "daily");
        time.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        assertTrue(daily.getTriggerAtMs() > System.currentTimeMillis());

        ((Switch) settings.findViewById(R.id.settingsDailyFoodSwitch)).setChecked(false);
        assertFalse(TestSupport.prefs().getBoolean("NotifDailyFood", true));
        assertNull(alarm(alarms, "daily"));
        ((Switch) settings.findViewById(R.id.settingsWaterSwitch)).setChecked(true);
        assertTrue(TestSupport.prefs().getBoolean("NotifWaterReminder", false));
        assertTrue(alarm(alarms, "water") != null);
    }

    @Test
    public void opensItsScreensWithTheirExtras() throws Exception {
        SettingsActivity settings = open();
        settings.toMacroPresets(null);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("changeSettingExtra", false));
        MacrosActivity macros = Robolectric.buildActivity(MacrosActivity.class, intent).setup().get();
        macros.findViewById(R.id.muscleMacroModeTitle).performClick();
        macros.saveMacroMode(null);
        assertEquals(1, shadowOf(macros).getResultCode());
        shadowOf(settings).receiveResult(intent, 1, null);
        assertTrue(settings.macroGoalsView.getText().toString().contains("40%"));

        settings.toGoogleFit(null);
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("fromSettingsActivity", false));
        settings.toGoogleGames(null);
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("startedExtra", false));
        settings.toPlusActivity(null);
        assertEquals(PlusActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.toManagePals(null);
        assertEquals(EditPalActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Signed in with cloud save on, Settings opened from Manage pals saves the pals to the cloud.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestEmail().requestScopes(new Scope(Scopes.DRIVE_APPFOLDER)).build();
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(
                GoogleSignIn.getClient(settings, options).getSignInIntent().putExtra("email", "sam@users.example")).getResult();
        TestSupport.prefs().edit().putBoolean("GoogleGamesServiceEnabled", true).commit();
        EditPalActivity pals = Robolectric.buildActivity(EditPalActivity.class).setup().get();
        pals.toSettings(null);
        Robolectric.buildActivity(SettingsActivity.class, shadowOf(pals).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> {
            for (SnapshotMetadata saved : Games.getSnapshotsClient(settings, account).load(true).getResult().get()) {
                if ("Zalvorio".equals(saved.getUniqueName())) return true;
            }
            return false;
        });
    }

    private static AlertDialog emailDialog(SettingsActivity settings, String name, String email) {
        settings.showEmailDialog(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.settingsNameET)).setText(name);
        ((EditText) dialog.findViewById(R.id.settingsEmailET)).setText(email);
        dialog.findViewById(R.id.settingsEmailSaveBtn).performClick();
        return dialog;
    }

    private static void subscribe(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.SendyServer.start() + "/subscribe").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("api_key=k&boolean=true&list=usersList&email=" + email).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String name) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && ("ca.zalvorio.alarm.action." + name + "trigger").equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
