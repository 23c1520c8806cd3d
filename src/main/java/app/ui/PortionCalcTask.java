/*
 * Background calculation for the portion dialog. It reads the typed amount and scales the dialog's
 * per-serving calories, carbs, fat, protein and gram weight by amount /
 * FoodSearchController.servingFactor. It formats the results and posts a PortionUiUpdate through
 * the handler, so the views change on the handler's thread. PortionWatcher starts it on a new
 * Thread only after screening out empty, lone-dot, over-8-character and out-of-range input.
 */
package app.ui;

import android.os.Handler;

import ca.zalvorio.R;

import java.util.Locale;

public class PortionCalcTask implements Runnable {

    public final PortionWatcher watcher;
    public final Handler handler;

    public PortionCalcTask(PortionWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
    }

    @Override
    public void run() {

        float servingAmount = Float.valueOf(watcher.amountField.getText().toString());
        // Example: amount 2, calories 150 and servingFactor 1 give 300 eaten, and with a 2000
        // limit, 1700 left. Calories are rounded to whole numbers; carbs, fat and protein keep one
        // decimal.
        String calsLeft = String.valueOf(watcher.dayCalLimit - Math.round((servingAmount * watcher.portionDialog.calories) / FoodSearchController.servingFactor));
        String calsEaten = String.valueOf(Math.round((servingAmount * watcher.portionDialog.calories) / FoodSearchController.servingFactor));
        String carbsEaten = String.format(Locale.US, "%.1f", (servingAmount * watcher.portionDialog.carbs) / FoodSearchController.servingFactor);
        String fatEaten = String.format(Locale.US, "%.1f", (servingAmount * watcher.portionDialog.fat) / FoodSearchController.servingFactor);
        String proteinEaten = String.format(Locale.US, "%.1f", (servingAmount * watcher.portionDialog.protein) / FoodSearchController.servingFactor);

        final String gramAmount;
        if (!watcher.portionDialog.metric) {

            // Not metric: keep the default grams text
            gramAmount = watcher.defaultGramsText;

        } else {

            // Round eaten value
            float eatenGramsPlus;
            eatenGramsPlus = (servingAmount * watcher.portionDialog.gramWeight) / FoodSearchController.servingFactor;
            String eatenGramsRounded = String.format(Locale.US, "%.1f", eatenGramsPlus);
            gramAmount = "(" + eatenGramsRounded + " " + watcher.portionDialog.owner.context.getResources().getString(R.string.gramsUnit) + ")";
        }

        Integer.valueOf(calsLeft).intValue();

        handler.post(new PortionUiUpdate(this, calsLeft, calsEaten, carbsEaten, fatEaten, proteinEaten, gramAmount));
    }
}
