/*
 * Activity screen where the user logs one exercise by hand: calories, a description, an optional
 * duration, a category from a spinner, and a start date and time picked in two dialog fragments.
 * The picker fragments and onCreate write the shared static startDate and startTime, and the Add
 * button handler reads them. That handler validates the fields and combines the date and time with
 * the duration into start and end milliseconds. It rejects entries that end after the click or
 * start before the week start kept in ReminderSettings; otherwise it stores the entry through
 * ExerciseDataSource, adds its calories to the weekly total in shared preferences and, when
 * onStart has built a snapshot client, saves a cloud snapshot through SaveManager.
 * estimateCalsBurned fills the calories field from the duration, an optional average heart rate,
 * the birth year, the sex setting and the latest stored weight.
 */
package ca.zalvorio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;
import app.util.NutritionUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements CloudSyncCallback so that onStart can pass this activity to SaveManager as both
 * context and callback; showLoading and refresh do nothing here.
 */
public class AddExerciseActivity extends AppCompatActivity implements CloudSyncCallback {

    /**
     * Passed as the snapshot name whenever a successful add triggers a cloud save.
     */
    public String appName = "Zalvorio";
    public EditText caloriesInput, descriptionInput, hoursInput, minutesInput, secondsInput;
    /**
     * Running weekly calorie total, read through settingsHelper and raised by each saved
     * exercise's calories before being written back under CurrentWeekCalLimitKey.
     */
    public int weekCalLimit;
    public TextView errorDisplay, weekLimitDisplay;
    public Button dateButton, timeButton;
    public ExerciseDataSource dataSource;
    public View rootView;
    /**
     * Assigned at the end of onCreate; the Add handler only runs on a later click, so the snackbar
     * action it attaches is already set.
     */
    public View.OnClickListener manageListener;
    /**
     * Stays null until onStart finds a signed-in account holding the Drive app-folder scope;
     * saveManager is created in the same step, so the Add handler checks this field before using
     * saveManager.
     */
    public SnapshotsClient cloudClient = null;
    public SaveManager saveManager;
    public ReminderSettings settingsHelper;
    public GoogleSignInAccount signedInAccount = null;
    /**
     * Static so the static picker fragments can write them; from startDate only year, month and
     * day are used, and from startTime only hour and minute. weekStartDate is parsed again on each
     * add and keeps its previous value if that parse fails.
     */
    public static Date weekStartDate, startDate, startTime;
    public DrawerLayout drawerLayout;

    @Override
    public void showLoading() {

    }

    @Override
    public void hideProgress() {
        // Re-reads the weekly total from settings and shows it, so the label matches the stored
        // value whenever the sync callback hides progress.
        weekCalLimit = settingsHelper.getCurrentWeekCalLimitKey(this);
        String calLimit = String.valueOf(weekCalLimit);
        weekLimitDisplay.setText(calLimit);
    }

    @Override
    public void showMessage(String title, String message, boolean dismissDialog) {
        // Title and message are ignored; a fixed sync-in-progress toast appears only when
        // dismissDialog is false.
        if (!dismissDialog) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static forwarder used by the mode button's anonymous listener.
     */
    public static void hideKeyboardFor(AddExerciseActivity activity) {
        activity.hideKeyboard();
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left alone.
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Date dialog whose result replaces startDate and relabels dateButton; it casts its host to
     * AddExerciseActivity, so it can only be shown from this activity.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onCancel(DialogInterface dialog) {}

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today's date rather than on the current startDate, which by
            // default is two hours earlier and can fall on the previous day.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The calendar starts at the current moment and only the date fields are replaced, so
            // the time of day stored in startDate is the time of picking; the Add handler ignores
            // it.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            startDate = c.getTime();
            // Gives a weekday abbreviation, a month abbreviation and a two-digit day in US
            // English, matching the label built in onCreate.
            SimpleDateFormat sdfDate = new SimpleDateFormat("EEE, MMM dd", Locale.US);
            String strDate = sdfDate.format(startDate);
            AddExerciseActivity act = (AddExerciseActivity) getActivity();
            act.dateButton.setText(strDate);
        }
    }

    /**
     * Time dialog that follows the device's 24-hour setting and writes startTime and the
     * timeButton label.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));

        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute come from the dialog; seconds are zeroed, and the date part is
            // today's but is never read.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            startTime = c.getTime();
            // Twelve-hour clock with an AM/PM marker, so a pick of 14:05 is shown as 02:05 PM.
            SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.US);

            String strTime = sdfTime.format(startTime);
            AddExerciseActivity act = (AddExerciseActivity) getActivity();
            act.timeButton.setText(strTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_exercise);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        rootView = findViewById(android.R.id.content);

        // Opened here and again in onStart, onResume and just before each insert.
        dataSource = new ExerciseDataSource(this);
        dataSource.open();

        settingsHelper = new ReminderSettings();

        //opening the drawer goes to the dashboard
        drawerLayout = findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the form fully visible while the drawer slides.
        drawerLayout.setScrimColor(getApplicationContext().getResources().getColor(R.color.transparent));
        final Intent dashboardIntent = new Intent(getApplicationContext(), DashboardActivity.class);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                // Fully opening the drawer launches the dashboard; onStart closes the drawer
                // without animation when this screen comes back.
                startActivity(dashboardIntent);
            }
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        settingsHelper.getSetupSex(getApplicationContext());
        settingsHelper.getBirthYear(getApplicationContext());
        //set header background based on theme
        if (settingsHelper.isPlusEnabled(this) || settingsHelper.isDevPlusAdFreeEnabled(getApplicationContext())) {
            AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
            int colorTheme = settingsHelper.getExerciseColorTheme(this);
            // Value 3 and any value not listed fall to the default exercise gradient; cases 5 and
            // 6 load color resources as the background drawable.
            switch (colorTheme) {
                case 0:
                    appBarLayout.setBackground(ContextCompat.getDrawable(AddExerciseActivity.this, R.drawable.gradient_bg));
                    break;
                case 1:
                    appBarLayout.setBackground(ContextCompat.getDrawable(AddExerciseActivity.this, R.drawable.gradient_food_bg));
                    break;
                case 2:
                    appBarLayout.setBackground(ContextCompat.getDrawable(AddExerciseActivity.this, R.drawable.gradient_weight_bg));
                    break;
                case 4:
                    appBarLayout.setBackground(ContextCompat.getDrawable(AddExerciseActivity.this, R.drawable.gradient_stats_bg));
                    break;
                case 5:
                    appBarLayout.setBackground(ContextCompat.getDrawable(AddExerciseActivity.this, R.color.colorPrimaryDark));
                    break;
                case 6:
                    appBarLayout.setBackground(ContextCompat.getDrawable(AddExerciseActivity.this, R.color.defaultSolidHeaderBg));
                    break;
                default:
                    appBarLayout.setBackground(ContextCompat.getDrawable(AddExerciseActivity.this, R.drawable.gradient_exercise_bg));
                    break;
            }
        }

        //get references
        weekCalLimit = settingsHelper.getCurrentWeekCalLimitKey(this);
        String calLimit = String.valueOf(weekCalLimit);
        caloriesInput = findViewById(R.id.addCalsET);
        descriptionInput = findViewById(R.id.exerciseDescription);
        hoursInput = findViewById(R.id.enterHours);
        minutesInput = findViewById(R.id.enterMinutes);
        secondsInput = findViewById(R.id.enterSeconds);
        Button addButton = findViewById(R.id.addButton);
        errorDisplay = findViewById(R.id.errorDisplay);
        Button manageButton = findViewById(R.id.manageButton);
        weekLimitDisplay = findViewById(R.id.weekLimit);
        dateButton = findViewById(R.id.exerciseStartDate);
        timeButton = findViewById(R.id.exerciseStartTime);
        Button modeButton = findViewById(R.id.modeButton);

        //set up date and time pickers
        Calendar defaultStart = Calendar.getInstance();
        // Default start is the top of the current hour minus two hours: at 10:37 this gives 08:00,
        // and at 01:15 it gives 23:00 on the previous day, which is why startDate and startTime
        // are both taken from the same instant.
        defaultStart.set(Calendar.MINUTE, 0);
        defaultStart.set(Calendar.SECOND, 0);
        defaultStart.add(Calendar.HOUR, -2);
        startDate = defaultStart.getTime();
        startTime = defaultStart.getTime();
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEE, MMM dd", Locale.US);
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.US);
        String strDate = sdfDate.format(startDate);
        String strTime = sdfTime.format(startTime);
        dateButton.setText(strDate);
        timeButton.setText(strTime);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a picker button turns it blue again, clearing the red mark a rejected
                // add may have left.
                dateButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_blue));
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_blue));
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });

        //populate spinner with ref
        Spinner nameSpinner = findViewById(R.id.exerciseNameSpinner);

        // Create an ArrayAdapter using the string arrays and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.exercise_display_array, R.layout.item_addspinner);
        adapter.setDropDownViewResource(R.layout.item_addspinnerselect);

        // Apply the adapter to the spinner
        nameSpinner.setAdapter(adapter);

        //tint spinner background with the accent color
        Drawable spinnerBG = nameSpinner.getBackground();
        final int accent = ContextCompat.getColor(this, R.color.colorAccent);
        // SRC_ATOP tints the spinner's background drawable with the accent color while keeping its
        // shape.
        spinnerBG.setColorFilter(accent, PorterDuff.Mode.SRC_ATOP);

        // Restores the category position stored on the last successful add.
        nameSpinner.setSelection(settingsHelper.getExerciseCategory(this));
        weekLimitDisplay.setText(calLimit);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDisplay.setText("");
                //check validation
                dateButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_blue));
                timeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_blue));
                // Validation only sets errors. The save below runs when no field holds an error,
                // so an error set on an earlier click stays on the field until the user edits it
                // (Estimate clears the calories error when it fills that field).
                if (!NutritionUtils.textMatches(caloriesInput, "-?\\d{1,9}")) {
                    caloriesInput.setError(getString(R.string.error_invalid_number));
                }
                // Duration fields are optional; an empty one is skipped here and counts as "00"
                // below. Hours may reach 24, while minutes and seconds stop at 59.
                if (!NutritionUtils.textMatches(hoursInput, "")) {
                    if (NutritionUtils.intValue(hoursInput) > 24) {
                        hoursInput.setError(getString(R.string.hoursError));
                    }
                }
                if (!NutritionUtils.textMatches(minutesInput, "")) {
                    if (NutritionUtils.intValue(minutesInput) > 59) {
                        minutesInput.setError(getString(R.string.minutesError));
                    }
                }
                if (!NutritionUtils.textMatches(secondsInput, "")) {
                    if (NutritionUtils.intValue(secondsInput) > 59) {
                        secondsInput.setError(getString(R.string.secondsError));
                    }
                }
                if (caloriesInput.getError() == null && hoursInput.getError() == null && minutesInput.getError() == null && secondsInput.getError() == null) {

                    // The display text of the spinner becomes the stored name; the category comes
                    // from a separate array further down.
                    String name = nameSpinner.getSelectedItem().toString();
                    String description = descriptionInput.getText().toString();
                    // Reached only when caloriesInput has no error, so it holds a whole number of
                    // at most nine digits, which parseInt reads.
                    int calories = Integer.parseInt(caloriesInput.getText().toString());

                    //generate duration string
                    String hours, minutes, seconds;
                    // Each part is zero-padded to two digits, so empty hours, 45 minutes and 3
                    // seconds give the duration "00:45:03".
                    hours = NutritionUtils.textMatches(hoursInput, "") ? "00" : String.format(Locale.US, "%02d", Integer.valueOf(hoursInput.getText().toString()));
                    minutes = NutritionUtils.textMatches(minutesInput, "") ? "00" : String.format(Locale.US, "%02d", Integer.valueOf(minutesInput.getText().toString()));
                    seconds = NutritionUtils.textMatches(secondsInput, "") ? "00" : String.format(Locale.US, "%02d", Integer.valueOf(secondsInput.getText().toString()));

                    String duration = hours + ":" + minutes + ":" + seconds;
                    SimpleDateFormat sdfDuration = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    Calendar durationCal = Calendar.getInstance();
                    Date durationDate = durationCal.getTime();
                    try {
                        // The duration string is parsed as a time of day to split it back into
                        // fields. Hours of 24 (allowed by validation) parse leniently into the
                        // next day, so the hours are read from the padded text instead. If
                        // parsing fails, the current time is used instead.
                        durationDate = sdfDuration.parse(duration);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    durationCal.setTime(durationDate);
                    // Hours come from the padded text, while minutes and seconds come from the
                    // parsed calendar.
                    int dHours = Integer.parseInt(hours);
                    int dMinutes = durationCal.get(Calendar.MINUTE);
                    int dSeconds = durationCal.get(Calendar.SECOND);
                    Log.d("duration", duration);
                    Log.d("description", description);

                    String[] categoryArray = getResources().getStringArray(R.array.exercise_array);
                    String category = categoryArray[nameSpinner.getSelectedItemPosition()];

                    // One moment supplies both the stored creation text and the cutoff used for
                    // the future-end check.
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String dateCreated = sdf.format(cal.getTime());
                    long timeCreated = cal.getTimeInMillis();
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(startDate);
                    int dYear = startCal.get(Calendar.YEAR);
                    int dMonth = startCal.get(Calendar.MONTH);
                    int dDay = startCal.get(Calendar.DAY_OF_MONTH);
                    Calendar startTimeCal = Calendar.getInstance();
                    startTimeCal.setTime(startTime);
                    int tHour = startTimeCal.get(Calendar.HOUR_OF_DAY);
                    int tMinutes = startTimeCal.get(Calendar.MINUTE);

                    // The start takes year, month and day from startDate and hour and minute from
                    // startTime, with seconds set to zero.
                    Calendar finalCal = Calendar.getInstance();
                    finalCal.set(Calendar.YEAR, dYear);
                    finalCal.set(Calendar.MONTH, dMonth);
                    finalCal.set(Calendar.DAY_OF_MONTH, dDay);
                    finalCal.set(Calendar.HOUR_OF_DAY, tHour);
                    finalCal.set(Calendar.MINUTE, tMinutes);
                    finalCal.set(Calendar.SECOND, 0);
                    long startTimeMillis = finalCal.getTimeInMillis();
                    // The end is the start plus the duration, with Calendar carrying any overflow:
                    // a start of 23:30 plus "01:15:00" ends at 00:45 on the next day.
                    finalCal.add(Calendar.HOUR_OF_DAY, dHours);
                    finalCal.add(Calendar.MINUTE, dMinutes);
                    finalCal.add(Calendar.SECOND, dSeconds);
                    long endTimeMillis = finalCal.getTimeInMillis();
                    Log.d("startTime", String.valueOf(startTimeMillis));
                    Log.d("endTime", String.valueOf(endTimeMillis));

                    Log.d("name", name);
                    Log.d("category", category);

                    // True when the computed end (start plus duration) is later than the moment
                    // Add was pressed, i.e. the exercise would finish in the future. Such entries
                    // are rejected with the future-exercise error.
                    boolean endsInFuture = endTimeMillis > timeCreated;

                    //check exercises that start before the current week
                    String lastWeekStart = settingsHelper.getStartWeekDate(getApplicationContext());
                    // The week start text is read as yyyy-MM-dd, which gives local midnight of
                    // that day.
                    SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    try {
                        weekStartDate = sdfWeek.parse(lastWeekStart);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar weekCal = Calendar.getInstance();
                    weekCal.setTime(weekStartDate);
                    // An entry is before the week when its start, not its end, is earlier than
                    // that midnight.
                    boolean addedBeforeWeek = startTimeMillis < weekCal.getTimeInMillis();
                    // Branch order decides the message: an entry that starts before the week gets
                    // the past-exercise error even if it also ends in the future.
                    if (!endsInFuture && !addedBeforeWeek) {
                        // The source is reopened right before the insert.
                        dataSource.open();
                        dataSource.createExercise(name, 0, description, calories,
                                duration, category, startTimeMillis, endTimeMillis, dateCreated);

                        // The weekly total in memory, in preferences and on the label all get the
                        // same new value.
                        weekCalLimit += calories;
                        int categoryPosition = nameSpinner.getSelectedItemPosition();

                        SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("CurrentWeekCalLimitKey", weekCalLimit);
                        editor.putInt("ExerciseCategory", categoryPosition);
                        // commit writes synchronously, so the new total and category are stored
                        // before the cloud snapshot is requested.
                        editor.commit();
                        String calLimitString = String.valueOf(weekCalLimit);
                        weekLimitDisplay.setText(calLimitString);

                        // A snapshot is saved only when onStart created the client and the Games
                        // service setting is still on.
                        if (cloudClient != null && settingsHelper.isGoogleGamesServiceEnabled(getApplicationContext())) {
                            String message = getApplicationContext().getString(R.string.snackbarExerciseAdded);
                            saveManager.saveSnapshot(getApplicationContext(), null, appName, "manageAction", message);
                        }

                        Snackbar snack = Snackbar.make(rootView, getApplicationContext().getString(R.string.snackbarExerciseAdded), Snackbar.LENGTH_SHORT);
                        // The snackbar's Manage action opens the exercise list through
                        // manageListener.
                        snack.setAction(getString(R.string.manage_btn), manageListener);
                        snack.show();
                        // Only the text fields are cleared; the chosen date, time, category and
                        // the heart-rate field keep their values for the next entry.
                        caloriesInput.getText().clear();
                        descriptionInput.getText().clear();
                        hoursInput.getText().clear();
                        minutesInput.getText().clear();
                        secondsInput.getText().clear();

                        View view = getCurrentFocus();
                        //hide keyboard
                        if (view == null) {
                            // With no focused view there is no keyboard to hide, and nothing else
                            // follows in the handler.
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } else if (!addedBeforeWeek) {
                        errorDisplay.setText(getString(R.string.error_future_exercise));
                        // Marks the time button red, since a later start time is the usual way to
                        // end in the future.
                        timeButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_red));
                        View view = getCurrentFocus();
                        //hide keyboard
                        if (view == null) {
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } else {
                        errorDisplay.setText(getString(R.string.error_past_exercise));
                        // Marks the date button red, since the start falls before the current
                        // week.
                        dateButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_red));
                        View view = getCurrentFocus();
                        //hide keyboard
                        if (view == null) {
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden while this window still has focus, before
                // GoogleFitActivity starts; finish then takes this screen off the back stack.
                hideKeyboardFor(AddExerciseActivity.this);
                Intent myIntent = new Intent(AddExerciseActivity.this, GoogleFitActivity.class);
                AddExerciseActivity.this.startActivity(myIntent);
                finish();
            }
        });

        //manage listener
        manageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as manageExercise, but without hiding the keyboard.
                Intent myIntent = new Intent(getApplicationContext(), ExerciseActivity.class);
                AddExerciseActivity.this.startActivity(myIntent);
            }
        };
    }

    /**
     * Takes a View so it can serve as a click handler. Empty duration fields are set to "0" first,
     * so every field can be parsed as a float below.
     */
    public void estimateCalsBurned(View view) {
        errorDisplay.setText("");
        if (NutritionUtils.textMatches(hoursInput, "")) {
            hoursInput.setText("0");
        }
        if (NutritionUtils.textMatches(minutesInput, "")) {
            minutesInput.setText("0");
        }
        if (NutritionUtils.textMatches(secondsInput, "")) {
            secondsInput.setText("0");
        }

        //check validation
        if (!NutritionUtils.textMatches(hoursInput, "")) {
            if (NutritionUtils.intValue(hoursInput) > 24) {
                hoursInput.setError(getString(R.string.hoursError));
            }
        }
        if (!NutritionUtils.textMatches(minutesInput, "")) {
            if (NutritionUtils.intValue(minutesInput) > 59) {
                minutesInput.setError(getString(R.string.minutesError));
            }
        }
        if (!NutritionUtils.textMatches(secondsInput, "")) {
            if (NutritionUtils.intValue(secondsInput) > 59) {
                secondsInput.setError(getString(R.string.secondsError));
            }
        }
        if (hoursInput.getError() == null && minutesInput.getError() == null && secondsInput.getError() == null) {
            // The parts are summed in seconds: 1 h, 30 min and 15 s give 3600 + 1800 + 15 = 5415.
            int hSeconds = Math.round((Float.parseFloat(hoursInput.getText().toString())) * 60 * 60);
            int mSeconds = Math.round((Float.parseFloat(minutesInput.getText().toString())) * 60);
            int sSeconds = Math.round(Float.parseFloat((secondsInput.getText().toString())));
            int durationInSeconds = hSeconds + mSeconds + sSeconds;
            Log.d("DurationInSeconds", String.valueOf(durationInSeconds));

            if (durationInSeconds == 0) {
                // A zero duration empties the calories field, so the Add validation then fails on
                // that field.
                caloriesInput.setText("");
                errorDisplay.setText(getString(R.string.error_duration_required));
            } else {

                int workoutCals = 0;
                int birthYear = settingsHelper.getBirthYear(getApplicationContext());

                String userGender;
                // Weight is the latest stored entry, read through a source opened just for this
                // call.
                WeightDataSource weightDataSource = new WeightDataSource(getApplicationContext());
                weightDataSource.open();
                float weight = weightDataSource.getLatestWeight(getApplicationContext());
                int gender = settingsHelper.getSetupSex(getApplicationContext());

                // Only a sex setting of 1 selects the male coefficients; every other value selects
                // the female ones.
                if (gender == 1) {
                    userGender = "M";
                } else {
                    userGender = "F";
                }

                if (birthYear > 0) {

                    // heart rate based estimate with gender specific coefficients
                    Calendar c = Calendar.getInstance();
                    int thisYear = c.get(Calendar.YEAR);
                    // Age is the plain difference of years, ignoring whether the birthday has
                    // passed.
                    int age = thisYear - birthYear;
                    // Integer division drops leftover seconds: 5415 s gives 90 minutes, and any
                    // duration under 60 s gives 0.
                    int minutes = durationInSeconds / 60;
                    float cals;
                    EditText avgHR = findViewById(R.id.enterHRAvg);
                    // An empty heart-rate field defaults to 120. Values from 40 to 64 are raised
                    // to 65. Values from 1 to 39 and 300 or above set an error, clear the
                    // calories field and end the estimate. A value of 0 also becomes 120.
                    int avgHRValue = NutritionUtils.textMatches(avgHR, "") ? 120 : NutritionUtils.intValue(avgHR);
                    if (avgHRValue < 65 && avgHRValue > 0) {
                        if (avgHRValue >= 40) {
                            avgHRValue = 65;
                        } else {
                            avgHR.setError(getString(R.string.hrErrorLow));
                            caloriesInput.setText("");
                            return;
                        }
                    }
                    avgHRValue = avgHRValue == 0 ? 120 : avgHRValue;
                    if (avgHRValue >= 300) {
                        avgHR.setError(getString(R.string.hrErrorHigh));
                        caloriesInput.setText("");
                        return;
                    }
                    // If the heart-rate field already carries an error from an earlier call, this
                    // branch is skipped and workoutCals stays 0, which is then written to the
                    // calories field.
                    if (avgHR.getError() == null) {
                        if (userGender.equals("M")) {
                            // These are gender-specific linear terms in heart rate, age and
                            // weight. The result is passed with the whole minutes and 4.184 to
                            // caloriesFromRate to get workoutCals.
                            cals = (avgHRValue * 0.6309f) + ((age * 0.2017f) + (weight * 0.09036f)) - 55.0969f;
                        } else {
                            cals = (avgHRValue * 0.4472f) + ((age * 0.074f) - (weight * 0.05741f)) - 20.4022f;
                        }
                        workoutCals = NutritionUtils.caloriesFromRate(minutes, 4.184f, cals);

                    }
                } else {
                    // Without a birth year a flat rate of 0.056 per second is used: 5415 s × 0.056
                    // = 303.24, rounded to 303.
                    workoutCals = Math.round(durationInSeconds * 0.056f);
                }

                Log.d("DurationCalsBurned", String.valueOf(workoutCals));
                caloriesInput.setText(String.valueOf(workoutCals));
                // Clearing the error lets the next Add press pass calories validation with the
                // estimate.
                caloriesInput.setError(null);
            }
        }
    }

    public void manageExercise(View view) {
        // Keyboard is hidden before leaving so it does not stay up over the next screen.
        hideKeyboard();
        Intent manageIntent = new Intent(getApplicationContext(), ExerciseActivity.class);
        startActivity(manageIntent);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopened whenever the screen returns to the foreground; the fade transition matches the
        // one used on create.
        dataSource.open();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Closing without animation means a return from the dashboard shows the form rather than a
        // drawer caught open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START, false);
        }
        if (settingsHelper.isGoogleGamesServiceEnabled(this)) {
            signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
            // A snapshot client and SaveManager are built only for an account that has granted the
            // Drive app-folder scope; otherwise both keep earlier values, null at first.
            if (signedInAccount != null && GoogleSignIn.hasPermissions(signedInAccount, Drive.SCOPE_APPFOLDER)) {
                cloudClient = Games.getSnapshotsClient(this, signedInAccount);
                saveManager = new SaveManager(cloudClient, this, this);
            }
        }
        dataSource.open();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void toDashboard(View view) {
        hideKeyboard();
        Intent myIntent = new Intent(this, DashboardActivity.class);
        this.startActivity(myIntent);
    }

    public void toPlusActivity(View view) {
        Intent myIntent = new Intent(getApplicationContext(), PlusActivity.class);
        this.startActivity(myIntent);
        // The new screen slides up while this one stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }
}
