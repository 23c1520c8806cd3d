/*
 * Tests the screen that lists logged food, which each test opens through the search screen's
 * manage button so that it starts on the selected day. Before each test, setup is marked done and
 * the tutorials seen, a local nutrition server is started, the database is emptied and three
 * entries are logged: two today (100 and 300 cal) and one yesterday (150 cal). Helpers lay out the
 * list and run the main looper to get row views, long-press a row for its edit dialog, wait for
 * snackbar text and count rows in SQL. That lets each assertion check the screen and the database
 * together.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static ca.zalvorio.TestSupport.day;
import static ca.zalvorio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: managing the logged food, EditCaloriesActivity as SearchActivity's manage button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ManageFoodTest {

    /**
     * Both dates come from TestSupport.day, so the entries' timestamps follow the day the test
     * runs.
     */
    private final String today = day(0), yesterday = day(-1);
    private CaloriesDataSource calories;

    @Before
    public void logFood() {
        TestSupport.prefs().edit().putInt("FirstRunFlag", 1).putBoolean("ManageTutorial", false)
                .putBoolean("BarcodeTutorial", false) // tutorials seen
                .putString("GoogleHost", server.NutritionixServer.start()).commit(); // SearchActivity's reachability probe
        TestSupport.newDatabase();
        calories = new CaloriesDataSource(RuntimeEnvironment.getApplication());
        calories.open();
        // Apple has 100 cal for 200 g and 1 g protein; Toast has 300 cal, 10 g protein and the
        // brand text "null"; Soup is logged yesterday, so it shows only in week mode.
        calories.createCalories("Apple", "Farm", 100, 1f, 20f, 0.5f, 1f, 200f, "g", today + " 08:00:00");
        calories.createCalories("Toast", "null", 300, 10f, 50f, 5f, 1f, 100f, "g", today + " 12:30:00");
        calories.createCalories("Soup", "", 150, 6f, 12f, 4f, 1f, 300f, "ml", yesterday + " 19:15:00");
    }

    /** SearchActivity's manage button (onClick editCalories) starts the screen with selectedDate. */
    private EditCaloriesActivity open() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.manageFoodHeaderBtn).performClick();
        return TestSupport.open(search, EditCaloriesActivity.class);
    }

    private View row(EditCaloriesActivity activity, int position) {
        // Lays the list out and idles the looper so the view holder exists;
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        RecyclerView list = TestSupport.layout(activity.findViewById(R.id.my_recycler_view));
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the snackbar with this text. */
    private static void snackbar(EditCaloriesActivity activity, String text) throws Exception {
        TestSupport.waitFor(() -> TestSupport.showsText(activity.getWindow().getDecorView(), text));
    }

    private AlertDialog longPress(EditCaloriesActivity activity, int position) {
        // The long press goes on the row's background view, and the dialog it opens is picked up
        // as the latest alert dialog.
        row(activity, position).findViewById(R.id.foodItemBG).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private int count(String sql, String... args) {
        // Runs on the data source's own database. The count is the first column of the first row,
        // so the query must return exactly one row.
        Cursor cursor = calories.database.rawQuery(sql, args);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void listsTheDayWithGroupTotalListTotalAndTimes() {
        EditCaloriesActivity activity = open();
        // Without week mode the range starts today, so yesterday's soup is left out: 100 + 300 =
        // 400 cal.
        assertEquals(today, EditCaloriesActivity.rangeStart);
        assertEquals(2, activity.foodAdapter.getItemCount());
        assertEquals("400 cal", text(activity, R.id.editCals_totalCals));
        // Rows run newest first: Toast at 12:30 is row 0 and Apple at 8:00 is row 1.
        View first = row(activity, 0), last = row(activity, 1);
        assertEquals("Toast", text(first, R.id.addedFood_name));
        // A brand stored as the text "null" is shown as empty.
        assertEquals("", text(first, R.id.foodBrand));
        assertEquals("12:30 PM", text(first, R.id.timestamp));
        // The group total sits at the top of the group's first row and at the bottom of its last
        // row; protein is 1 + 10 = 11.0 g.
        assertTrue(shows(first, R.id.groupTotalTop));
        assertEquals("400 cal", text(first, R.id.calsGroupTotal));
        assertEquals("P 11.0g", text(first, R.id.proteinGroupTotal));
        assertFalse(shows(last, R.id.groupTotalTop));
        assertEquals("8:00 AM", text(last, R.id.timestamp));
        // The amount text ends in a space and carries no unit.
        assertEquals("200 ", text(last, R.id.foodAmount));
        assertTrue(shows(last, R.id.groupTotalBottom));
        assertEquals("400 cal", text(last, R.id.calsGroupTotalBottom));
    }

    @Test
    public void weekModeGroupsEachDayOfTheWeek() {
        // The week runs from yesterday to five days ahead, so it covers all three entries; the
        // click on the settings switch puts the list in week mode.
        TestSupport.prefs().edit().putString("StartWeekDate", yesterday).putString("FinishWeekDate", day(5)).commit();
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settingsWeekModeSwitch).performClick();
        EditCaloriesActivity activity = open();
        assertEquals(yesterday, EditCaloriesActivity.rangeStart);
        // Three rows over two days give 400 + 150 = 550 cal, with today's group listed first.
        assertEquals(3, activity.foodAdapter.getItemCount());
        assertEquals("550 cal", text(activity, R.id.editCals_totalCals));
        View todayFirst = row(activity, 0), yesterdayFirst = row(activity, 2);
        assertEquals("400 cal", text(todayFirst, R.id.calsGroupTotal));
        // In week mode the time is prefixed with the day's short name, as in "Mon 12:30 PM".
        assertEquals(new SimpleDateFormat("EEE", Locale.US).format(new java.util.Date()) + " 12:30 PM", text(todayFirst, R.id.timestamp));
        assertFalse(shows(row(activity, 1), R.id.groupTotalTop));
        assertEquals("150 cal", text(yesterdayFirst, R.id.calsGroupTotal));
        // The bottom total on yesterday's last row is the whole list's 550, not that day's 150.
        assertEquals("550 cal", text(yesterdayFirst, R.id.calsGroupTotalBottom));
    }

    @Test
    public void editingTheAmountRescalesAndChangesTheTotals() throws Exception {
        EditCaloriesActivity activity = open();
        // Row 1 is Apple at 100 cal for 200 g, so 300 g rescales to 100 × 300 / 200 = 150.
        AlertDialog dialog = longPress(activity, 1);
        final TextView cals = dialog.findViewById(R.id.portion_foodCalsValue);
        ((EditText) dialog.findViewById(R.id.portionAmountValue)).setText("300");
        // The dialog recomputes the calories as the text changes, so the test waits for the new
        // value.
        TestSupport.waitFor(() -> cals.getText().toString().equals("150"));
        dialog.findViewById(R.id.updateFoodBtn).performClick();
        assertFalse(dialog.isShowing());
        // The stored row takes the new amount and calories, and the day total becomes 150 + 300 =
        // 450.
        assertEquals(1, count("SELECT COUNT(*) FROM calories WHERE name = 'Apple' AND calories = 150 AND amount = 300"));
        assertEquals("450 cal", text(activity, R.id.editCals_totalCals));
        assertEquals("450 cal", text(row(activity, 0), R.id.calsGroupTotal));
        snackbar(activity, "Apple calories updated");
        // Updating an entry also marks the edit tutorial as seen.
        assertFalse(TestSupport.prefs().getBoolean("EditCalsTutorial", true));
    }

    @Test
    public void anAmountOfZeroOrPastTheLimitIsRejected() {
        EditCaloriesActivity activity = open();
        // 0 and 1001 fall just outside the 0.1 to 1000 range that the error message names.
        for (String amount : new String[]{"0", "1001"}) {
            AlertDialog dialog = longPress(activity, 1);
            EditText amountEdit = dialog.findViewById(R.id.portionAmountValue);
            amountEdit.setText(amount);
            // The error appears as soon as the text is set, before any button is pressed.
            assertEquals("Enter a value from 0.1 to 1000.", amountEdit.getError().toString());
            dialog.findViewById(R.id.updateFoodBtn).performClick();
            // Pressing update with an invalid amount leaves the dialog open and the row unchanged.
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        assertEquals(1, count("SELECT COUNT(*) FROM calories WHERE name = 'Apple' AND calories = 100 AND amount = 200"));
    }

    @Test
    public void deletingAnEntryShowsTheSnackbar() throws Exception {
        EditCaloriesActivity activity = open();
        // Row 0 is Toast; deleting it leaves only Apple's 100 cal.
        row(activity, 0).findViewById(R.id.delFoodBtn).performClick();
        assertEquals(0, count("SELECT COUNT(*) FROM calories WHERE name = 'Toast'"));
        assertEquals(1, activity.foodAdapter.getItemCount());
        assertEquals("100 cal", text(activity, R.id.editCals_totalCals));
        snackbar(activity, "Toast deleted");
    }

    @Test
    public void savedAsCustomFoodAndFavourite() throws Exception {
        EditCaloriesActivity activity = open();
        AlertDialog dialog = longPress(activity, 1);
        // Saving from the dialog writes a food row with category 1 and the entry's calories and
        // amount.
        dialog.findViewById(R.id.portionSaveTMF).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, count("SELECT COUNT(*) FROM food WHERE name = 'Apple' AND category = 1 AND calories = 100 AND amount = 200"));
        snackbar(activity, "Apple saved to My Foods");

        // The favourite button writes a food row with category 1000 and favorite set.
        row(activity, 1).findViewById(R.id.favFoodBtn).performClick();
        assertEquals(1, count("SELECT COUNT(*) FROM food WHERE name = 'Apple' AND category = 1000 AND favorite = 1"));
    }

    @Test
    public void checkedEntriesStaySelectedAndCopyToNow() {
        EditCaloriesActivity activity = open();
        CheckBox box = row(activity, 1).findViewById(R.id.chkSelected);
        // After every row is rebound, only row 1 is still checked, so the checked state follows
        // the entry and not the recycled view.
        box.performClick();
        activity.foodAdapter.notifyDataSetChanged();
        assertTrue(((CheckBox) row(activity, 1).findViewById(R.id.chkSelected)).isChecked());
        assertFalse(((CheckBox) row(activity, 0).findViewById(R.id.chkSelected)).isChecked());

        // Both rows checked, copied to now: two more rows of 400 cal, none checked.
        row(activity, 0).findViewById(R.id.chkSelected).performClick();
        // Stamps taken just before and just after the copy bracket the copies' time. This format
        // sorts as text in time order, so compareTo works on it.
        String before = stamp();
        activity.findViewById(R.id.editCals_copyBtn).performClick();
        String after = stamp();
        // The two copies of 400 cal give 4 rows and 800 cal, and copying clears every check box.
        assertEquals(4, activity.foodAdapter.getItemCount());
        assertEquals("800 cal", text(activity, R.id.editCals_totalCals));
        int copies = 0;
        for (int i = 0; i < 4; i++) {
            String at = activity.entries.get(i).getTimestamp();
            copies += at.compareTo(before) >= 0 && at.compareTo(after) <= 0 ? 1 : 0;
            assertFalse(((CheckBox) row(activity, i).findViewById(R.id.chkSelected)).isChecked());
        }
        assertEquals(2, copies);
    }

    @Test
    public void aNewRowReadsBackItsCaloriesAndTime() {
        // createCalories and createFood each return a model that reads back the calories and
        // timestamp passed in.
        CaloriesModel entry = calories.createCalories("Pear", "Farm", 57, 0.4f, 15f, 0.1f, 1f, 178f, "g", today + " 09:00:00");
        assertEquals(57 + " " + today + " 09:00:00", entry.getCalories() + " " + entry.getTimestamp());
        FoodDataSource foods = new FoodDataSource(RuntimeEnvironment.getApplication());
        foods.open();
        FoodModel food = foods.createFood("Pear", "Farm", 1, 57, 0.4f, 15f, 0.1f, 0, 0, 1f, "g", 178f, "g", "0", today + " 09:00:00");
        assertEquals(57 + " " + today + " 09:00:00", food.getCalories() + " " + food.getTimestamp());
    }

    /**
     * Uses the same layout as the stored timestamps, so the strings compare directly with them.
     */
    private static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
    }
}
