/*
 * Lets the user log one past exercise session by picking a category, a start date and time, a
 * duration and a description, then writes it to Google Fit's history as an activity segment.
 * onCreate builds the screen and wires the handlers, and the add handler turns the static
 * startDate and startTime, which the two picker dialogs overwrite, into start and end millis. A
 * session is sent only when it ends before the current moment and the Fit activity setting and a
 * signed-in account are both present. The insert's result goes to an ExerciseInsertListener.
 * onStart separately prepares a cloud save client when the games service is enabled.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.ui.ExerciseInsertListener;
import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.material.appbar.AppBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AddGFExerciseActivity extends AppCompatActivity implements CloudSyncCallback {

    /**
     * Opened in onCreate and opened again on every onResume.
     */
    public ExerciseDataSource exerciseDataSource;
    /**
     * Source of the user's settings: Google services toggles, plus status, header theme and the
     * last exercise category.
     */
    public ReminderSettings fitHelper;
    public int mode;
    public View rootView;
    public SaveManager saveManager;
    /**
     * Stays null unless onStart finds the games service enabled, an account, and app folder
     * permission.
     */
    public SnapshotsClient snapshotsClient = null;
    /**
     * Fetched in onCreate when Fit or games is enabled, and fetched again in onStart when games is
     * enabled; the add handler sends nothing to Fit while it is null.
     */
    public GoogleSignInAccount googleAccount = null;
    public String appName = "Zalvorio";

    public EditText timeHours, timeMinutes, timeSeconds, exerciseDescription;
    public View.OnClickListener exerciseListClickListener;
    /**
     * Static so the static picker fragments can overwrite it; only its year, month and day are
     * used when the session is built.
     */
    public static Date startDate;
    /**
     * Only its hour and minute are used; the date part is ignored.
     */
    public static Date startTime;
    public Button exerciseStartDate, exerciseStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gfexercise);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        rootView = findViewById(android.R.id.content);

        exerciseDataSource = new ExerciseDataSource(this);
        exerciseDataSource.open();
        fitHelper = new ReminderSettings();
        // The account is read only when one of the Google services is switched on; otherwise it
        // stays null and Fit inserts are skipped.
        if (fitHelper.isGoogleFitEnable(this) || fitHelper.isGoogleGamesServiceEnabled(this)) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);
        }
        fitHelper.getSetupSex(getApplicationContext());
        fitHelper.initDefaults(getApplicationContext());

        // Plus or ad-free users get a themed header; theme values 3, 7 and any other unlisted
        // number fall to the exercise gradient.
        if (fitHelper.isPlusEnabled(this) || fitHelper.isDevPlusAdFreeEnabled(getApplicationContext())) {
            // AppBarLayout is a LinearLayout subclass, so the cast holds and setBackground still
            // applies.
            LinearLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            Drawable drawable = null;
            switch (fitHelper.getExerciseColorTheme(this)) {
                case 0:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_bg);
                    break;
                case 1:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_food_bg);
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_weight_bg);
                    break;
                case 4:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_stats_bg);
                    break;
                case 5:
                    drawable = ContextCompat.getDrawable(this, R.color.colorPrimaryDark);
                    break;
                case 6:
                    drawable = ContextCompat.getDrawable(this, R.color.defaultSolidHeaderBg);
                    break;
                default:
                    drawable = ContextCompat.getDrawable(this, R.drawable.gradient_exercise_bg);
                    break;
            }
            appBarLayout.setBackground(drawable);
        }

        mode = fitHelper.getWeightGoalMode(this);
        String.valueOf(mode);

        exerciseDescription = findViewById(R.id.exerciseDescription);
        timeHours = findViewById(R.id.enterHours);
        timeMinutes = findViewById(R.id.enterMinutes);
        timeSeconds = findViewById(R.id.enterSeconds);
        Button addExercise = findViewById(R.id.addButton);
        Button manageExercises = findViewById(R.id.manageButton);
        final TextView error = findViewById(R.id.errorDisplay);
        exerciseStartDate = findViewById(R.id.exerciseStartDate);
        exerciseStartTime = findViewById(R.id.exerciseStartTime);

        // Default start is the current hour with minutes and seconds zeroed, moved back two hours:
        // 14:37:12 becomes 12:00:00.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.HOUR, -2);

        startDate = calendar.getTime();
        startTime = calendar.getTime();
        SimpleDateFormat simpleDateFormat, timeFormat;
        simpleDateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        String displayDate = simpleDateFormat.format(startDate);
        String displayTime = timeFormat.format(startTime);
        exerciseStartDate.setText(displayDate);
        exerciseStartTime.setText(displayTime);
        timeMinutes.requestFocus();
        // Together with focus on the minutes field, this opens the keyboard at once so a duration
        // can be typed straight away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        exerciseStartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerFragment dateFragment = new DatePickerFragment();
                dateFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        exerciseStartTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerFragment timeFragment = new TimePickerFragment();
                timeFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });

        // Its entries come from exercise_display_array; the position chosen here indexes
        // exercise_array later, so both arrays must list categories in the same order.
        final Spinner spinner = findViewById(R.id.exerciseNameSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.exercise_display_array, R.layout.item_addspinner);
        adapter.setDropDownViewResource(R.layout.item_addspinnerselect);
        spinner.setAdapter(adapter);
        spinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        // Preselects the category stored by index, the same kind of value the add handler writes
        // under ExerciseCategory.
        spinner.setSelection(fitHelper.getExerciseCategory(this));

        addExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Range checks run only on non-empty fields: hours above 24, minutes or seconds
                // above 59 get a field error, and any field error blocks the save below.
                if (!timeHours.getText().toString().equals("")) {
                    if (Integer.parseInt(timeHours.getText().toString()) > 24) {
                        timeHours.setError(getString(R.string.hoursError));
                    }
                }
                if (!timeMinutes.getText().toString().equals("")) {
                    if (Integer.parseInt(timeMinutes.getText().toString()) > 59) {
                        timeMinutes.setError(getString(R.string.minutesError));
                    }
                }
                if (!timeSeconds.getText().toString().equals("")) {
                    if (Integer.parseInt(timeSeconds.getText().toString()) > 59) {
                        timeSeconds.setError(getString(R.string.secondsError));
                    }
                }

                // Clears the previous click's message and red start button, so only this click's
                // problems remain.
                error.setText("");
                exerciseStartTime.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_blue));

                // All three fields empty means no duration; the message text is also what blocks
                // the save in the next condition.
                if (timeHours.getText().toString().equals("") && timeMinutes.getText().toString().equals("")
                        && timeSeconds.getText().toString().equals("")) {
                    error.setText("Duration REQUIRED");
                    View view = getCurrentFocus();

                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                // Saving goes ahead only with no field errors and an empty message, because
                // matches with an empty pattern is true only for empty text.
                if (timeHours.getError() == null && timeMinutes.getError() == null &&
                        timeSeconds.getError() == null && error.getText().toString().matches("") ) {

                    String name = spinner.getSelectedItem().toString();
                    String description = exerciseDescription.getText().toString();

                    // Empty fields become "00" and others are padded to two digits. For example
                    // hours 1, minutes 5 and empty seconds give "01:05:00".
                    String hour = timeHours.getText().toString().equals("") ? "00" : String.format(Locale.US, "%02d", Integer.valueOf(timeHours.getText().toString()));
                    String minutes = timeMinutes.getText().toString().equals("") ? "00" : String.format(Locale.US, "%02d", Integer.valueOf(timeMinutes.getText().toString()));
                    String seconds = timeSeconds.getText().toString().equals("") ? "00" : String.format(Locale.US, "%02d", Integer.valueOf(timeSeconds.getText().toString()));
                    String duration = hour + ":" + minutes + ":" + seconds;
                    final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

                    Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    try {
                        // If parsing fails, date keeps the current moment, so minutes and seconds
                        // would then come from the clock.
                        date = sdf.parse(duration);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    c.setTime(date);
                    // The hours are read from the padded text, not from the parsed time of day,
                    // where 24 (allowed by validation) would roll over to hour 0.
                    int durationHour = Integer.parseInt(hour);
                    int durationMinutes = c.get(Calendar.MINUTE);
                    int durationSeconds = c.get(Calendar.SECOND);

                    Log.d("duration", duration);
                    Log.d("description", description);

                    // Category is the stored name at the spinner position; name is the displayed
                    // label of the same entry.
                    String category = getResources().getStringArray(R.array.exercise_array)[spinner.getSelectedItemPosition()];

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String dateCreated = simpleDateFormat.format(calendar.getTime());

                    // Taken at the same instant as dateCreated and used as now in the future
                    // check.
                    long nowMillis = calendar.getTimeInMillis();
                    c = Calendar.getInstance();
                    // Start moment is built from the date of startDate and the hour and minute of
                    // startTime, on a fresh Calendar with seconds zeroed.
                    c.setTime(startDate);
                    int startYear = c.get(Calendar.YEAR);
                    int startMonth = c.get(Calendar.MONTH);
                    int startDay = c.get(Calendar.DAY_OF_MONTH);
                    c.setTime(startTime);
                    int startHour = c.get(Calendar.HOUR_OF_DAY);
                    int startMinutes = c.get(Calendar.MINUTE);
                    c = Calendar.getInstance();

                    c.set(Calendar.YEAR, startYear);
                    c.set(Calendar.MONTH, startMonth);
                    c.set(Calendar.DAY_OF_MONTH, startDay);
                    c.set(Calendar.HOUR_OF_DAY, startHour);
                    c.set(Calendar.MINUTE, startMinutes);
                    c.set(Calendar.SECOND, 0);

                    // This local shadows the static startTime field; from here on startTime means
                    // the start in millis.
                    long startTime = c.getTimeInMillis();
                    // Adding field by field lets Calendar carry overflow. For example, start 12:00
                    // plus 01:05:30 ends at 13:05:30, and if now is 12:50 the session ends in the
                    // future and is rejected.
                    c.add(Calendar.HOUR, durationHour);
                    c.add(Calendar.MINUTE, durationMinutes);
                    c.add(Calendar.SECOND, durationSeconds);
                    long endTimeMillis = c.getTimeInMillis();

                    boolean endsInFuture = (endTimeMillis > nowMillis);

                    String appPackageName = getPackageName();
                    Log.d("name", name);
                    Log.d("category", category);
                    Log.d("appPackageName", appPackageName);

                    // Only sessions that have already ended are saved; sessions that end later
                    // show the error branch instead.
                    if (!endsInFuture) {
                        int selected = spinner.getSelectedItemPosition();
                        // The chosen category is stored before the Fit check, so it is kept even
                        // when no insert is attempted; commit writes synchronously.
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("zalvorio.settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("ExerciseCategory", selected);
                        editor.commit();

                        // The insert needs both the Fit activity setting and an account; otherwise
                        // the user gets only the connection toast and nothing is saved.
                        if (fitHelper.isGoogleFitGetActivity(getApplicationContext()) && googleAccount != null) {
                            DataType dataType = DataType.TYPE_ACTIVITY_SEGMENT;

                            // A raw data source tagged with this app's package, with a dataset and
                            // point built on the same source as the History API requires.
                            DataSource dataSource = new DataSource.Builder().setAppPackageName(appPackageName)
                                    .setDataType(dataType).setType(DataSource.TYPE_RAW).build();
                            DataSet dataSet = DataSet.create(dataSource);

                            DataPoint dataPoint = DataPoint.create(dataSource);
                            dataPoint.setTimeInterval(startTime, endTimeMillis, TimeUnit.MILLISECONDS);

                            // The category's index in the Fit activity list, 4 (unknown) when it is not listed
                            dataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(category);
                            dataSet.add(dataPoint);
                            Log.i("BasicHistoryApi", "Inserting the dataset in the History API.");
                            // The insert runs asynchronously; the listener receives everything
                            // needed to record the entry locally, with the same start, end and
                            // duration sent to Fit.
                            Fitness.getHistoryClient(AddGFExerciseActivity.this, googleAccount).insertData(dataSet).addOnCompleteListener(new ExerciseInsertListener(AddGFExerciseActivity.this, name, 1, description, 0, duration, category, startTime, endTimeMillis, dateCreated));
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_google_fit_conn), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        // Turning the start time button red points the user to the field that made
                        // the session end in the future.
                        error.setText(getString(R.string.error_future_exercise));
                        exerciseStartTime.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_red));

                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            }
        });

        final Button modeButton = findViewById(R.id.modeButton);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // finish closes this screen so back navigation does not return to the Fit entry
                // form.
                Intent intent = new Intent(AddGFExerciseActivity.this, GoogleFitActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Opens the exercise list without hiding the keyboard first, unlike manageExercise.
        exerciseListClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ExerciseActivity.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Without a focused view there is no window token, so nothing is hidden.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Static so the system can recreate it; it reaches the screen only through getActivity, which
     * must be an AddGFExerciseActivity.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // The dialog opens at the current time rather than at the stored startTime.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Hour arrives as 0 to 23; only hour and minute of the new startTime are read later, so
         * its date of today does not matter.
         */
        public void onTimeSet(TimePicker view, int hour, int minute) {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            startTime = calendar.getTime();

            SimpleDateFormat timeFormat;
            timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            String displayTime = timeFormat.format(startTime);

            AddGFExerciseActivity activity = (AddGFExerciseActivity) getActivity();
            activity.exerciseStartTime.setText(displayTime);
        }

    }

    /**
     * Writes the shared static startDate and updates the date button on the host screen.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Opens at today, not at the stored startDate.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Month is zero-based here, matching Calendar.MONTH, so it is stored without adjustment.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {

            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            startDate = calendar.getTime();

            SimpleDateFormat simpleDateFormat;
            simpleDateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.US);
            String displayDate = simpleDateFormat.format(startDate);

            AddGFExerciseActivity activity = (AddGFExerciseActivity) getActivity();
            activity.exerciseStartDate.setText(displayDate);
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }
    }

    /**
     * Takes a View so it fits the signature a layout onClick attribute needs.
     */
    public void manageExercise(View view) {

        hideKeyboard();
        Intent intent = new Intent(getApplicationContext(), ExerciseActivity.class);
        startActivity(intent);
    }

    @Override
    public void showMessage(String title, String message, boolean success) {
        if (!success) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void refresh() {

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
        exerciseDataSource.open();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if Google Games service is enabled.
        if (fitHelper.isGoogleGamesServiceEnabled(this)) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);
            if (googleAccount != null) {
                // Without app folder permission snapshotsClient and saveManager stay unset.
                if (GoogleSignIn.hasPermissions(googleAccount, Drive.SCOPE_APPFOLDER)) {  //Login access granted
                    snapshotsClient = Games.getSnapshotsClient(this, googleAccount);
                    // This screen is passed as both context and sync callback, so sync outcomes
                    // arrive at showMessage.
                    saveManager = new SaveManager(snapshotsClient, this, this);
                }
            }
        }
    }

    /**
     * Keeps this screen on the back stack and hides the keyboard first.
     */
    public void toDashboard(View view) {

        hideKeyboard();
        Intent intent = new Intent(AddGFExerciseActivity.this, DashboardActivity.class);
        startActivity(intent);
    }

    /**
     * Slides the plus screen up over this one, which stays still underneath.
     */
    public void toPlusActivity(View view) {

        Intent intent = new Intent(getApplicationContext(), PlusActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }
}
