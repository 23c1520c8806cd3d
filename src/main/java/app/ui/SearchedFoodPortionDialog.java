/*
 * Clicking opens a modal portion dialog for one searched food, with its nutrient values given for
 * a single reference portion. The unit spinner sets the static SearchedFoodAdapter.servingFactor
 * and a default amount. Each edit of the amount goes to PortionWatcher, which checks it and
 * recomputes calories, macros and grams on a worker thread before posting them back to the views.
 * Size buttons fill in the amount from the day's calorie total. Two buttons read the shown values
 * back, check their lengths and ranges, and pass them to SearchActivity, one through saveFoodEntry
 * and the other through saveNewFood. The static watcherEnabled flag stops the watcher from
 * recalculating for text set during setup, and the adapter's context must be a SearchActivity.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

/**
 * Dialog for logging a searched food. All nutrient values passed in are for one reference portion,
 * and typed amounts scale them through SearchedFoodAdapter.servingFactor.
 */
public class SearchedFoodPortionDialog implements View.OnClickListener {

    /**
     * Grams in one reference portion. It is used only when isGramsValid holds; otherwise the grams
     * line stays hidden.
     */
    public final float amountGrams;
    public final String foodName;
    public final String foodDesc;
    public final int calories;
    public final float carbs;
    public final float fat;
    public final float protein;
    /**
     * Text put into the amount field when the selected unit is neither grams nor ounces.
     */
    public final String defaultAmount;
    public final String foodId;
    /**
     * Raw list shown in the spinner. Each item's string form decides which unit branch applies.
     */
    public final List units;
    /**
     * Becomes servingFactor for units other than grams and ounces.
     */
    public final float servingAmount;
    /**
     * Supplies the context, isNumeric and analytics used throughout the dialog.
     */
    public final SearchedFoodAdapter parent;

    public SearchedFoodPortionDialog(SearchedFoodAdapter parent, float amountGrams, String foodName, String foodDesc, int calories, float carbs, float fat, float protein, List units, float servingAmount, String defaultAmount, String foodId)
    {
        this.parent = parent;
        this.amountGrams = amountGrams;
        this.foodName = foodName;
        this.foodDesc = foodDesc;
        this.calories = calories;
        this.carbs = carbs;
        this.fat = fat;
        this.protein = protein;
        this.units = units;
        this.servingAmount = servingAmount;
        this.defaultAmount = defaultAmount;
        this.foodId = foodId;
    }

    /**
     * A null view opens nothing.
     */
    public void onClick(View view) {
        if (view != null) {
            // Worked out once per dialog and captured by the spinner listener and the watcher. It
            // needs the grams value to pass the parent's isNumeric check and to be above zero.
            boolean isGramsValid = this.parent.isNumeric(String.valueOf(this.amountGrams)) && this.amountGrams > 0.0f;
            // Cleared before the views exist, so the text the spinner listener sets on its first
            // call does not start a recalculation.
            SearchedFoodAdapter.watcherEnabled = false;
            View promptView = LayoutInflater.from(this.parent.context).inflate(R.layout.dialog_eatfood, null);
            final AlertDialog dialog = new AlertDialog.Builder(this.parent.context).setView(promptView).show();
            // With cancelling turned off, only the Cancel, submit and save buttons can close the
            // dialog. Cancel also brings back the sheet hidden on the next line.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((SearchActivity) this.parent.context).hideSheet();
            final TextView foodPortionTitle = promptView.findViewById(R.id.portionAmountTitle);
            final EditText foodPortionValue = promptView.findViewById(R.id.portionAmountValue);
            final Button foodPortionSubmit = promptView.findViewById(R.id.portionSubmit);
            Button foodPortionCancel = promptView.findViewById(R.id.portionCancel);
            Button foodPortionSaveTMF = promptView.findViewById(R.id.portionSaveTMF);
            Button btnSizeMainDish = promptView.findViewById(R.id.sizeMainBtn);
            Button btnSizeSideDish = promptView.findViewById(R.id.sizeSideBtn);
            Button btnSizeSnack = promptView.findViewById(R.id.sizeSnackBtn);
            final TextView calsLeftValue = promptView.findViewById(R.id.calsLeftTodayValue);
            TextView calsLeftTitle = promptView.findViewById(R.id.calsLeftTodayTitle);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Today's date is formatted the same way as SearchActivity.addToDate. Because it holds
            // only digits and hyphens, the regex match below works as an exact comparison.
            String currentDate = dateFormat.format(c.getTime());
            String dateNow = SearchActivity.addToDate;
            float setupWeight = SearchedFoodAdapter.reminderSettings.getSetupWeight(this.parent.context);
            // The calories-left readout only makes sense for today's date with a setup weight set.
            // For a past or future entry, or with no setup weight, it is hidden.
            if (!dateNow.matches(currentDate) || setupWeight <= 0.0f) {
                calsLeftValue.setVisibility(View.GONE);
                calsLeftTitle.setVisibility(View.GONE);
            }
            final TextView foodCalsValue = promptView.findViewById(R.id.portion_foodCalsValue);
            TextView foodNameView = promptView.findViewById(R.id.portion_foodName);
            TextView foodDescriptionView = promptView.findViewById(R.id.portion_foodDesc);
            TextView foodUnits = promptView.findViewById(R.id.portion_gramsAmount);
            final TextView foodCarbs = promptView.findViewById(R.id.portion_foodCarbsValue);
            final TextView foodFat = promptView.findViewById(R.id.portion_foodFatValue);
            final TextView foodProtein = promptView.findViewById(R.id.portion_foodProteinValue);
            // The day's calorie limit is the base for every calories-left readout, both here and
            // in PortionWatcher.
            final int dayCalLimit = SearchedFoodAdapter.reminderSettings.getDayCalLimit(this.parent.context);
            foodNameView.setText(this.foodName);
            foodDescriptionView.setText(this.foodDesc);
            // The first readout subtracts one reference portion, for example 2000 − 250 = 1750.
            calsLeftValue.setText(String.valueOf(dayCalLimit - this.calories));
            foodCalsValue.setText(String.valueOf(this.calories));
            foodCarbs.setText(String.valueOf(this.carbs));
            foodFat.setText(String.valueOf(this.fat));
            foodProtein.setText(String.valueOf(this.protein));
            // A zero-grams label, shown by the watcher when the field is cleared or out of range
            // and also used when grams are not valid.
            String defaultGramsText = "(0 " + this.parent.context.getResources().getString(R.string.gramsUnit) + ")";
            ArrayAdapter foodUnitsAdapter = new ArrayAdapter(this.parent.context, R.layout.item_setupspinner, this.units);
            Spinner amountUnitSpinner = promptView.findViewById(R.id.amountUnitSpinner);
            amountUnitSpinner.setAdapter(foodUnitsAdapter);
            foodUnitsAdapter.setDropDownViewResource(R.layout.item_setupspinnerselect);
            // Tints the spinner's background white, drawn over its existing pixels with SRC_ATOP.
            amountUnitSpinner.getBackground().setColorFilter(ContextCompat.getColor(this.parent.context, R.color.white), PorterDuff.Mode.SRC_ATOP);
            foodUnits.setVisibility(isGramsValid ? View.VISIBLE : View.GONE);
            foodPortionValue.requestFocus();
            // The keyboard is always shown, so it opens with the amount field focused.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            // Updates calories, protein, etc. when spinner is changed/updated
            amountUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    Log.d("foodGramsValid", String.valueOf(isGramsValid));
                    Log.d("foodGramsValue", String.valueOf(SearchedFoodPortionDialog.this.amountGrams));
                    // The grams branch needs the item to be exactly "grams", and the reference
                    // amount is then the gram weight itself.
                    if (isGramsValid && String.valueOf(amountUnitSpinner.getSelectedItem()).matches("grams")) {
                        SearchedFoodAdapter.servingFactor = SearchedFoodPortionDialog.this.amountGrams;
                        foodUnits.setVisibility(View.GONE);
                        foodPortionValue.setText(String.valueOf(SearchedFoodPortionDialog.this.amountGrams));
                        foodPortionValue.selectAll();
                    } else if (isGramsValid && String.valueOf(amountUnitSpinner.getSelectedItem()).matches(".*(?<![a-zA-Z])(oz|OZ|Oz|oZ)(?![a-zA-Z]).*")) {
                        // Grams are converted to ounces and passed through roundFloat at 2 places,
                        // so 100 g × 0.03527396 = 3.527396. The field shows that figure, and the
                        // grams line keeps the original weight.
                        SearchedFoodAdapter.servingFactor = SearchedFoodAdapter.roundFloat(SearchedFoodPortionDialog.this.amountGrams * 0.03527396f, 2);
                        foodPortionValue.setText(String.valueOf(SearchedFoodAdapter.servingFactor));
                        foodPortionValue.selectAll();
                        foodUnits.setVisibility(View.VISIBLE);
                        foodUnits.setText(NutritionUtils.builderOf("(").append(String.valueOf(SearchedFoodPortionDialog.this.amountGrams)).append(" ").append(SearchedFoodPortionDialog.this.parent.context.getResources().getString(R.string.gramsUnit)).append(")").toString());
                    } else {
                        // Any other unit uses servingAmount as the reference amount and starts the
                        // field at defaultAmount.
                        SearchedFoodAdapter.servingFactor = SearchedFoodPortionDialog.this.servingAmount;
                        // If isGramsValid holds, the original gram weight is still shown beside
                        // the other unit.
                        foodPortionValue.setText(String.valueOf(SearchedFoodPortionDialog.this.defaultAmount));
                        foodPortionValue.selectAll();
                        if (isGramsValid) {
                            foodUnits.setVisibility(View.VISIBLE);
                            foodUnits.setText(NutritionUtils.builderOf("(").append(String.valueOf(SearchedFoodPortionDialog.this.amountGrams)).append(" ").append(SearchedFoodPortionDialog.this.parent.context.getResources().getString(R.string.gramsUnit)).append(")").toString());
                        } else {
                            foodUnits.setVisibility(View.GONE);
                        }
                    }
                    // Lets PortionWatcher react again now that the field holds the new default.
                    SearchedFoodAdapter.watcherEnabled = true;
                    // The readouts go back to one reference portion after each unit change.
                    calsLeftValue.setText(String.valueOf(dayCalLimit - SearchedFoodPortionDialog.this.calories));
                    foodCalsValue.setText(String.valueOf(SearchedFoodPortionDialog.this.calories));
                    foodCarbs.setText(String.valueOf(SearchedFoodPortionDialog.this.carbs));
                    foodFat.setText(String.valueOf(SearchedFoodPortionDialog.this.fat));
                    foodProtein.setText(String.valueOf(SearchedFoodPortionDialog.this.protein));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Attached after the spinner listener. It stays inert until watcherEnabled is set in
            // onItemSelected.
            foodPortionValue.addTextChangedListener(new PortionWatcher(this, foodPortionSubmit, foodPortionSaveTMF, foodPortionValue, amountUnitSpinner, calsLeftValue, dayCalLimit, foodCalsValue, foodCarbs, foodFat, foodProtein, foodUnits, defaultGramsText, isGramsValid));
            foodPortionSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amountCheck = foodPortionValue.getText().toString();
                    // Rejects empty text, a lone ".", or more than 8 characters, and locks the
                    // spinner while the error stands.
                    if (amountCheck.matches("") || amountCheck.matches("\\.") || amountCheck.length() > 8) {
                        NutritionUtils.setError(SearchedFoodPortionDialog.this.parent.context, R.string.error_invalid_number, foodPortionValue);
                        amountUnitSpinner.setEnabled(false);
                    }
                    // An error set just above, or the watcher's range error, blocks saving. The
                    // watcher's range error covers amounts at or below zero or above 1000.
                    if (foodPortionValue.getError() == null) {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String saveDate = timestampFormat.format(cal.getTime());
                        // The values saved are read back from the shown text, so they are whatever
                        // the watcher or spinner last displayed.
                        String saveCalories = foodCalsValue.getText().toString();
                        String saveProtein = foodProtein.getText().toString();
                        String saveCarbohydrates = foodCarbs.getText().toString();
                        String saveFat = foodFat.getText().toString();
                        String saveAmount = foodPortionValue.getText().toString();
                        // Calories text may be at most 4 characters, and the other values at most
                        // 8. Longer text skips the save and falls through to the invalid-amount
                        // error.
                        if (saveCalories.length() <= 4 && saveProtein.length() <= 8 && saveCarbohydrates.length() <= 8 && saveFat.length() <= 8 && saveAmount.length() <= 8) {
                            // Integer.valueOf needs whole-number text. The calories readout is
                            // only ever set from ints or Math.round results.
                            int saveCaloriesValue = Integer.valueOf(saveCalories).intValue();
                            float saveProteinValue = Float.parseFloat(saveProtein);
                            float saveCarbohydratesValue = Float.parseFloat(saveCarbohydrates);
                            float saveFatValue = Float.parseFloat(saveFat);
                            // The amount is rounded to 2 places through a US-locale format, for
                            // example "1.256" becomes "1.26". The US locale keeps "." as the
                            // separator so parseFloat can read the result back.
                            float saveAmountValue = Float.parseFloat(String.format(Locale.US, "%.2f", Float.valueOf(saveAmount)));
                            String saveAmountUnit = String.valueOf(amountUnitSpinner.getSelectedItem());
                            // Every value must lie between 0 and 2e9. A value outside that range
                            // logs an analytics event and then shows the invalid-amount error.
                            if (saveCaloriesValue >= 0 && saveCaloriesValue <= 2000000000 && !(saveCarbohydratesValue < 0.0f) && !(saveCarbohydratesValue > 2E09F) && !(saveFatValue < 0.0f) && !(saveFatValue > 2E09F) && !(saveProteinValue < 0.0f) && !(saveProteinValue > 2E09F) && !(saveAmountValue < 0.0f) && !(saveAmountValue > 2E09F)) {
                                ((SearchActivity) SearchedFoodPortionDialog.this.parent.context).saveFoodEntry(true, 0, SearchedFoodPortionDialog.this.foodId, SearchedFoodPortionDialog.this.foodName, SearchedFoodPortionDialog.this.foodDesc, saveCaloriesValue, saveProteinValue, saveCarbohydratesValue, saveFatValue, 1.0f, saveAmountValue, saveAmountUnit, 0.0f, "", saveDate, true);
                                dialog.dismiss();
                                return;
                            } else {
                                // The offending calories go under "food_cals_eaten" in a
                                // "sync_error_eat" event.
                                Bundle b = NutritionUtils.bundleOf("food_cals_eaten", String.valueOf(saveCaloriesValue));
                                SearchedFoodPortionDialog.this.parent.analytics.logEvent("sync_error_eat", b);
                            }
                        }
                        // Reached when a length or range check fails, leaving the dialog open.
                        NutritionUtils.setError(SearchedFoodPortionDialog.this.parent.context, R.string.error_invalid_amount, foodPortionValue);
                    }
                }
            });
            foodPortionCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchActivity) SearchedFoodPortionDialog.this.parent.context).showSheet();
                    dialog.cancel();
                }
            });
            foodPortionSaveTMF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amountCheck = foodPortionValue.getText().toString();
                    // Same checks as submit, except the spinner stays enabled and no analytics
                    // event is logged on a range failure.
                    if (amountCheck.matches("") || amountCheck.matches("\\.") || amountCheck.length() > 8) {
                        NutritionUtils.setError(SearchedFoodPortionDialog.this.parent.context, R.string.error_invalid_number, foodPortionValue);
                    }
                    if (foodPortionValue.getError() == null) {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String saveDate = timestampFormat.format(cal.getTime());
                        String saveCalories = foodCalsValue.getText().toString();
                        String saveProtein = foodProtein.getText().toString();
                        String saveCarbohydrates = foodCarbs.getText().toString();
                        String saveFat = foodFat.getText().toString();
                        String saveAmount = foodPortionValue.getText().toString();
                        if (saveCalories.length() <= 4 && saveProtein.length() <= 8 && saveCarbohydrates.length() <= 8 && saveFat.length() <= 8 && saveAmount.length() <= 8) {
                            int saveCaloriesValue = Integer.valueOf(saveCalories).intValue();
                            float saveProteinValue = Float.parseFloat(saveProtein);
                            float saveCarbohydratesValue = Float.parseFloat(saveCarbohydrates);
                            float saveFatValue = Float.parseFloat(saveFat);
                            float saveAmountValue = Float.parseFloat(String.format(Locale.US, "%.2f", Float.valueOf(saveAmount)));
                            String saveAmountUnit = String.valueOf(amountUnitSpinner.getSelectedItem());
                            if (saveCaloriesValue >= 0 && saveCaloriesValue <= 2000000000 && !(saveCarbohydratesValue < 0.0f) && !(saveCarbohydratesValue > 2E09F) && !(saveFatValue < 0.0f) && !(saveFatValue > 2E09F) && !(saveProteinValue < 0.0f) && !(saveProteinValue > 2E09F) && !(saveAmountValue < 0.0f) && !(saveAmountValue > 2E09F)) {
                                ((SearchActivity) SearchedFoodPortionDialog.this.parent.context).saveNewFood(false, SearchedFoodPortionDialog.this.foodName, SearchedFoodPortionDialog.this.foodDesc, 1, saveCaloriesValue, saveProteinValue, saveCarbohydratesValue, saveFatValue, 0, 0, saveAmountValue, saveAmountUnit, 0.0f, "", SearchedFoodPortionDialog.this.foodId, saveDate);
                                dialog.dismiss();
                                return;
                            }
                        }
                        NutritionUtils.setError(SearchedFoodPortionDialog.this.parent.context, R.string.error_invalid_amount, foodPortionValue);
                    }
                }
            });
            btnSizeMainDish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This guard keeps calories from being a zero divisor. With no calories, the
                    // button does nothing.
                    if (SearchedFoodPortionDialog.this.calories > 0) {
                        // A main dish aims for a sixth of daily calories. For example, 2400 / 6 =
                        // 400, and 400 / 200 cal = 2.00, so the field gets 2 × servingFactor rounded
                        // to 0.1.
                        float multiplier = SearchedFoodAdapter.roundFloat((float) Math.round(SearchedFoodAdapter.reminderSettings.getDayCalLimitTotal(SearchedFoodPortionDialog.this.parent.context) / 6.0f) / SearchedFoodPortionDialog.this.calories, 2);
                        // The multiplier is applied to servingFactor, so the amount is in the
                        // selected unit, for example 2.00 × 100 g gives 200. Because the watcher
                        // is enabled by now, this text also triggers a recalculation.
                        foodPortionValue.setText(String.valueOf(SearchedFoodAdapter.roundFloat(multiplier * SearchedFoodAdapter.servingFactor, 1)));
                        // Moves the cursor to the end of the new text.
                        foodPortionValue.setSelection(foodPortionValue.getText().length());
                    }
                }
            });
            btnSizeSideDish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SearchedFoodPortionDialog.this.calories > 0) {
                        // A side dish aims for a ninth of daily calories. For example, 2700 / 9 =
                        // 300, and 300 / 150 cal = 2.00.
                        float multiplier = SearchedFoodAdapter.roundFloat((float) Math.round(SearchedFoodAdapter.reminderSettings.getDayCalLimitTotal(SearchedFoodPortionDialog.this.parent.context) / 9.0f) / SearchedFoodPortionDialog.this.calories, 2);
                        foodPortionValue.setText(String.valueOf(SearchedFoodAdapter.roundFloat(multiplier * SearchedFoodAdapter.servingFactor, 1)));
                        foodPortionValue.setSelection(foodPortionValue.getText().length());
                    }
                }
            });
            btnSizeSnack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SearchedFoodPortionDialog.this.calories > 0) {
                        // A snack aims for an eighth of daily calories. For example, 2400 / 8 =
                        // 300, and 300 / 200 cal = 1.5.
                        float multiplier = SearchedFoodAdapter.roundFloat((float) Math.round(SearchedFoodAdapter.reminderSettings.getDayCalLimitTotal(SearchedFoodPortionDialog.this.parent.context) / 8.0f) / SearchedFoodPortionDialog.this.calories, 2);
                        // Multipliers of one or more are cut to whole portions, so 1.5 becomes 1.
                        // Smaller ones keep their fraction, for example 300 / 500 = 0.6 stays 0.6.
                        if (multiplier >= 1.0f) {
                            multiplier = (int) multiplier;
                        }
                        foodPortionValue.setText(String.valueOf(SearchedFoodAdapter.roundFloat(multiplier * SearchedFoodAdapter.servingFactor, 1)));
                        foodPortionValue.setSelection(foodPortionValue.getText().length());
                    }
                }
            });
        }
    }

    /**
     * Reacts to each change in the amount field. It holds every readout view it rewrites, along
     * with the buttons, field and spinner it locks while a new amount is being handled.
     */
    public class PortionWatcher implements TextWatcher {

        public final Button submitButton;
        public final Button saveButton;
        public final EditText amountInput;
        public final Spinner unitSpinner;
        public final TextView caloriesLeftView;
        /**
         * Holds the day's calorie limit from the dialog, which scaled calories are subtracted
         * from.
         */
        public final int caloriesLeftToday;
        public final TextView caloriesView;
        public final TextView carbsView;
        public final TextView fatView;
        public final TextView proteinView;
        public final TextView gramsView;
        /**
         * Zero-grams text shown whenever the amount is cleared or rejected.
         */
        public final String gramsLabel;
        public final boolean gramsValid;
        public final SearchedFoodPortionDialog dialog;

        // Recalculates a food's nutritional information when the amount is changed
        public class RecalcTask implements Runnable {

            /**
             * This Handler was created on the thread that ran afterTextChanged. UpdateViewsTask is
             * posted to it so the views are only touched there.
             */
            public final Handler handler;
            public final PortionWatcher watcher;

            public RecalcTask(PortionWatcher watcher, Handler handler)
            {
                this.watcher = watcher;
                this.handler = handler;
            }

            public void run()
            {
                // The factor is the typed amount divided by servingFactor. For example, 150 typed
                // against a 100 g reference at 200 cal gives 300 cal.
                float scale = Float.valueOf(this.watcher.amountInput.getText().toString());
                // Calories left is the limit minus the rounded scaled calories, for example 2000 −
                // 300 = 1700.
                String newCalsLeft = String.valueOf(this.watcher.caloriesLeftToday - Math.round((this.watcher.dialog.calories * scale) / SearchedFoodAdapter.servingFactor));
                String newCals = String.valueOf(Math.round((this.watcher.dialog.calories * scale) / SearchedFoodAdapter.servingFactor));
                // Macros are scaled the same way and shown to one decimal in US format, for
                // example 20 g carbs × 150 / 100 = "30.0".
                String newCarbs = String.format(Locale.US, "%.1f", Float.valueOf((this.watcher.dialog.carbs * scale) / SearchedFoodAdapter.servingFactor));
                String newFat = String.format(Locale.US, "%.1f", Float.valueOf((this.watcher.dialog.fat * scale) / SearchedFoodAdapter.servingFactor));
                String newProtein = String.format(Locale.US, "%.1f", Float.valueOf((this.watcher.dialog.protein * scale) / SearchedFoodAdapter.servingFactor));
                // With a grams reference, the grams line converts the typed amount back to grams.
                // For example, 100 g with servingFactor 3.53 oz and 7 typed gives 100 × 7 / 3.53 ≈
                // "198.3".
                String newGrams = !this.watcher.gramsValid ? this.watcher.gramsLabel : NutritionUtils.builderOf("(").append(String.format(Locale.US, "%.1f", Float.valueOf((this.watcher.dialog.amountGrams * scale) / SearchedFoodAdapter.servingFactor))).append(" ").append(this.watcher.dialog.parent.context.getResources().getString(R.string.gramsUnit)).append(")").toString();
                Integer.valueOf(newCalsLeft).intValue();
                // The computed text is handed to the Handler's thread rather than set from this
                // worker thread.
                this.handler.post(new UpdateViewsTask(newCalsLeft, newCals, newCarbs, newFat, newProtein, newGrams));
            }
            /**
             * Carries the finished strings from the worker thread to the Handler's thread.
             */
            public class UpdateViewsTask implements Runnable {

                public final String caloriesLeftText;
                public final String caloriesText;
                public final String carbsText;
                public final String fatText;
                public final String proteinText;
                public final String gramsText;

                public UpdateViewsTask(String caloriesLeft, String calories, String carbs, String fat, String protein, String grams) {
                    this.caloriesLeftText = caloriesLeft;
                    this.caloriesText = calories;
                    this.carbsText = carbs;
                    this.fatText = fat;
                    this.proteinText = protein;
                    this.gramsText = grams;
                }

                /**
                 * Writes the new readouts and undoes the lockout set in afterTextChanged.
                 */
                public void run() {
                    watcher.caloriesLeftView.setText(caloriesLeftText);
                    watcher.caloriesView.setText(caloriesText);
                    watcher.carbsView.setText(carbsText);
                    watcher.fatView.setText(fatText);
                    watcher.proteinView.setText(proteinText);
                    watcher.gramsView.setText(gramsText);
                    watcher.submitButton.setEnabled(true);
                    watcher.saveButton.setEnabled(true);
                    // setFocusableInTouchMode(true) also makes the field focusable again after
                    // setFocusable(false).
                    watcher.amountInput.setFocusableInTouchMode(true);
                    watcher.amountInput.requestFocus();
                    watcher.unitSpinner.setEnabled(true);
                }
            }
        }

        public PortionWatcher(SearchedFoodPortionDialog dialog, Button submitButton, Button saveButton, EditText amountInput, Spinner unitSpinner, TextView caloriesLeftView, int caloriesLeftToday, TextView caloriesView, TextView carbsView, TextView fatView, TextView proteinView, TextView gramsView, String gramsLabel, boolean gramsValid) {
            this.dialog = dialog;
            this.submitButton = submitButton;
            this.saveButton = saveButton;
            this.amountInput = amountInput;
            this.unitSpinner = unitSpinner;
            this.caloriesLeftView = caloriesLeftView;
            this.caloriesLeftToday = caloriesLeftToday;
            this.caloriesView = caloriesView;
            this.carbsView = carbsView;
            this.fatView = fatView;
            this.proteinView = proteinView;
            this.gramsView = gramsView;
            this.gramsLabel = gramsLabel;
            this.gramsValid = gramsValid;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Does nothing while watcherEnabled is false. Otherwise it locks the submit and save
         * buttons, the field's focus and the spinner until the outcome is known.
         */
        public void afterTextChanged(Editable editable) {
            if (SearchedFoodAdapter.watcherEnabled) {
                this.submitButton.setEnabled(false);
                this.saveButton.setEnabled(false);
                this.amountInput.setFocusable(false);
                this.unitSpinner.setEnabled(false);
                // Empty text or a lone "." zeroes the readouts, shows servingFactor as the hint,
                // and unlocks everything straight away.
                if (editable.toString().matches("") || editable.toString().matches("\\.")) {
                    this.caloriesLeftView.setText(String.valueOf(this.caloriesLeftToday));
                    this.caloriesView.setText("0");
                    this.carbsView.setText("0");
                    this.fatView.setText("0");
                    this.proteinView.setText("0");
                    this.gramsView.setText(this.gramsLabel);
                    this.amountInput.setHint(String.valueOf(SearchedFoodAdapter.servingFactor));
                    this.submitButton.setEnabled(true);
                    this.saveButton.setEnabled(true);
                    this.amountInput.setFocusableInTouchMode(true);
                    this.amountInput.requestFocus();
                    this.unitSpinner.setEnabled(true);
                } else if (NutritionUtils.parseFloat(editable) <= 0.0f || NutritionUtils.parseFloat(editable) > 1000.0f || editable.toString().length() > 8) {
                    NutritionUtils.setError(this.dialog.parent.context, R.string.error_min_point1_max1000, this.amountInput);
                    this.caloriesLeftView.setText(String.valueOf(this.caloriesLeftToday));
                    this.caloriesView.setText("0");
                    this.carbsView.setText("0");
                    this.fatView.setText("0");
                    this.proteinView.setText("0");
                    this.gramsView.setText(this.gramsLabel);
                    this.amountInput.setFocusableInTouchMode(true);
                    this.amountInput.requestFocus();
                } else {
                    // Each accepted edit starts its own thread. new Handler() takes the looper of
                    // the thread calling afterTextChanged.
                    new Thread(new RecalcTask(this, new Handler())).start();
                }
            }
        }
    }
}
