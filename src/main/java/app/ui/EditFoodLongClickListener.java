/*
 * Shows an edit dialog when a logged food entry is long-pressed, prefilled with its stored
 * calories, macros and portion amount. Typing a new amount rescales every value in proportion to
 * the original amount on a worker thread, and the results are posted back to the UI thread. Update
 * writes the scaled values to the entry's row through EditCaloriesActivity's database and reloads
 * its totals and lists, Save stores them as a custom food, and Delete removes the entry. The
 * dialog shares two static fields with FoodListAdapter, watcherEnabled and servingScale, and both
 * must be set before the amount text starts changing.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NutritionUtils;

import ca.zalvorio.EditCaloriesActivity;
import ca.zalvorio.R;
import ca.zalvorio.SaveManager;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditFoodLongClickListener implements View.OnLongClickListener {

    /**
     * Its context must be an EditCaloriesActivity, because the button handlers cast it to one; it
     * also supplies the context for the dialog and the preferences.
     */
    public final FoodListAdapter host;
    /**
     * Portion amount the entry was logged with; zero means no portion, which hides the amount
     * field and keeps rescaling off.
     */
    public final float originalAmount;
    /**
     * Nutrient values that belong to originalAmount; each shown value is base * newAmount /
     * originalAmount.
     */
    public final int baseCalories;
    public final String foodName;
    public final String foodDesc;
    public final float baseCarbs;
    public final float baseFat;
    public final float baseProtein;
    public final String portionUnit;
    /**
     * Row id passed to deleteEntry and updateCalories.
     */
    public final long foodRowId;
    public final ReminderSettings reminderSettings;

    /**
     * Builds and shows a fresh dialog on each long press of a non-null view, and returns true in
     * every case so the press is consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view != null) {
            // The first long press ends the edit calories tutorial
            if (host.context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
                    .getBoolean("EditCalsTutorial", true)) {
                SharedPreferences.Editor editor = host.context
                        .getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
                editor.putBoolean("EditCalsTutorial", false);
                editor.apply();
            }
            // Keeps the amount watcher inert during setup; it is switched back on only when the
            // entry has a portion amount.
            FoodListAdapter.watcherEnabled = false;
            LayoutInflater inflater = LayoutInflater.from(host.context);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View dialogView = inflater.inflate(R.layout.dialog_editfood, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
            builder.setView(dialogView);
            // show() creates and displays the dialog at once; this instance is the one the buttons
            // later dismiss or cancel.
            final AlertDialog dialog = builder.show();
            final EditText amountEdit = dialogView.findViewById(R.id.portionAmountValue);
            final Button deleteBtn = dialogView.findViewById(R.id.deleteFoodBtn);
            final Button cancelBtn = dialogView.findViewById(R.id.cancelBtn);
            final Button updateBtn = dialogView.findViewById(R.id.updateFoodBtn);
            final Button saveBtn = dialogView.findViewById(R.id.portionSaveTMF);
            // Updating is only offered when the entry has a portion amount
            if (originalAmount > 0F) {
                updateBtn.setVisibility(View.VISIBLE);
            } else {
                // A negative amount also lands here, hiding Update while the amount field stays
                // visible, because only exactly zero hides that field below.
                updateBtn.setVisibility(View.GONE);
            }
            final TextView calsValue = dialogView
                    .findViewById(R.id.portion_foodCalsValue);
            final TextView nameView = dialogView
                    .findViewById(R.id.portion_foodName);
            final TextView descView = dialogView
                    .findViewById(R.id.portion_foodDesc);
            final TextView carbsValue = dialogView
                    .findViewById(R.id.portion_foodCarbsValue);
            final TextView fatValue = dialogView
                    .findViewById(R.id.portion_foodFatValue);
            final TextView proteinValue = dialogView
                    .findViewById(R.id.portion_foodProteinValue);
            // amountValue and amountEdit are looked up by the same id, portionAmountValue, so both
            // names refer to one field.
            final TextView amountValue = dialogView
                    .findViewById(R.id.portionAmountValue);
            final TextView unitView = dialogView
                    .findViewById(R.id.portionAmountUnit);
            // Set the original values
            calsValue.setText(String.valueOf(baseCalories));
            nameView.setText(foodName);
            descView.setText(foodDesc);
            amountValue.setText(String.valueOf(originalAmount));
            carbsValue.setText(String.valueOf(baseCarbs));
            fatValue.setText(String.valueOf(baseFat));
            proteinValue.setText(String.valueOf(baseProtein));
            // Show keyboard and select text
            amountEdit.requestFocus();
            // Keeps the soft keyboard open so the preselected amount can be typed over at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Calculate ratio for other values before reset
            FoodListAdapter.servingScale = 1F;
            // servingScale is reset to 1 first so it never carries over a value from an earlier
            // dialog; with a zero amount it stays 1 and the watcher stays off.
            if (originalAmount == 0F) {
                amountEdit.setVisibility(View.GONE);
                unitView.setVisibility(View.GONE);
            } else {
                // Becomes the divisor for rescaling: for an entry logged as 100 with 200 calories,
                // typing 150 gives 200 * 150 / 100 = 300.
                FoodListAdapter.servingScale = originalAmount;
                amountEdit.setText(String.valueOf(originalAmount));
                // Selecting the whole text lets the first key press replace the old amount.
                amountEdit.selectAll();
                unitView.setText(portionUnit);
                // The watcher is enabled after setText and selectAll, and the listener is only
                // attached below, so the prefilled amount does not start a recalculation.
                FoodListAdapter.watcherEnabled = true;
            }
            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    // Each edit disables Update and makes the field unfocusable until the new
                    // values are in place, so Update cannot read totals that are only partly
                    // computed.
                    if (FoodListAdapter.watcherEnabled) {
                        updateBtn.setEnabled(false);
                        amountEdit.setFocusable(false);
                        // An empty field or a lone dot cannot be parsed, so every value shows 0,
                        // the hint shows the original amount, and Update stays usable.
                        if (editable.toString().matches("") || editable.toString().matches("\\.")) {
                            calsValue.setText("0");
                            carbsValue.setText("0");
                            fatValue.setText("0");
                            proteinValue.setText("0");
                            amountEdit.setHint(String.valueOf(originalAmount));
                            updateBtn.setEnabled(true);
                        } else if (NutritionUtils.parseFloat(editable) <= 0F
                                || NutritionUtils.parseFloat(editable) > 1000F
                                || editable.toString().length() > 8) {
                            // Amounts at or below zero, above 1000, or longer than 8 characters
                            // are rejected and zeros are shown; Update is not re-enabled here, so
                            // it stays disabled until a valid amount is typed.
                            NutritionUtils.setError(host.context,
                                    R.string.error_min_point1_max1000, amountEdit);
                            calsValue.setText("0");
                            carbsValue.setText("0");
                            fatValue.setText("0");
                            proteinValue.setText("0");
                        } else {
                            // Created on the UI thread, so runnables posted from the worker thread
                            // run back on the UI thread, where the views may be changed.
                            final Handler handler = new Handler();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final float amountValue = Float.valueOf(amountEdit.getText().toString());
                                    // Calories are rounded to a whole number, while the macros
                                    // keep one decimal formatted with Locale.US so the separator
                                    // is a dot; for example carbs of 20.0 at amount 100 rescaled
                                    // to 150 give 30.0.
                                    final String calsText = String.valueOf(Math.round(baseCalories
                                            * amountValue / FoodListAdapter.servingScale));
                                    final String carbsText = String.format(Locale.US, "%.1f",
                                            baseCarbs * amountValue / FoodListAdapter.servingScale);
                                    final String fatText = String.format(Locale.US, "%.1f",
                                            baseFat * amountValue / FoodListAdapter.servingScale);
                                    final String proteinText = String.format(Locale.US, "%.1f",
                                            baseProtein * amountValue / FoodListAdapter.servingScale);
                                    handler.post(new Runnable() {
                                        public void run() {
                                            // Show the scaled values
                                            calsValue.setText(calsText);
                                            carbsValue.setText(carbsText);
                                            fatValue.setText(fatText);
                                            proteinValue.setText(proteinText);
                                            updateBtn.setEnabled(true);
                                            amountEdit.setFocusableInTouchMode(true);
                                            amountEdit.requestFocus();
                                        }
                                    });
                                }
                            }).start();
                            // Returning here skips the focus restore below; the posted runnable
                            // restores focus once the values are shown.
                            return;
                        }
                        // Restores focus after the empty and rejected branches, which both ran
                        // synchronously.
                        amountEdit.setFocusableInTouchMode(true);
                        amountEdit.requestFocus();
                    }
                }
            });

            // Delete button listener
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                // Deleting is delegated to the hosting activity by row id and name, and the dialog
                // closes afterwards.
                @Override
                public void onClick(View v) {
                    ((EditCaloriesActivity) host.context).deleteEntry(foodRowId, foodName);
                    dialog.dismiss();

                }
            });

            // Update button listener
            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the same empty, lone-dot and length checks as the watcher, then goes on
                    // only when amountEdit carries no error.
                    String getAmount = amountEdit.getText().toString();
                    if (getAmount.matches("") || getAmount.matches("\\.") || getAmount.length() > 8) {
                        NutritionUtils.setError(host.context,
                                R.string.error_invalid_number, amountEdit);
                    }

                    if (amountEdit.getError() == null) {

                        // The values saved are the ones on screen, so they come from the last
                        // finished recalculation.
                        int cals = Integer.valueOf(calsValue.getText().toString());
                        float protein = Float.parseFloat(proteinValue.getText().toString());
                        float carbs = Float.parseFloat(carbsValue.getText().toString());
                        float fat = Float.parseFloat(fatValue.getText().toString());
                        // Rounds the amount to two decimals by formatting it and parsing it back;
                        // 1.256 becomes 1.26.
                        float amount = Float.parseFloat(String.format(Locale.US, "%.2f",
                                NutritionUtils.floatValue(amountEdit)));

                        // Out-of-range values keep the dialog open with an error.
                        if ((cals < 0 || cals > 2000000000)
                                || (carbs < 0 || carbs > 2000000000)
                                || (fat < 0 || fat > 2000000000)
                                || (protein < 0 || protein > 2000000000)
                                || (amount < 0 || amount > 2000000000)) {
                            NutritionUtils.setError(host.context, R.string.error_invalid_amount, amountEdit);
                        } else {
                            EditCaloriesActivity activity = (EditCaloriesActivity) host.context;
                            // A stricter second check requires an amount above zero and every
                            // value below 2E09; failing it logs an analytics event with the
                            // calorie value and shows a toast instead of writing.
                            if (cals >= 0 && cals < 2000000000 && carbs >= 0F && carbs < 2E09F
                                    && fat >= 0F && fat < 2E09F && protein >= 0F && protein < 2E09F
                                    && amount > 0F && amount < 2E09F) {
                                // The row is written first, then the cursor is queried again for
                                // the activity's date range, so the totals, the list and the food
                                // groups all reflect the update.
                                activity.database.open();
                                activity.database.updateCalories(foodRowId, cals, protein, carbs, fat, amount);
                                activity.caloriesCursor = activity.database.addedCaloriesCursor(
                                        EditCaloriesActivity.rangeStart, EditCaloriesActivity.rangeEnd);
                                activity.refreshTotals();
                                activity.loadCalories(activity.database.addedCaloriesCursor(
                                        EditCaloriesActivity.rangeStart, EditCaloriesActivity.rangeEnd));
                                activity.foodGroups = activity.groupFoods(activity.caloriesCursor,
                                        activity.getApplicationContext());
                                Log.d("ActivityFoodGroupSize", String.valueOf(activity.foodGroups.size()));
                                activity.showFoodGroups();
                                // A snapshot with the same message is saved only when
                                // googleAccount is set and the games service setting is enabled.
                                if (activity.googleAccount != null
                                        && activity.reminderSettings.isGoogleGamesServiceEnabled(activity.getApplicationContext())) {
                                    String message = NutritionUtils.builderOf(foodName)
                                            .append(activity.getApplicationContext().getResources()
                                                    .getString(R.string.snackbarUpdateCals)).toString();
                                    SaveManager.saveSnapshot(activity.getApplicationContext(), null,
                                            activity.appName, "noAction", message);
                                }
                                Snackbar.make(activity.rootView,
                                        NutritionUtils.builderOf(foodName)
                                                .append(activity.getApplicationContext().getResources()
                                                        .getString(R.string.snackbarUpdateCals)).toString(),
                                        Snackbar.LENGTH_SHORT).show();
                                // Redraws the food list with the changed entry.
                                activity.foodAdapter.notifyDataSetChanged();
                            } else {
                                Bundle bundle = NutritionUtils.bundleOf("food_cals_eaten", String.valueOf(cals));
                                activity.analytics.logEvent("sync_error_manage", bundle);
                                Toast.makeText(activity,
                                        activity.getApplicationContext().getResources()
                                                .getString(R.string.error_invalid_amount_again),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Reached from both branches of the stricter check, so the dialog
                            // closes whether or not the update was written.
                            dialog.dismiss();
                        }
                    }
                }
            });

            // Cancel button click listener
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // Save button listener
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save repeats the input checks from Update and also goes on only when
                    // amountEdit has no error.
                    String getAmount = amountEdit.getText().toString();
                    if (getAmount.matches("") || getAmount.matches("\\.") || getAmount.length() > 8) {
                        NutritionUtils.setError(host.context,
                                R.string.error_invalid_number, amountEdit);
                    }

                    if (amountEdit.getError() == null) {
                        // Get current DateTime
                        Calendar c = Calendar.getInstance();
                        // Timestamp for the saved food, formatted with Locale.US so its digits and
                        // pattern don't depend on the device locale.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String formattedDate = df.format(c.getTime());
                        // Saved to My Foods, category 1.
                        int category = 1;
                        // Validate int min max
                        String getCalories = calsValue.getText().toString();
                        String getProtein = proteinValue.getText().toString();
                        String getCarbs = carbsValue.getText().toString();
                        String getFat = fatValue.getText().toString();
                        String getMeasureAmount = amountEdit.getText().toString();
                        // Length limits before parsing
                        if (getCalories.length() > 4 || getProtein.length() > 8
                                || getCarbs.length() > 8
                                || getFat.length() > 8 || getMeasureAmount.length() > 8) {
                            // Calories longer than 4 characters (above 9999 for a positive value),
                            // or any other value longer than 8 characters, are rejected before
                            // parsing.
                            NutritionUtils.setError(host.context, R.string.error_invalid_amount,
                                    amountEdit);
                        } else {
                            // Because of the length check above, the calorie text has at most four
                            // characters, which always fits an int.
                            int calories = Integer.valueOf(getCalories);
                            float protein = Float.parseFloat(getProtein);
                            float carbs = Float.parseFloat(getCarbs);
                            float fat = Float.parseFloat(getFat);
                            // The measure is rounded to two decimals, as in Update.
                            float measureAmount = Float.parseFloat(String.format(Locale.US, "%.2f",
                                    Float.valueOf(getMeasureAmount)));
                            if ((calories < 0 || calories > 2000000000)
                                    || (carbs < 0 || carbs > 2000000000)
                                    || (fat < 0 || fat > 2000000000)
                                    || (protein < 0 || protein > 2000000000)
                                    || (measureAmount < 0 || measureAmount > 2000000000)) {
                                NutritionUtils.setError(host.context, R.string.error_invalid_amount, amountEdit);
                            } else {
                                ((EditCaloriesActivity) host.context)
                                        .saveCustomFood(foodName, foodDesc, category, calories,
                                                protein, carbs, fat, 0, 0, measureAmount,
                                                portionUnit, 0F, "", "0", formattedDate);
                                // The dialog closes only after a save; a rejected value keeps it
                                // open with the error shown.
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });
        }
        // Long click handled
        return true;
    }

    /**
     * reminderSettings is stored but not used.
     */
    public EditFoodLongClickListener(FoodListAdapter host, ReminderSettings reminderSettings, float originalAmount,
                              int baseCalories, String foodName, String foodDesc, float baseCarbs,
                              float baseFat, float baseProtein, String portionUnit,
                              long foodRowId) {
        // Only stores the values; none of them is read until the long press builds the dialog.
        this.host = host;
        this.reminderSettings = reminderSettings;
        this.originalAmount = originalAmount;
        this.baseCalories = baseCalories;
        this.foodName = foodName;
        this.foodDesc = foodDesc;
        this.baseCarbs = baseCarbs;
        this.baseFat = baseFat;
        this.baseProtein = baseProtein;
        this.portionUnit = portionUnit;
        this.foodRowId = foodRowId;
    }
}
