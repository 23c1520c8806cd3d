/*
 * Builds the settings screen, where each toggle or time picker writes straight to the
 * "zalvorio.settings" preferences. In onCreate, the display switches and the reminder switches are
 * bound in loops through parallel id arrays, and each one's preference key comes from its view
 * tag. A reminder's switch or time change is saved first and then passed to rescheduleReminder,
 * which maps the key to schedule or cancel calls on the shared settingsHelper. The macro dialog
 * checks percent goals and writes them, and showMacroGoals redisplays them. In onStart, a
 * SaveManager is built when a signed-in account holds the app folder scope; the cloud reload and
 * delete buttons only act after that.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.PalEmailManager;
import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;
import app.util.NutritionUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Settings: the dashboard cards shown, the reminders, the e-mail list, custom macro goals, and the
 * way to the macro presets, Google Fit, cloud save, pals and Plus.
 */
public class SettingsActivity extends AppCompatActivity implements CloudSyncCallback {

    /**
     * Static, so each new instance's onCreate replaces it.
     */
    public static ReminderSettings settingsHelper;

    /**
     * Set while a changed address waits for its subscription answer, so the welcome e-mail is sent
     * again.
     */
    public boolean isBusy;
    public PalEmailManager emailManager;

    public TextView emailStatusView;
    public TextView macroGoalsView;
    public SaveManager saveManager;
    public String appName = "Zalvorio";

    public final static boolean isValidEmail(CharSequence target) {
        // Delegates the check to AddPalActivity.
        return AddPalActivity.isValidEmail(target);
    }

    public static boolean isNetworkConnected(Context context) {
        // Delegates the check to SaveManager.
        return SaveManager.isNetworkAvailable(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        settingsHelper = new ReminderSettings();
        emailManager = new PalEmailManager(this);

        emailStatusView = findViewById(R.id.settingsEmailStatus);
        macroGoalsView = findViewById(R.id.settingsMacroGoals);

        // Each switch stores its checked state under the preference key in its tag.
        int[] switchIds = {R.id.settingsEatTodaySwitch, R.id.settingsWeekLimitSwitch, R.id.settingsWeightCardSwitch, R.id.settingsCarryOverSwitch, R.id.settingsWeekModeSwitch};
        boolean[] switchValues = {settingsHelper.isShowEatTodayCard(this), settingsHelper.isShowWeekLimitCard(this),
                settingsHelper.isShowWeightCountCard(this), settingsHelper.isDoNotCarryCalsOver(this), settingsHelper.isWeekMode(this)};
        for (int i = 0; i < switchIds.length; i++) {
            Switch settingSwitch = findViewById(switchIds[i]);
            // The state is set before the listener is attached, so loading the screen does not
            // write the preferences again.
            settingSwitch.setChecked(switchValues[i]);
            settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The preference key is the view's tag from the layout, cast to String.
                    NutritionUtils.saveBoolean(getApplicationContext(), "zalvorio.settings", Context.MODE_PRIVATE, (String) buttonView.getTag(), isChecked);
                }
            });
        }

        // The reminders: a switch and a time button each, keyed by the preference in their tags.
        // Daily and weekly default to on and water to off, as NotificationReceiver reads them.
        int[] reminderSwitchIds = {R.id.settingsDailyFoodSwitch, R.id.settingsWeeklyWeightSwitch, R.id.settingsWaterSwitch};
        // reminderTimeIds is index-matched with reminderSwitchIds, so button i shows the time of
        // switch i's key.
        int[] reminderTimeIds = {R.id.settingsDailyFoodTime, R.id.settingsWeeklyWeightTime, R.id.settingsWaterTime};
        SharedPreferences prefs = getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        for (int i = 0; i < reminderSwitchIds.length; i++) {
            Switch reminderSwitch = findViewById(reminderSwitchIds[i]);
            String key = (String) reminderSwitch.getTag();
            // rescheduleReminder uses the same default for a missing value, so the switch and the
            // alarm logic agree before the user has ever toggled it.
            reminderSwitch.setChecked(prefs.getBoolean(key, !key.equals("NotifWaterReminder")));
            reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NutritionUtils.saveBoolean(getApplicationContext(), "zalvorio.settings", Context.MODE_PRIVATE, (String) buttonView.getTag(), isChecked);
                    // The switch state is saved before rescheduling, because rescheduleReminder
                    // reads the switch state back from the preferences.
                    rescheduleReminder((String) buttonView.getTag());
                }
            });
            Button timeButton = findViewById(reminderTimeIds[i]);
            // Times are stored as epoch milliseconds under key + "Time". When nothing is stored,
            // the button shows epoch 0 formatted in the device's time zone and clock style.
            timeButton.setText(DateFormat.getTimeFormat(this).format(new Date(prefs.getLong(key + "Time", 0L))));
        }

        refreshPalStatus();
        showMacroGoals();
    }

    /**
     * A reminder's time button: the picked time of day is stored under its key + "Time" and the
     * reminder is rescheduled.
     */
    public void pickReminderTime(final View view) {
        // The button's tag is the same preference key as its reminder switch, e.g. the daily food
        // button must carry "NotifDailyFood".
        final String key = (String) view.getTag();
        final Calendar time = Calendar.getInstance();
        // The picker opens on the hour and minute of the stored time.
        time.setTimeInMillis(getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getLong(key + "Time", 0L));
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                // The picked time keeps today's date with the chosen hour and minute, and seconds
                // and milliseconds set to zero. Picking 7:30, for example, stores today at
                // 07:30:00.000 as milliseconds.
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                picked.set(Calendar.MINUTE, minute);
                picked.set(Calendar.SECOND, 0);
                picked.set(Calendar.MILLISECOND, 0);
                SharedPreferences.Editor editor = getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
                editor.putLong(key + "Time", picked.getTimeInMillis());
                // commit writes synchronously, so rescheduleReminder below already reads the new
                // time.
                editor.commit();
                ((Button) view).setText(DateFormat.getTimeFormat(SettingsActivity.this).format(picked.getTime()));
                rescheduleReminder(key);
            }
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show();
    }

    /**
     * Sets the reminder's alarm at its stored time while it is on, and cancels it while it is off.
     */
    public void rescheduleReminder(String key) {
        SharedPreferences prefs = getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        long time = prefs.getLong(key + "Time", 0L);
        // A reminder with no stored value counts as on, except the water one.
        boolean enabled = prefs.getBoolean(key, !key.equals("NotifWaterReminder"));
        // Only the two named keys are matched, so any other key falls through to the water
        // reminder.
        if (key.equals("NotifDailyFood")) {
            if (enabled) {
                // A time that was never picked is passed as 0.
                settingsHelper.scheduleDailyReminder(time, getApplicationContext());
            } else {
                settingsHelper.cancelReminder("ca.zalvorio.alarm.action.dailytrigger", NotificationDailyService.class, getApplicationContext());
            }
        } else if (key.equals("NotifWeeklyWeight")) {
            if (enabled) {
                settingsHelper.scheduleWeeklyReminder(time, getApplicationContext());
            } else {
                settingsHelper.cancelReminder("ca.zalvorio.alarm.action.weeklytrigger", NotificationWeeklyService.class, getApplicationContext());
            }
        } else {
            if (enabled) {
                settingsHelper.scheduleWaterReminder(time, getApplicationContext());
            } else {
                settingsHelper.cancelReminder("ca.zalvorio.alarm.action.watertrigger", NotificationWaterService.class, getApplicationContext());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (settingsHelper.isGoogleGamesServiceEnabled(this)) {
            GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(this);
            if (googleAccount != null && GoogleSignIn.hasPermissions(googleAccount, new Scope(Scopes.DRIVE_APPFOLDER))) {
                saveManager = new SaveManager(Games.getSnapshotsClient(this, googleAccount), this, this);
            }
        }
        // EditPalActivity sends this after the pals changed, so they are saved to the cloud.
        Bundle extras = getIntent().getExtras();
        if (saveManager != null && extras != null && extras.getBoolean("submitCloudSave", false)) {
            // The extra is removed once used, so a later onStart with the same intent does not
            // save again. Without a SaveManager, no save happens and the extra stays.
            getIntent().removeExtra("submitCloudSave");
            SaveManager.saveSnapshot(getApplicationContext(), null, appName, "noAction", "");
        }
    }

    /**
     * Shows the saved e-mail address and whether it is on the e-mail list.
     */
    public void refreshPalStatus() {
        // Only the opt-in flag decides the message; a stored address without opt-in still shows
        // "not subscribed".
        if (settingsHelper.isUserEmailListOptIn(getApplicationContext())) {
            emailStatusView.setText(getString(R.string.settings_email_subscribed, settingsHelper.getUserEmail(getApplicationContext())));
        } else {
            emailStatusView.setText(R.string.settings_email_not_subscribed);
        }
    }

    public void showMacroGoals() {
        // %% prints a literal percent sign. With goals 30, 40 and 30 the text is the protein
        // symbol " 30%", then two spaces, the carbs symbol " 40%", two spaces, and the fat symbol
        // " 30%".
        macroGoalsView.setText(String.format(Locale.US, "%s %d%%  %s %d%%  %s %d%%",
                getString(R.string.proteinSymbol), settingsHelper.getProteinGoal(this),
                getString(R.string.carbsSymbol), settingsHelper.getCarbsGoal(this),
                getString(R.string.fatSymbol), settingsHelper.getFatGoal(this)));
    }

    /**
     * The e-mail list dialog, saved by SaveEmailClickListener.
     */
    public void showEmailDialog(View view) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_settings_email, null);
        // show() returns the dialog after it is displayed, and the fields are filled in
        // afterwards.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        EditText emailField = dialogView.findViewById(R.id.settingsEmailET);
        EditText nameField = dialogView.findViewById(R.id.settingsNameET);
        TextView statusView = dialogView.findViewById(R.id.settingsEmailDialogStatus);
        emailField.setText(settingsHelper.getUserEmail(getApplicationContext()));
        nameField.setText(settingsHelper.getUserSetupName(getApplicationContext()));
        dialogView.findViewById(R.id.settingsEmailSaveBtn).setOnClickListener(new SaveEmailClickListener(this, emailField, nameField, statusView, dialog));
        dialogView.findViewById(R.id.settingsEmailCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Custom macro goals, typed as percent of the daily calories or, with the switch on, as grams.
     * Only the side being typed has its watchers, so the two sides do not update each other in a
     * loop.
     */
    public void showCustomMacrosDialog(View view) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_macros, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        final EditText proteinPercent = dialogView.findViewById(R.id.macroProteinPercent);
        final EditText carbsPercent = dialogView.findViewById(R.id.macroCarbsPercent);
        final EditText fatPercent = dialogView.findViewById(R.id.macroFatPercent);
        final EditText proteinGrams = dialogView.findViewById(R.id.macroProteinGrams);
        final EditText carbsGrams = dialogView.findViewById(R.id.macroCarbsGrams);
        final EditText fatGrams = dialogView.findViewById(R.id.macroFatGrams);
        // Integer division by 7 gives the day's share of the weekly limit and drops the remainder:
        // 14000 and 14006 both give 2000.
        int dailyCalories = settingsHelper.getCurrentWeekCalLimitKey(getApplicationContext()) / 7;

        // The percent and grams watcher arrays are index-matched with percentFields and
        // gramsFields below: index 0 is protein, 1 is carbs and 2 is fat.
        final TextWatcher[] percentWatchers = {new PercentToProteinWatcher(this, proteinGrams, proteinPercent, dailyCalories),
                new PercentToCarbsWatcher(this, carbsGrams, carbsPercent, dailyCalories),
                new PercentToFatWatcher(this, fatGrams, fatPercent, dailyCalories)};
        final TextWatcher[] gramsWatchers = {new ProteinToPercentWatcher(this, proteinPercent, proteinGrams, dailyCalories),
                new CarbsToPercentWatcher(this, carbsPercent, carbsGrams, dailyCalories),
                new FatToPercentWatcher(this, fatPercent, fatGrams, dailyCalories)};
        final EditText[] percentFields = {proteinPercent, carbsPercent, fatPercent};
        final EditText[] gramsFields = {proteinGrams, carbsGrams, fatGrams};

        // The dialog starts in percent mode: the grams fields are read-only and only the percent
        // fields listen.
        for (int i = 0; i < 3; i++) {
            gramsFields[i].setEnabled(false);
            percentFields[i].addTextChangedListener(percentWatchers[i]);
        }
        // The watchers are attached before these setText calls, so the stored goals also run
        // through the percent watchers as the dialog opens.
        proteinPercent.setText(String.valueOf(settingsHelper.getProteinGoal(this)));
        carbsPercent.setText(String.valueOf(settingsHelper.getCarbsGoal(this)));
        fatPercent.setText(String.valueOf(settingsHelper.getFatGoal(this)));

        ((Switch) dialogView.findViewById(R.id.macroUseGramsSwitch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching mode enables one side, disables the other and moves the listeners, so
                // at any moment one set of watchers is attached.
                for (int i = 0; i < 3; i++) {
                    percentFields[i].setEnabled(!isChecked);
                    gramsFields[i].setEnabled(isChecked);
                    if (isChecked) {
                        percentFields[i].removeTextChangedListener(percentWatchers[i]);
                        gramsFields[i].addTextChangedListener(gramsWatchers[i]);
                    } else {
                        gramsFields[i].removeTextChangedListener(gramsWatchers[i]);
                        percentFields[i].addTextChangedListener(percentWatchers[i]);
                    }
                }
            }
        });

        dialogView.findViewById(R.id.macroSaveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three goals are whole percents that add up to 100.
                int[] goals = new int[3];
                int sum = 0;
                for (int i = 0; i < 3; i++) {
                    String text = percentFields[i].getText().toString();
                    // One to three digits only, so empty, negative or decimal input such as "35.5"
                    // is refused, and the error is shown on the first bad field.
                    if (!text.matches("\\d{1,3}")) {
                        percentFields[i].setError(getString(R.string.error_invalid_number));
                        return;
                    }
                    // Only the percent fields are read, whichever mode the switch is in.
                    goals[i] = Integer.parseInt(text);
                    sum += goals[i];
                }
                // The sum must be exactly 100. For example, 30, 40 and 25 add up to 95 and are
                // refused, with the error shown on the fat field.
                if (sum != 100) {
                    fatPercent.setError(getString(R.string.settings_macro_sum_error));
                    return;
                }
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
                editor.putInt("ProteinGoal", goals[0]);
                editor.putInt("CarbsGoal", goals[1]);
                editor.putInt("FatGoal", goals[2]);
                // The write is synchronous, so showMacroGoals already reads the new goals.
                editor.commit();
                showMacroGoals();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.macroCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    public void toMacroPresets(View view) {
        Intent intent = new Intent(this, MacrosActivity.class);
        intent.putExtra("changeSettingExtra", true);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MacrosActivity answers 1 once the preset is saved.
        if (requestCode == 1 && resultCode == 1) {
            showMacroGoals();
        }
    }

    public void toGoogleFit(View view) {
        Intent intent = new Intent(this, GoogleFitActivity.class);
        intent.putExtra("fromSettingsActivity", true);
        startActivity(intent);
    }

    public void toGoogleGames(View view) {
        Intent intent = new Intent(this, GoogleGamesActivity.class);
        // Opens the cloud save screen with the "startedExtra" flag set.
        intent.putExtra("startedExtra", true);
        startActivity(intent);
    }

    /**
     * Loads the cloud save again; one written by another install replaces the local data.
     */
    public void reloadCloudSave(View view) {
        // Does nothing until onStart has built a SaveManager, that is, without a signed-in account
        // holding the app folder scope.
        if (saveManager != null) {
            SaveManager.cloudSyncReload(this, true);
        }
    }

    public void deleteCloudSave(View view) {
        // Like the reload, this only acts once onStart has built a SaveManager.
        if (saveManager != null) {
            SaveManager.deleteSnapshot(this, false);
        }
    }

    public void toManagePals(View view) {
        startActivity(new Intent(this, EditPalActivity.class));
    }

    public void toPlusActivity(View view) {
        startActivity(new Intent(getApplicationContext(), PlusActivity.class));
        // Plus slides up over this screen, which itself stays without an animation.
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    @Override
    public void showMessage(String title, String message, boolean isFinished) {
        // Only an unfinished sync shows a toast; title and message are not displayed.
        if (!isFinished) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideProgress() {
        // After a sync, both views are read again from the stored settings, so the e-mail status
        // and macro goals match what the sync left behind.
        refreshPalStatus();
        showMacroGoals();
    }

    @Override
    public void refresh() {
    }
}
