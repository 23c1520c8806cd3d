/*
 * Reacts to the weight unit spinner. It saves the chosen position as the WeightUnit setting, then
 * rewrites the label and input field with the dashboard's latest weight in that unit, treating the
 * stored value as pounds.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ca.zalvorio.DashboardActivity;
import ca.zalvorio.R;

import app.util.NutritionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WeightUnitListener implements AdapterView.OnItemSelectedListener {


    public final DashboardActivity activity;
    public final Spinner unitSpinner;
    public final TextView weightLabel;
    public final EditText weightField;

    public WeightUnitListener(DashboardActivity activity, Spinner unitSpinner, TextView weightLabel, EditText weightField) {
        this.activity = activity;
        this.unitSpinner = unitSpinner;
        this.weightLabel = weightLabel;
        this.weightField = weightField;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The separator is forced to a dot whatever the device locale. "#.##" keeps at most two
        // decimals and drops trailing zeros.
        symbols.setDecimalSeparator('.');
        final DecimalFormat outputFormat = NutritionUtils.createFormat("#.##", symbols);

        int unitSelection = unitSpinner.getSelectedItemPosition();
        Context context = activity.getApplicationContext();
        SharedPreferences settings;
        settings = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The selection is committed synchronously each time it changes.
        editor.putInt("WeightUnit", unitSelection);
        editor.commit();

        // Position 1 means kilograms, so the pound value is divided by the conversion factor:
        // 220.46 lb becomes 99.9991, which formats as "100".
        if (unitSelection == 1) {
            weightLabel.setText(outputFormat.format(DashboardActivity.latestWeight/ DashboardActivity.kgConversionFactor) + " " + activity.getString(R.string.kgUnit));
            weightField.setText(outputFormat.format(DashboardActivity.latestWeight/ DashboardActivity.kgConversionFactor));
        } else {
            weightLabel.setText(outputFormat.format(DashboardActivity.latestWeight) + " " + activity.getString(R.string.lbUnit));
            weightField.setText(outputFormat.format(DashboardActivity.latestWeight));
        }
        // Moves the cursor to the end of the new text so edits append to it.
        weightField.setSelection(weightField.getText().length());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
