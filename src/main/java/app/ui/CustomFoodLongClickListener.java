/*
 * Handles a long press on a custom food row by opening an edit dialog filled with the stored
 * values. The dialog's buttons delete the entry, validate and save the edited values through the
 * search activity, or cancel and bring back the bottom sheet. Every button handler casts the
 * owner's context to SearchActivity, so that context must be one. Opening the dialog also clears
 * the my-foods tutorial flag when it is set.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

import app.util.NutritionUtils;

import java.util.Locale;

public class CustomFoodLongClickListener implements View.OnLongClickListener {

    public final FoodSearchController owner;
    public final String foodName;
    public final String description;
    public final float amount;
    public final String unit;
    public final int calories;
    public final float protein;
    public final float carbs;
    public final float fat;
    public final long foodId;
    /**
     * Used only to decide whether the tutorial flag needs clearing.
     */
    public final ReminderSettings reminderSettings;

    public CustomFoodLongClickListener(FoodSearchController owner, String foodName, String description, float amount, String unit, int calories, float protein, float carbs, float fat, ReminderSettings reminderSettings, long foodId) {
        this.owner = owner;
        this.foodName = foodName;
        this.description = description;
        this.amount = amount;
        this.unit = unit;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
        this.reminderSettings = reminderSettings;
        this.foodId = foodId;
    }

    @Override
    public boolean onLongClick(View v) {
        // A null view skips the dialog, but the press is still reported as consumed below.
        if (v != null) {

            // Resets the static editing flag, which all FoodSearchController instances share,
            // before the dialog opens.
            FoodSearchController.isEditing = false;


            LayoutInflater layoutInflater = LayoutInflater.from(owner.context);
            View promptView = layoutInflater.inflate(R.layout.dialog_editcustomfood, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(owner.context);
            alertDialogBuilder.setView(promptView);
            // show() builds and displays the dialog in one step; the button handlers capture the
            // returned instance so they can close it.
            final AlertDialog dialog = alertDialogBuilder.show();

            ((SearchActivity) owner.context).hideSheet();

            final Button deleteButton = promptView.findViewById(R.id.editCustomFood_delButton);
            final Button updateButton = promptView.findViewById(R.id.editCustomFood_updateButton);
            final Button cancelButton = promptView.findViewById(R.id.editCustomFood_cancelButton);
            final EditText enterCustomFoodName = promptView.findViewById(R.id.enterDesc);
            final EditText enterCustomFoodDesc = promptView.findViewById(R.id.enterDescription);
            final EditText enterCustomFoodAmount = promptView.findViewById(R.id.enterAmount);
            final EditText enterCustomFoodUnit = promptView.findViewById(R.id.enterAmountUnit);
            final EditText enterCustomFoodCals = promptView.findViewById(R.id.entercals);
            final EditText enterCustomFoodProtein = promptView.findViewById(R.id.enterprotein);
            final EditText enterCustomFoodCarbs = promptView.findViewById(R.id.entercarbs);
            final EditText enterCustomFoodFat = promptView.findViewById(R.id.enterfat);

            enterCustomFoodName.setText(foodName);
            enterCustomFoodDesc.setText(description);
            // Numbers are shown via String.valueOf, so an amount of 2 appears as "2.0" and the
            // user edits that text.
            enterCustomFoodAmount.setText(String.valueOf(amount));
            enterCustomFoodUnit.setText(unit);
            enterCustomFoodCals.setText(String.valueOf(calories));
            enterCustomFoodProtein.setText(String.valueOf(protein));
            enterCustomFoodCarbs.setText(String.valueOf(carbs));
            enterCustomFoodFat.setText(String.valueOf(fat));

            // Opening this dialog counts as having seen the my-foods tutorial, so its flag is
            // written false with a synchronous commit.
            if (reminderSettings.isMyFoodsTutorial(owner.context)) {
                SharedPreferences settings;
                settings = owner.context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("MyFoodsTutorial", false);
                editor.commit();
            }

            // Delete passes false, the id and the name to the activity, then dismisses the dialog
            // without showing the sheet again.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((SearchActivity) owner.context).deleteFoodEntry(false, foodId, foodName);
                    dialog.dismiss();
                }
            });
            updateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Each field is read as text first. The numeric values start at zero, so blank
                    // optional fields are saved as 0.
                    final String fName = enterCustomFoodName.getText().toString();
                    final String fAmountStr = enterCustomFoodAmount.getText().toString();
                    final String fUnit = enterCustomFoodUnit.getText().toString();
                    final String fDesc = enterCustomFoodDesc.getText().toString();
                    final String fCalsStr = enterCustomFoodCals.getText().toString();
                    final String fProteinStr = enterCustomFoodProtein.getText().toString();
                    final String fCarbsStr = enterCustomFoodCarbs.getText().toString();
                    final String fFatStr = enterCustomFoodFat.getText().toString();

                    int fCals = 0;
                    float fProtein = 0;
                    float fCarbs = 0;
                    float fFat = 0;
                    float fAmount = 0;

                    // An empty name marks the field but does not stop the other checks; the final
                    // error test is what blocks the save.
                    if (fName.matches("")) {
                        NutritionUtils.setError(owner.context, R.string.error_required, enterCustomFoodName);
                    }

                    // Amount is required: an empty field or a lone dot is rejected. Otherwise the
                    // value is rounded to two decimals before the 999 limit is applied, so 999.004
                    // becomes 999.00 and passes, and 12.346 is kept as 12.35.
                    if (fAmountStr.matches("") || fAmountStr.matches("\\.")) {
                        enterCustomFoodAmount.setError(owner.context.getResources().getString(R.string.error_invalid_number));
                    } else {
                        if (((Float.parseFloat(String.format(Locale.US, "%.2f", (NutritionUtils.floatValue(enterCustomFoodAmount)))))) > 999) {
                            enterCustomFoodAmount.setError(owner.context.getResources().getString(R.string.error_max999));
                        } else {
                            // Locale.US keeps a dot separator in the formatted text, so parseFloat
                            // can read it back on any device locale.
                            fAmount = Float.parseFloat(String.format(Locale.US, "%.2f", (NutritionUtils.floatValue(enterCustomFoodAmount))));
                        }
                    }

                    String fDescValidated;
                    // A description of just a dot is saved as empty; any other text is kept as
                    // typed.
                    if (fDesc.matches("\\.")) {
                        fDescValidated = "";
                    } else {
                        fDescValidated = fDesc;
                    }
                    // Calories get no range check here, and a blank field leaves 0.
                    if (!fCalsStr.matches("")) {
                        fCals = NutritionUtils.intValue(enterCustomFoodCals);
                    }

                    // Protein is optional, and blank or a lone dot stays 0. The raw text is
                    // compared with 999 before rounding, and the kept value is rounded to one
                    // decimal, for example 12.34 becomes 12.3.
                    if (fProteinStr.matches("") || fProteinStr.matches("\\.")) {
                        //do nothing
                    } else {
                        if (Float.valueOf(fProteinStr) > 999) {
                            NutritionUtils.setError(owner.context, R.string.error_max999, enterCustomFoodProtein);
                        } else {
                            fProtein = Float.parseFloat(String.format(Locale.US, "%.1f", (NutritionUtils.floatValue(enterCustomFoodProtein))));
                        }
                    }


                    // Carbs follow the same optional, 999-limit and one-decimal rules as protein.
                    if (fCarbsStr.matches("") || fCarbsStr.matches("\\.")) {

                    } else {
                        if (Float.valueOf(fCarbsStr) > 999) {
                            NutritionUtils.setError(owner.context, R.string.error_max999, enterCustomFoodCarbs);
                        } else {
                            fCarbs = Float.parseFloat(String.format(Locale.US, "%.1f", (NutritionUtils.floatValue(enterCustomFoodCarbs))));
                        }
                    }

                    // Fat follows the same rules as protein and carbs.
                    if (fFatStr.matches("") || fFatStr.matches("\\.")) {

                    } else {
                        if (Float.valueOf(fFatStr) > 999) {
                            NutritionUtils.setError(owner.context, R.string.error_max999, enterCustomFoodFat);
                        } else {
                            fFat = Float.parseFloat(String.format(Locale.US, "%.1f", (NutritionUtils.floatValue(enterCustomFoodFat))));
                        }
                    }

                    // Saves only when none of the five checked fields shows an error; description
                    // and calories are not part of this test. The activity receives false, the id
                    // and the edited values, then the dialog closes.
                    if (enterCustomFoodName.getError() == null && enterCustomFoodAmount.getError() == null &&
                            enterCustomFoodProtein.getError() == null && enterCustomFoodCarbs.getError() == null && enterCustomFoodFat.getError() == null) {

                        ((SearchActivity) owner.context).updateFoodEntry(false, foodId, fName, fDescValidated, fCals, fProtein, fCarbs, fFat, fAmount, fUnit);
                        dialog.dismiss();
                    }
                }

            });
            // Cancel first shows again the sheet that was hidden when the dialog opened, then
            // cancels the dialog.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((SearchActivity) owner.context).showSheet();
                    dialog.cancel();
                }
            });


        }
        // Returning true consumes the long press, so a normal click does not fire as well.
        return true;
    }
}
