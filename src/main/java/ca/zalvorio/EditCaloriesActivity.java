/*
 * Lists the food logged on one day, or on a whole week in week mode, as rows with per-day
 * subtotals and totals for the range, and rebuilds the list after each edit. onCreate fixes
 * rangeStart and rangeEnd from the "selectedDate" extra, or from today when the extra is absent.
 * reloadCalories then queries the range twice. One cursor fills the parallel entries and
 * selections lists; the other feeds groupFoods, which builds the per-row group items. All of these
 * go into a fresh FoodListAdapter. Deleting, copying and a finished cloud sync all call
 * reloadCalories. A cloud snapshot is written after an edit only when onStart found a qualifying
 * account.
 */
package ca.zalvorio;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.CalorieEntry;
import app.ui.FoodListAdapter;
import app.ui.GroupTotal;
import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen listing the food logged on the date passed as "selectedDate" (or, in week mode, from the
 * week start to its last day), grouped by day, with the totals of the range. Long press, delete and
 * favourite on a row are handled by the FoodListAdapter listeners.
 */
public class EditCaloriesActivity extends AppCompatActivity implements CloudSyncCallback {

    public CaloriesDataSource database;
    public FoodDataSource foodDatabase;
    /**
     * Kept open after reloadCalories so groupFoods can read it; the second cursor of each reload
     * is closed by loadCalories instead.
     */
    public Cursor caloriesCursor;

    /**
     * First and last day ("yyyy-MM-dd") of the listed range, read by EditFoodLongClickListener.
     */
    public static String rangeStart;
    /**
     * Static, so each new instance's onCreate overwrites the values any other screen reads.
     */
    public static String rangeEnd;

    /**
     * 1 shows only the time on each row (a single day), 0 also shows the weekday.
     */
    public int timeMode;

    /**
     * entries and selections are parallel by index, both filled row by row in loadCalories, so the
     * adapter can match a checkbox to its food.
     */
    public List<CaloriesModel> entries = new ArrayList<>();
    public ArrayList<GroupTotal> foodGroups = new ArrayList<>();
    public List<CalorieEntry> selections = new ArrayList<>();

    public FoodListAdapter foodAdapter;
    public RecyclerView recyclerView;
    public View rootView;
    public TextView totalCalsView, totalProteinView, totalCarbsView, totalFatView;

    public ReminderSettings reminderSettings;
    /**
     * Stays null unless onStart found a signed-in account with the app folder scope; deleteEntry
     * and saveCustomFood skip the cloud snapshot while it is null.
     */
    public GoogleSignInAccount googleAccount = null;
    public SaveManager saveManager;
    public String appName = "Zalvorio";
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_calories);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        rootView = findViewById(android.R.id.content);
        reminderSettings = new ReminderSettings();
        analytics = FirebaseAnalytics.getInstance(this);

        database = new CaloriesDataSource(this);
        database.open();
        foodDatabase = new FoodDataSource(this);

        totalCalsView = findViewById(R.id.editCals_totalCals);
        totalProteinView = findViewById(R.id.editCals_totalProtein);
        totalCarbsView = findViewById(R.id.editCals_totalCarbs);
        totalFatView = findViewById(R.id.editCals_totalFat);

        // The search screen passes the day it adds food to; in week mode that is the week start.
        rangeStart = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("selectedDate")) {
            // When the extra is present, its value replaces today's date, so rangeStart must be in
            // "yyyy-MM-dd" form for the week check below and the queries.
            rangeStart = extras.getString("selectedDate");
        }
        // Week mode only applies when the passed day is exactly the stored week start. Any other
        // day in week mode still lists a single day, with rangeEnd equal to rangeStart.
        if (reminderSettings.isWeekMode(getApplicationContext()) && rangeStart.equals(reminderSettings.getStartWeekDate(getApplicationContext()))) {
            rangeEnd = reminderSettings.getFinishWeekDate(getApplicationContext());
            timeMode = 0;
        } else {
            rangeEnd = rangeStart;
            timeMode = 1;
        }

        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

        reloadCalories();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A snapshot is saved after edits only with a signed-in account holding the app folder
        // scope, as on the other screens.
        if (reminderSettings.isGoogleGamesServiceEnabled(this)) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);
            if (googleAccount != null && GoogleSignIn.hasPermissions(googleAccount, new Scope(Scopes.DRIVE_APPFOLDER))) {
                saveManager = new SaveManager(Games.getSnapshotsClient(this, googleAccount), this, this);
            } else {
                googleAccount = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate already opened the database; it is opened again on every resume, before the
        // list or an edit uses it.
        database.open();
    }

    /**
     * Shows the sums of the listed range.
     */
    public void refreshTotals() {
        String from = rangeStart + " 00:00:00";
        // The bounds run from midnight of the first day to " 24:00:00" of the last. As a string,
        // that end sorts after every "HH:mm:ss" time of the last day.
        String to = rangeEnd + " 24:00:00";
        totalCalsView.setText(database.getExactCaloriesTotal(from, to) + " " + getString(R.string.calsUnit));
        // Locale.US keeps the decimal point a '.' whatever the device locale; %.1f rounds to one
        // place, e.g. a sum of 7.5 is shown as "7.5".
        totalProteinView.setText(getString(R.string.proteinSymbol) + " " + String.format(Locale.US, "%.1f", database.getExactProteinTotal(from, to)) + getString(R.string.gramsUnit));
        totalCarbsView.setText(getString(R.string.carbsSymbol) + " " + String.format(Locale.US, "%.1f", database.getExactCarbsTotal(from, to)) + getString(R.string.gramsUnit));
        totalFatView.setText(getString(R.string.fatSymbol) + " " + String.format(Locale.US, "%.1f", database.getExactFatTotal(from, to)) + getString(R.string.gramsUnit));
    }

    /**
     * Fills the row list from a calories cursor and closes it.
     */
    public void loadCalories(Cursor cursor) {
        entries.clear();
        // Every row starts unchecked, so a reload clears any checked boxes.
        selections.clear();
        while (cursor.moveToNext()) {
            selections.add(new CalorieEntry(cursor.getLong(cursor.getColumnIndexOrThrow("_id")), false));
            entries.add(new CaloriesModel(
                    cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("description")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("calories")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("protein")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("carbs")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("fat")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("portion")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("amount")),
                    cursor.getString(cursor.getColumnIndexOrThrow("amount_unit")),
                    cursor.getString(cursor.getColumnIndexOrThrow("timestamp"))));
        }
        // The cursor is consumed here, so a caller must not reuse it; reloadCalories passes a
        // separate query for this reason.
        cursor.close();
    }

    /**
     * One item per row of the cursor: the day's totals on the first row of each day, a disabled
     * item on the others, then one more item with the total of the whole list (the adapter reads it one past
     * the last row).
     */
    public ArrayList<GroupTotal> groupFoods(Cursor cursor, Context context) {
        ArrayList<GroupTotal> groups = new ArrayList<>();
        int listCals = 0;
        float listProtein = 0, listCarbs = 0, listFat = 0;
        int groupStart = 0;
        String groupDay = null;
        int cals = 0;
        float protein = 0, carbs = 0, fat = 0;
        // Rewinds the cursor before the first row, so every row is read even if the cursor was
        // moved before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // The first ten characters of the timestamp are its "yyyy-MM-dd" day. Only consecutive
            // rows with the same day share a group, so an unsorted cursor would split a day.
            String day = cursor.getString(cursor.getColumnIndexOrThrow("timestamp")).substring(0, 10);
            if (!day.equals(groupDay)) {
                if (groupDay != null) {
                    // When the day changes, the placeholder at the previous day's first row is
                    // replaced with that day's sums.
                    groups.set(groupStart, groupTotal(context, cals, protein, carbs, fat));
                }
                groupDay = day;
                groupStart = groups.size();
                cals = 0;
                protein = carbs = fat = 0;
            }
            // Adds one placeholder per row, so the list stays index-aligned with entries. For days
            // A, A, B the result is [total A, disabled, total B, list total].
            groups.add(new GroupTotal(false, null, null, null, null));
            cals += cursor.getInt(cursor.getColumnIndexOrThrow("calories"));
            protein += cursor.getFloat(cursor.getColumnIndexOrThrow("protein"));
            carbs += cursor.getFloat(cursor.getColumnIndexOrThrow("carbs"));
            fat += cursor.getFloat(cursor.getColumnIndexOrThrow("fat"));
            listCals += cursor.getInt(cursor.getColumnIndexOrThrow("calories"));
            listProtein += cursor.getFloat(cursor.getColumnIndexOrThrow("protein"));
            listCarbs += cursor.getFloat(cursor.getColumnIndexOrThrow("carbs"));
            listFat += cursor.getFloat(cursor.getColumnIndexOrThrow("fat"));
        }
        // An empty cursor leaves groupDay null, so the result is empty and has no list-total item.
        // Otherwise the list has one item more than the number of rows.
        if (groupDay != null) {
            groups.set(groupStart, groupTotal(context, cals, protein, carbs, fat));
            groups.add(groupTotal(context, listCals, listProtein, listCarbs, listFat));
        }
        return groups;
    }

    /**
     * Builds an enabled item with display strings. For example, 450 kcal and 7.5 g protein give
     * "450 " plus the calorie unit and "7.5" plus the gram unit.
     */
    public GroupTotal groupTotal(Context context, int cals, float protein, float carbs, float fat) {
        return new GroupTotal(true, cals + " " + context.getString(R.string.calsUnit),
                String.format(Locale.US, "%.1f", protein) + context.getString(R.string.gramsUnit),
                String.format(Locale.US, "%.1f", carbs) + context.getString(R.string.gramsUnit),
                String.format(Locale.US, "%.1f", fat) + context.getString(R.string.gramsUnit));
    }

    public void showFoodGroups() {
        // A new adapter is built on each reload, because reloadCalories replaces foodGroups with a
        // new list that an older adapter would not see.
        foodAdapter = new FoodListAdapter(this, entries, timeMode, foodGroups, selections);
        recyclerView.setAdapter(foodAdapter);
    }

    /**
     * Deletes one logged food and shows the list again.
     */
    public void deleteEntry(long id, String name) {
        database.open();
        // After the delete, the list, the totals and the selections are all rebuilt from the
        // database, so any boxes that were checked become unchecked again.
        database.deleteCalories(id);
        reloadCalories();
        if (googleAccount != null && reminderSettings.isGoogleGamesServiceEnabled(getApplicationContext())) {
            // The snapshot reuses the snackbar text as its description, and is written only when
            // both the account and the games setting allow it.
            SaveManager.saveSnapshot(getApplicationContext(), null, appName, "noAction", name + getString(R.string.snackbarDeleted));
        }
        Snackbar.make(rootView, name + getString(R.string.snackbarDeleted), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The copy button: logs the checked rows again at the current time and shows the list again, unchecked.
     */
    public void copyCheckedToNow(View view) {
        // Each copy gets the same current time in "yyyy-MM-dd HH:mm:ss", so copies only show in
        // the list when that time falls inside the listed range.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        for (CalorieEntry entry : selections) {
            if (entry.checked) {
                database.copyFoodCalories(entry.id, now);
            }
        }
        reloadCalories();
    }

    public void reloadCalories() {
        // The order matters. This cursor stays open for groupFoods; the second query is consumed
        // by loadCalories; and foodGroups must be rebuilt before showFoodGroups hands it to the
        // new adapter.
        caloriesCursor = database.addedCaloriesCursor(rangeStart, rangeEnd);
        refreshTotals();
        loadCalories(database.addedCaloriesCursor(rangeStart, rangeEnd));
        foodGroups = groupFoods(caloriesCursor, getApplicationContext());
        showFoodGroups();
    }

    /**
     * Saves a logged food as a new food, as SearchActivity.saveNewFood does: category 1 is My
     * Foods, 1000 with favorite 1 a favourite.
     */
    public void saveCustomFood(String foodName, String foodDescription, int foodCategory, int foodCals, float foodProtein, float foodCarbs, float foodFat, int foodFrequency, int foodFavorite, float foodAmount, String foodAmountUnit, float foodWeight, String foodWeightUnit, String foodClientID, String currentTimeStamp) {
        foodDatabase.open();
        // Reject out of range values
        if ((foodCals >= 0 && foodCals < 2000000000) && (foodCarbs >= 0 && foodCarbs < 2000000000) && (foodFat >= 0 && foodFat < 2000000000) && (foodProtein >= 0 && foodProtein < 2000000000) && (foodAmount > 0 && foodAmount < 2000000000)) {
            foodDatabase.createFood(foodName, foodDescription, foodCategory, foodCals, foodProtein, foodCarbs, foodFat, foodFrequency, foodFavorite, foodAmount, foodAmountUnit, foodWeight, foodWeightUnit, foodClientID, currentTimeStamp);
            // Category 1 picks the My Foods message; any other category picks the favourite
            // message.
            String snackbarText = foodName + getString(foodCategory == 1 ? R.string.toastSaveTMF : R.string.snackbarSaveFav);
            if (googleAccount != null && reminderSettings.isGoogleGamesServiceEnabled(getApplicationContext())) {
                SaveManager.saveSnapshot(getApplicationContext(), null, appName, "noAction", snackbarText);
            }
            Snackbar.make(rootView, snackbarText, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.error_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(String title, String message, boolean isFinished) {
        // Only an unfinished sync shows a toast; title and message are not displayed.
        if (!isFinished) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLoading() {
    }

    /**
     * Called when a sync ends; the database is reopened before the list is read again.
     */
    @Override
    public void hideProgress() {
        // A cloud load may have replaced the logged food.
        database.open();
        reloadCalories();
    }

    @Override
    public void refresh() {
    }
}
