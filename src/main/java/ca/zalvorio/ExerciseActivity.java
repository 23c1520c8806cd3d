package ca.zalvorio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ExerciseAdapter;
import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.material.appbar.AppBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//activity for seeing logged exercise
public class ExerciseActivity extends AppCompatActivity implements CloudSyncCallback {

    public DrawerLayout drawerLayout; //drawer layout for the activity

    public String appName = "Zalvorio"; //name of the app
    public SnapshotsClient driveClient = null; //client handed to the save manager
    public GoogleSignInAccount signedInAccount = null; //google sign-in account to be referenced

    public ExerciseDataSource dataSource; //data source object

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public RecyclerView.LayoutManager layoutManager;

    public static String todayString; //today's date
    public static String yesterdayString; //yesterday's date

    public static String weekStartString; //week start date
    public static String weekEndString; //week end date

    public static String startDate;
    public static String endDate;
    public static Spinner viewSpinner; //spinner for the views, i.e days of the week
    public static int spinnerPosition; //number index of chosen spinner item

    public static String selectedDateString; //the selected date String from the calendar
    public TextView selectedDateText; //the textview for the selected date
    public ImageButton selectedDateClearButton; //the button clearing the selected date
    public ImageButton selectDateButton;

    public Cursor cursor;
    public static Date weekStartDate;
    public static Date selectedDate;

    public static int caloriesBurnedTotal;
    public static int weekLimit;
    public TextView weekLimitText;

    public ReminderSettings settings;
    public static int gfMode;

    public SaveManager saveManager;

    public View contentView;

    //recreates the cursor and adapter (since data could've been changed)
    //refreshes the table
    @Override
    public void hideProgress() {
        initDates();
        dataSource.open();
        // spinnerPosition is not updated here; it changes only when the selection listener fires.
        viewSpinner.setSelection(0);
        computeStartDate();
        computeEndDate();
        if (cursor != null) cursor.close(); //close the replaced cursor
        cursor = dataSource.addedExerciseCursor(startDate, endDate, gfMode);
        adapter = new ExerciseAdapter(this, cursor);
        recyclerView.setAdapter(adapter);

        // The calorie total and weekly limit apply only to manually logged exercise (gfMode 0); in
        // Google Fit mode those views are hidden in onCreate.
        if(gfMode == 0) {
            refreshCaloriesTotal();

            weekLimit = settings.getCurrentWeekCalLimitKey(getApplicationContext());
            weekLimitText.setText(String.valueOf(weekLimit));
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void showMessage(String message, String title, boolean success) {
        if(!success) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        contentView = findViewById(android.R.id.content);

        //get reminder settings for the app
        settings = new ReminderSettings();

        //get the layout
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(
                getApplicationContext().getResources().getColor( R.color.transparent));

        final Intent dashboardIntent = new Intent(getApplicationContext(), DashboardActivity.class);
        // Opening the drawer (onDrawerOpened) switches to the dashboard instead of showing drawer
        // content.
        DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {
            public void onDrawerStateChanged(int newState) {
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            public void onDrawerOpened(View drawerView) {
                startActivity(dashboardIntent);
            }

            public void onDrawerClosed(View drawerView) {
            }

        };

        drawerLayout.addDrawerListener(listener);

        //allows to access google fit or google sign-in api
        if (settings.isGoogleFitEnable(this) || settings.isGoogleGamesServiceEnabled(this)) {
            signedInAccount = GoogleSignIn.getLastSignedInAccount(this);//if in google mode, get account information
        }

        //read the setup date and birth year settings
        String currentWeekSetDate = settings.getSetupDate(getApplicationContext());
        int birthYear = settings.getBirthYear(getApplicationContext());

        // Header colour theme is applied only when Plus or the ad-free flag is on; unknown theme
        // values fall back to the exercise gradient.
        if (settings.isPlusEnabled(this) || settings.isDevPlusAdFreeEnabled(getApplicationContext())) {

            AppBarLayout layout = findViewById(R.id.appBarLayout);

            Drawable bg;
            switch (settings.getExerciseColorTheme(this)) {
                case 0:
                    bg = ContextCompat.getDrawable(this, R.drawable.gradient_bg);
                    break;
                case 1:
                    bg = ContextCompat.getDrawable(this, R.drawable.gradient_food_bg);
                    break;
                case 2:
                    bg = ContextCompat.getDrawable(this, R.drawable.gradient_weight_bg);
                    break;
                case 3:
                    bg = ContextCompat.getDrawable(this, R.drawable.gradient_exercise_bg);
                    break;
                case 4:
                    bg = ContextCompat.getDrawable(this, R.drawable.gradient_stats_bg);
                    break;
                case 5:
                    bg = ContextCompat.getDrawable(this, R.color.colorPrimaryDark);
                    break;
                case 6:
                    bg = ContextCompat.getDrawable(this, R.color.defaultSolidHeaderBg);
                    break;
                default:
                    bg = ContextCompat.getDrawable(this, R.drawable.gradient_exercise_bg);
            }

            layout.setBackground(bg);
        }

        //used as the identifier for whether the exercise data will come from Google Fit
        if (settings.isGoogleFitGetActivity(this)) {
            gfMode = 1;
        }
        else gfMode = 0;

        //find the textView for selected date
        selectedDateText = findViewById(R.id.selectedDateText);
        selectedDateClearButton = findViewById(R.id.selectedDateClearBtn);
        selectDateButton = findViewById(R.id.selectDateBtn);
        weekLimitText = findViewById(R.id.weekLimit);

        //calorie burned limit while using own exercise tracking feature
        View weekTotalView = findViewById(R.id.weekTotalView);
        TextView exerciseCalsTotalView = findViewById(R.id.exerciseCalsTotal);
        if (settings.isGoogleFitGetActivity(this)) {
            weekTotalView.setVisibility(View.GONE);
            exerciseCalsTotalView.setVisibility(View.GONE);
        }
        else {
            weekTotalView.setVisibility(View.VISIBLE);
            exerciseCalsTotalView.setVisibility(View.VISIBLE);
        }

        weekLimit = settings.getCurrentWeekCalLimitKey(this);
        weekLimitText.setText(String.valueOf(weekLimit));

        selectedDateText.setVisibility(View.GONE);
        selectedDateClearButton.setVisibility(View.GONE);
        selectDateButton.setVisibility(View.GONE);


        selectDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //launch the date picker dialog
                new DatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        });

        dataSource = new ExerciseDataSource(this);
        dataSource.open();

        //RECYCLERVIEW SET UP HERE
        recyclerView = findViewById(R.id.my_recycler_view);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        //SPINNER SET UP GOES UNDER HERE
        viewSpinner = findViewById(R.id.exerciseView_spinner);
        ArrayAdapter<CharSequence> viewAdapter = ArrayAdapter.createFromResource(this, R.array.exerciseCat_array, R.layout.item_menuspinner);
        viewAdapter.setDropDownViewResource(R.layout.item_menuspinnerselect);
        viewSpinner.setAdapter(viewAdapter);

        // Usually 0 at this point; the selection listener is attached later in onStart.
        spinnerPosition = viewSpinner.getSelectedItemPosition();
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener{
        @Override
        public void onCancel(DialogInterface dialog) {
            // Position 4 is the single-date entry; cancelling the picker falls back to position 0
            // so the spinner never rests on an entry with no chosen date.
            spinnerPosition = viewSpinner.getSelectedItemPosition();
            if(spinnerPosition == 4) {
                viewSpinner.setSelection(0);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);

        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);

            selectedDate = c.getTime(); //gets the select date when done employing calendar
            SimpleDateFormat formatDate = new SimpleDateFormat( "yyyy-MM-dd", Locale.US); //datetimeformat
            SimpleDateFormat displayFormat = new SimpleDateFormat( "EEE, MMM.dd", Locale.US); //readable datetimeformat
            selectedDateString = formatDate.format(selectedDate); //format the date for the database to use
            String formattedDatePickerDate = displayFormat.format(selectedDate); //format date readably to display in UI

            ExerciseActivity exercise = (ExerciseActivity) getActivity();
            // Start and end are the same day, so the range queries below cover that whole day
            // only.
            exercise.startDate = selectedDateString; //sets the start date as now just selectedDate
            exercise.endDate = selectedDateString; //sets the end date as now just selectedDate

            //updates the recycler view with the corresponding result
            exercise.dataSource.open();
            exercise.selectedDateText.setVisibility(View.VISIBLE); //show the selectedDateText
            exercise.selectDateButton.setVisibility(View.VISIBLE);
            exercise.selectedDateClearButton.setVisibility(View.VISIBLE); //show the selectedDateClearButton
            // The spinner is hidden while a single date is shown; clearSelectedDate restores it
            // and resets it to position 0.
            viewSpinner.setVisibility(View.GONE);
            exercise.selectedDateText.setText(formattedDatePickerDate); //update the selectedDateText
            // Must run after startDate and endDate are set above, since the total is read from
            // those fields.
            exercise.refreshCaloriesTotal();
            if (exercise.cursor != null) exercise.cursor.close(); //close the replaced cursor
            exercise.cursor = exercise.dataSource.addedExerciseCursor(exercise.startDate, exercise.endDate, gfMode); //update view table cursor
            exercise.adapter = new ExerciseAdapter(exercise, exercise.cursor); //update the table adapter
            exercise.recyclerView.setAdapter(exercise.adapter); //set table adapter
        }
    }

    //sets the start date for the spinner selection; other selections keep the previous one
    public String computeStartDate(){
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US); //datetimeformat
        switch(spinnerPosition) {
            case 0: // start of week
                startDate = settings.getStartWeekDate(getApplicationContext());
                weekStartString = startDate;
                break;
            case 1: // today
                Calendar c = Calendar.getInstance();
                startDate = formatDate.format(c.getTime());
                todayString = startDate;
                break;
            case 2: //yesterday
                c = Calendar.getInstance();
                c.add(Calendar.DATE, -1);
                startDate = formatDate.format(c.getTime());
                yesterdayString = startDate;
                break;
            case 3: //prev week
                startDate = settings.getPrevStartWeekDate(getApplicationContext());
                break;
        }
        return startDate;
    }

    //sets the end date for the spinner selection; other selections keep the previous one
    public String computeEndDate(){
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US); //datetimeformat
        switch(spinnerPosition) {
            case 0:
                endDate = settings.getFinishWeekDate(getApplicationContext());
                weekEndString = endDate;
                break;
            case 1:
                Calendar c = Calendar.getInstance();
                endDate = formatDate.format(c.getTime());
                todayString = endDate;
                break;
            case 2:
                c = Calendar.getInstance();
                c.add(Calendar.DATE, -1);
                endDate = formatDate.format(c.getTime());
                // Unlike the other cases, yesterdayString is not refreshed here; computeStartDate
                // sets it.
                break;
            case 3:
                endDate = settings.getPrevFinishWeekDate(getApplicationContext());
                break;
        }
        return endDate;
    }

    //updates the total shown from SQL
    public void refreshCaloriesTotal(){
        dataSource.open(); //open database connection
        caloriesBurnedTotal = dataSource.getCaloriesBurnedByDate(startDate, endDate); //calculate calorie total from date

        String calsText = String.valueOf(caloriesBurnedTotal) + " " + getString(R.string.calsUnit);

        TextView exerciseCalsTotal = findViewById(R.id.exerciseCalsTotal);
        exerciseCalsTotal.setText(calsText);
    }

    //clear the date picker results and reload the table
    public void clearSelectedDate(View view){
        initDates();
        dataSource.open(); //open database connection

        selectedDateText.setVisibility(View.GONE);
        selectDateButton.setVisibility(View.GONE);
        selectedDateClearButton.setVisibility(View.GONE);
        viewSpinner.setVisibility(View.VISIBLE);
        viewSpinner.setSelection(0);
        computeStartDate();
        computeEndDate();
        refreshCaloriesTotal(); //update the total calories tracked
        if (cursor != null) cursor.close(); //close the replaced cursor
        cursor = dataSource.addedExerciseCursor(startDate, endDate, gfMode); //update view table cursor

        adapter = new ExerciseAdapter(this, cursor); //update the table adapter
        recyclerView.setAdapter(adapter); //set table adapter
    }

    public void initDates(){
        weekStartString = settings.getStartWeekDate(this); //starting date from settings
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US); //datetimeformat
        todayString = formatDate.format(c.getTime());
        selectedDateString = todayString; //sets the selectedDate
        try {
            weekStartDate = formatDate.parse(weekStartString); //parses the start date from string to date for calendar
            selectedDate = formatDate.parse(selectedDateString); //parses the selected date from string to date for calendar
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //adding an exercise goes here!
    public void addExercise(View view) {
        Intent addIntent;
        if (settings.isGoogleFitGetActivity(this)) {
            addIntent = new Intent(this, AddGFExerciseActivity.class);
        }
        else {
            addIntent = new Intent(this, AddExerciseActivity.class);
        }

        startActivity(addIntent);
    }

    public void toDashboard(View view) { //always goes toward Dashboard activity
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
    }

    public void toPlusActivity(View view) {
        Intent intent = new Intent(getApplicationContext(), PlusActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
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
    public void onResume() {
        super.onResume();
        dataSource.open();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
    @Override
    public void onStart() {
        super.onStart();
        //close the drawer if it is open
        if (this.drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START, false);
        }

        //set up the save manager if the user has signed in
        if (settings.isGoogleGamesServiceEnabled(this)) {
            signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
            if (signedInAccount != null && GoogleSignIn.hasPermissions(signedInAccount, Drive.SCOPE_APPFOLDER) ) {
                this.driveClient = Games.getSnapshotsClient(this, signedInAccount);
                saveManager = new SaveManager(driveClient, this, this);
            }
        }

        initDates(); //pulls the start/end/selected dates, grab the latest
        dataSource.open(); //open database connection

        //reloads the table for the chosen range, or opens the date picker for a single day
        viewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dataSource.open();
                spinnerPosition = viewSpinner.getSelectedItemPosition();

                // Position 4 opens the picker, and the table is reloaded from onDateSet rather
                // than here.
                if (spinnerPosition == 4) { //pick a single date
                    //launch the date picker dialog
                    new DatePickerFragment().show(getSupportFragmentManager(), "datePicker");
                }
                else {
                    computeStartDate();
                    computeEndDate();
                    refreshCaloriesTotal(); //recalculates calories burned from the selected date
                    if (cursor != null) cursor.close(); //close the replaced cursor
                    cursor = dataSource.addedExerciseCursor(startDate, endDate, gfMode);
                    adapter = new ExerciseAdapter(ExerciseActivity.this, cursor);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

}
