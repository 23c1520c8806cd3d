/*
 * Long-pressing a food row opens an edit dialog. The dialog is filled from the values captured at
 * construction and can delete the food, update it, or save it as a new entry, each through the
 * SearchActivity held by the controller. A non-zero initialPortion turns on editing mode: the
 * amount field is shown, the static FoodSearchController.portionScale takes that portion, and a
 * text watcher rescales the nutrient views as the amount changes. A portion of zero hides the
 * amount field and leaves scaling off. Update and save both check the amount, then read back
 * whatever the nutrient views show, so they store the scaled figures.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

import app.util.NutritionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FoodLongClickListener implements View.OnLongClickListener {

    /**
     * Portion the entry was stored with; zero hides the amount field and the update button, while
     * a positive value shows both and becomes the scaling baseline.
     */
    public final float initialPortion;
    public final int calories;
    public final String foodName;
    public final String foodDesc;
    public final float carbs;
    public final float fat;
    public final float protein;
    public final ReminderSettings reminderSettings;
    public final String unit;
    public final long foodId;
    /**
     * Supplies the activity, which must be a SearchActivity for the casts below, and the analytics
     * logger used when an update is refused.
     */
    public final FoodSearchController controller;

    public FoodLongClickListener(FoodSearchController controller, float initialPortion, int calories, String foodName, String foodDesc, float carbs, float fat, float protein, ReminderSettings reminderSettings, String unit, long foodId) {

        this.controller = controller;
        this.initialPortion = initialPortion;
        this.calories = calories;
        this.foodName = foodName;
        this.foodDesc = foodDesc;
        this.carbs = carbs;
        this.fat = fat;
        this.protein = protein;
        this.reminderSettings = reminderSettings;
        this.unit = unit;
        this.foodId = foodId;
    }

    @Override
    public boolean onLongClick(View view) {
        if (view != null) {
            // Clears the static flag shared through FoodSearchController; only the non-zero
            // portion branch below sets it true again, so the watcher rescales only in that case.
            FoodSearchController.isEditing = false;
            View dialogLayout = LayoutInflater.from(controller.activity).inflate(R.layout.dialog_editfood, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity);
            builder.setView(dialogLayout);
            // show() both creates and displays the dialog, so the window used below for the soft
            // input mode already exists.
            AlertDialog dialog = builder.show();
            ((SearchActivity) controller.activity).hideSheet();
            final EditText amountInput = dialogLayout.findViewById(R.id.portionAmountValue);
            final Button deleteButton = dialogLayout.findViewById(R.id.deleteFoodBtn);
            final Button cancelButton = dialogLayout.findViewById(R.id.cancelBtn);
            final Button updateButton = dialogLayout.findViewById(R.id.updateFoodBtn);
            final Button saveButton = dialogLayout.findViewById(R.id.portionSaveTMF);
            // Update is offered only for a positive initialPortion; otherwise the dialog can only
            // delete, cancel or save.
            if (0 < initialPortion) {
                updateButton.setVisibility(View.VISIBLE);
            } else {
                updateButton.setVisibility(View.GONE);
            }
            final TextView caloriesView = dialogLayout.findViewById(R.id.portion_foodCalsValue);
            final TextView nameView = dialogLayout.findViewById(R.id.portion_foodName);
            final TextView descView = dialogLayout.findViewById(R.id.portion_foodDesc);
            final TextView carbsView = dialogLayout.findViewById(R.id.portion_foodCarbsValue);
            final TextView fatView = dialogLayout.findViewById(R.id.portion_foodFatValue);
            final TextView proteinView = dialogLayout.findViewById(R.id.portion_foodProteinValue);
            final TextView unitView = dialogLayout.findViewById(R.id.portionAmountUnit);

            // The values start unscaled; they agree with the amount field because portionScale is
            // set to that same starting amount below.
            caloriesView.setText(String.valueOf(calories));
            nameView.setText(foodName);
            descView.setText(foodDesc);
            carbsView.setText(String.valueOf(carbs));
            fatView.setText(String.valueOf(fat));
            proteinView.setText(String.valueOf(protein));

            amountInput.requestFocus();
            // Keeps the keyboard open with the dialog so the selected amount can be typed over at
            // once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            //mark the favourites tutorial as seen
            reminderSettings.setFavTutorialSeen(controller.activity);
            // A scale of 1 means a zero portion never changes the figures; a non-zero portion
            // replaces it below.
            FoodSearchController.portionScale = 1.0f;
            if (initialPortion == 0) {
                // The hidden field holds the base portion 1, so save stores the shown values.
                amountInput.setText("1");
                amountInput.setVisibility(View.GONE);
                unitView.setVisibility(View.GONE);
            } else {
                // The starting portion becomes the divisor for every rescale: with initialPortion
                // 2 and 200 calories, typing 3 shows round(200 * 3 / 2) = 300.
                FoodSearchController.portionScale = initialPortion;
                amountInput.setText(String.valueOf(initialPortion));
                // Selecting the whole amount lets the first keystroke replace it instead of
                // appending to it.
                amountInput.selectAll();
                unitView.setText(unit);
                // Set only after the field already holds the starting amount.
                FoodSearchController.isEditing = true;
            }
            //scale the nutritional values after changing the portion amount
            amountInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable e) {
                    // Edits are ignored outside editing mode, so the hidden field of a zero
                    // portion never triggers scaling.
                    if (FoodSearchController.isEditing) {
                        //disable button while scaling
                        updateButton.setEnabled(false);
                        // Focus is withdrawn while the figures are recomputed and restored with
                        // setFocusableInTouchMode and requestFocus on each path that finishes.
                        amountInput.setFocusable(false);
                        // A blank field or a lone decimal point cannot be parsed, so every
                        // nutrient shows zero and the hint shows the starting amount; update stays
                        // enabled, and pressing it then sets the invalid-number error.
                        if (e.toString().matches("") || e.toString().matches("\\.")) {
                            caloriesView.setText("0");
                            carbsView.setText("0");
                            fatView.setText("0");
                            proteinView.setText("0");
                            amountInput.setHint(String.valueOf(initialPortion));
                            updateButton.setEnabled(true);
                        } else if (NutritionUtils.parseFloat(e) <= 0 || NutritionUtils.parseFloat(e) > 1000 || e.toString().length() > 8) {
                            NutritionUtils.setError(controller.activity, R.string.error_min_point1_max1000, amountInput);
                            caloriesView.setText("0");
                            carbsView.setText("0");
                            fatView.setText("0");
                            proteinView.setText("0");
                        } else {
                            // The Handler is made on the thread running afterTextChanged, so the
                            // results posted to it update the views on that thread.
                            final Handler handler = new Handler();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //the original portion is used as the baseline for scaling
                                    final float portionNum = Float.valueOf(amountInput.getText().toString());
                                    // Calories round to a whole number. Other nutrients keep one
                                    // decimal in a US locale, so the text always uses a dot and
                                    // Float.parseFloat can read it back on update or save. Carbs
                                    // 10, scale 2 and amount 3 give 15.0.
                                    final String scaledCals = String.valueOf(Math.round((calories * portionNum) / FoodSearchController.portionScale));
                                    final String scaledCarbs = String.format(Locale.US, "%.1f", (carbs * portionNum) / FoodSearchController.portionScale);
                                    final String scaledFat = String.format(Locale.US, "%.1f", (fat * portionNum) / FoodSearchController.portionScale);
                                    final String scaledProtein = String.format(Locale.US, "%.1f", (protein * portionNum) / FoodSearchController.portionScale);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            caloriesView.setText(scaledCals);
                                            carbsView.setText(scaledCarbs);
                                            fatView.setText(scaledFat);
                                            proteinView.setText(scaledProtein);
                                            updateButton.setEnabled(true);
                                            amountInput.setFocusableInTouchMode(true);
                                            amountInput.requestFocus();
                                        }
                                    });
                                }
                            }).start();
                            // Returning here leaves focus to the posted runnable, which restores
                            // it only after the new values are shown.
                            return;
                        }
                        // Reached only from the blank and out-of-range branches, which finish
                        // without a background task.
                        amountInput.setFocusableInTouchMode(true);
                        amountInput.requestFocus();
                    }
                }
            });

            // Delete and update close the dialog with dismiss and leave the sheet hidden; only
            // cancel shows it again.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((SearchActivity) controller.activity).deleteFoodEntry(true, foodId, foodName);
                    dialog.dismiss();
                }
            });

            updateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //check that the amount is not blank and is a valid number
                    if (amountInput.getText().toString().matches("") || amountInput.getText().toString().matches("\\.") ||
                            amountInput.getText().toString().length() > 8) {
                        NutritionUtils.setError(controller.activity, R.string.error_invalid_number, amountInput);
                    }

                    // The update goes ahead only when the amount field has no error, whether that
                    // error was set just now or left by the text watcher.
                    if (amountInput.getError() == null) {
                        //read the displayed values
                        String calsText = caloriesView.getText().toString();
                        String proteins = proteinView.getText().toString();
                        String carbs = carbsView.getText().toString();
                        String fat = fatView.getText().toString();
                        String portion = amountInput.getText().toString();
                        // Length limits keep the conversions below in range: a calorie text over 4
                        // characters, such as 12345, or any other value over 8 characters is
                        // refused.
                        if (calsText.length() > 4 || proteins.length() > 8 || carbs.length() > 8 ||
                                fat.length() > 8 || portion.length() > 8) {
                            NutritionUtils.setError(controller.activity, R.string.error_invalid_amount, amountInput);
                        } else {
                            //convert from string
                            int cals = Integer.valueOf(calsText);
                            float prot = Float.parseFloat(proteins);
                            float c = Float.parseFloat(carbs);
                            float f = Float.parseFloat(fat);
                            // The portion is rounded to two decimals by formatting and parsing it
                            // again: 1.256 becomes 1.26.
                            float serv = Float.parseFloat(String.format(Locale.US, "%.2f", Float.valueOf(portion)));
                            // Negative values and values above 2,000,000,000 are refused; such a
                            // refusal also logs an analytics event carrying the calorie count.
                            if (cals < 0 || cals > 2000000000 || c < 0 || c > 2000000000 ||
                                    f < 0 || f > 2000000000 || prot < 0 || prot > 2000000000
                                    || serv < 0 || serv > 2000000000) {
                                Bundle bundle = NutritionUtils.bundleOf("food_cals_eaten", String.valueOf(cals));
                                controller.analytics.logEvent("sync_error_update", bundle);
                                NutritionUtils.setError(controller.activity, R.string.error_invalid_amount, amountInput);

                            } else {
                                ((SearchActivity) controller.activity).updateFoodEntry(true,
                                        foodId, foodName, foodDesc, cals, prot,
                                        c, f, serv, unit);
                                // Dismissed only after updateFoodEntry returns, so a refused
                                // update keeps the dialog open with the error shown.
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });

            // Shows again the sheet that the long press hid, before closing the dialog.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((SearchActivity) controller.activity).showSheet();
                    dialog.cancel();
                }
            });

            // Stores the shown values as a new food entry instead of changing the entry with
            // foodId.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //check that the amount is not blank and is a valid number
                    if (amountInput.getText().toString().matches("") || amountInput.getText().toString().matches("\\.") ||
                            amountInput.getText().toString().length() > 8) {
                        NutritionUtils.setError(controller.activity, R.string.error_invalid_number, amountInput);
                    }

                    if (amountInput.getError() == null) {
                        //use the current date
                        Calendar calendar = Calendar.getInstance();
                        // The timestamp is the device's current local time in the form yyyy-MM-dd
                        // HH:mm:ss, with US formatting.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String date = sdf.format(calendar.getTime());

                        //read the displayed values
                        String calsText = caloriesView.getText().toString();
                        String proteins = proteinView.getText().toString();
                        String carbs = carbsView.getText().toString();
                        String fat = fatView.getText().toString();
                        String portion = amountInput.getText().toString();
                        // The same length limits as update apply here.
                        if (calsText.length() > 4 || proteins.length() > 8 || carbs.length() > 8 ||
                                fat.length() > 8 || portion.length() > 8) {
                            NutritionUtils.setError(controller.activity, R.string.error_invalid_amount, amountInput);
                        } else {
                            //convert from string
                            int cals = Integer.valueOf(calsText);
                            float prot = Float.parseFloat(proteins);
                            float c = Float.parseFloat(carbs);
                            float f = Float.parseFloat(fat);
                            float serv = Float.parseFloat(String.format(Locale.US, "%.2f", Float.valueOf(portion)));
                            if (cals < 0 || cals > 2000000000 || c < 0 || c > 2000000000 ||
                                    f < 0 || f > 2000000000 || prot < 0 || prot > 2000000000
                                    || serv < 0 || serv > 2000000000) {
                                // Unlike update, a refusal here sets the error without logging an
                                // analytics event.
                                NutritionUtils.setError(controller.activity, R.string.error_invalid_amount, amountInput);
                            } else {
                                ((SearchActivity) controller.activity).saveNewFood(false, foodName, foodDesc, 1, cals,
                                        prot, c, f, 0, 0, serv, unit, 0, "", "0", date);
                                dialog.dismiss();
                            }
                        }
                    }
                }
            });
        }
        // Returning true marks the long click as consumed, even when view is null, so no ordinary
        // click follows it.
        return true;
    }
}
