package ca.zalvorio;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.WeightValueFormatter;
import app.ui.LabelAxisFormatter;
import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;
import app.ui.WeightCursorAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen listing the recorded weights for the period picked in the spinner (position 0 starts at
 * the set-up start date, position 1 at the latest weight date) above a line chart of the week's
 * weights. It also implements CloudSyncCallback so save manager sync events can refresh the list.
 */
public class EditWeightActivity extends AppCompatActivity implements CloudSyncCallback {

    public DrawerLayout drawerLayout;

    public Spinner spinner;

    //RecyclerView variables
    public RecyclerView.Adapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;

    //db cursor
    public Cursor cursor;

    public WeightDataSource weightDataSource;

    //SharedPreferences
    public ReminderSettings prefs;

    //Selected Date Current day
    public static String selectedDate;
    /**
     * Static date fields are shared with every instance of this screen. All dates are "yyyy-MM-dd"
     * strings formatted in Locale.US, so they sort and compare correctly as text.
     */
    public static String todayDate;

    public String weekStartDate;

    //Anchor DATES
    public static String anchorDate;

    //SPINNER/MENU positions
    public static int selectedPosition;

    public SaveManager saveManager;
    public String appName = "Zalvorio";

    public View rootView;

    public SnapshotsClient driveClient = null;
    public GoogleSignInAccount signedInAccount = null;

    /**
     * The converter is set in drawChart. It is static, so it keeps its value across instances.
     */
    public static float poundsPerKilogram;
    /**
     * unitSystem == 1 means weights are shown in kilograms. Stored weights are converted by
     * dividing by poundsPerKilogram.
     */
    public static int unitSystem;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editweight);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        rootView = findViewById(android.R.id.content);

        weightDataSource = new WeightDataSource(this);
        weightDataSource.open();
        prefs = new ReminderSettings();
        //-----------------Navigation Drawer Logic---------------------------------

        //set up drawerLayout variables
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(getApplicationContext().getResources().getColor(R.color.transparent));

        //Intent to open the dashboard from the drawer
        final Intent dashboardIntent = new Intent(getApplicationContext(), DashboardActivity.class);

        // Opening the drawer starts the dashboard right away, so the drawer works as a navigation
        // shortcut rather than a menu.
        drawerLayout.addDrawerListener( new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float offset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                startActivity(dashboardIntent);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });

        // Initialize setup prefs values/defaults

        prefs.getSetupSex(getApplicationContext());
        prefs.getBirthYear(getApplicationContext());

        // The themed header applies only when Plus or dev Plus is enabled. Index 2 has no case of
        // its own, so it falls to the default weight gradient like any unknown value.
        if (prefs.isPlusEnabled(this) ||
                prefs.isDevPlusEnabled(getApplicationContext()) ) {
            AppBarLayout header = findViewById(R.id.appBarLayout);
            int themeIndex =  prefs.getWeightColorTheme(this);
            switch (themeIndex) {
                case 0: {
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.gradient_bg);
                    header.setBackground(drawable);
                }
                break;
                case 1: {
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.gradient_food_bg);
                    header.setBackground(drawable);
                }
                break;
                case 3: {
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.gradient_exercise_bg);
                    header.setBackground(drawable);
                }
                break;
                case 4: {
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.gradient_stats_bg);
                    header.setBackground(drawable);
                }
                break;
                case 5: {
                    Drawable drawable = ContextCompat.getDrawable(this, R.color.colorPrimaryDark);
                    header.setBackground(drawable);
                }
                break;
                case 6: {
                    Drawable drawable = ContextCompat.getDrawable(this, R.color.defaultSolidHeaderBg);
                    header.setBackground(drawable);
                }
                break;
                default: {
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.gradient_weight_bg);
                    header.setBackground(drawable);
                }
                break;

            }
        }

        //Initialize the Spinner
        spinner = findViewById(R.id.editWeight_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.editWeight_array, R.layout.item_menuspinner);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.item_menuspinnerselect);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        //Get START DATE user-set and Today's DATE.
        final Calendar today = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so the strings match the dates stored in the database
        // whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        //Get START DATE form prefs
        weekStartDate = prefs.getSetupDate(getApplicationContext());
        todayDate = dateFormat.format(today.getTime());

        //Initialize end-of-week date
        prefs.getEndWeekDate(getApplicationContext());

        //Get selected Position
        selectedPosition = spinner.getSelectedItemPosition();

        //RecyclerView Initialize
        recyclerView = findViewById(R.id.my_recycler_view);
        // A vertical, non-reversed list, so rows appear in the order the cursor returns them.
        layoutManager = new LinearLayoutManager(getApplicationContext(),
                RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onStart() {
        super.onStart();

        //Close drawer if user comes back
        if (drawerLayout != null) {
            // A drawer left open when the dashboard was launched would still be open when the user
            // returns. It is closed without animation.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START,
                        false);
            }
        }

        //-------------GOOGLE INTEGRATION------------------
        // If Google Play Games service is enabled, initialize the drive client and save manager
        if (prefs.isGoogleGamesServiceEnabled(this)) {
            // A drive client and save manager are built only when a signed-in account has the
            // required scope. Otherwise driveClient stays null, and reloadWeightList skips the
            // snapshot upload.
            signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
            if (signedInAccount != null) {
                if (GoogleSignIn.hasPermissions(signedInAccount, Drive.SCOPE_APPFOLDER))  {
                    driveClient = Games.getSnapshotsClient(this, signedInAccount);
                    saveManager = new SaveManager(
                            driveClient,  this, EditWeightActivity.this);
                }
                }
            }

        // Initialize a cursor to the selected day so the LM and AD know what rows to add to recyclerView
        weightDataSource.open();
        // selectedDate and anchorDate may still be null or stale here on first start. They are
        // filled in by updateSelectedDate below, and the spinner listener then replaces this
        // cursor.
        cursor = weightDataSource.addedWeightCursor(selectedDate, anchorDate);

        // The cursor of the list shown at an earlier start is closed as it is replaced.
        if (adapter != null) ((WeightCursorAdapter) adapter).cursor.close();
        adapter = new WeightCursorAdapter(
                EditWeightActivity.this, cursor);
        recyclerView.setAdapter(adapter);

        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View itemSelected, int selectedItemPosition, long selectedId) {

                        //Initialize SQLite Database connection
                        weightDataSource.open();

                        // The query depends on selectedPosition, so it must be updated before
                        // updateSelectedDate runs.
                        selectedPosition = spinner.getSelectedItemPosition();

                        //Update selectedDate Mode
                        updateSelectedDate();

                        //Then update cursor and mAdapter
                        anchorDate = todayDate;
                        Cursor newCursor = weightDataSource.addedWeightCursor(selectedDate, anchorDate);

                        ((WeightCursorAdapter) adapter).cursor.close();
                        adapter = new WeightCursorAdapter(EditWeightActivity.this , newCursor);
                        //Set adapter to recyclerView
                        recyclerView.setAdapter(adapter);

                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }

                });

        //Post-creation Activity resume, so update selectedDate Mode
        updateSelectedDate();

        //Box anchor date to selected date of toggle
        anchorDate = todayDate;
        drawChart();

        unitSystem = prefs.getWeightUnit(getApplicationContext());

        //See if category is passed in from dashboard
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("launchCategory")) {
                String incomingCategory = extras.getString("launchCategory");
                // The extra must be a decimal string holding a valid spinner index. A non-numeric
                // value makes Integer.valueOf throw NumberFormatException. This call triggers the
                // item-selected listener, which reloads the list.
                int intentSelectedPosition = Integer.valueOf(incomingCategory);
                spinner.setSelection(intentSelectedPosition);
            }
        }

    }

    /**
     * Rebuilds the list and chart after a weight is changed. A cloud snapshot is saved only when a
     * drive client exists.
     */
    public void reloadWeightList() {
        //Re-initialize a new list after update
        weightDataSource.open();

        //Initialize the adapter
        Cursor newCursor = weightDataSource.addedWeightCursor(updateSelectedDate(),
                anchorDate = todayDate);
        ((WeightCursorAdapter) adapter).cursor.close();
        adapter = new WeightCursorAdapter(EditWeightActivity.this , newCursor);
        drawChart();
        //Set adapter to recyclerView
        recyclerView.setAdapter(adapter);

        //Update Drive
        if (driveClient != null && prefs.isGoogleGamesServiceEnabled(getApplicationContext()) ) {
            String snackbarText = getApplicationContext().getResources().getString(R.string.snackbarUpdateWeight);
            SaveManager.saveSnapshot(getApplicationContext(), null, appName,"noAction", snackbarText);
        }

        Snackbar.make(rootView, getApplicationContext().getResources().getString(R.string.snackbarUpdateWeight), Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * Deletes the weight entry chosen in the list (asked by WeightDeleteClickListener) and
     * rebuilds the list and chart. A cloud snapshot is saved only when a drive client exists.
     */
    public void deleteWeightItem(long weightId, String weightName) {
        weightDataSource.open();
        weightDataSource.deleteWeight(weightId);

        Cursor newCursor = weightDataSource.addedWeightCursor(updateSelectedDate(), anchorDate = todayDate);
        ((WeightCursorAdapter) adapter).cursor.close();
        adapter = new WeightCursorAdapter(EditWeightActivity.this, newCursor);
        drawChart();
        recyclerView.setAdapter(adapter);

        String deletedText = weightName + getApplicationContext().getResources().getString(R.string.snackbarDeleted);
        if (driveClient != null && prefs.isGoogleGamesServiceEnabled(getApplicationContext())) {
            SaveManager.saveSnapshot(getApplicationContext(), null, appName, "noAction", deletedText);
        }

        Snackbar.make(rootView, deletedText, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String title, String message, boolean isFinished) {
        if(!isFinished) Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
    }

    @Override public void showLoading() {
    }
    @Override
    public void hideProgress() {
        //Initialize the adapter
        weightDataSource.open();
        // Reset the spinner to the first option
        if (spinner.getSelectedItemPosition()!= 0) spinner.setSelection(0);
        Cursor newCursor = weightDataSource.addedWeightCursor(updateSelectedDate(), anchorDate = todayDate);
        ((WeightCursorAdapter) adapter).cursor.close();
        adapter = new WeightCursorAdapter(this, newCursor);
        drawChart();
        //Set adapter to recyclerView
        recyclerView.setAdapter(adapter);
    }
    @Override public void refresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        weightDataSource.open();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    public void toAddWeight(View view) {
        startActivity(new Intent(this, AddWeightActivity.class));
    }

    public void toDashboard(View view) {
        startActivity(new Intent(this, DashboardActivity.class));
    }

    public void toPlusActivity(View view) {
        startActivity(new Intent(getApplicationContext(), PlusActivity.class));
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }
    /**
     * Recomputes selectedDate from selectedPosition and returns it. Any other position leaves the
     * previous value unchanged. If the start date fails to parse, selectedDate also keeps its old
     * value.
     */
    public String updateSelectedDate() {
        //Update selecteddate MODE
        weightDataSource.open();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final String latestDateWeight = weightDataSource.getLatestWeightDate(getApplicationContext());

        if (selectedPosition == 0 ) {
            //Set date to the week start date
            try {
                Date selectedDay = dateFormat.parse(weekStartDate);
                // The parse and reformat round trip turns a lenient date such as "2024-1-5" into
                // padded form, and writes it back to weekStartDate too.
                selectedDate = weekStartDate = dateFormat.format(selectedDay);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        } else if (selectedPosition == 1) {
            selectedDate = latestDateWeight;
        }
        return selectedDate;
    }

//--------MPAndroid Charting-----------
public void drawChart() {
    weightDataSource.open();
    //Variables

    weekStartDate = prefs.getSetupDate(getApplicationContext());

    unitSystem =  prefs.getWeightUnit(getApplicationContext());
    poundsPerKilogram = DashboardActivity.kgConversionFactor;

    LineChart chart = findViewById(R.id.chart);
    //Initialize the TextView for the chart's X label
    TextView graphWeightXLabelTextView = findViewById(R.id.graphWeightXLabel);
    //Create a new array of entries
    final ArrayList<Entry> xEntry = new ArrayList<>();
    final ArrayList<String> xLabel = new ArrayList<>();

    // Starts at -1, so after the loop it equals the last index: -1 for no rows, 0 for one row.
    int entryIndex = -1;

    Cursor cursor = weightDataSource.weightWeekCursor(weekStartDate);
    //The bookmark is before the first element, so moveToNext checks if something is there
    while (cursor.moveToNext()) {
        //Index of each weight record
        entryIndex++;
        Float weight = cursor.getFloat(cursor.getColumnIndexOrThrow(
                "weight"));

        //Convert to kilograms if necessary
        if (unitSystem == 1) {
            // Rounds to two decimals. For example, 200 lb / 2.20462 = 90.718..., which becomes
            // 90.72. The string round trip uses Locale.US so "." is always the decimal separator
            // that Float.valueOf expects.
            weight = (Float.valueOf(String.format(Locale.US, "%.2f", weight / poundsPerKilogram)));
        }

        String entryLabel = String.valueOf(entryIndex);

            xEntry.add(new Entry(entryIndex, weight, entryLabel));
    }
    cursor.close();

    XAxis xAxis = chart.getXAxis();
    //-----TextView formatting-----
    xAxis.setTextSize(12f);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setDrawAxisLine(false);
    xAxis.setTextColor(ContextCompat.getColor(this, R.color.cardText));  // modify the color
    xAxis.setAvoidFirstLastClipping(true);
    xAxis.setAxisMinimum(0);
    xAxis.setGranularity(1f);

    //With a single record, add the goal weight as a second point and label the axis.
    if (entryIndex == 0) {
        float goalWeight = prefs.getWeightGoalValue(getApplicationContext());

        if (unitSystem == 1) {
            goalWeight = (Float.valueOf(String.format(Locale.US, "%.2f",
                    goalWeight / poundsPerKilogram)));
        }

        int currentWeek = 1;
        xEntry.add(new Entry(currentWeek, goalWeight, "Goal"));

        final String[] weekLabels = getResources().getStringArray(R.array.weekZeroWeightChart_array);
        xAxis.setValueFormatter(new LabelAxisFormatter(weekLabels));

    }

    //Show chart
    chart.setVisibility(View.VISIBLE);
    graphWeightXLabelTextView.setVisibility(View.VISIBLE);

    //Initialize set
    LineDataSet set;
    // create a dataset and give it a type
    set = new LineDataSet(xEntry, "Actual Weight");

    set.setLineWidth(5f);
    set.setCircleRadius(6f);
    set.setColor(ContextCompat.getColor(this, R.color.cardText));  // modify the color for legend
    set.setCircleColor(ContextCompat.getColor(this, R.color.cardText)); // modify the color when dots are drawn
    set.setCircleColorHole(ContextCompat.getColor(this, R.color.cardText)); // modify the color inside the hole
    set.setValueTextColor(ContextCompat.getColor(this, R.color.cardText));

    //Format and attribute data values and sets to Chart object.
    LineData data = new LineData(set);
    data.setValueTextSize(12f);
    data.setValueFormatter(new WeightValueFormatter());

    chart.getAxisRight().setEnabled(false);

    YAxis yAxis = chart.getAxisLeft();
    yAxis.setDrawLabels(false);
    yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    yAxis.setDrawGridLines(false);
    yAxis.setDrawAxisLine(false);
    yAxis.setTextColor(ContextCompat.getColor(this, R.color.cardText));  // modify the color

    //Get rid of chart legend
    Legend legend = chart.getLegend();
    legend.setEnabled(false);
    chart.setExtraLeftOffset(20);

    chart.setExtraRightOffset(20);
    chart.setExtraTopOffset(22);
    chart.setExtraBottomOffset(8);

    chart.setGridBackgroundColor(ContextCompat.getColor(this, R.color.transparent));  // modify the color

    chart.setHighlightPerDragEnabled(false);

    chart.setHighlightPerTapEnabled(false);

    chart.setDragEnabled(true);
    chart.setScaleEnabled(false);
    chart.setPinchZoom(false);
    chart.setDoubleTapToZoomEnabled(false);

    chart.setData(data);
    //Set up the chart
    chart.setData(data);
    chart.getDescription().setEnabled(false);

    //Initialize the visible range
    chart.setVisibleXRangeMaximum(6f);
    //Move to the most recent entry so that it's brought into view
    if (entryIndex > 6) {
        //Distance between the first item in the chart and the newly added item
        int distanceToItem = entryIndex - 6;
        //Move to the latest entry
        chart.moveViewToX(distanceToItem);
    }

    chart.invalidate();

}

}
