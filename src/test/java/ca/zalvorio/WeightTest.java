/*
 * Checks weigh-ins from the Dashboard: AddWeightActivity logs one, and EditWeightActivity lists,
 * charts, edits and deletes them. Each test starts on a new database, with preferences that place
 * the user inside a week that began two days ago. ExerciseTest helpers seed weight rows and run
 * the looper. storedWeight reads the saved value back straight from WeightDataSource, so the
 * checks do not depend on what the screens show. Weights are stored in lb whatever unit is shown.
 * Edits and new weigh-ins are rejected outside 30–900.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static ca.zalvorio.ExerciseTest.dashboard;
import static ca.zalvorio.ExerciseTest.idle;
import static ca.zalvorio.ExerciseTest.layoutRows;
import static ca.zalvorio.ExerciseTest.seedWeight;
import static ca.zalvorio.TestSupport.day;
import static ca.zalvorio.TestSupport.newDatabase;
import static ca.zalvorio.TestSupport.open;
import static ca.zalvorio.TestSupport.prefs;
import static ca.zalvorio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 8: log, list, chart, edit and delete weigh-ins. */
@RunWith(RobolectricTestRunner.class)
public class WeightTest {

    @Before
    public void setUp() {
        // Clears the database helper singleton so this test gets a new, empty weight table.
        newDatabase();
        // Every date is relative to today through day(): setup 9 days ago, the current week from 2
        // days ago to 4 days ahead. WeightChangeValue is 30.
        prefs().edit().putInt("FirstRunFlag", 1).putString("SetupDate", day(-9)).putString("StartWeekDate", day(-2))
                .putString("FinishWeekDate", day(4)).putString("EndWeekDate", day(4)).putFloat("WeightChangeValue", 30f)
                .commit();
    }

    static float storedWeight(long id) {
        WeightDataSource db = new WeightDataSource(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.allWeightCursor();
        while (c.moveToNext()) {
            // Column 0 holds the row id. A missing row falls through to -1, which the delete test
            // relies on.
            if (c.getLong(0) == id) return c.getFloat(c.getColumnIndexOrThrow("weight"));
        }
        return -1;
    }

    @Test
    public void weighInInKgIsStoredInLbAndSentToGoogleFit() throws Exception {
        seedWeight(154.32f, day(-1) + " 07:00:00", 1);
        prefs().edit().putInt("WeightUnit", 1).putBoolean("GoogleFitEnable", true).putBoolean("GoogleFitSyncWeight", true)
                .commit();
        ExerciseTest.grantSignIn(new Intent());
        DashboardActivity dash = dashboard();
        dash.toAddWeight(null);
        AddWeightActivity weigh = open(dash, AddWeightActivity.class);

        idle();
        // WeightUnit 1 shows kg: the seeded 154.32 lb appears as 70.
        assertEquals("70", weigh.latestWeightView.getText().toString());
        assertEquals(weigh.getString(R.string.kgUnit), weigh.latestUnitView.getText().toString());
        weigh.unitSpinner.setSelection(0);
        idle();
        // Choosing spinner item 0 shows the stored lb value unrounded and also saves WeightUnit 0.
        // Item 1 then switches back to kg for the entries below.
        assertEquals("154.32", weigh.latestWeightView.getText().toString());
        assertEquals(weigh.getString(R.string.lbUnit), weigh.latestUnitView.getText().toString());
        assertEquals(0, prefs().getInt("WeightUnit", -1));
        weigh.unitSpinner.setSelection(1);
        idle();

        long before = weigh.weightData.getLatestWeightId(weigh);
        weigh.weightInput.setText("29");
        weigh.submitButton.performClick();
        assertEquals(weigh.getString(R.string.error_min30_max900), weigh.weightInput.getError().toString());
        weigh.weightInput.setText("901");
        weigh.weightInput.setError(null);   // typing clears the error
        weigh.submitButton.performClick();
        assertEquals(weigh.getString(R.string.error_min30_max900), weigh.weightInput.getError().toString());
        // Both out-of-range entries (29 and 901) set the error and add no row, so the latest id is
        // unchanged.
        assertEquals(before, weigh.weightData.getLatestWeightId(weigh));

        weigh.weightInput.setText("80");
        weigh.weightInput.setError(null);
        weigh.submitButton.performClick();
        idle();
        // 80 typed in kg is stored as 176.37 lb. The screen still shows 80, and Google Fit
        // receives 80 kg as its newest point.
        assertEquals(176.37f, weigh.weightData.getLatestWeight(weigh), 0.001f);
        assertEquals("80", weigh.latestWeightView.getText().toString());
        JSONArray points = ExerciseTest.fitPoints(weigh);   // the Google Fit stand-in's store
        assertEquals(80, points.getJSONObject(points.length() - 1).getJSONObject("values").getDouble("weight"), 0.001);
    }

    @Test
    public void weighInsAreListedFromTheLatestAndChartedWithTheGoal() {
        seedWeight(180f, day(-8) + " 07:00:00", 1);
        seedWeight(178f, day(-1) + " 07:00:00", -1);
        DashboardActivity dash = dashboard();
        dash.toManageWeight(null);
        EditWeightActivity list = open(dash, EditWeightActivity.class);

        assertEquals(1, layoutRows(list.recyclerView));     // launchCategory 1: from the latest weigh-in
        assertEquals("178.00 " + list.getString(R.string.lbUnit), text(list.recyclerView.getChildAt(0), R.id.weightItemValue));
        list.spinner.setSelection(0);
        // Spinner item 0 lists every weigh-in, here both seeded rows.
        assertEquals(2, layoutRows(list.recyclerView));

        // One weekly weigh-in: the chart adds the goal and labels the two points.
        LineChart chart = list.findViewById(R.id.chart);
        List<Entry> entries = chart.getData().getDataSets().get(0).getValues();
        assertEquals(2, entries.size());
        assertEquals(180f, entries.get(0).getY(), 0.001f);
        // The second entry, 150, is the goal. It matches the first weight of 180 less the
        // WeightChangeValue of 30 set in setUp.
        assertEquals(150f, entries.get(1).getY(), 0.001f);
        assertEquals("Goal", chart.getXAxis().getValueFormatter().getFormattedValue(1, chart.getXAxis()));
        // Point labels are formatted as whole numbers, so 180f shows as "180".
        assertEquals("180", chart.getData().getValueFormatter().getFormattedValue(180f, entries.get(0), 0, null));
    }

    @Test
    public void editingAWeighInRecomputesTheWeekLimit() {
        // Sex 2, height 165 and age 30 are the setup values the week limit is recomputed from once
        // the edit is saved.
        prefs().edit().putInt("SetupSex", 2).putFloat("SetupHeight", 165f).putInt("SetupAge", 30).commit();
        seedWeight(160f, day(-1) + " 07:00:00", 1);
        DashboardActivity dash = dashboard();
        dash.toManageWeight(null);
        EditWeightActivity list = open(dash, EditWeightActivity.class);
        layoutRows(list.recyclerView);
        long id = list.weightDataSource.getLatestWeightId(list);

        list.recyclerView.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText value = dialog.findViewById(R.id.updateWeightValue);
        // Clicking a row opens the edit dialog prefilled with that weigh-in's value.
        assertEquals("160", value.getText().toString());
        value.setText("29");
        dialog.findViewById(R.id.updateWeight_submitButton).performClick();
        assertEquals(list.getString(R.string.error_min30_max900), value.getError().toString());
        // The rejected 29 leaves the stored value at 160.
        assertEquals(160f, storedWeight(id), 0.001f);
        value.setText("30");
        value.setError(null);   // typing clears the error
        dialog.findViewById(R.id.updateWeight_submitButton).performClick();

        assertEquals(30f, storedWeight(id), 0.001f);
        // A woman of 30, 165 cm, 30 lb (13.6 kg): (9.56 * 13.6 + 655.09 + 1.84 * 165 - 4.67 * 30) * 7 days.
        assertEquals(6643, prefs().getInt("CurrentWeekCalLimitKey", 0));
        // The dialog closes only after a valid value is saved.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void deletingAWeighInAsksFirst() {
        seedWeight(170f, day(-1) + " 07:00:00", 1);
        DashboardActivity dash = dashboard();
        dash.toManageWeight(null);
        EditWeightActivity list = open(dash, EditWeightActivity.class);
        layoutRows(list.recyclerView);
        long id = list.weightDataSource.getLatestWeightId(list);

        // Delete asks first. Nothing is removed until OK is pressed in the confirmation dialog.
        list.recyclerView.getChildAt(0).findViewById(R.id.weightItemDeleteBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.edit_weight_del_dialog_title), text(dialog.getWindow().getDecorView(), R.id.dialogTitle));
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(-1f, storedWeight(id), 0f);
        // After OK the row is gone from the database (storedWeight returns -1) and from the list.
        assertEquals(0, layoutRows(list.recyclerView));
    }
}
