/*
 * Lets the user correct one recorded weigh-in through a dialog, then recomputes the weekly calorie
 * limit that follows from it. A click inflates and shows the dialog and pre-fills the stored
 * weight, converted for display when the unit setting is 1. On submit the entry is validated,
 * converted back and written to the weight row. updateWeekCalorieLimit then runs, and the list in
 * EditWeightActivity is reloaded. updateWeekCalorieLimit is static and works through the
 * "zalvorio.settings" preferences. From the second week it scales last week's eaten calories by a
 * rate chosen from the week's weight change and the goal mode, and shifts the macro goals; for
 * earlier weeks it stores a weekly BMR estimate. Both branches write with commit.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.NutritionUtils;
import ca.zalvorio.CaloriesDataSource;
import ca.zalvorio.DashboardActivity;
import ca.zalvorio.EditWeightActivity;
import ca.zalvorio.ExerciseDataSource;
import ca.zalvorio.R;
import ca.zalvorio.WeightDataSource;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Holds everything needed to edit one row. The adapter supplies the Context and ReminderSettings,
 * the three data sources are opened on submit, and weekCount selects which limit formula runs.
 * Every field is final, so each listener stays bound to the row's values as they were when it was
 * created.
 */
public class UpdateWeightClickListener implements View.OnClickListener {

    /**
     * Provides the Context used for inflating, for string lookups and for the EditWeightActivity
     * cast, and the reminderSettings passed to the limit calculation.
     */
    public final WeightCursorAdapter adapter;
    /**
     * Text placed directly before the dialog's fixed subtext string.
     */
    public final String subtitle;
    /**
     * Stored weight of the row. It is shown as is, or divided by
     * DashboardActivity.kgConversionFactor when unit is 1, and it is not updated after a save.
     */
    public final float weight;
    /**
     * A value of 1 means kilograms, both for the pre-filled text and for converting the entry
     * back. Any other value shows and saves the stored unit unchanged.
     */
    public final int unit;
    public final WeightDataSource weightSource;
    public final CaloriesDataSource caloriesSource;
    public final ExerciseDataSource exerciseSource;
    /**
     * Row passed to WeightDataSource.updateWeight.
     */
    public final long rowId;
    /**
     * Week number of this weigh-in. Values of 2 or more use the adaptive branch of
     * updateWeekCalorieLimit, and smaller ones the BMR branch.
     */
    public final int weekCount;

    public UpdateWeightClickListener(WeightCursorAdapter adapter, String subtitle, float weight, int unit, WeightDataSource weightSource, CaloriesDataSource caloriesSource, ExerciseDataSource exerciseSource, long rowId, int weekCount) {
        this.adapter = adapter;
        this.subtitle = subtitle;
        this.weight = weight;
        this.unit = unit;
        this.weightSource = weightSource;
        this.caloriesSource = caloriesSource;
        this.exerciseSource = exerciseSource;
        this.rowId = rowId;
        this.weekCount = weekCount;
    }

    /**
     * Builds a new dialog on every click, and does nothing when the view is null. The AlertDialog
     * returned by show is kept so that the submit and cancel handlers can close it.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            // Inflated without a parent; setView on the builder attaches it to the dialog.
            View dialogWeightEdit = LayoutInflater.from(adapter.context).inflate(R.layout.dialog_updateweight, null);
            AlertDialog.Builder alertDialogBuilderWeightEdit = new AlertDialog.Builder(
                    adapter.context);
            alertDialogBuilderWeightEdit.setView(dialogWeightEdit);
            final AlertDialog dialog = alertDialogBuilderWeightEdit.show();

            final EditText weightInput = dialogWeightEdit.findViewById(R.id.updateWeightValue);
            TextView weightAbout = dialogWeightEdit.findViewById(R.id.updateWeightTitleSubtext);
            Button submitButton = dialogWeightEdit.findViewById(R.id.updateWeight_submitButton);
            Button cancelButton = dialogWeightEdit.findViewById(R.id.updateWeight_cancelButton);
            TextView weightUnit = dialogWeightEdit.findViewById(R.id.updateWeightValueUnit);


            // The subtitle is joined directly to the resource string, with no separator added
            // here.
            weightAbout.setText(subtitle + adapter.context.getResources().getString(R.string.edit_weight_update_dialog_subtext));

            // A '.' decimal separator keeps the pre-filled text parseable by Float.valueOf on
            // submit, even where the device locale uses a comma.
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            weightInput.setText(NutritionUtils.createFormat("#.##", dfs).format(weight));

            // Do initial check to see if preference's weight unit is kilograms.
            if (unit == 1) {
                // Replaces the text set just above. Locale.US keeps the '.' separator, %.2f always
                // shows two decimals, and the unit label switches to the kilogram string;
                // otherwise the layout's own label stays.
                weightInput.setText(String.format(Locale.US, "%.2f", weight / DashboardActivity.kgConversionFactor));
                weightUnit.setText(adapter.context.getResources().getString(R.string.kgUnit));
            }

            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Empty or lone-point text is checked first, then the 30 to 900 range. The
                    // range is checked in whatever unit is shown, so a kilogram entry meets the
                    // same bounds. Both bounds are inclusive: 30 and 900 pass.
                    if (NutritionUtils.textMatches(weightInput, "") || NutritionUtils.textMatches(weightInput, "\\.")) {
                        weightInput.setError(adapter.context.getResources().getString(R.string.error_invalid_number));
                    } else if (Float.valueOf(weightInput.getText().toString()) < 30 || Float.valueOf(weightInput.getText().toString()) > 900) {
                        weightInput.setError(adapter.context.getResources().getString(R.string.error_min30_max900));
                    }
                    // Saves only when neither check set an error. Otherwise the dialog stays open
                    // with the error shown on the field.
                    if (weightInput.getError() == null) {
                        // Round the entered weight to two decimals.
                        float newWeight = Float.parseFloat(String.format(Locale.US, "%.2f", NutritionUtils.floatValue(weightInput)));
                        if (unit == 1) {
                            // In kilogram mode the value computed above is replaced. The entry is
                            // multiplied by kgConversionFactor and rounded again to two decimals,
                            // so the row always holds the stored unit.
                            newWeight = Float.parseFloat(String.format(Locale.US, "%.2f", (Float.valueOf(weightInput.getText().toString()) * DashboardActivity.kgConversionFactor)));
                        }
                        //update only the weight
                        weightSource.open();
                        // Opened before updateWeight and the recalculation, which reads the
                        // previous week's start weight from weightSource.
                        caloriesSource.open();
                        exerciseSource.open();
                        // The row is written before the reload below, so the reloaded list shows
                        // the new value.
                        weightSource.updateWeight(rowId, newWeight);

                        // Recomputes the limit for this row's week from the new weight. This runs
                        // on every successful save, even when the value is unchanged.
                        updateWeekCalorieLimit(adapter.context, adapter.reminderSettings, weightSource, newWeight, weekCount);
                        ((EditWeightActivity) adapter.context).reloadWeightList();

                        // Reached only after a successful save.
                        dialog.dismiss();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the dialog without writing anything.
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Sets the calorie limit of the week that the weigh-in newWeight (in pounds) of week weekCount
     * starts: from the second week on, last week's intake adjusted by the week's weight change and
     * the goal weight, with the macro shift; before that the basic BMR formula.
     */
    public static void updateWeekCalorieLimit(Context context, ReminderSettings reminderSettings, WeightDataSource weightSource, float newWeight, int weekCount) {
        //Update the weekly calorie limit
        Log.d("weekCount", String.valueOf(weekCount));
        // Weeks 2 and up adjust last week's intake. Any smaller weekCount, including 0 or a
        // negative value, falls through to the BMR estimate.
        if (weekCount >= 2) {
            //get the week start weight for the previous week
            String strWeekCount = String.valueOf(weekCount - 1);
            float startWeekWeight = weightSource.getWeekStartWeight(context, strWeekCount);
            // A positive value means weight went down over the week. A start of 200 and a new
            // weight of 198.5 give 1.5, which lands in the band above 1 up to 2.
            float weekWeightChange = startWeekWeight - newWeight;
            // Both refresh calls run before the PrevWeekCalEaten and PrevWeekCalBurned reads
            // below; keep that order when moving them.
            reminderSettings.updatePrevWeekCaloriesEaten(context);
            reminderSettings.updatePrevWeekCaloriesBurned(context);

            // A missing key reads as 0. That fails the 8400 minimum below, so the limit stays at
            // the default.
            int prevCalEaten = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevWeekCalEaten", 0);
            int prevCalBurned = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevWeekCalBurned", 0);
            int defCal = reminderSettings.getDefaultCalories(context);
            float latestMacroAccuracy = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getFloat("LatestMacroAccuracy", 0.0f);

            // Without stored values the macro split starts at 35/35/30. These values are written
            // back as the new goals even when no shift applies.
            int prevProteinGoal = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevProteinGoal", 35);
            int prevCarbsGoal = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevCarbsGoal", 35);
            int prevFatGoal = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("PrevFatGoal", 30);

            float goalWeight = reminderSettings.getWeightGoalValue(context);
            int goalMode = reminderSettings.getWeightGoalMode(context);
            // Rounded to two decimals before its sign is tested. A weight of 180.004 against a
            // goal of 180 gives 0 and takes the at-goal branch of mode 1.
            float weightAboveGoal = Float.parseFloat(String.format(Locale.US, "%.2f", newWeight - goalWeight));

            // The default limit is the fallback when last week's intake is not used, and it is
            // raised to at least 8400 first.
            int newCalLimit = defCal;
            int carbs = prevCarbsGoal;
            int protein = prevProteinGoal;
            int fat = prevFatGoal;
            boolean autoMacroMode = reminderSettings.isAutoMacroMode(context);

            if (newCalLimit <= 8400) {
                newCalLimit = 8400;
            }
            // Adjust last week's intake by the weight change over the week and the distance to the goal weight.
            if (prevCalEaten >= 8400 && prevCalEaten >= Math.round(defCal * 0.50f)) {
                // Macro shifts apply only in auto mode, above 86 accuracy, and while carbs and fat
                // are at least 5 and protein at least 15. Every shift below adds up to zero, for
                // example +1, -2, +1, so the sum of the three goals never changes.
                boolean addMacros = (autoMacroMode && latestMacroAccuracy > 86 && (prevCarbsGoal >= 5 && prevFatGoal >= 5 && prevProteinGoal >= 15));
                // The bands cover every value from below -4 to above 4 without overlap, so only
                // NaN reaches the final else. Negative bands mean weight was gained. A goal mode
                // other than 0, 1 or 2 sets 0 in every band, and the final floor turns that into
                // 8400.
                if (weekWeightChange < 0 && weekWeightChange > -1) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .10f, prevCalEaten);
                        if (addMacros) {
                            protein += 1;
                            carbs -= 2;
                            fat += 1;
                        }
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .10f, prevCalEaten);
                    } else if (goalMode == 1) {
                        // In mode 1 the rounded distance to the goal picks the branch: above it,
                        // below it, or exactly at it.
                        if (weightAboveGoal > 0) {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .10f, prevCalEaten);
                            if (addMacros) {
                                protein += 1;
                                carbs -= 2;
                                fat += 1;
                            }
                        } else if (weightAboveGoal < 0) {
                            newCalLimit = prevCalEaten;
                        } else {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .05f, prevCalEaten);
                            if (addMacros) {
                                protein += 1;
                                carbs -= 2;
                                fat += 1;
                            }
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange <= -1 && weekWeightChange >= -2) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .15f, prevCalEaten);
                        if (addMacros) {
                            protein += 1;
                            carbs -= 2;
                            fat += 1;
                        }
                    } else if (goalMode == 2) {
                        newCalLimit = prevCalEaten;
                    } else if (goalMode == 1) {
                        if (weightAboveGoal > 0) {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .15f, prevCalEaten);
                            if (addMacros) {
                                protein += 1;
                                carbs -= 2;
                                fat += 1;
                            }
                        } else if (weightAboveGoal < 0) {
                            newCalLimit = prevCalEaten;
                            if (addMacros) {
                                protein += 2;
                                carbs -= 1;
                                fat -= 1;
                            }
                        } else {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .10f, prevCalEaten);
                            if (addMacros) {
                                protein += 1;
                                carbs -= 2;
                                fat += 1;
                            }
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange < -2 && weekWeightChange >= -4) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .20f, prevCalEaten);
                        if (addMacros) {
                            protein += 2;
                            carbs -= 4;
                            fat += 2;
                        }
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .10f, prevCalEaten);
                        if (addMacros) {
                            protein += 4;
                            carbs -= 2;
                            fat -= 2;
                        }
                    } else if (goalMode == 1) {
                        if (weightAboveGoal > 0) {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .20f, prevCalEaten);
                            if (addMacros) {
                                protein += 2;
                                carbs -= 4;
                                fat += 2;
                            }
                        } else if (weightAboveGoal < 0) {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .10f, prevCalEaten);
                            if (addMacros) {
                                protein += 4;
                                carbs -= 2;
                                fat -= 2;
                            }
                        } else {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .15f, prevCalEaten);
                            if (addMacros) {
                                protein += 2;
                                carbs -= 4;
                                fat += 2;
                            }
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange < -4) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .25f, prevCalEaten);
                        if (addMacros) {
                            protein += 2;
                            carbs -= 4;
                            fat += 2;
                        }
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .20f, prevCalEaten);
                        if (addMacros) {
                            protein += 4;
                            carbs -= 2;
                            fat -= 2;
                        }
                    } else if (goalMode == 1) {
                        if (weightAboveGoal > 0) {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .25f, prevCalEaten);
                            if (addMacros) {
                                protein += 2;
                                carbs -= 4;
                                fat += 2;
                            }
                        } else if (weightAboveGoal < 0) {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .20f, prevCalEaten);
                            if (addMacros) {
                                protein += 4;
                                carbs -= 2;
                                fat -= 2;
                            }
                        } else {
                            newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .20f, prevCalEaten);
                            if (addMacros) {
                                protein += 2;
                                carbs -= 4;
                                fat += 2;
                            }
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange >= 0 && weekWeightChange <= .8) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .08f, prevCalEaten);
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .20f, prevCalEaten);
                    } else if (goalMode == 1) {
                        if (weightAboveGoal > 0) {
                            // Written out as arithmetic instead of a decreaseBy call: 14000 -
                            // round(14000 x 0.08) = 14000 - 1120 = 12880.
                            newCalLimit = prevCalEaten - Math.round(prevCalEaten * .08f);
                        } else if (weightAboveGoal < 0) {
                            // Same form upward: 14000 + round(14000 x 0.20) = 16800.
                            newCalLimit = prevCalEaten + Math.round(prevCalEaten * .20f);
                        } else {
                            newCalLimit = prevCalEaten;
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange > .8 && weekWeightChange < 1) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.decreaseBy(prevCalEaten, .05f, prevCalEaten);
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .25f, prevCalEaten);
                        if (addMacros) {
                            protein -= 1;
                            carbs += 2;
                            fat -= 1;
                        }
                    } else if (goalMode == 1) {
                        if (weightAboveGoal > 0) {
                            newCalLimit = prevCalEaten - Math.round(prevCalEaten * .05f);
                        } else if (weightAboveGoal < 0) {
                            newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .25f, prevCalEaten);
                            if (addMacros) {
                                protein -= 1;
                                carbs += 2;
                                fat -= 1;
                            }
                        } else {
                            newCalLimit = prevCalEaten;
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange == 1) {
                    if (goalMode == 0) {
                        newCalLimit = prevCalEaten;
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .25f, prevCalEaten);
                        if (addMacros) {
                            protein -= 1;
                            carbs += 2;
                            fat -= 1;
                        }
                    } else if (goalMode == 1) {
                        if (weightAboveGoal < 0) {
                            newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .25f, prevCalEaten);
                            if (addMacros) {
                                protein -= 1;
                                carbs += 2;
                                fat -= 1;
                            }
                        } else {
                            newCalLimit = prevCalEaten;
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange > 1 && weekWeightChange <= 2) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .03f, prevCalEaten);
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .25f, prevCalEaten);
                        if (addMacros) {
                            protein -= 1;
                            carbs += 2;
                            fat -= 1;
                        }
                    } else if (goalMode == 1) {
                        if (weightAboveGoal > 0) {
                            newCalLimit = prevCalEaten + Math.round(prevCalEaten * .03f);
                        } else if (weightAboveGoal < 0) {
                            newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .25f, prevCalEaten);
                            if (addMacros) {
                                protein -= 1;
                                carbs += 2;
                                fat -= 1;
                            }
                        } else {
                            // At goal the increase is 10 percent, more than the 3 percent used
                            // above goal: an intake of 14000 gives 15400.
                            newCalLimit = prevCalEaten + Math.round(prevCalEaten * .10f);
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange > 2 && weekWeightChange <= 4) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .08f, prevCalEaten);
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .30f, prevCalEaten);
                        if (addMacros) {
                            protein -= 2;
                            carbs += 4;
                            fat -= 2;
                        }
                    } else if (goalMode == 1) {
                        if (weightAboveGoal > 0) {
                            newCalLimit = prevCalEaten + Math.round(prevCalEaten * .08f);
                        } else if (weightAboveGoal < 0) {
                            newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .30f, prevCalEaten);
                            if (addMacros) {
                                protein -= 2;
                                carbs += 4;
                                fat -= 2;
                            }
                        } else {
                            newCalLimit = prevCalEaten + Math.round(prevCalEaten * .15f);
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else if (weekWeightChange > 4) {
                    if (goalMode == 0) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .15f, prevCalEaten);
                        if (addMacros) {
                            protein -= 1;
                            carbs += 2;
                            fat -= 1;
                        }
                    } else if (goalMode == 2) {
                        newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .35f, prevCalEaten);
                        if (addMacros) {
                            protein -= 2;
                            carbs += 4;
                            fat -= 2;
                        }
                    } else if (goalMode == 1) {
                        if (weightAboveGoal > 0) {
                            newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .15f, prevCalEaten);
                            if (addMacros) {
                                protein -= 1;
                                carbs += 2;
                                fat -= 1;
                            }
                        } else if (weightAboveGoal < 0) {
                            newCalLimit = NutritionUtils.increaseBy(prevCalEaten, .35f, prevCalEaten);
                            if (addMacros) {
                                protein -= 2;
                                carbs += 4;
                                fat -= 2;
                            }
                        } else {
                            newCalLimit = prevCalEaten + Math.round(prevCalEaten * .20f);
                        }
                    } else {
                        newCalLimit = 0;
                    }
                } else {
                    // Reached only when the change is NaN; the floor below then saves 8400.
                    newCalLimit = 0;
                }
            }

            // Final floor: any limit at or below 8400, including the 0 set for an unknown mode, is
            // saved as 8400.
            newCalLimit = newCalLimit > 8400 ? newCalLimit : 8400;

            //save cal limit and macro goals
            SharedPreferences.Editor spEditor = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
            // CurrentWeekCalLimitKey is also written by the BMR branch. The macro goals go to keys
            // without the Prev prefix, so the Prev values read above are left as they were.
            spEditor.putInt("CurrentWeekCalLimitKey", newCalLimit);
            spEditor.putInt("ProteinGoal", protein);
            spEditor.putInt("CarbsGoal", carbs);
            spEditor.putInt("FatGoal", fat);
            // commit writes the values synchronously, so the caller's reload already
            // sees the new limit and goals.
            spEditor.commit();
        } else {
            //use basic BMR formula
            int gender = reminderSettings.getSetupSex(context);
            // Height and age are used as read. The coefficients are those of the Harris-Benedict
            // equation, which takes weight in kilograms and height in centimetres.
            float height = reminderSettings.getSetupHeight(context);
            int age = reminderSettings.getSetupAge(context);
            int defCalorie = 0;

            // Only 1 selects the male formula; every other value uses the female one. Weight is
            // divided by 2.2 to turn pounds into kilograms, and the daily result is multiplied by
            // 7. For 198 lb, height 180 and age 30: (13.75 x 90 + 66.47 + 900 - 202.5) x 7, about
            // 14010.
            if (gender == 1) { //male
                defCalorie = Math.round((((13.75f * (newWeight / 2.2f)) + (66.47f) + 5f * height) - (6.75f * age)) * 7f);
            } else {  //female
                // For 154 lb, height 165 and age 30: (9.56 x 70 + 655.09 + 303.6 - 140.1) x 7,
                // about 10415.
                defCalorie = Math.round((((9.56f * (newWeight / 2.2f)) + (655.09f) + 1.84f * height) - (4.67f * age)) * 7f);
            }
            //save in prefs
            SharedPreferences.Editor spEditor = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
            // Unlike the other branch, this value is not raised to 8400, and the macro goals are
            // left as stored.
            spEditor.putInt("CurrentWeekCalLimitKey", defCalorie);
            spEditor.commit();
        }
    }
}
