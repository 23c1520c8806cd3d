package ca.zalvorio;

import android.app.Activity;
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

import b.b.k.h_2;
import b.x.y;

import app.ui.BasicAuthHeaders;
import app.ui.FitbitAuthCallback;
import app.ui.FitbitWeightSubmitter;
import app.ui.InsertDataListener;
import app.ui.PlusCallback;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import common.text.format.util.NutritionUtils;
import d.d.b.b.e.o.o;
import d.d.b.b.j.e_2;
import d.d.b.b.j.k_2;

import i.a.a.c_2;
import i.a.a.g_2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Screen for logging a weigh-in. Weights are stored in pounds; the spinner only changes how the
 * value is shown and how the typed value is read (position 1 is kilograms, any other position is
 * pounds).
 */
public class AddWeightActivity extends h_2 implements PlusCallback {

    public String appName = "Zalvorio";
    public SaveManager saveManager;

    public DrawerLayout drawerLayout;
    public View rootView;
    public EditText weightInput;
    public Button submitButton;
    public TextView latestWeightView;
    public TextView latestUnitView;
    public Spinner unitSpinner;

    /**
     * Static, so every instance shares the last unit, latest weight and conversion factor read by
     * any instance.
     */
    public static int weightUnit;
    /**
     * Latest stored weight in pounds; it is divided by lbPerKg whenever kilograms are shown.
     */
    public static float latestWeightLb;
    /**
     * Pounds per kilogram, set in onCreate; until then it is 0 and a division by it would give
     * infinity.
     */
    public static float lbPerKg;

    public k_2 fitClient = null;
    public GoogleSignInAccount googleAccount = null;
    public WeightDataSource weightData;

    public c_2 authState;
    public g_2 authService;

    public ReminderSettings settingsStore;

    public interface noOp {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_weight);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        rootView = findViewById(android.R.id.content);

        settingsStore = new ReminderSettings();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(getApplicationContext().getResources().getColor(R.color.transparent));

        final Intent primaryPageIntent = new Intent(getApplicationContext(), DashboardActivity.class);

        // Opening the drawer is used as navigation: callback c launches the dashboard, and the
        // other callbacks do nothing.
        final DrawerLayout.c_2 mDrawerListener = new DrawerLayout.c_2(){
            @Override
            public void a(int newState) {
            }
            @Override
            public void b(View drawerView, float slideOffset) {
            }
            @Override
            public void c(View drawerView) {
                // Navigate to the dashboard
                startActivity(primaryPageIntent);
            }
            @Override
            public void d(View drawerView) {
            }
        };

        drawerLayout.a(mDrawerListener);

        WeightDataSource weightSource = new WeightDataSource(AddWeightActivity.this);
        this.weightData = weightSource;
        // The data source must be open before getLatestWeight and createWeight; onStart, onResume
        // and updateWeightDisplay open it again.
        weightData.open();

        settingsStore.setupSex(getApplicationContext());
        settingsStore.initDefaults(getApplicationContext());

        if (settingsStore.isGoogleFitEnable(this) || settingsStore.isGoogleGamesServiceEnabled(this)) {
            googleAccount = y.J(this);
        }

        if (settingsStore.isPlusEnabled(this) || settingsStore.isHeaderThemeEnabled(getApplicationContext())) {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            Drawable background = null;
            // Theme index picks the app bar background; 5 and 6 are solid colours, and any unknown
            // index falls back to the weight gradient.
            switch (settingsStore.getWeightColorTheme(this)) {
                case (0):
                    background = b.h.f.a_2.e(this, R.drawable.gradient_bg);
                    break;
                case (1):
                    background = b.h.f.a_2.e(this, R.drawable.gradient_food_bg);
                    break;
                case (2):
                    background = b.h.f.a_2.e(this, R.drawable.gradient_weight_bg);
                    break;
                case (3):
                    background = b.h.f.a_2.e(this, R.drawable.gradient_exercise_bg);
                    break;
                case (4):
                    background = b.h.f.a_2.e(this, R.drawable.gradient_stats_bg);
                    break;
                case (5):
                    background = b.h.f.a_2.e(this, R.color.colorPrimaryDark);
                    break;
                case (6):
                    background = b.h.f.a_2.e(this, R.color.defaultSolidHeaderBg);
                    break;
                default:
                    background = b.h.f.a_2.e(this, R.drawable.gradient_weight_bg);
                    break;
            }
            appBarLayout.setBackground(background);
        }

        // Example: 150 lb / 2.20462 = 68.04 kg.
        lbPerKg = (float) (2.20462d);

        weightInput = (EditText) findViewById(R.id.weighIn_weightValue);
        weightInput.requestFocus();
        submitButton = (Button) findViewById(R.id.weighIn_submitButton);
        latestWeightView = (TextView) findViewById(R.id.latestWeightValue);
        latestUnitView = (TextView) findViewById(R.id.latestWeightUnit);
        unitSpinner = (Spinner) findViewById(R.id.weightUnitSpinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.weightUnit_array, R.layout.item_addspinner);
        adapter.setDropDownViewResource(R.layout.item_addspinnerselect);
        unitSpinner.setAdapter(adapter);
        Drawable spinnerDrawable;
        spinnerDrawable = unitSpinner.getBackground();

        int colorId = b.h.f.a_2.c(this, R.color.colorAccent);
        spinnerDrawable.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);

        weightUnit = settingsStore.getWeightUnit(getApplicationContext());
        // Setting the selection fires onItemSelected once the listener below is attached, which
        // fills the latest-weight views and the input.
        unitSpinner.setSelection(weightUnit);

        latestWeightLb = weightData.getLatestWeight(getApplicationContext());
        // Both branches read the same value, so the result is always the stored latest weight.
        if (!settingsStore.isGoogleFitSyncWeight(this) || !(latestWeightLb > 0)) {
            latestWeightLb = weightData.getLatestWeight(getApplicationContext());
        }

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // The decimal separator is forced to '.' so the text put in the input always reads
                // back the same way, whatever the locale.
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                DecimalFormat decimalFormat = NutritionUtils.createFormat("#.##", decimalFormatSymbols);

                int position = unitSpinner.getSelectedItemPosition();
                // Every spinner change is stored at once, so updateWeightDisplay later restores
                // the same unit.
                saveUnitSelection(position);

                if(position == 1) {
                    latestWeightView.setText(decimalFormat.format(latestWeightLb / lbPerKg));
                    latestUnitView.setText(getString(R.string.kgUnit));
                    weightInput.setText(decimalFormat.format(latestWeightLb / lbPerKg));
                } else {
                    latestWeightView.setText(decimalFormat.format(latestWeightLb));
                    latestUnitView.setText(getString(R.string.lbUnit));
                    weightInput.setText(decimalFormat.format(latestWeightLb));
                }
                // Moves the cursor to the end so that typing appends to the prefilled value.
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
                SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String currentDate = simpleFormat.format(calendar.getTime());

                // An empty entry or a lone "." is rejected before any number is parsed.
                if (NutritionUtils.matchesPattern(weightInput, "") ||
                        NutritionUtils.matchesPattern(weightInput, "\\.")) {
                    weightInput.setError(getString(R.string.error_invalid_number));
                } else if (Float.parseFloat(String.format(Locale.US, "%.2f",
                        NutritionUtils.readValue(weightInput))) < 30 || Float.parseFloat(String.format(Locale.US, "%.2f",
                        NutritionUtils.readValue(weightInput))) > 900) {
                    weightInput.setError(getString(R.string.error_min30_max900));
                }

                // Any error set above stops the save, and so does an error still left on the field
                // from an earlier attempt.
                if (weightInput.getError() != null) {

                } else {
                    // The value is first read as pounds; when kilograms are selected, both values
                    // are recomputed below. Example: typed 70 kg gives weightLb 154.32 and
                    // weightKg 70.0.
                    float weightLb = Float.parseFloat(String.format(Locale.US, "%.2f",
                            NutritionUtils.readValue(weightInput)));
                    float weightKg = Float.parseFloat(String.format(Locale.US, "%.2f", weightLb / lbPerKg));

                    int unitSpinnerPos = unitSpinner.getSelectedItemPosition();
                    if (unitSpinnerPos == 1) {
                        weightLb = Float.parseFloat(String.format(Locale.US, "%.2f", weightLb * lbPerKg));
                        weightKg = Float.parseFloat(String.format(Locale.US, "%.2f", NutritionUtils.readValue(weightInput)));
                    }

                    settingsStore.getWeekCounter(getApplicationContext());

                    if (settingsStore.isGoogleFitSyncWeight(getApplicationContext())) {
                        if (googleAccount != null) {
                            // Start and end time are the same instant, so the point is a reading
                            // at one moment, not a span.
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(new Date());
                            long endTime = cal.getTimeInMillis();
                            long startTime = cal.getTimeInMillis();
                            DataType dataType = DataType.A;
                            // The value is a Float boxed as Object, so the Integer branch below is
                            // never taken; the float setter U1 is always used.
                            Float value = weightKg;
                            TimeUnit timeUnit = TimeUnit.MILLISECONDS;

                            // Build the weight data point for Google Fit
                            d.d.b.b.i.d.h_2 application = d.d.b.b.i.d.h_2.R1(getPackageName());
                            o.o(dataType != null, "Must set data type");
                            o.o(true, "Must set data source type");
                            DataSet dataSet = DataSet.T1(new d.d.b.b.i.d.a_2(dataType, 0, null, application, ""));
                            d.d.b.b.i.d.a_2 pointSource = dataSet.c;
                            DataPoint dataPoint = new DataPoint(pointSource);
                            dataPoint.W1(startTime, endTime, timeUnit);
                            if ((Object) value instanceof Integer) {
                                dataPoint.V1((Integer) (Object) value);
                            } else {
                                dataPoint.U1(value);
                            }
                            dataSet.R1(dataPoint);

                            Log.i("AddWeightActivityTAG", "Inserting the dataset in the History API.");
                            // The upload runs asynchronously; InsertDataListener receives the
                            // result, and the local save below goes ahead without waiting for it.
                            d.d.b.b.i.a_2.a(AddWeightActivity.this, googleAccount)
                                    .e(dataSet)
                                    .b(new InsertDataListener(AddWeightActivity.this));
                        }
                    }

                    if (settingsStore.isFitbitEnabled(getApplicationContext())) {
                        String authStateJson = settingsStore.getFitbitAuthState(getApplicationContext());
                        Log.d("AddWeightActivityTAG", "Saved Auth State: " + !TextUtils.isEmpty(authStateJson));
                        // A missing or unparsable saved state leaves authState null, which skips
                        // the Fitbit upload.
                        c_2 authState = null;
                        if (!TextUtils.isEmpty(authStateJson)) {
                            try {
                                authState = c_2.h(authStateJson);
                            } catch (JSONException jsonException) {
                                Log.d("AddWeightActivityTAG", "Auth State JSON deserialization error.");
                            }
                        }
                        AddWeightActivity.this.authState = authState;

                        if (AddWeightActivity.this.authState != null && AddWeightActivity.this.authState.g()) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            String dateStr = simpleDateFormat.format(calendar.getTime());

                            // Fitbit receives the weight in kilograms, with the date only, as
                            // yyyy-MM-dd.
                            String submitWeight = Float.toString(weightKg);

                            authService = new g_2(AddWeightActivity.this);
                            // If e() is true, only the FitbitAuthCallback path runs and this
                            // weigh-in is not handed to FitbitWeightSubmitter.
                            if (AddWeightActivity.this.authState.e()) {
                                AddWeightActivity.this.authService.c(AddWeightActivity.this.authState.a(null), new BasicAuthHeaders(""), new FitbitAuthCallback(AddWeightActivity.this, new noOp(){}
                                ));
                            } else {
                                AddWeightActivity.this.authState.j(AddWeightActivity.this.authService, new BasicAuthHeaders(""), new FitbitWeightSubmitter(AddWeightActivity.this, submitWeight, dateStr));
                            }
                        }
                    }
                    //initiate saving to database
                    weightData.createWeight(weightLb, currentDate, -1);

                    // fitClient and saveManager are only set in onStart when Games sign-in holds
                    // the needed scope; checking fitClient also guards saveManager.
                    if (fitClient != null) {
                        if (settingsStore.isGoogleGamesServiceEnabled(getApplicationContext())) {
                            String snackbarText = getApplicationContext().getString(R.string.snackbarAddWeight);
                            saveManager.saveSnapshot(getApplicationContext(), null, appName, "noAction", snackbarText);
                        }
                    }

                    Snackbar snackbar = Snackbar.g(rootView, getApplicationContext().getString(R.string.snackbarAddWeight), 0);
                    snackbar.i();

                    // Remove the keyboard after input, update latest weight views
                    updateWeightDisplay();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // authService is only made during a Fitbit submit, so it may still be null here.
        if (authService != null) {
            authService.b();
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
        weightData.open();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (drawerLayout != null) {
            // Closes the drawer without animation when coming back, since opening it navigated
            // away.
            if (drawerLayout.n(Gravity.START)) {
                drawerLayout.c(Gravity.START, false);
            }
        }
        weightData.open();

        if (settingsStore.isGoogleGamesServiceEnabled(this)) {
            googleAccount = y.J(this);

            if (googleAccount != null && y.Q(googleAccount, d.d.b.b.f.b_2.e)) {
                fitClient = e_2.b(this, googleAccount);

                saveManager = new SaveManager(fitClient, this, this);
            }
        }
        // The keyboard is kept visible so a weight can be typed right away.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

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
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showMessage(String title, String message, boolean cloudConnected) {
        if (!cloudConnected) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    public final void updateWeightDisplay() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Reapplies the saved unit before reading the spinner position, so the display uses the
        // stored choice.
        weightUnit = settingsStore.getWeightUnit(getApplicationContext());
        unitSpinner.setSelection(weightUnit);

        int spinnerSelection =  unitSpinner.getSelectedItemPosition();
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        DecimalFormat decimalFormat = NutritionUtils.createFormat("#.##", decimalFormatSymbols);

        weightData.open();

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
        // Called when the cloud save finishes; the display is refreshed in case the latest weight
        // changed.
        updateWeightDisplay();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Uses commit, which writes synchronously, so the unit is stored before later reads of it.
     */
    private void saveUnitSelection(int unitSelection) {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("WeightUnit", unitSelection);
        editor.commit();
    }
}
