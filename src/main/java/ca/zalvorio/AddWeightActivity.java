/*
 * Screen for logging one body-weight entry, shown and typed in pounds or kilograms while the
 * latest weight is always held in pounds. onCreate wires the views, the optional header theme, the
 * unit spinner and the submit handler. On submit the input is checked, rounded and converted to
 * both units, then optionally sent to Google Fit (kg) and Fitbit (kg), stored locally (lb),
 * optionally saved as a Games snapshot, and the display is refreshed. onStart builds the snapshot
 * client and SaveManager that submit relies on. The CloudSyncCallback methods let the sync code
 * show a toast or reload the display.
 */
package ca.zalvorio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.FitbitAuthCallback;
import app.ui.FitbitConnectionBuilder;
import app.ui.FitbitWeightSubmitter;
import app.ui.InsertDataListener;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.material.snackbar.Snackbar;

import app.util.NutritionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretBasic;

import org.json.JSONException;

/**
 * Implements CloudSyncCallback so that SaveManager, built in onStart with this activity, can call
 * showMessage and hideProgress back.
 */
public class AddWeightActivity extends AppCompatActivity implements CloudSyncCallback {

    /**
     * Passed as the name argument to saveManager.saveSnapshot after each weigh-in.
     */
    public String appName = "Zalvorio";
    /**
     * Stays null unless onStart finds a Games-enabled account with the Drive app-folder scope.
     */
    public SaveManager saveManager;

    public DrawerLayout drawerLayout;
    public View rootView;
    public EditText weightInput;
    public Button submitButton;
    public TextView latestWeightView;
    public TextView latestUnitView;
    public Spinner unitSpinner;

    /**
     * These statics are shared by every instance: the selected spinner position, the latest weight
     * in pounds, and the pounds-per-kilogram factor copied from DashboardActivity.
     */
    public static int weightUnit;
    public static float latestWeightLb;
    public static float lbPerKg;

    /**
     * Non-null only after onStart succeeds; the submit handler checks it before using saveManager.
     */
    public SnapshotsClient snapshotsClient = null;
    public GoogleSignInAccount googleAccount = null;
    public WeightDataSource weightData;

    /**
     * Replaced on every submit with the auth state read back from the settings store, or null.
     */
    public AuthState authState;
    public AuthorizationService authService;

    public ReminderSettings settingsStore;

    /**
     * Empty marker type, passed as an anonymous instance to FitbitAuthCallback during a token
     * refresh.
     */
    public interface NoOpListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_weight);

        // Fade transition on entry; onResume applies the same pair.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        rootView = findViewById(android.R.id.content);

        settingsStore = new ReminderSettings();

        drawerLayout = findViewById(R.id.drawer_layout);
        // Transparent scrim, so opening the drawer does not dim the form.
        drawerLayout.setScrimColor(getApplicationContext().getResources().getColor(R.color.transparent));

        final Intent dashboardIntent = new Intent(getApplicationContext(), DashboardActivity.class);

        // Opening the drawer is used as navigation: onDrawerOpened launches the dashboard, and the
        // other callbacks do nothing.
        final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener(){
            @Override
            public void onDrawerStateChanged(int newState) {
            }
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                // Navigate to the dashboard
                startActivity(dashboardIntent);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
            }
        };

        drawerLayout.addDrawerListener(drawerListener);

        // Local weight store; it is opened here, and open is called again in onStart, onResume and
        // updateWeightDisplay before reads and writes.
        weightData = new WeightDataSource(AddWeightActivity.this);
        weightData.open();

        settingsStore.getSetupSex(getApplicationContext());
        settingsStore.initDefaults(getApplicationContext());

        // The account is looked up only when Fit or Games is enabled; otherwise it stays null and
        // the Google Fit insert on submit is skipped.
        if (settingsStore.isGoogleFitEnable(this) || settingsStore.isGoogleGamesServiceEnabled(this)) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);
        }

        // The header background is themed only for Plus or dev-Plus users, using the stored color
        // theme index.
        if (settingsStore.isPlusEnabled(this) || settingsStore.isDevPlusEnabled(getApplicationContext())) {
            AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
            Drawable background = null;
            switch (settingsStore.getWeightColorTheme(this)) {
                case (0):
                    background = ContextCompat.getDrawable(this, R.drawable.gradient_bg);
                    break;
                case (1):
                    background = ContextCompat.getDrawable(this, R.drawable.gradient_food_bg);
                    break;
                case (2):
                    background = ContextCompat.getDrawable(this, R.drawable.gradient_weight_bg);
                    break;
                case (3):
                    background = ContextCompat.getDrawable(this, R.drawable.gradient_exercise_bg);
                    break;
                case (4):
                    background = ContextCompat.getDrawable(this, R.drawable.gradient_stats_bg);
                    break;
                case (5):
                    background = ContextCompat.getDrawable(this, R.color.colorPrimaryDark);
                    break;
                case (6):
                    background = ContextCompat.getDrawable(this, R.color.defaultSolidHeaderBg);
                    break;
                // Any index outside 0–6 gets the weight gradient, the same as index 2.
                default:
                    background = ContextCompat.getDrawable(this, R.drawable.gradient_weight_bg);
                    break;
            }
            appBarLayout.setBackground(background);
        }

        // Used for both directions: pounds divided by it gives kilograms, kilograms multiplied by
        // it gives pounds.
        lbPerKg = DashboardActivity.kgConversionFactor;

        weightInput = findViewById(R.id.weighIn_weightValue);
        weightInput.requestFocus();
        submitButton = findViewById(R.id.weighIn_submitButton);
        latestWeightView = findViewById(R.id.latestWeightValue);
        latestUnitView = findViewById(R.id.latestWeightUnit);
        unitSpinner = findViewById(R.id.weightUnitSpinner);

        // Spinner entries come from weightUnit_array; position 1 is treated as kilograms
        // everywhere below, and any other position as pounds.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.weightUnit_array, R.layout.item_addspinner);
        adapter.setDropDownViewResource(R.layout.item_addspinnerselect);
        unitSpinner.setAdapter(adapter);
        Drawable spinnerDrawable;
        spinnerDrawable = unitSpinner.getBackground();

        // Tints the spinner background with the accent color.
        int colorId = ContextCompat.getColor(this, R.color.colorAccent);
        spinnerDrawable.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);

        weightUnit = settingsStore.getWeightUnit(getApplicationContext());
        unitSpinner.setSelection(weightUnit);

        // Latest stored weight in pounds; both unit branches below convert from this value.
        latestWeightLb = weightData.getLatestWeight(getApplicationContext());
        if (!settingsStore.isGoogleFitSyncWeight(this) || !(latestWeightLb > 0)) {
            latestWeightLb = weightData.getLatestWeight(getApplicationContext());
        }

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Forces '.' as the decimal separator in any locale; "#.##" shows at most two
                // decimals, e.g. 150.5 becomes "150.5" and 150 becomes "150".
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                DecimalFormat decimalFormat = NutritionUtils.createFormat("#.##", decimalFormatSymbols);

                int position = unitSpinner.getSelectedItemPosition();
                // Each selection is written straight to preferences, so the chosen unit persists.
                saveUnitSelection(position);

                if(position == 1) {
                    // Kilogram view: the stored pounds are divided by lbPerKg, and the same value
                    // prefills the input so one tap on submit can repeat the last weight.
                    latestWeightView.setText(decimalFormat.format(latestWeightLb / lbPerKg));
                    latestUnitView.setText(getString(R.string.kgUnit));
                    weightInput.setText(decimalFormat.format(latestWeightLb / lbPerKg));
                } else {
                    latestWeightView.setText(decimalFormat.format(latestWeightLb));
                    latestUnitView.setText(getString(R.string.lbUnit));
                    weightInput.setText(decimalFormat.format(latestWeightLb));
                }
                // Places the cursor after the prefilled text.
                weightInput.setSelection(weightInput.getText().length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Full timestamp for the local record; the Fitbit branch formats the same calendar
                // as a date only.
                SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String currentDate = simpleFormat.format(calendar.getTime());

                // An input flagged by textMatches against an empty pattern or an escaped dot gets
                // the invalid-number error, and the range check is skipped.
                if (NutritionUtils.textMatches(weightInput, "") ||
                        NutritionUtils.textMatches(weightInput, "\\.")) {
                    weightInput.setError(getString(R.string.error_invalid_number));
                } else if (Float.parseFloat(String.format(Locale.US, "%.2f",
                        NutritionUtils.floatValue(weightInput))) < 30 || Float.parseFloat(String.format(Locale.US, "%.2f",
                        NutritionUtils.floatValue(weightInput))) > 900) {
                    weightInput.setError(getString(R.string.error_min30_max900));
                }

                // Submission goes ahead only when the input carries no error from either check.
                if (weightInput.getError() != null) {

                } else {
                    // Rounds through "%.2f" with Locale.US so the dot parses back, e.g. 150.456
                    // becomes "150.46" and then 150.46f.
                    float weightLb = Float.parseFloat(String.format(Locale.US, "%.2f",
                            NutritionUtils.floatValue(weightInput)));
                    float weightKg = Float.parseFloat(String.format(Locale.US, "%.2f", weightLb / lbPerKg));

                    int unitSpinnerPos = unitSpinner.getSelectedItemPosition();
                    // With kilograms selected the typed value is kilograms, so the two values are
                    // swapped round: e.g. input 70 gives weightKg 70.00 and weightLb 70 × lbPerKg
                    // rounded to two decimals.
                    if (unitSpinnerPos == 1) {
                        weightLb = Float.parseFloat(String.format(Locale.US, "%.2f", weightLb * lbPerKg));
                        weightKg = Float.parseFloat(String.format(Locale.US, "%.2f", NutritionUtils.floatValue(weightInput)));
                    }

                    settingsStore.getWeekCounter(getApplicationContext());

                    // Google Fit receives the weight in kilograms, only when weight sync is on and
                    // an account was found in onCreate.
                    if (settingsStore.isGoogleFitSyncWeight(getApplicationContext())) {
                        if (googleAccount != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(new Date());
                            long endTime = cal.getTimeInMillis();
                            long startTime = cal.getTimeInMillis();
                            DataType dataType = DataType.TYPE_WEIGHT;
                            // The value is a Float boxed as Object, so the Integer branch below is
                            // never taken; the float setter setFloatValues is always used.
                            Float value = weightKg;
                            TimeUnit timeUnit = TimeUnit.MILLISECONDS;

                            // Build the weight data point for Google Fit
                            DataSource dataSource = new DataSource.Builder().setAppPackageName(getPackageName())
                                    .setDataType(dataType).setType(DataSource.TYPE_RAW).build();
                            // A raw data source tagged with this package, holding one data point.
                            DataSet dataSet = DataSet.create(dataSource);
                            DataPoint dataPoint = dataSet.createDataPoint();
                            // Start and end are the same instant, so the point marks the current
                            // time.
                            dataPoint.setTimeInterval(startTime, endTime, timeUnit);
                            if ((Object) value instanceof Integer) {
                                dataPoint.setIntValues((Integer) (Object) value);
                            } else {
                                dataPoint.setFloatValues(value);
                            }
                            dataSet.add(dataPoint);

                            Log.i("AddWeightActivityTAG", "Inserting the dataset in the History API.");
                            // The insert runs asynchronously; its result goes to
                            // InsertDataListener, and the local save below does not wait for it.
                            Fitness.getHistoryClient(AddWeightActivity.this, googleAccount)
                                    .insertData(dataSet)
                                    .addOnCompleteListener(new InsertDataListener(AddWeightActivity.this));
                        }
                    }

                    if (settingsStore.isFitbitEnabled(getApplicationContext())) {
                        // Fitbit auth state is stored as JSON and rebuilt on every submit; an
                        // empty string or a parse failure leaves it null, which skips Fitbit.
                        String authStateJson = settingsStore.getFitbitAuthState(getApplicationContext());
                        Log.d("AddWeightActivityTAG", "Saved Auth State: " + !TextUtils.isEmpty(authStateJson));
                        AuthState authState = null;
                        if (!TextUtils.isEmpty(authStateJson)) {
                            try {
                                authState = AuthState.jsonDeserialize(authStateJson);
                            } catch (JSONException jsonException) {
                                Log.d("AddWeightActivityTAG", "Auth State JSON deserialization error.");
                            }
                        }
                        AddWeightActivity.this.authState = authState;

                        if (AddWeightActivity.this.authState != null && AddWeightActivity.this.authState.isAuthorized()) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            // Fitbit is sent a date with no time, taken from the same calendar as
                            // the local timestamp.
                            String dateStr = simpleDateFormat.format(calendar.getTime());

                            // Fitbit receives kilograms as a plain float string, e.g. "70.0".
                            String submitWeight = Float.toString(weightKg);

                            // A new service is created per submit and kept in the field; onDestroy
                            // disposes whichever one is held last.
                            authService = new AuthorizationService(AddWeightActivity.this, FitbitConnectionBuilder.CONFIGURATION);
                            // If getNeedsTokenRefresh() is true, only the FitbitAuthCallback path runs and this
                            // weigh-in is not handed to FitbitWeightSubmitter.
                            if (AddWeightActivity.this.authState.getNeedsTokenRefresh()) {
                                AddWeightActivity.this.authService.performTokenRequest(AddWeightActivity.this.authState.createTokenRefreshRequest(), new ClientSecretBasic(""), new FitbitAuthCallback(AddWeightActivity.this, new NoOpListener(){}
                                ));
                            } else {
                                // With valid tokens, FitbitWeightSubmitter is run with fresh
                                // tokens to post the weight and date.
                                AddWeightActivity.this.authState.performActionWithFreshTokens(AddWeightActivity.this.authService, new ClientSecretBasic(""), new FitbitWeightSubmitter(AddWeightActivity.this, submitWeight, dateStr));
                            }
                        }
                    }
                    //initiate saving to database
                    weightData.createWeight(weightLb, currentDate, -1);

                    // snapshotsClient and saveManager are only set in onStart when Games sign-in holds
                    // the needed scope; checking snapshotsClient also guards saveManager.
                    if (snapshotsClient != null) {
                        if (settingsStore.isGoogleGamesServiceEnabled(getApplicationContext())) {
                            String snackbarText = getApplicationContext().getString(R.string.snackbarAddWeight);
                            // Snapshot save is tried only if Games is still enabled at submit
                            // time, using the success text as its message.
                            saveManager.saveSnapshot(getApplicationContext(), null, appName, "noAction", snackbarText);
                        }
                    }

                    // Confirmation is shown whether or not the cloud or fitness syncs succeed,
                    // since those run asynchronously.
                    Snackbar snackbar = Snackbar.make(rootView, getApplicationContext().getString(R.string.snackbarAddWeight), Snackbar.LENGTH_LONG);
                    snackbar.show();

                    // Remove the keyboard after input, update latest weight views
                    updateWeightDisplay();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Null if no Fitbit submit happened on this screen.
        if (authService != null) {
            authService.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the store each time the screen returns to the foreground.
        weightData.open();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opening the drawer launches the dashboard, so it is closed without animation here, so
        // that coming back shows the form and not an open drawer.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START, false);
            }
        }
        weightData.open();

        if (settingsStore.isGoogleGamesServiceEnabled(this)) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);

            // Snapshots need the Drive app-folder scope; without it snapshotsClient stays null and
            // submit skips the snapshot save.
            if (googleAccount != null && GoogleSignIn.hasPermissions(googleAccount, Drive.SCOPE_APPFOLDER)) {
                snapshotsClient = Games.getSnapshotsClient(this, googleAccount);

                saveManager = new SaveManager(snapshotsClient, this, this);
            }
        }
        // Keeps the keyboard up for weightInput, which requested focus in onCreate.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Keyboard is hidden before leaving so it does not stay on screen over the next activity.
     */
    public void toManageWeight (View view) {
        hideKeyboard();
        Intent i = new Intent(this, EditWeightActivity.class);
        startActivity(i);
    }

    public void toDashboard (View view) {
        hideKeyboard();
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }

    /**
     * Slides the Plus screen up over this one, with no change to this screen.
     */
    public void toPlusActivity(View view) {
        Intent i = new Intent(getApplicationContext(), PlusActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place;
            // updateWeightDisplay passes 0 instead.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showMessage(String title, String message, boolean cloudConnected) {
        if (!cloudConnected) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads the unit and the latest weight from storage after a save or sync, and fills the
     * views and input like the spinner listener does.
     */
    public final void updateWeightDisplay() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        weightUnit = settingsStore.getWeightUnit(getApplicationContext());
        // Brings the spinner back to the stored unit before its position is read below.
        unitSpinner.setSelection(weightUnit);

        int spinnerSelection =  unitSpinner.getSelectedItemPosition();
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        DecimalFormat decimalFormat = NutritionUtils.createFormat("#.##", decimalFormatSymbols);

        weightData.open();

        // Re-reads from the store, so the weight just saved becomes the new latest value.
        latestWeightLb = weightData.getLatestWeight(getApplicationContext());
        if(spinnerSelection == 1) {
            latestWeightView.setText(decimalFormat.format(latestWeightLb / lbPerKg));
            latestUnitView.setText(getString(R.string.kgUnit));
            weightInput.setText(decimalFormat.format(latestWeightLb / lbPerKg));
        } else {
            latestWeightView.setText(decimalFormat.format(latestWeightLb));
            latestUnitView.setText(getString(R.string.lbUnit));
            weightInput.setText(decimalFormat.format(latestWeightLb));
        }
        weightInput.setSelection(weightInput.getText().length());
    }

    @Override
    public void hideProgress() {
        updateWeightDisplay();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Writes the spinner position under "WeightUnit" in the "zalvorio.settings" preferences.
     */
    private void saveUnitSelection(int unitSelection) {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("WeightUnit", unitSelection);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }
}
