/*
 * Click listener for a saved food that opens a portion dialog. In it the user picks a unit and an
 * amount and sees calories, carbs, fat, protein and grams scaled live. onClick clears the static
 * watcher flag, builds the dialog and wires the unit spinner (which sets
 * FoodSearchController.servingFactor and fills the amount) and a PortionWatcher on the amount
 * field. It also wires buttons to submit an entry, save a new food, cancel, or fill a preset
 * amount from the daily calorie budget. Submit and save read the computed values back from the
 * dialog's text views.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

import app.util.NutritionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SavedFoodPortionDialog implements View.OnClickListener {

    public final FoodSearchController owner;
    public final ReminderSettings reminderSettings;
    public final String foodName;
    public final String foodDesc;
    /**
     * Raw list of unit labels for the spinner. When the food is metric, the listener treats
     * position 1 as grams, position 2 as ounces and any other position as the default serving.
     */
    public final List units;
    /**
     * Amount of the default serving unit. It becomes servingFactor and the initial amount whenever
     * that unit is chosen or the food is not metric.
     */
    public final float servingGrams;
    /**
     * When false, the spinner position is ignored and the grams label is hidden.
     */
    public final boolean metric;
    /**
     * Gram weight of one serving; it is the servingFactor for the grams unit and the base of the
     * ounce conversion.
     */
    public final float gramWeight;
    /**
     * Per-serving calories. The portion-size buttons divide by this value and do nothing when it
     * is 0 or less.
     */
    public final int calories;
    public final float carbs;
    public final float fat;
    public final float protein;
    /**
     * The saved food's row id, passed to saveFoodEntry when the portion is submitted.
     */
    public final long foodId;

    public SavedFoodPortionDialog(
            FoodSearchController owner,
            ReminderSettings reminderSettings,
            String foodName,
            String foodDesc,
            List units,
            float servingGrams,
            boolean metric,
            float gramWeight,
            int calories,
            float carbs,
            float fat,
            float protein,
            long foodId
    ) {
        this.owner = owner;
        this.reminderSettings = reminderSettings;
        this.foodName = foodName;
        this.foodDesc = foodDesc;
        this.units = units;
        this.servingGrams = servingGrams;
        this.metric = metric;
        this.gramWeight = gramWeight;
        this.calories = calories;
        this.carbs = carbs;
        this.fat = fat;
        this.protein = protein;
        this.foodId = foodId;
    }

    @Override
    public void onClick(View v) {

        if (v != null) {

            // Cleared before any listener is attached, so the spinner's first selection and its
            // setText cannot start a calculation; onItemSelected sets it again at the end.
            FoodSearchController.watcherEnabled = false;

            // Create custom dialog to open edit and display controls
            View dialogView = LayoutInflater.from(owner.context).inflate(R.layout.dialog_eatfood, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.context);
            dialogBuilder.setView(dialogView);
            // show() creates and displays the dialog. The back key and outside taps are then
            // disabled, so only the dialog's own buttons close it.
            final AlertDialog dialog = dialogBuilder.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ((SearchActivity) owner.context).hideSheet();

            // Dialog form fields
            TextView amountTitle = dialogView.findViewById(R.id.portionAmountTitle);
            final EditText amountField = dialogView.findViewById(R.id.portionAmountValue);
            final Button submitButton = dialogView.findViewById(R.id.portionSubmit);
            Button cancelButton = dialogView.findViewById(R.id.portionCancel);
            Button saveTmfButton = dialogView.findViewById(R.id.portionSaveTMF);
            Button mainDishButton = dialogView.findViewById(R.id.sizeMainBtn);
            Button sideDishButton = dialogView.findViewById(R.id.sizeSideBtn);
            Button snackButton = dialogView.findViewById(R.id.sizeSnackBtn);

            // The category is copied when the dialog opens; a later change to
            // SearchActivity.currentCategory does not update this copy.
            FoodSearchController.currentCategory = SearchActivity.currentCategory;

            // If this is a food add of TODAY's date, and if setup weight > 0, add calories left today UI
            final TextView calsLeftValue = dialogView.findViewById(R.id.calsLeftTodayValue);
            TextView calsLeftTitle = dialogView.findViewById(R.id.calsLeftTodayTitle);
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String todayDate = dateFormat.format(cal.getTime());
            float setupWeight = reminderSettings.getSetupWeight(owner.context);
            // The pattern holds only digits and hyphens, so matches works as equality with today's
            // date. When addToDate is another day or the setup weight is 0 or less, the
            // calories-left row is hidden; its text is still written later, just not shown.
            if (!SearchActivity.addToDate.matches(todayDate) || setupWeight <= 0) {
                // If not today or no setup weight, hide the calories left UI
                calsLeftValue.setVisibility(View.GONE);
                calsLeftTitle.setVisibility(View.GONE);
            }

            // Serving amount textviews
            final TextView calsValue = dialogView.findViewById(R.id.portion_foodCalsValue);
            TextView foodName = dialogView.findViewById(R.id.portion_foodName);
            TextView foodDesc = dialogView.findViewById(R.id.portion_foodDesc);
            final TextView grams = dialogView.findViewById(R.id.portion_gramsAmount);
            final TextView carbs = dialogView.findViewById(R.id.portion_foodCarbsValue);
            final TextView fat = dialogView.findViewById(R.id.portion_foodFatValue);
            final TextView protein = dialogView.findViewById(R.id.portion_foodProteinValue);

            // Today's daily limit
            final int dayCalLimit = reminderSettings.getDayCalLimit(owner.context);

            // Title
            foodName.setText(this.foodName);
            foodDesc.setText(this.foodDesc);

            // Serving grams:
            final String defaultGramWeight = "(" + 0 + " " + owner.context.getResources().getString(R.string.gramsUnit) + ")";

            // Units spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner.context, R.layout.item_setupspinner, this.units);
            final Spinner unitSpinner = dialogView.findViewById(R.id.amountUnitSpinner);
            unitSpinner.setAdapter(adapter);
            adapter.setDropDownViewResource(R.layout.item_setupspinnerselect);
            // SRC_ATOP tints only the visible pixels of the spinner background white.
            unitSpinner.getBackground().setColorFilter(ContextCompat.getColor(owner.context, R.color.white), PorterDuff.Mode.SRC_ATOP);

            // Focus goes to the amount field and the window keeps the soft keyboard open, so the
            // user can type an amount at once.
            amountField.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            // Listener for amount unit change
            // Runs on the spinner's first selection as well as on later changes. That first run
            // fills the amount field and re-enables the watcher.
            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Resets servingFactor for the chosen unit and refills the amount with that same
                // factor, so the field shows exactly one serving and the values shown are the
                // unscaled per-serving ones. Example for a metric food with gramWeight 100: grams
                // sets the factor and the amount to 100; ounces sets both to roundTo(3.527396, 2);
                // the default unit uses servingGrams.
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    String newServingAmount = "";
                    float servingFactorOld = servingGrams;
                    // servingGrams is the factor unless the metric grams or ounces branch below
                    // overrides it.
                    FoodSearchController.servingFactor = servingFactorOld;

                    // Cleared again because this also runs on later unit changes; setText below
                    // must not start a PortionCalcTask, since the values written here already
                    // match an amount equal to the factor.
                    FoodSearchController.watcherEnabled = false;

                    if (!metric) {
                        // serving grams == servingFactor
                        newServingAmount = String.valueOf(servingFactorOld);
                        // For a food that is not metric, the grams label stays hidden whatever
                        // unit is picked.
                        grams.setVisibility(View.GONE);
                    } else {
                        if (unitSpinner.getSelectedItemPosition() == 1) {
                            // Grams (base weight), servingFactor == gramWeight
                            FoodSearchController.servingFactor = gramWeight;
                            newServingAmount = String.valueOf(gramWeight);
                            grams.setVisibility(View.GONE);
                        } else if (unitSpinner.getSelectedItemPosition() == 2) {
                            // Ounces (base weight / 28.349523125)
                            FoodSearchController.servingFactor = FoodSearchController.roundTo(0.03527396f * gramWeight, 2);
                            // The ounce value serves as both the new factor and the initial
                            // amount, so the values shown equal one serving.
                            newServingAmount = String.valueOf(FoodSearchController.servingFactor);
                            // Display gram weight as portion weight
                            grams.setVisibility(View.VISIBLE);
                        } else {
                            // Default serving unit
                            newServingAmount = String.valueOf(servingGrams);
                            // Display gram weight as portion weight
                            grams.setVisibility(View.VISIBLE);
                            grams.setText("(" + String.valueOf(gramWeight) + " " + owner.context.getResources().getString(R.string.gramsUnit) + ")");
                        }
                    }

                    // Update UI
                    calsLeftValue.setText(String.valueOf(dayCalLimit - calories));
                    calsValue.setText(String.valueOf(calories));
                    carbs.setText(String.valueOf(SavedFoodPortionDialog.this.carbs));
                    fat.setText(String.valueOf(SavedFoodPortionDialog.this.fat));
                    protein.setText(String.valueOf(SavedFoodPortionDialog.this.protein));
                    grams.setText("(" + String.valueOf(gramWeight) + " " + owner.context.getResources().getString(R.string.gramsUnit) + ")");
                    amountField.setText(newServingAmount);
                    // Selecting the whole amount lets the next keystroke replace it.
                    amountField.selectAll();
                    // Set again only after setText, so edits from this point on trigger
                    // PortionWatcher.
                    FoodSearchController.watcherEnabled = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Calculate values when amount modified
            // Calorie calcuation: the lookup value of calories is per full serving; taking value of text box,
            // multiplying by calories and dividing by servingAmount should result in correct amount.

            // Listener for serving count changes
            amountField.addTextChangedListener(new PortionWatcher(
                    this,
                    submitButton,
                    saveTmfButton,
                    amountField,
                    unitSpinner,
                    calsLeftValue,
                    dayCalLimit,
                    calsValue,
                    carbs,
                    fat,
                    protein,
                    grams,
                    defaultGramWeight
            ));

            // Saves a diary entry for this food from the values already shown. An empty, lone-dot
            // or over-8-character amount is flagged through setError. The shown strings are then
            // length-checked, parsed and range-checked and passed to SearchActivity.saveFoodEntry
            // with the parsed amount and the selected unit label, after which the dialog is
            // dismissed. Any failed check ends in the invalid-amount error and leaves the dialog
            // open.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Validate string length value
                    String submitAmountStr = amountField.getText().toString();
                    if (submitAmountStr.matches("") || submitAmountStr.matches("\\.") || submitAmountStr.length() > 8) {
                        NutritionUtils.setError(owner.context, R.string.error_invalid_number, amountField);
                        // The unit spinner is also locked here; in this code only PortionUiUpdate
                        // and the empty-field path of PortionWatcher enable it again.
                        unitSpinner.setEnabled(false);
                    }

                    // The save goes ahead only when amountField reports no error, so any error
                    // left on the field, including one from PortionWatcher's range check, blocks
                    // it.
                    if (amountField.getError() == null) {

                        // Persist the transaction
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String timestamp = timestampFormat.format(cal.getTime());

                        // The values come from the text views that PortionCalcTask filled and are
                        // not recomputed. For example, 12345 calories fails the 4-character check
                        // and goes straight to the error below without parsing.
                        String newCalsStr = calsValue.getText().toString();
                        String newProteinStr = protein.getText().toString();
                        String newCarbsStr = carbs.getText().toString();
                        String newFatStr = fat.getText().toString();
                        // The typed amount in the selected unit, not a gram conversion, is what
                        // gets saved as newGrams.
                        String newGramsStr = amountField.getText().toString();

                        if (newCalsStr.length() <= 4 &&
                                newProteinStr.length() <= 8 &&
                                newCarbsStr.length() <= 8 &&
                                newFatStr.length() <= 8 &&
                                newGramsStr.length() <= 8) {

                            // Data check
                            int newCals = Integer.valueOf(newCalsStr);
                            float newProtein = Float.parseFloat(newProteinStr);
                            float newCarbs = Float.parseFloat(newCarbsStr);
                            float newFat = Float.parseFloat(newFatStr);
                            // Formatting with %.2f and parsing back rounds the amount to two
                            // decimals, so 1.236 becomes 1.24.
                            float newGrams = Float.parseFloat(String.format(Locale.US, "%.2f", Float.parseFloat(newGramsStr)));
                            String unitAbbr = String.valueOf(unitSpinner.getSelectedItem());

                            // Calories, carbs, fat, protein and grams must be between 0 and 2 billion
                            if (!(newCals < 0 || newCals > 2000000000
                                    || newCarbs < 0 || newCarbs > 2000000000
                                    || newFat < 0 || newFat > 2000000000
                                    || newProtein < 0 || newProtein > 2000000000
                                    || newGrams < 0 || newGrams > 2000000000)) {
                                ((SearchActivity) owner.context).saveFoodEntry(false, foodId, "0", SavedFoodPortionDialog.this.foodName, SavedFoodPortionDialog.this.foodDesc, newCals, newProtein, newCarbs, newFat, 1f, newGrams, unitAbbr, 0, "", timestamp, true);
                                dialog.dismiss();
                                // Returning here skips the invalid-amount error that every other
                                // path reaches.
                                return;
                            }

                            // Log (analytics) the out of range entry
                            Bundle foodLoggingErrorBundle = NutritionUtils.bundleOf("food_cals_eaten", String.valueOf(newCals));
                            // Only an out-of-range value is logged; a failed length check skips
                            // the logging and goes straight to the error.
                            owner.analytics.logEvent("sync_error_eat", foodLoggingErrorBundle);
                        }
                        // Reached when the length check fails or a value is out of range; the
                        // dialog stays open.
                        NutritionUtils.setError(owner.context, R.string.error_invalid_amount, amountField);
                    }
                }
            });

            // Cancel button
            cancelButton.setOnClickListener(new View.OnClickListener() {
                // Restores the search sheet that was hidden when the dialog opened, then cancels
                // the dialog.
                @Override
                public void onClick(View v) {

                    ((SearchActivity) owner.context).showSheet();
                    dialog.cancel();
                }
            });

            // Save to My Food
            saveTmfButton.setOnClickListener(new View.OnClickListener() {
                             // Uses the same input checks as submit, but stores a valid set
                             // through saveNewFood as a new food with the typed amount and unit.
                             // Unlike submit, an empty-field error here leaves the unit spinner
                             // enabled, and nothing is sent to analytics.
                             @Override
                             public void onClick(View v) {
                                 // Validate string length value
                                 String submitAmountStr = amountField.getText().toString();
                                 if (submitAmountStr.matches("") || submitAmountStr.matches("\\.") || submitAmountStr.length() > 8) {
                                     NutritionUtils.setError(owner.context, R.string.error_invalid_number, amountField);
                                 }

                                 if (amountField.getError() == null) {

                                     // Persist the transaction
                                     Calendar cal = Calendar.getInstance();
                                     SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                     String timestamp = timestampFormat.format(cal.getTime());

                                     String newCalsStr = calsValue.getText().toString();
                                     String newProteinStr = protein.getText().toString();
                                     String newCarbsStr = carbs.getText().toString();
                                     String newFatStr = fat.getText().toString();
                                     String newGramsStr = amountField.getText().toString();

                                     if (newCalsStr.length() <= 4 &&
                                             newProteinStr.length() <= 8 &&
                                             newCarbsStr.length() <= 8 &&
                                             newFatStr.length() <= 8 &&
                                             newGramsStr.length() <= 8) {

                                         // Data check
                                         int newCals = Integer.valueOf(newCalsStr);
                                         float newProtein = Float.parseFloat(newProteinStr);
                                         float newCarbs = Float.parseFloat(newCarbsStr);
                                         float newFat = Float.parseFloat(newFatStr);
                                         float newGrams = Float.parseFloat(String.format(Locale.US, "%.2f", Float.parseFloat(newGramsStr)));
                                         String unitAbbr = String.valueOf(unitSpinner.getSelectedItem());

                                         // Calorie check
                                         if (newCals < 0 || newCals > 2000000000) {
                                             // calorie count must be between 0 and 2 billion
                                             NutritionUtils.setError(owner.context, R.string.error_invalid_amount, amountField);

                                         } else if (newCarbs < 0 || newCarbs > 2000000000) {
                                             // carbs cannot be negative
                                             NutritionUtils.setError(owner.context, R.string.error_invalid_amount, amountField);

                                         } else if (newFat < 0 || newFat > 2000000000) {
                                             // fats cannot be negative
                                             NutritionUtils.setError(owner.context, R.string.error_invalid_amount, amountField);

                                         } else if (newProtein < 0 || newProtein > 2000000000) {
                                             // protein cannot be negative
                                             NutritionUtils.setError(owner.context, R.string.error_invalid_amount, amountField);

                                         } else if (newGrams < 0 || newGrams > 2000000000) {
                                             // grams cannot be negative
                                             NutritionUtils.setError(owner.context, R.string.error_invalid_amount, amountField);

                                         } else {
                                             ((SearchActivity) owner.context).saveNewFood(false, SavedFoodPortionDialog.this.foodName, SavedFoodPortionDialog.this.foodDesc, 1, newCals, newProtein, newCarbs, newFat, 0, 0, newGrams, unitAbbr, 0, "", "0", timestamp);
                                             // Dismissed only on success; every error branch
                                             // leaves the dialog open for correction.
                                             dialog.dismiss();
                                         }
                                     } else {
                                         // Shown values that are too long end here, with the same
                                         // error as a failed range check.
                                         NutritionUtils.setError(owner.context, R.string.error_invalid_amount, amountField);
                                     }
                                 }
                             }
                                                    }
            );

            // Main size data entry
            mainDishButton.setOnClickListener(new View.OnClickListener() {

                                                // Fills the amount so that the portion holds about
                                                // one sixth of the total daily calorie budget.
                                                // Example: 2400 / 6 = 400 calories, and 400 / 200
                                                // calories per serving = 2 servings; with
                                                // servingFactor 100 the field gets 2 × 100 = 200.
                                                // While watcherEnabled is set, this setText runs
                                                // PortionWatcher, which recalculates the preview.
                                                @Override
                                                public void onClick(View v) {

                                                    // Skipped when calories is 0 or negative, so the
                                                    // division below never uses such a value.
                                                    if (calories > 0) {

                                                        // Do the math
                                                        float calsPortion = Math.round(reminderSettings.getDayCalLimitTotal(owner.context) / 6f);
                                                        float servingAmount = calsPortion / calories;
                                                        servingAmount = FoodSearchController.roundTo(servingAmount, 2);
                                                        // servingAmount counts servings; multiplying by
                                                        // servingFactor turns it into the current unit's
                                                        // amount, so 2 servings with a grams factor of 150
                                                        // give 300.
                                                        String newAmount = String.valueOf(FoodSearchController.roundTo(FoodSearchController.servingFactor * servingAmount, 1));
                                                        amountField.setText(newAmount);

                                                        // Move cursor to end of string
                                                        amountField.setSelection(amountField.getText().length());
                                                    }
                                                }
                                            }
            );

            // Side size data entry
            sideDishButton.setOnClickListener(new View.OnClickListener() {

                                               // Works like the main-dish button with one ninth of
                                               // the budget: 1800 / 9 = 200 calories, so a
                                               // 100-calorie food gets 2 servings.
                                               @Override
                                               public void onClick(View v) {

                                                   if (calories > 0) {

                                                       // Do the math
                                                       float calsPortion = Math.round(reminderSettings.getDayCalLimitTotal(owner.context) / 9f);
                                                       float servingAmount = calsPortion / calories;
                                                       servingAmount = FoodSearchController.roundTo(servingAmount, 2);
                                                       String newAmount = String.valueOf(FoodSearchController.roundTo(FoodSearchController.servingFactor * servingAmount, 1));
                                                       amountField.setText(newAmount);

                                                       // Move cursor to end of string
                                                       amountField.setSelection(amountField.getText().length());
                                                   }
                                               }
                                           }
            );

            // Snack size data entry
            snackButton.setOnClickListener(new View.OnClickListener() {

                                               // Uses one eighth of the budget, and from one
                                               // serving up it drops the fraction, so snacks come
                                               // in whole servings. Example: 2000 / 8 = 250 and 250
                                               // / 100 = 2.5, truncated to 2. Below 1, for example
                                               // 0.5, the fraction is kept.
                                               @Override
                                               public void onClick(View v) {

                                                   if (calories > 0) {

                                                       // Do the math
                                                       float calsPortion = Math.round(reminderSettings.getDayCalLimitTotal(owner.context) / 8f);
                                                       float servingAmount = calsPortion / calories;
                                                       servingAmount = FoodSearchController.roundTo(servingAmount, 2);
                                                       if (servingAmount >= 1) {
                                                           // The int cast truncates toward zero; it runs only
                                                           // for values of 1 or more, so the result is at least
                                                           // 1.
                                                           servingAmount = (int) servingAmount;
                                                       }
                                                       String newAmount = String.valueOf(FoodSearchController.roundTo(FoodSearchController.servingFactor * servingAmount, 1));
                                                       amountField.setText(newAmount);

                                                       // Move cursor to end of string
                                                       amountField.setSelection(amountField.getText().length());
                                                   }
                                               }
                                           }
            );
        }
    }
}
