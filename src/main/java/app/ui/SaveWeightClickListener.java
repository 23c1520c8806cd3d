/*
 * Validates a weigh-in from the weight dialog and saves it in pounds with a timestamp. The entry
 * must be between 30 and 900. When a weigh-in is due, the save also counts a completed week: the
 * counter and score are persisted and the score goes to a leaderboard. The save then refreshes the
 * dashboard's static latest values, syncs to Google Fit and Fitbit when enabled, reloads week
 * data, may refresh the summary, and closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import ca.zalvorio.DashboardActivity;
import ca.zalvorio.R;

import app.util.NutritionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SaveWeightClickListener implements View.OnClickListener {

    public final DashboardActivity activity;
    public final EditText weightField;
    public final Spinner unitSpinner;
    public final AlertDialog dialog;

    public SaveWeightClickListener(DashboardActivity activity, EditText weightField, Spinner unitSpinner, AlertDialog dialog) {
        this.activity = activity;
        this.weightField = weightField;
        this.unitSpinner = unitSpinner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Local time as yyyy-MM-dd HH:mm:ss, formatted with Locale.US so the digits are ASCII.
        String formattedDate = df.format(c.getTime());
        // An empty field or a lone dot is rejected. Otherwise the value rounded to two decimals
        // must lie within 30 to 900, so 29.999 rounds to 30.00 and passes.
        if (NutritionUtils.textMatches(weightField, "") || NutritionUtils.textMatches(weightField, "\\.")) {
            weightField.setError(activity.getString(R.string.error_invalid_number));
        } else {
            if (Float.parseFloat(String.format(Locale.US, "%.2f", (NutritionUtils.floatValue(weightField)))) < 30 || Float.parseFloat(String.format(Locale.US, "%.2f", (NutritionUtils.floatValue(weightField)))) > 900) {
                weightField.setError(activity.getString(R.string.error_min30_max900));
            }
        }
        if (weightField.getError() == null) {
            // Stays -1 unless this entry completes a week, so ordinary weigh-ins are stored with
            // -1.
            int weekCount = -1;
            float pounds;
            float kg;
            // Position 1 means the entry is in kg. Both units are kept to two decimals: 100 kg ×
            // 2.20462 gives 220.46 lb.
            if (unitSpinner.getSelectedItemPosition() == 1) {
                kg = Float.parseFloat(String.format(Locale.US, "%.2f", (NutritionUtils.floatValue(weightField))));
                pounds = Float.parseFloat(String.format(Locale.US, "%.2f", (kg * DashboardActivity.kgConversionFactor)));
            } else {
                pounds = Float.parseFloat(String.format(Locale.US, "%.2f", (NutritionUtils.floatValue(weightField))));
                // For pound entries, kg is derived by dividing by the same factor and rounded to
                // two decimals.
                kg = Float.parseFloat(String.format(Locale.US, "%.2f", (pounds / DashboardActivity.kgConversionFactor)));
            }
            int week = activity.settings.getWeekCounter(activity.getApplicationContext());
            //add to the week keeping count
            if (DashboardActivity.weighInDue) {
                week++;
                long prevScore = activity.settings.getWeeksCompletedScore(activity.getApplicationContext());
                long newScore = prevScore + 1;
                if (activity.settings.isGoogleGamesServiceEnabled(activity.getApplicationContext())) {
                    if (activity.leaderboardsClient != null) {
                        activity.leaderboardsClient.submitScore(activity.getString(R.string.leaderboard_id_weeks_completed), newScore);
                    }
                }

                SharedPreferences settings;
                settings = activity.getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("WeekCounter", week);
                editor.putLong("WeeksCompletedScore", newScore);
                editor.commit();

                // Read back through settings after the commit and stored with this weight.
                weekCount = activity.settings.getWeekCounter(activity.getApplicationContext());
            }
            // The due flag is cleared on every save, so the next save does not count another week
            // unless the flag is set again.
            DashboardActivity.weighInDue = false;
            //update database
            activity.weightDataSource.createWeight(pounds, formattedDate, weekCount);
            // Latest date and weight are reloaded right after the insert, so dashboard code
            // reading these statics sees the new entry.
            DashboardActivity.latestWeightDate = activity.weightDataSource.getLatestWeightDate(activity.getApplicationContext());
            DashboardActivity.latestWeight = activity.weightDataSource.getLatestWeight(activity.getApplicationContext());

            if (activity.settings.isGoogleFitSyncWeight(activity.getApplicationContext())) {
                if (activity.googleAccount != null) {
                    // Google Fit receives kilograms and needs a signed-in account.
                    DashboardActivity.insertWeightData(activity, kg);
                }
            }

            //submit to fitbit
            if (activity.settings.isFitbitEnabled(activity.getApplicationContext())) {
                activity.submitWeightToFitbit();
            }

            // Week dates and the pounds-dropped figure are recomputed after the new weight is
            // stored.
            activity.loadWeekDates(activity.getApplicationContext());
            activity.updatePoundsDropped(activity.getApplicationContext());


            //check to see if we add to summary
            if ((DashboardActivity.todayDate.equals(DashboardActivity.endDate) || DashboardActivity.todayDate.after(DashboardActivity.endDate)) &&
                    (DashboardActivity.latestWeighInDate.equals(DashboardActivity.endDate) || DashboardActivity.latestWeighInDate.after(DashboardActivity.endDate))) {
                // The summary is refreshed only when both today and the latest weigh-in fall on or
                // after the period end date.
                activity.refreshSummary();
            }
            dialog.dismiss();
        }
    }
}
