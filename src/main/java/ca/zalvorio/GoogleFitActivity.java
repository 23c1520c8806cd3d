/*
 * Lets the user choose manual or automatic exercise tracking and, for automatic mode, connect
 * Google Fit or Fitbit, recording the choice as boolean flags in the "zalvorio.settings" shared
 * preferences. Google Fit access comes from a sign-in permission request with request code 1.
 * Fitbit access comes from an AppAuth authorization request with code 111. FitbitTokenCallback
 * exchanges that code for tokens, then saveFitbitAuthState stores the state and, on a first
 * connection, fetches yesterday's activity summary to confirm access before FitbitEnabled is set.
 * The mode buttons are highlighted in both onCreate and onStart. enableExerciseMode ends the
 * screen by finishing, opening AddExerciseActivity, or rebuilding the food catalog and opening the
 * dashboard.
 */
package ca.zalvorio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.FitbitConnectionBuilder;
import app.ui.FitbitTokenRefreshCallback;
import app.ui.FitbitTokenRefreshListener;
import app.ui.FitbitTokenCallback;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.TokenRequest;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user choose between manual and automatic exercise tracking and connect Google Fit or Fitbit.
 */
public class GoogleFitActivity extends AppCompatActivity {

    /**
     * Data types and access levels compared with the signed-in account's granted scopes, and
     * requested when any are missing.
     */
    public FitnessOptions fitOptions;
    /**
     * Captured once in onCreate and passed both to hasPermissions and to the permission request.
     */
    public GoogleSignInAccount googleAccount = null;
    public ReminderSettings prefs;
    public View contentView;
    public Button enableBtn;
    /**
     * True when started with "continueExtra" set, as during initial setup; it sends
     * enableExerciseMode down the dashboard path.
     */
    public boolean continueFlow;
    public Button manualModeBtn, autoModeBtn;
    public Switch googleFitSwitch;
    public Switch fitbitSwitch;
    /**
     * Builds the Fitbit authorization intent and runs the token exchange and refresh requests;
     * released in onDestroy.
     */
    public AuthorizationService authService;
    /**
     * Read from "fromSettingsActivity" in onStart; in manual mode it stops enableExerciseMode from
     * opening AddExerciseActivity.
     */
    public boolean fromSettings;
    public FoodDataSource foodDb;
    /**
     * Set by saveFitbitAuthState from the state read back out of preferences, not from the object
     * it was given.
     */
    public AuthState fitbitAuthState;
    /**
     * Static, so the last parsed end-of-week date is shared by every instance of this activity.
     */
    public static Date resetDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_fit);

        contentView = findViewById(android.R.id.content);

        prefs = new ReminderSettings();

        enableBtn = findViewById(R.id.gapis_enableBtn);

        // One service per activity instance, disposed in onDestroy.
        authService = new AuthorizationService(this, FitbitConnectionBuilder.CONFIGURATION);

        FitnessOptions.Builder fitOptionsBuilder = FitnessOptions.builder();
        // Each data type is added twice, once to read and once to write. The scopes requested from
        // Google are derived from this set, so removing an entry narrows what the sign-in asks
        // for.
        fitOptionsBuilder.addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ);
        fitOptionsBuilder.addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE);
        fitOptionsBuilder.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ);
        fitOptionsBuilder.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE);
        fitOptionsBuilder.addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ);
        fitOptionsBuilder.addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE);
        fitOptionsBuilder.addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ);
        fitOptionsBuilder.addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE);
        fitOptionsBuilder.addDataType(DataType.TYPE_HYDRATION, FitnessOptions.ACCESS_READ);
        fitOptionsBuilder.addDataType(DataType.TYPE_HYDRATION, FitnessOptions.ACCESS_WRITE);
        fitOptionsBuilder.addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_READ);
        fitOptionsBuilder.addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_WRITE);
        fitOptionsBuilder.addDataType(DataType.TYPE_BASAL_METABOLIC_RATE, FitnessOptions.ACCESS_READ);
        fitOptionsBuilder.addDataType(DataType.TYPE_BASAL_METABOLIC_RATE, FitnessOptions.ACCESS_WRITE);
        fitOptionsBuilder.addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_READ);
        fitOptionsBuilder.addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_WRITE);
        fitOptions = fitOptionsBuilder.build();

        // Used as given by hasPermissions and requestPermissions in the Google Fit switch
        // listener.
        googleAccount = GoogleSignIn.getLastSignedInAccount(this);

        continueFlow = false;
        fromSettings = false;

        autoModeBtn = findViewById(R.id.autoModeBtn);
        manualModeBtn = findViewById(R.id.manualModeBtn);
        googleFitSwitch = findViewById(R.id.googleFitSwitch);
        fitbitSwitch = findViewById(R.id.fitbitSwitch);
        // Both switches start disabled; only showActiveMode enables them.
        googleFitSwitch.setEnabled(false);
        fitbitSwitch.setEnabled(false);

        //Set the auto or manual mode according to user preferences or plus.
        if (!prefs.isGoogleFitEnable(getApplicationContext()) && !prefs.isFitbitEnabled(getApplicationContext())) {
            // No tracker is stored as enabled, so manual highlighting is shown without writing any
            // preference.
            showInactiveMode();
        } else if (prefs.isPlusEnabled(getApplicationContext()) || prefs.isDevPlusEnabled(getApplicationContext()) || prefs.isDevPlusAdFreeEnabled(getApplicationContext())) {
            // A tracker is enabled and any one of the three Plus flags grants automatic mode.
            showActiveMode();
        } else {
            manualModeBtn.performClick();
        }

        // Automatic mode is gated on the same three Plus flags. Without them the user is sent to
        // PlusActivity and no preference changes.
        autoModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.isPlusEnabled(getApplicationContext()) || prefs.isDevPlusEnabled(getApplicationContext()) || prefs.isDevPlusAdFreeEnabled(getApplicationContext())) {
                    // Mode 0 is Context.MODE_PRIVATE. Only ManualExerciseMode is cleared here; the
                    // tracker flags stay as they are until a switch is turned on.
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("ManualExerciseMode", false);
                    editor.commit();
                    showActiveMode();
                } else {    //Show PlusActivity if user doesn't have access to Plus upgrade.
                    Intent plusActivityIntent = new Intent(getApplicationContext(), PlusActivity.class);
                    startActivity(plusActivityIntent);
                    overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            }
        });

        manualModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending Google Fit permission request disables enableBtn. Manual mode needs no
                // request, so the button is enabled again.
                enableBtn.setEnabled(true);

                showInactiveMode();

                //Turn on Manual Exercise Mode and turn off other modes.
                SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Both trackers and their sync options are cleared, and ManualExerciseMode, which
                // enableExerciseMode reads, is set.
                editor.putBoolean("GoogleFitEnable", false);
                editor.putBoolean("FitbitEnabled", false);
                editor.putBoolean("GoogleFitSyncWeight", false);
                editor.putBoolean("GoogleFitGetActivity", false);
                editor.putBoolean("ManualExerciseMode", true);
                editor.commit();
            }
        });

        // These setChecked calls run before the listeners below are attached, so they write no
        // preferences and start no requests.
        if(prefs.isGoogleFitEnable(getApplicationContext())){
            googleFitSwitch.setChecked(true);
        }

        //Only one switch is turned on at once.
        if(googleFitSwitch.isChecked()){
            fitbitSwitch.setChecked(false);
        }

        // Google Fit is applied first and Fitbit second. If both flags are stored true, Google Fit
        // is checked, then Fitbit is checked and Google Fit is cleared, leaving only Fitbit on.
        if(prefs.isFitbitEnabled(getApplicationContext())){
            fitbitSwitch.setChecked(true);
        }

        if(fitbitSwitch.isChecked()){
            googleFitSwitch.setChecked(false);
        }

        googleFitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){

                    // If Fitbit was checked, this fires the Fitbit listener's unchecked branch,
                    // which writes FitbitEnabled false.
                    fitbitSwitch.setChecked(false);
                    
                    //Check for Google Fitness permissions as soon as this is enabled.
                    // If the signed-in account already holds every scope from fitOptions, Google
                    // Fit is enabled at once. Otherwise a sign-in intent asks for the scopes, and
                    // the outcome arrives in onActivityResult with request code 1.
                    if (!GoogleSignIn.hasPermissions(googleAccount, fitOptions)) {
                        Log.d("GoogleFitActivityTAG", "request permissions");
                        // Stays disabled until the success branch of onActivityResult enables it
                        // again.
                        enableBtn.setEnabled(false);

                        //Request the fitness scopes through a Google sign-in intent.
                        // Request code 1 must match the first branch of onActivityResult.
                        GoogleSignIn.requestPermissions(GoogleFitActivity.this, 1, googleAccount, fitOptions);
                    } else {

                        enableBtn.setEnabled(true);

                        //Turn on Google Fit and sync weight and activity data options, turn off the other options.
                        SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // The same flag set that onActivityResult writes when the permission
                        // request succeeds.
                        editor.putBoolean("GoogleFitEnable", true);
                        editor.putBoolean("FitbitEnabled", false);
                        editor.putBoolean("GoogleFitSyncWeight", true);
                        editor.putBoolean("GoogleFitGetActivity", true);
                        editor.putBoolean("ManualExerciseMode", false);
                        editor.commit();
                    }
                } else {
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // Turning Google Fit off clears only its own keys; ManualExerciseMode is left
                    // unchanged.
                    editor.putBoolean("GoogleFitEnable", false);
                    editor.putBoolean("GoogleFitSyncWeight", false);
                    editor.putBoolean("GoogleFitGetActivity", false);
                    editor.commit();
                }
            }
        });
        
        fitbitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //Turn the other option off.
                    googleFitSwitch.setChecked(false);

                    // The Google Fit keys are cleared now, but FitbitEnabled is not set here. It
                    // is set only after loadYesterdayActivity reads a summary successfully.
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("GoogleFitEnable", false);
                    editor.putBoolean("GoogleFitSyncWeight", false);
                    editor.putBoolean("GoogleFitGetActivity", false);
                    editor.commit();

                    //Start the Fitbit authorization request.
                    Uri authEndPoint = Uri.parse(prefs.getFitbitHost(getApplicationContext()) + "/oauth2/authorize");
                    // Both hosts come from ReminderSettings; the authorize page and the token
                    // endpoint may sit on different hosts.
                    Uri tokenEndPoint = Uri.parse(prefs.getFitbitApiHost(getApplicationContext()) + "/oauth2/token");

                    AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(authEndPoint, tokenEndPoint, Uri.EMPTY);

                    // Under OAuth 2.0 the redirect URI must match the one registered for the
                    // client, or the authorization server rejects the request.
                    Uri redirectUri = Uri.parse("app.zalvorio://fitbit/callback");

                    String clientId = "YOUR_FITBIT_CLIENT_ID";

                    // Response type "code" selects the authorization-code flow. The code returned
                    // is exchanged for tokens in onActivityResult.
                    AuthorizationRequest.Builder authRequestBuilder =
                            new AuthorizationRequest.Builder(
                                    config,
                                    clientId,
                                    "code",
                                    redirectUri
                            );

                    // The "activity" scope is what the summary fetch in loadYesterdayActivity
                    // needs to succeed.
                    authRequestBuilder.setScopes(Arrays.asList("profile","activity", "weight"));

                    AuthorizationRequest authRequest = authRequestBuilder.build();

                    //Open the authorization page in the browser, in a custom tab where one is available.
                    Intent authIntent = authService.getAuthorizationRequestIntent(authRequest);
                    // Request code 111 selects the Fitbit branch of onActivityResult. That branch
                    // runs whatever the result code is.
                    startActivityForResult(authIntent, 111);
                } else {
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // Only the enabled flag is cleared; the stored FitbitAuthState is kept.
                    editor.putBoolean("FitbitEnabled", false);
                    editor.commit();
                }

            }
        });
    }

    /**
     * Highlight the auto mode button and enable the tracker switches.
     */
    public final void showActiveMode() {
        autoModeBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_white));
        autoModeBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
        manualModeBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_blue_outline));
        manualModeBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorAccent));
        // Enabling the switches changes neither their checked state nor any preference.
        googleFitSwitch.setEnabled(true);
        fitbitSwitch.setEnabled(true);
    }

    /**
     * Highlight the manual mode button and disable the tracker switches.
     */
    public final void showInactiveMode() {
        autoModeBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_blue_outline));
        autoModeBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorAccent));
        manualModeBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big_button_white));
        manualModeBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
        // Only interaction is blocked. Checked state is left as it is, and the preferences are
        // cleared by the manual button's listener, not here.
        googleFitSwitch.setEnabled(false);
        fitbitSwitch.setEnabled(false);
    }

    /**
     * This is the dialog that appears when the user clicks on the Auto Mode Learn More button.
     */
    public void autoModeLearnMore(View view) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The shared confirm layout is reused as a one-button information dialog.
        View dialogConfirm = inflater.inflate(R.layout.dialog_confirm, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(dialogConfirm);

        // The dialog reference is kept so the OK button can dismiss it; lookups go through the
        // inflated view, so they work after show().
        final AlertDialog dialog = alertBuilder.show();

        TextView title = dialogConfirm.findViewById(R.id.dialogTitle);
        TextView body = dialogConfirm.findViewById(R.id.dialogBody);
        Button okBtn = dialogConfirm.findViewById(R.id.btnOK);
        Button cancelBtn = dialogConfirm.findViewById(R.id.btnCancel);

        cancelBtn.setVisibility(View.GONE);

        title.setText(R.string.autoModeDetailsTitle);
        body.setText(R.string.autoModeDetailsBody);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        okBtn.setText(R.string.gotit_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms a new Fitbit connection by fetching yesterday's activity summary with a fresh
     * token. Fitbit is recorded as the tracker only if the summary parses; otherwise the
     * connection is undone.
     */
    public void loadYesterdayActivity(AuthState authState, AuthorizationService authService) {

        Calendar calendar = Calendar.getInstance();
        // Adding -1 to DATE rolls across month and year boundaries. Locale.US keeps the digits
        // ASCII whatever the device locale.
        calendar.add(Calendar.DATE, -1);
        final String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
        Log.d("GoogleFitActivityTAG", "yesterday is: "+yesterday);

        // AppAuth refreshes the access token first if it has expired, then calls execute with it.
        // The token becomes the background task's only argument.
        authState.performActionWithFreshTokens(authService, new ClientSecretBasic(""), new AuthState.AuthStateAction() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void execute(String accessToken, String idToken, AuthorizationException ex) {
                //Retrieve the user's Fitbit activity summary for yesterday.
                new AsyncTask<String, JSONObject, JSONObject>() {
                    @Override
                    protected JSONObject doInBackground(String... tokens) {
                        OkHttpClient client = new OkHttpClient();

                        //"yesterday" is formatted as yyyy-MM-dd.
                        Request.Builder builder = new Request.Builder();
                        // The path is fixed apart from the date, which is substituted for %s.
                        builder.url(String.format(prefs.getFitbitApiHost(getApplicationContext()) + "/1/user/-/activities/date/%s.json", yesterday));
                        // tokens[0] is the accessToken passed to execute below.
                        builder.addHeader("Authorization", String.format("Bearer %s", tokens[0]));

                        Request request = builder.build();

                        // Stays null if the call or the JSON parse throws. Every exception is
                        // caught and logged, and onPostExecute ignores a null result.
                        JSONObject jsonObject = null;

                        try {
                            // The Firebase Performance wrapper runs the call synchronously and
                            // records its timing.
                            String jsonData = FirebasePerfOkHttpClient.execute(client.newCall(request)).body().string();
                            Log.i("GoogleFitActivityTAG", String.format("activities/calories Response %s", jsonData));
                            jsonObject = new JSONObject(jsonData);
                        } catch (Exception exception) {
                            Log.w("GoogleFitActivityTAG", exception);
                        }

                        return jsonObject;
                    }

                    @Override
                    protected void onPostExecute(JSONObject result) {
                        if ( result != null) {
                            try {
                                // A missing "summary" object or field throws JSONException, which
                                // the catch below treats as a failed connection. The two values
                                // are only logged.
                                String bmrCaloriesYesterday = result.getJSONObject("summary").get("caloriesBMR").toString();

                                String calsYesterday = result.getJSONObject("summary").get("activityCalories").toString();

                                Log.d("GoogleFitActivityTAG", "BMR Calories: "+bmrCaloriesYesterday);
                                Log.d("GoogleFitActivityTAG", "Activity Calories: "+calsYesterday);

                                // Reached only after both fields were read, so Fitbit is recorded
                                // as the sole tracker.
                                SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean("GoogleFitEnable", false);
                                editor.putBoolean("FitbitEnabled", true);
                                editor.putBoolean("GoogleFitSyncWeight", false);
                                editor.putBoolean("GoogleFitGetActivity", false);
                                editor.putBoolean("ManualExerciseMode", false);
                                editor.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                                //If the above fails unset the FitbitEnabled preference and the stored auth state.
                                SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean("FitbitEnabled", false);
                                editor.commit();

                                // Unchecking fires the Fitbit listener's else branch, which writes
                                // FitbitEnabled false once more.
                                fitbitSwitch.setChecked(false);

                                SharedPreferences.Editor authStateEditor = settings.edit();
                                authStateEditor.putString("FitbitAuthState", "");
                                authStateEditor.commit();

                                Toast.makeText(getApplicationContext(), "FAILED, all requested permissions are REQUIRED.", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                }.execute(accessToken);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failed or cancelled Google sign-in for code 1 skips this branch and ends in the final
        // else.
        if (resultCode == RESULT_OK && requestCode == 1) {
            //Google Fit permission request succeeded.

            //Set GoogleFitEnable and GoogleFitSyncWeight to true, and turn off Fitbit if turned on.
            SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("GoogleFitEnable", true);
            editor.putBoolean("FitbitEnabled", false);
            editor.putBoolean("GoogleFitSyncWeight", true);
            editor.putBoolean("GoogleFitGetActivity", true);
            editor.putBoolean("ManualExerciseMode", false);
            editor.commit();

            enableBtn.setEnabled(true);

        } else if ( requestCode == 111) {

            // Keeps the auto highlighting and enabled switches shown when returning from the
            // browser.
            showActiveMode();
            //Fitbit authorization returned, exchange the code for tokens.
            AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(data);
            // AppAuth puts either a response or an exception in the result intent. Both go into
            // the new AuthState.
            AuthorizationException authException = AuthorizationException.fromIntent(data);

            // Create new fitbitAuthState instance
            AuthState authState = new AuthState(authResponse, authException);

            //get the code from the response that we must use to get the refresh and access tokens
            if (authResponse != null) {
                Log.i("GoogleFitActivityTAG", "Handled Authorization Response");

                // Builds the token request from the response's authorization code and redirect
                // URI.
                TokenRequest tokenRequest = authResponse.createTokenExchangeRequest();

                //The code is passed to the client authentication used for the token request.
                String code = tokenRequest.getRequestParameters().get("code");

                // FitbitTokenCallback receives the new auth state built from this response
                // and continues the flow from there.
                authService.performTokenRequest(tokenRequest, new ClientSecretBasic(code), new FitbitTokenCallback(this, authState));
            }



        } else { // user denied the permissions
            // callOnClick runs the manual button's listener, which clears every tracker flag and
            // sets ManualExerciseMode. For example, cancelling the Google Fit sign-in returns code
            // 1 with a non-OK result and lands here.
            manualModeBtn.callOnClick();
            Toast.makeText(this, getString(R.string.error_google_fit_conn), Toast.LENGTH_LONG).show();
            Log.d("GoogleFitActivityTAG", "No Activity Result returned");
        }
    }

    public interface Callback {
    }

    /**
     * Static, so callbacks holding only the activity can call it. It writes the serialized state,
     * reads it back through ReminderSettings, and continues only if the restored state is
     * authorized.
     */
    public static void saveFitbitAuthState(GoogleFitActivity activity, AuthState fitbitAuthState) {
        SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FitbitAuthState", fitbitAuthState.jsonSerializeString());
        editor.commit();
        // update the fitbitAuthState in the app's state
        activity.fitbitAuthState = fitbitAuthState;

        // Get fitbit auth state
        String fitbitAuthStateVal = activity.prefs.getFitbitAuthState(activity.getApplicationContext());

        Log.d("GoogleFitActivityTAG", "Saved Auth State.");

        //reget fitbitAuthState
        activity.fitbitAuthState = null;
        if (!TextUtils.isEmpty(fitbitAuthStateVal)) {
            try {
                activity.fitbitAuthState = AuthState.jsonDeserialize(fitbitAuthStateVal);
            } catch (JSONException jsonException) {
                Log.d("GoogleFitActivityTAG", "Auth State JSON deserialization error.");
            }
        }

        if (activity.fitbitAuthState != null && activity.fitbitAuthState.isAuthorized()) {

            // The confirmation fetch runs only while FitbitEnabled is still false, that is, on a
            // new connection. An already enabled account just logs.
            if (!activity.prefs.isFitbitEnabled(activity.getApplicationContext())){
                // When getNeedsTokenRefresh() is true, the token is refreshed first and FitbitTokenRefreshListener continues
                // after the refresh. Otherwise the activity loads directly.
                if(activity.fitbitAuthState.getNeedsTokenRefresh()) {
                    // The token needs a refresh first, the listener continues from there
                    FitbitTokenRefreshListener fitbitAuthListener = new FitbitTokenRefreshListener(activity);

                    // The refresh runs asynchronously. FitbitTokenRefreshCallback hands its result
                    // to the listener, which continues the flow.
                    activity.authService.performTokenRequest(activity.fitbitAuthState.createTokenRefreshRequest(), new ClientSecretBasic(""), new FitbitTokenRefreshCallback(activity, fitbitAuthListener));
                } else {
                    // load the fitbit activity
                    activity.loadYesterdayActivity(activity.fitbitAuthState, activity.authService);
                }
            }

            Log.d("GoogleFitActivityTAG", "User authorized for Fitbit.");

        } else {
            // Unchecking fires the Fitbit listener's else branch, which clears FitbitEnabled.
            activity.fitbitSwitch.setChecked(false);

            Log.d("GoogleFitActivityTAG", "User NOT authorized for Fitbit.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Extras are read on every start. A missing key leaves the flag as it was, which is false
        // after onCreate.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("continueExtra")) {
                continueFlow = extras.getBoolean("continueExtra");
            }
            if(extras.containsKey("fromSettingsActivity")) {
                fromSettings = extras.getBoolean("fromSettingsActivity");
            }
        }

        //Disable the tutorials if the user finished setup.
        if (continueFlow) {
            // Finishing setup turns off the dashboard and manage tutorials and marks perfect weeks
            // as explained.
            SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("DashTutorial", false);
            editor.putBoolean("PerfectWeeksExplained", true);
            editor.putBoolean("ManageTutorial", false);
            editor.commit();
        }

        //Set the auto or manual mode according to user preferences or plus.
        if (!prefs.isGoogleFitEnable(getApplicationContext()) && !prefs.isFitbitEnabled(getApplicationContext())) {
            showInactiveMode();
        } else if (prefs.isPlusEnabled(getApplicationContext()) || prefs.isDevPlusEnabled(getApplicationContext()) || prefs.isDevPlusAdFreeEnabled(getApplicationContext())) {
            showActiveMode();
        } else {
            // Unlike in onCreate, the click listener is attached by now, so a stored tracker
            // without any Plus flag is cleared. For example, FitbitEnabled true with all three
            // Plus flags false writes both trackers false and ManualExerciseMode true.
            manualModeBtn.performClick();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (authService != null) {
            // Releases what the AuthorizationService holds, such as its browser connection.
            authService.dispose();
        }
    }

    /**
     * Called when the "enableButton" is clicked.
     */
    public void enableExerciseMode(View v) {

        SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Written before the checks, so it is set even when the method ends on the toast.
        editor.putBoolean("ExerciseModeSelected", true);
        editor.commit();

        // Outside setup, automatic mode needs a checked switch to finish. For example, manual mode
        // off and no switch checked falls through to the toast.
        if (!continueFlow) {    //The user is editing the settings.
            if(!prefs.isManualExerciseMode(getApplicationContext())) {  //If the user is not on manual mode they have added auto exercise tracking.
                if (googleFitSwitch.isChecked() || fitbitSwitch.isChecked()) {
                    finish();
                    return;
                }
            } else {    //Go to AddExerciseActivity
                // When opened from settings, the screen only closes and no exercise is added.
                if (!fromSettings) {
                    Intent addExerciseActivity = new Intent(this, AddExerciseActivity.class);
                    startActivity(addExerciseActivity);
                }
                finish();
                return;
            }
        } else {    //Take the user to the DashboardActivity, they are continuing after initial setup
            // During setup, manual mode or either checked switch completes the flow.
            if(prefs.isManualExerciseMode(getApplicationContext()) || googleFitSwitch.isChecked() || fitbitSwitch.isChecked()) {
                try {
                    //Rebuild the food catalog from the setup date.
                    foodDb = new FoodDataSource(this);
                    foodDb.open();

                    // The catalog is rebuilt starting from this stored setup date.
                    String startDate = prefs.getSetupDate(this);

                    // The catalog is cleared inside the transaction, so the clearing and the
                    // repopulation are committed or rolled back as one unit.
                    foodDb.beginTransaction();

                    foodDb.clearFoodCatalog();
                    foodDb.populateFoodCatalog(startDate);
                    foodDb.setTransactionSuccessful();
                } catch (Exception e) {
                    // The exception is rethrown only after the finally block has ended the
                    // transaction.
                    throw new RuntimeException(e);
                } finally {
                    // endTransaction runs on both success and failure. Without
                    // setTransactionSuccessful, the clearing and population are rolled back.
                    foodDb.endTransaction();
                }

                // Arms the first-run tutorial flag before the dashboard opens.
                prefs.setFirstRunFlagTutorialEnabled(getApplication());

                //Check if the reset date has passed.
                String endDate = prefs.getEndWeekDate(getApplicationContext());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    // On a ParseException, resetDate keeps whatever value it already held.
                    resetDate = dateFormat.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date currentDate = Calendar.getInstance().getTime();

                Intent dashboardIntent;

                // A parsed date is midnight at the start of that day. On the end date itself, any
                // time after midnight is later, so resetWeekExtra is sent.
                if(resetDate.before(currentDate)) {
                    dashboardIntent = new Intent(getApplicationContext(), DashboardActivity.class);
                    dashboardIntent.putExtra("resetWeekExtra", true);
                } else {
                    dashboardIntent = new Intent(getApplicationContext(), DashboardActivity.class);
                }
                startActivity(dashboardIntent);
                // Returns without finish(), so this screen stays on the back stack under the
                // dashboard.
                return;
            }
        }
        // Reached only when no valid selection ended the method above.
        Toast.makeText(getApplicationContext(), "Google Fit or Fitbit selection REQUIRED.", Toast.LENGTH_LONG).show();
    }
}
