package ca.zalvorio;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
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

import b.b.k.h_2;
import b.x.y;

import app.ui.BasicAuthHeaders;
import app.ui.GoogleFitAuthCallback;
import app.ui.GoogleFitListener;
import app.ui.GoogleFitTokenCallback;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import d.d.b.b.e.o.o;

import i.a.a.c_2;
import i.a.a.d_2;
import i.a.a.e_2;
import i.a.a.f_2;
import i.a.a.k_2;
import i.a.a.t;

import j.a0;
import j.x;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.AuthorizationManagementActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user choose between manual and automatic exercise tracking and connect Google Fit or Fitbit.
 */
public class GoogleFitActivity extends h_2 {

    public d.d.b.b.i.b_2 fitOptions;
    public GoogleSignInAccount googleAccount = null;
    public ReminderSettings prefs;
    public View contentView;
    public Button enableBtn;
    public boolean continueFlow;
    public Button manualModeBtn, autoModeBtn;
    public Switch googleFitSwitch;
    public Switch fitbitSwitch;
    public i.a.a.g_2 authService;
    public boolean fromSettings;
    public FoodDataSource foodDb;
    public c_2 fitbitAuthState;
    public static Date resetDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_fit);

        contentView = (View) findViewById(android.R.id.content);

        prefs = new ReminderSettings();

        enableBtn = (Button) findViewById(R.id.gapis_enableBtn);

        authService = new i.a.a.g_2(this);

        d.d.b.b.i.b_2.a_2 fitOptionsBuilder = new d.d.b.b.i.b_2.a_2(null);
        // Each data type is added twice, once with 0 and once with 1. The scopes requested from
        // Google are derived from this set, so removing an entry narrows what the sign-in asks
        // for.
        fitOptionsBuilder.a(DataType.i, 0);
        fitOptionsBuilder.a(DataType.i, 1);
        fitOptionsBuilder.a(DataType.A, 0);
        fitOptionsBuilder.a(DataType.A, 1);
        fitOptionsBuilder.a(DataType.z, 0);
        fitOptionsBuilder.a(DataType.z, 1);
        fitOptionsBuilder.a(DataType.k, 0);
        fitOptionsBuilder.a(DataType.k, 1);
        fitOptionsBuilder.a(DataType.N, 0);
        fitOptionsBuilder.a(DataType.N, 1);
        fitOptionsBuilder.a(DataType.C, 0);
        fitOptionsBuilder.a(DataType.C, 1);
        fitOptionsBuilder.a(DataType.l, 0);
        fitOptionsBuilder.a(DataType.l, 1);
        fitOptionsBuilder.a(DataType.B, 0);
        fitOptionsBuilder.a(DataType.B, 1);
        fitOptions = new d.d.b.b.i.b_2(fitOptionsBuilder, null);

        googleAccount = y.J(this);

        continueFlow = false;
        fromSettings = false;

        autoModeBtn = (Button) findViewById(R.id.autoModeBtn);
        manualModeBtn = (Button) findViewById(R.id.manualModeBtn);
        googleFitSwitch = (Switch) findViewById(R.id.googleFitSwitch);
        fitbitSwitch = (Switch) findViewById(R.id.fitbitSwitch);
        // Both switches start disabled. Only showActiveMode enables them, so a tracker can only be
        // chosen in auto mode.
        googleFitSwitch.setEnabled(false);
        fitbitSwitch.setEnabled(false);

        //Set the auto or manual mode according to user preferences or plus.
        if (!prefs.isGoogleFitEnable(getApplicationContext()) && !prefs.isFitbitEnabled(getApplicationContext())) {
            showInactiveMode();
        } else if (prefs.isPlusEnabled(getApplicationContext()) || prefs.isDevPlusEnabled(getApplicationContext()) || prefs.isDevPlusAdFreeEnabled(getApplicationContext())) {
            showActiveMode();
        } else {
            // The click listener for this button is only attached further down in this method. In
            // onStart it is attached, so the same call there switches to manual mode and clears
            // the tracker preferences.
            manualModeBtn.performClick();
        }

        autoModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto mode is available only with one of the three Plus flags. Otherwise the
                // purchase screen opens and no preference changes.
                if (prefs.isPlusEnabled(getApplicationContext()) || prefs.isDevPlusEnabled(getApplicationContext()) || prefs.isDevPlusAdFreeEnabled(getApplicationContext())) {
                    // Mode 0 is MODE_PRIVATE. commit writes synchronously, so later reads of these
                    // keys in this activity see the new values.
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
                enableBtn.setEnabled(true);

                showInactiveMode();

                //Turn on Manual Exercise Mode and turn off other modes.
                SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("GoogleFitEnable", false);
                editor.putBoolean("FitbitEnabled", false);
                editor.putBoolean("GoogleFitSyncWeight", false);
                editor.putBoolean("GoogleFitGetActivity", false);
                editor.putBoolean("ManualExerciseMode", true);
                editor.commit();
            }
        });

        if(prefs.isGoogleFitEnable(getApplicationContext())){
            googleFitSwitch.setChecked(true);
        }

        //Only one switch is turned on at once.
        if(googleFitSwitch.isChecked()){
            fitbitSwitch.setChecked(false);
        }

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

                    // Unchecking the Fitbit switch fires its own listener's unchecked branch,
                    // which writes FitbitEnabled false. This keeps at most one tracker enabled.
                    fitbitSwitch.setChecked(false);
                    
                    //Check for Google Fitness permissions as soon as this is enabled.
                    o.k(fitOptions, "Please provide a non-null GoogleSignInOptionsExtension");
                    // If the signed-in account already holds every scope from fitOptions, Google
                    // Fit is enabled at once. Otherwise a sign-in intent asks for the scopes, and
                    // the outcome arrives in onActivityResult with request code 1.
                    if (!y.Q(googleAccount, y.l1(fitOptions.a()))) {
                        Log.d("GoogleFitActivityTAG", "request permissions");
                        // Stays disabled until onActivityResult sees RESULT_OK for request code 1
                        // and enables it again.
                        enableBtn.setEnabled(false);

                        //Request the fitness scopes through a Google sign-in intent.
                        GoogleSignInAccount account = googleAccount;
                        d.d.b.b.i.b_2 options = fitOptions;
                        o.k(GoogleFitActivity.this, "Please provide a non-null Activity");
                        o.k(options, "Please provide a non-null GoogleSignInOptionsExtension");
                        Scope[] scopes = y.l1(options.a());
                        o.k(GoogleFitActivity.this, "Please provide a non-null Activity");
                        o.k(scopes, "Please provide at least one scope");
                        HashSet<Scope> scopeSet = new HashSet<>();
                        HashMap<Integer, d.d.b.b.b.a.d.d.a_2> extensions = new HashMap<>();
                        // The set removes duplicate scopes, so repeating scopes[0] and then adding
                        // all of them adds nothing twice.
                        if (scopes.length > 0) {
                            scopeSet.add(scopes[0]);
                            scopeSet.addAll(Arrays.asList(scopes));
                        }
                        Account signInAccount = null;
                        // An account hint is passed only when the current account has a non-empty
                        // e value. With none, signInAccount stays null.
                        if (account != null && !TextUtils.isEmpty(account.e)) {
                            String accountName = account.e;
                            o.g(accountName);
                            signInAccount = new Account(accountName, "com.google");
                        }
                        // When both scopes are present, only GoogleSignInOptions.p is kept in the
                        // request.
                        if (scopeSet.contains(GoogleSignInOptions.p) && scopeSet.contains(GoogleSignInOptions.o)) {
                            scopeSet.remove(GoogleSignInOptions.o);
                        }
                        ArrayList<Scope> scopeList = new ArrayList<>(scopeSet);
                        GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, scopeList, signInAccount, false,
                                false, false, null, null, extensions, null);
                        // Request code 1 must match the first branch of onActivityResult.
                        GoogleFitActivity.this.startActivityForResult(
                                new d.d.b.b.b.a.d.b_2(GoogleFitActivity.this, signInOptions).e(), 1);
                    } else {

                        enableBtn.setEnabled(true);

                        //Turn on Google Fit and sync weight and activity data options, turn off the other options.
                        SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("GoogleFitEnable", true);
                        editor.putBoolean("FitbitEnabled", false);
                        editor.putBoolean("GoogleFitSyncWeight", true);
                        editor.putBoolean("GoogleFitGetActivity", true);
                        editor.putBoolean("ManualExerciseMode", false);
                        editor.commit();
                    }
                } else {
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                    SharedPreferences.Editor editor = settings.edit();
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

                    // Google Fit is turned off before authorization starts. FitbitEnabled itself
                    // is set true only after yesterday's activity loads in loadYesterdayActivity.
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("GoogleFitEnable", false);
                    editor.putBoolean("GoogleFitSyncWeight", false);
                    editor.putBoolean("GoogleFitGetActivity", false);
                    editor.commit();

                    //Start the Fitbit authorization request.
                    Uri authEndPoint = Uri.parse("https://www.fitbit.com/oauth2/authorize");
                    Uri tokenEndPoint = Uri.parse("https://api.fitbit.com/oauth2/token");

                    i.a.a.h_2 config = new i.a.a.h_2(authEndPoint, tokenEndPoint, Uri.EMPTY);

                    Uri redirectUri = Uri.parse("app.zalvorio://fitbit/callback");

                    String clientId = "YOUR_FITBIT_CLIENT_ID";

                    e_2.b_2 authRequestBuilder =
                            new e_2.b_2(
                                    config,
                                    clientId,
                                    "code",
                                    redirectUri
                            );

                    // Scopes requested from Fitbit. Changing this list changes what the consent
                    // screen asks for and what the activity request can read.
                    authRequestBuilder.h = d.d.b.b.e.r.f_2.k1(Arrays.asList("profile","activity", "weight"));

                    e_2 authRequest = authRequestBuilder.a();

                    i.a.a.g_2 service = authService;
                    service.a();

                    //Wait briefly for the custom tabs browser connection.
                    i.a.a.v.f_2 tabManager = service.c;
                    b.d.b.f_2 session = null;
                    try {
                        // Waits at most one second for the browser connection. On interruption the
                        // latch is counted down so later waits on it return immediately.
                        tabManager.c.await(1L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        i.a.a.x.a_2.c().d(4, null, "Interrupted while waiting for browser connection", new Object[0]);
                        tabManager.c.countDown();
                    }
                    b.d.b.c_2 tabsClient = tabManager.b.get();
                    // If no client is connected, or creating a session fails or throws, session
                    // stays null. The intent below is then built without a session.
                    if (tabsClient != null) {
                        b.d.b.b_2 sessionCallback = new b.d.b.b_2(tabsClient);
                        b.d.b.f_2 newSession;
                        try {
                            if (tabsClient.a.a2(sessionCallback)) {
                                newSession = new b.d.b.f_2(tabsClient.a, sessionCallback, tabsClient.b);
                            } else {
                                newSession = null;
                            }
                        } catch (RemoteException e) {
                            newSession = null;
                        }
                        if (newSession == null) {
                            i.a.a.x.a_2.e("Failed to create custom tabs session through custom tabs client");
                        } else {
                            session = newSession;
                        }
                    }
                    b.d.b.d_2 customTabsIntent = new b.d.b.d_2.a_2(session).a();

                    service.a();
                    // Without a browser to handle the request there is nothing to open, so this
                    // throws instead of building the URI.
                    if (service.d_5 == null) {
                        throw new ActivityNotFoundException();
                    }

                    Uri.Builder uriBuilder = authRequest.a.a.buildUpon()
                            .appendQueryParameter("redirect_uri", authRequest.g.toString())
                            .appendQueryParameter("client_id", authRequest.b)
                            .appendQueryParameter("response_type", authRequest.f);
                    d.d.b.b.e.r.f_2.o(uriBuilder, "display", authRequest.c);
                    d.d.b.b.e.r.f_2.o(uriBuilder, "login_hint", authRequest.d_5);
                    d.d.b.b.e.r.f_2.o(uriBuilder, "prompt", authRequest.e);
                    d.d.b.b.e.r.f_2.o(uriBuilder, "state", authRequest.i_3);
                    d.d.b.b.e.r.f_2.o(uriBuilder, "scope", authRequest.h);
                    d.d.b.b.e.r.f_2.o(uriBuilder, "response_mode", authRequest.m);
                    // The code_challenge parameters are sent only when the request has a code
                    // verifier.
                    if (authRequest.j != null) {
                        uriBuilder.appendQueryParameter("code_challenge", authRequest.k)
                                .appendQueryParameter("code_challenge_method", authRequest.l);
                    }
                    // Additional request parameters are appended last, after all standard
                    // parameters.
                    for (Map.Entry<String, String> entry : authRequest.n.entrySet()) {
                        uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                    Uri authUri = uriBuilder.build();

                    Intent browserIntent;
                    // When the chosen browser supports custom tabs, the custom tab intent is used.
                    // Otherwise a plain VIEW intent is used. Either way it is pinned to that
                    // browser's package.
                    if (service.d_5.d_5) {
                        browserIntent = customTabsIntent.a_6;
                    } else {
                        browserIntent = new Intent("android.intent.action.VIEW");
                    }
                    browserIntent.setPackage(service.d_5.a);
                    browserIntent.setData(authUri);
                    i.a.a.x.a_2.a("Using %s as browser for auth, custom tab = %s", browserIntent.getPackage(),
                            service.d_5.d_5.toString());
                    i.a.a.x.a_2.a("Initiating authorization request to %s", authRequest.a.a);

                    Intent authIntent = AuthorizationManagementActivity.b(service.a, authRequest, browserIntent);
                    // Request code 111 must match the Fitbit branch of onActivityResult.
                    startActivityForResult(authIntent, 111);
                } else {
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                    SharedPreferences.Editor editor = settings.edit();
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
        autoModeBtn.setBackground(b.h.f.a_2.e(getApplicationContext(), R.drawable.big_button_white));
        autoModeBtn.setTextColor(b.h.f.a_2.c(getApplicationContext(),R.color.colorPrimaryDark));
        manualModeBtn.setBackground(b.h.f.a_2.e(getApplicationContext(), R.drawable.big_button_blue_outline));
        manualModeBtn.setTextColor(b.h.f.a_2.c(getApplicationContext(),R.color.colorAccent));
        googleFitSwitch.setEnabled(true);
        fitbitSwitch.setEnabled(true);
    }

    /**
     * Highlight the manual mode button and disable the tracker switches.
     */
    public final void showInactiveMode() {
        autoModeBtn.setBackground(b.h.f.a_2.e(getApplicationContext(), R.drawable.big_button_blue_outline));
        autoModeBtn.setTextColor(b.h.f.a_2.c(getApplicationContext(),R.color.colorAccent));
        manualModeBtn.setBackground(b.h.f.a_2.e(getApplicationContext(), R.drawable.big_button_white));
        manualModeBtn.setTextColor(b.h.f.a_2.c(getApplicationContext(),R.color.colorPrimaryDark));
        googleFitSwitch.setEnabled(false);
        fitbitSwitch.setEnabled(false);
    }

    /**
     * This is the dialog that appears when the user clicks on the Auto Mode Learn More button.
     */
    public void autoModeLearnMore(View view) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogConfirm = inflater.inflate(R.layout.dialog_confirm, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(dialogConfirm);

        final AlertDialog dialog = alertBuilder.show();

        TextView title = (TextView) dialogConfirm.findViewById(R.id.dialogTitle);
        TextView body = (TextView) dialogConfirm.findViewById(R.id.dialogBody);
        Button okBtn = (Button) dialogConfirm.findViewById(R.id.btnOK);
        Button cancelBtn = (Button) dialogConfirm.findViewById(R.id.btnCancel);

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

    public void loadYesterdayActivity(c_2 authState, i.a.a.g_2 authService) {

        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so the first of a month yields the
        // last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        // Locale.US keeps ASCII digits in the yyyy-MM-dd string used in the request path, whatever
        // the device locale.
        String yesterdayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
        Log.d("GoogleFitActivityTAG", "yesterday is: "+yesterdayFormat);
        final String yesterday = yesterdayFormat;

        authState.j(authService, new BasicAuthHeaders(""), new c_2.a_2() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void a(String accessToken, String idToken, d_2 ex) {
                //Retrieve the user's Fitbit activity summary for yesterday.
                new AsyncTask<String, JSONObject, JSONObject>() {
                    @Override
                    protected JSONObject doInBackground(String... tokens) {
                        x client = new x();

                        //"yesterday" is formatted as yyyy-MM-dd.
                        a0.a_2 builder = new a0.a_2();
                        builder.f(String.format("https://api.fitbit.com/1/user/-/activities/date/%s.json", yesterday));
                        builder.a("Authorization", String.format("Bearer %s", tokens[0]));

                        a0 request = builder.b();

                        JSONObject jsonObject = null;

                        try {
                            // Any network or parse failure is logged and null is returned.
                            // onPostExecute then does nothing, leaving the switch and preferences
                            // unchanged.
                            String jsonData = FirebasePerfOkHttpClient.execute(client.a(request)).h.d();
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
                                // A missing summary, caloriesBMR or activityCalories key throws
                                // here, so reaching the commit below means the response had all
                                // three. The values are only logged.
                                String bmrCaloriesYesterday = result.getJSONObject("summary").get("caloriesBMR").toString();

                                String calsYesterday = result.getJSONObject("summary").get("activityCalories").toString();

                                Log.d("GoogleFitActivityTAG", "BMR Calories: "+bmrCaloriesYesterday);
                                Log.d("GoogleFitActivityTAG", "Activity Calories: "+calsYesterday);

                                SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                // Only a successful activity read marks Fitbit as the enabled
                                // tracker. It also switches manual mode and Google Fit off.
                                editor.putBoolean("GoogleFitEnable", false);
                                editor.putBoolean("FitbitEnabled", true);
                                editor.putBoolean("GoogleFitSyncWeight", false);
                                editor.putBoolean("GoogleFitGetActivity", false);
                                editor.putBoolean("ManualExerciseMode", false);
                                editor.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                                //If the above fails unset the FitbitEnabled preference and the stored auth state.
                                SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean("FitbitEnabled", false);
                                editor.commit();

                                // Unchecking fires the switch listener, which writes FitbitEnabled
                                // false again.
                                fitbitSwitch.setChecked(false);

                                SharedPreferences settings2 = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
                                SharedPreferences.Editor editor2 = settings2.edit();
                                // An empty string is treated as no saved state, because
                                // saveFitbitAuthState skips deserialization when the value is
                                // empty.
                                editor2.putString("FitbitAuthState", "");
                                editor2.commit();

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
        // Only a successful result for request code 1 enables Google Fit. A failed result for code
        // 1 falls through to the last branch.
        if (resultCode == RESULT_OK && requestCode == 1) {
            //Google Fit permission request succeeded.

            //Set GoogleFitEnable and GoogleFitSyncWeight to true, and turn off Fitbit if turned on.
            SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("GoogleFitEnable", true);
            editor.putBoolean("FitbitEnabled", false);
            editor.putBoolean("GoogleFitSyncWeight", true);
            editor.putBoolean("GoogleFitGetActivity", true);
            editor.putBoolean("ManualExerciseMode", false);
            editor.commit();

            enableBtn.setEnabled(true);

        } else if ( requestCode == 111) {

            showActiveMode();
            //Fitbit authorization returned, exchange the code for tokens.
            f_2 authResponse = f_2.a(data);
            d_2 authException = d_2.e(data);

            // Create new fitbitAuthState instance
            c_2 pawAuthState = new c_2(authResponse, authException);

            //get the code from the response that we must use to get the refresh and access tokens
            if (authResponse != null) {
                Log.i("GoogleFitActivityTAG", "Handled Authorization Response");

                Map<String, String> additionalExchangeParameters = Collections.emptyMap();

                d.d.b.b.e.r.f_2.H(additionalExchangeParameters, "additionalExchangeParameters cannot be null");

                // An authorization response without a code cannot be exchanged, so this throws.
                if (authResponse.d_5 == null) {
                    throw new IllegalStateException("authorizationCode not available for exchange request");
                } else {

                    e_2 request = authResponse.a;
                    i.a.a.h_2 configuration = request.a;
                    String clientId = request.b;
                    if (configuration == null) {
                        // throw null raises a NullPointerException.
                        throw null;
                    }
                    d.d.b.b.e.r.f_2.F(clientId, "clientId cannot be null or empty");
                    new LinkedHashMap<>();
                    d.d.b.b.e.r.f_2.F("authorization_code", "grantType cannot be null or empty");
                    Uri redirectUri = authResponse.a.g;
                    if (redirectUri != null) {
                        d.d.b.b.e.r.f_2.H(redirectUri.getScheme(), "redirectUri must have a scheme");
                    }
                    String codeVerifier = authResponse.a.j;
                    if (codeVerifier != null) {
                        k_2.a(codeVerifier);
                    }
                    String authorizationCode = authResponse.d_5;
                    if (authorizationCode != null) {
                        d.d.b.b.e.r.f_2.F(authorizationCode, "authorization code must not be empty");
                    }

                    Map<String, String> tokenReqParams = d.d.b.b.e.r.f_2.A(additionalExchangeParameters, t.j);

                    d.d.b.b.e.r.f_2.H(authorizationCode, "authorization code must be specified for grant_type = authorization_code");
                    // The code exchange needs the same redirect URI as the authorization request,
                    // so a missing one throws before the token request is built.
                    if (redirectUri == null) {
                        throw new IllegalStateException("no redirect URI specified on token request for code exchange");
                    }

                    t tokenRequest = new t(configuration,
                            clientId,
                            "authorization_code",
                            redirectUri,
                            null,
                            authorizationCode,
                            null,
                            codeVerifier,
                            Collections.unmodifiableMap(tokenReqParams),
                            null);

                    //The code is passed to the client authentication used for the token request.
                    String code = (String) ((HashMap) tokenRequest.a()).get ("code");

                    // GoogleFitTokenCallback receives the new auth state built from this response
                    // and continues the flow from there.
                    authService.c(tokenRequest, new BasicAuthHeaders(code), new GoogleFitTokenCallback(this, pawAuthState));
                }
            }



        } else { // user denied the permissions
            // Reached when the result is neither code 1 with RESULT_OK nor code 111. It falls back
            // to manual mode, which clears both trackers.
            manualModeBtn.callOnClick();
            Toast.makeText(this, getString(R.string.error_google_fit_conn), Toast.LENGTH_LONG).show();
            Log.d("GoogleFitActivityTAG", "No Activity Result returned");
        }
    }

    public interface Callback {
    }

    /**
     * Saves the serialized state, then reads it back from the preferences. The activity's field
     * therefore always reflects what was stored, and it is null if the stored JSON cannot be read.
     */
    public static void saveFitbitAuthState(GoogleFitActivity activity, c_2 fitbitAuthState) {
        SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FitbitAuthState", fitbitAuthState.i());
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
                activity.fitbitAuthState = c_2.h(fitbitAuthStateVal);
            } catch (JSONException jsonException) {
                Log.d("GoogleFitActivityTAG", "Auth State JSON deserialization error.");
            }
        }

        // An absent or unauthorized state unchecks the Fitbit switch. That fires its listener,
        // which writes FitbitEnabled false.
        if (activity.fitbitAuthState != null && activity.fitbitAuthState.g()) {

            // Activity is loaded only while FitbitEnabled is still false, that is, when Fitbit is
            // being connected rather than already set up.
            if (!activity.prefs.isFitbitEnabled(activity.getApplicationContext())){
                // When e() is true, the token is refreshed first and GoogleFitListener continues
                // after the refresh. Otherwise the activity loads directly.
                if(activity.fitbitAuthState.e()) {
                    // The token needs a refresh first, the listener continues from there
                    GoogleFitListener fitbitAuthListener = new GoogleFitListener(activity);

                    activity.authService.c(activity.fitbitAuthState.a(null), new BasicAuthHeaders(""), new GoogleFitAuthCallback(activity, fitbitAuthListener));
                } else {
                    // load the fitbit activity
                    activity.loadYesterdayActivity(activity.fitbitAuthState, activity.authService);
                }
            }

            Log.d("GoogleFitActivityTAG", "User authorized for Fitbit.");

        } else {
            activity.fitbitSwitch.setChecked(false);

            Log.d("GoogleFitActivityTAG", "User NOT authorized for Fitbit.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The extras decide whether enableExerciseMode continues setup or returns to settings.
        // Missing keys keep the defaults set in onCreate.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            if(b.containsKey("continueExtra")) {
                continueFlow = b.getBoolean("continueExtra");
            }
            if(b.containsKey("fromSettingsActivity")) {
                fromSettings = b.getBoolean("fromSettingsActivity");
            }
        }

        //Disable the tutorials if the user finished setup.
        if (continueFlow) {
            SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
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
            // By onStart the listener is attached, so this click runs the manual-mode handler.
            // That handler writes ManualExerciseMode true and turns both trackers off in the
            // preferences.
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
        // authService is created in onCreate and released here with the activity.
        if (authService != null) {
            authService.b();
        }
    }

    /**
     * Called when the "enableButton" is clicked.
     */
    public void enableExerciseMode(View v) {

        SharedPreferences settings = getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ExerciseModeSelected", true);
        editor.commit();

        // When editing settings in auto mode, the screen closes only if a tracker switch is on. In
        // manual mode it always closes, opening AddExerciseActivity unless it came from settings.
        if (!continueFlow) {    //The user is editing the settings.
            if(!prefs.isManualExerciseMode(getApplicationContext())) {  //If the user is not on manual mode they have added auto exercise tracking.
                if (googleFitSwitch.isChecked() || fitbitSwitch.isChecked()) {
                    finish();
                    return;
                }
            } else {    //Go to AddExerciseActivity
                if (!fromSettings) {
                    Intent addExerciseActivity = new Intent(this, AddExerciseActivity.class);
                    startActivity(addExerciseActivity);
                }
                finish();
                return;
            }
        } else {    //Take the user to the DashboardActivity, they are continuing after initial setup
            // Finishing setup requires manual mode or a checked tracker. Otherwise control falls
            // through to the warning toast.
            if(prefs.isManualExerciseMode(getApplicationContext()) || googleFitSwitch.isChecked() || fitbitSwitch.isChecked()) {
                try {
                    //Rebuild the food catalog from the setup date.
                    foodDb = new FoodDataSource(this);
                    foodDb.open();

                    String startDate = prefs.getSetupDate(this);

                    // The catalog is cleared before the transaction begins, and only the
                    // repopulation is committed or rolled back as one unit.
                    foodDb.clearFoodCatalog();

                    foodDb.beginTransaction();
                    foodDb.populateFoodCatalog(startDate);
                    foodDb.setTransactionSuccessful();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    // endTransaction runs on both success and failure. Without
                    // setTransactionSuccessful, the population is rolled back.
                    foodDb.endTransaction();
                }

                prefs.setFirstRunFlagTutorialEnabled(getApplication());

                //Check if the reset date has passed.
                String endDate = prefs.getEndWeekDate(getApplicationContext());
                SimpleDateFormat rDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    resetDate = rDateFormat.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date currentDate = Calendar.getInstance().getTime();

                Intent resetActivity;

                // Once the stored end-of-week date is before now, the dashboard receives
                // resetWeekExtra so it can start a new week.
                if(resetDate.before(currentDate)) {
                    resetActivity = new Intent(getApplicationContext(), DashboardActivity.class);
                    resetActivity.putExtra("resetWeekExtra", true);
                } else {
                    resetActivity = new Intent(getApplicationContext(), DashboardActivity.class);
                }
                startActivity(resetActivity);
                return;
            }
        }
        // Shown when auto mode is selected but neither the Google Fit nor the Fitbit switch is on.
        Toast.makeText(getApplicationContext(), "Google Fit or Fitbit selection REQUIRED.", Toast.LENGTH_LONG).show();
    }
}
