/*
 * Offers cloud-save sign-in, either during first setup or from an app that is already set up, and
 * then moves on to the next screen. onStart reads the mode extras, reuses an earlier account that
 * holds the Drive app-folder scope, writes an install id and sets the labels. The connect button
 * runs startSignIn, whose result comes back through onActivityResult into syncOrSignIn, which
 * builds a SaveManager with this activity as its callback. hideProgress and showLoading each
 * record the enabled flag and choose the next activity. The enabled state of connectButton tells
 * onStop whether it may finish the screen.
 */
package ca.zalvorio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Setup screen for cloud save sign-in; it routes to the next setup or dashboard screen through the
 * callback methods, and stops itself whenever it leaves the foreground, except while its buttons are
 * disabled for a sign-in or sync under way.
 */
public class GoogleGamesActivity extends AppCompatActivity
        implements CloudSyncCallback {

    public String appName = "Zalvorio";
    /**
     * Request code that onActivityResult matches to treat the returned intent as a sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UI_SHOW_SNAPSHOTS = 9002;
    private static final int RC_CONNECTION_FAILED = 9003;

    /**
     * Set only from the continueExtra extra in onStart, since onCreate resets it to false; it
     * makes the second button read Back and makes hideProgress stay on this screen when no saved
     * data exists.
     */
    public boolean continueMode;
    /**
     * Set from startedExtra; when true, each exit goes to the dashboard and an existing install id
     * is kept.
     */
    public boolean startedMode;

    public View rootView;

    public ReminderSettings dataHelper;
    public SaveManager saveManager;
    /**
     * Static, so the value outlives this activity; onCreate reloads it from ReminderSettings after
     * raising the stored score when needed.
     */
    public static long weeksCompletedScore;

    public TextView descriptionTitle;
    public Button connectButton;
    public Button disableButton;

    /** Client used to interact with Google Sign-In. */
    public GoogleSignInClient signInClient;

    /**
     * Games client used by the save manager.
     */
    public SnapshotsClient cloudClient = null;

    /**
     * Account corresponding to the signed-in user, if any.
     */
    public GoogleSignInAccount signedInAccount = null;

    /**
     * With an account, it builds a fresh snapshots client and a SaveManager that gets this
     * activity as both context and callback, then starts the cloud sync; with no account it falls
     * back to interactive sign-in.
     */
    public final void syncOrSignIn() {
        if (signedInAccount != null) {
            cloudClient = Games.getSnapshotsClient(this, signedInAccount);
            saveManager = new SaveManager(cloudClient, this, this);

            SaveManager.cloudSyncProgress(getApplicationContext(), null, appName);
        } else {
            startSignIn();
        }
    }

    /**
     * Both buttons are disabled before the sign-in screen opens, so onStop does not finish this
     * activity while that screen covers it; the catch block in onActivityResult enables them
     * again.
     */
    public void startSignIn() {
        connectButton.setText(getString(R.string.pleasewait_btn));
        connectButton.setEnabled(false);
        disableButton.setEnabled(false);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed, which sends control to the
                // catch block.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(appName, "onConnected(): connected to Google APIs");
                // This compares references: a new account object replaces the stored one and gets
                // its own client, and in both branches syncOrSignIn runs next, which sees a
                // non-null account and rebuilds the client and SaveManager.
                if (signedInAccount != account) {
                    signedInAccount = account;
                    cloudClient = Games.getSnapshotsClient(this, account);
                    Log.d(appName, "Sign-in successful! Loading game state from cloud.");
                    Log.d(appName, "Sign In Success One");
                } else {
                    // Previously signed in.
                    Log.d(appName, "Sign In Success Two");
                }

                syncOrSignIn();

            } catch (ApiException e) {
                connectButton.setText(getString(R.string.connect_btn));
                connectButton.setEnabled(true);
                disableButton.setEnabled(true);
                String message = e.getMessage();
                // A null or empty exception message gives the base failure text alone; any other
                // message is appended after it as an error code.
                String errorMessage = message == null || message.isEmpty() ?
                        getString(R.string.signInFailedError) : getString(R.string.signInFailedError) + "\n\nError Code: " + message;
                Log.d("Zalvorio", "onDisconnected()");
                connectButton.setText(getString(R.string.connect_btn));
                connectButton.setEnabled(true);
                disableButton.setEnabled(true);
                // Clearing the client means a failed sign-in leaves no client for later calls.
                cloudClient = null;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(errorMessage)
                        .setPositiveButton(android.R.string.ok, null);

                builder.show();
            }
        } else if (requestCode == RC_UI_SHOW_SNAPSHOTS) {
            // A snapshot chosen in the picker is only logged by its unique name; nothing is loaded
            // here.
            if (data != null) {
                if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                    // Load a snapshot.
                    SnapshotMetadata snapshotMetadata =
                            data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                    String saveName = snapshotMetadata.getUniqueName();
                    Log.d(appName, saveName + " selected.");
                }
            }
        } else if (requestCode == RC_CONNECTION_FAILED) {
            // Only RESULT_OK retries through syncOrSignIn; every other result code is ignored.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    syncOrSignIn();
            }
        }
    }

    /**
     * Records the enabled flag with a synchronous commit, then routes on the stored setup weight.
     * A weight of 0 or less counts as no saved data: continue mode stays here, started mode opens
     * the dashboard, and any other case opens SetupDataActivity. With saved data, started mode
     * opens the dashboard and any other case opens GoogleFitActivity with continueExtra. For
     * example, a first setup with a stored weight of 70 goes to GoogleFitActivity.
     */
    @Override
    public void hideProgress() {
        // mark the "Google Games Services Enabled" setting
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("GoogleGamesServiceEnabled", true);
        prefEditor.commit();

        Intent intent;
        if (dataHelper.getSetupWeight(getApplicationContext()) <= 0) {
            if (continueMode) {
                connectButton.setText(getApplicationContext().getResources().getString(R.string.connect_btn));
                connectButton.setEnabled(true);
                disableButton.setEnabled(true);

                // no saved data was found
                Toast.makeText(this, getApplicationContext().getResources().getString(R.string.ggs_no_save), Toast.LENGTH_LONG).show();
                // Returning before startActivity keeps this screen open with its buttons enabled
                // so the user can try again or go back; onStop will now finish it once it leaves
                // the foreground.
                return;
            } else if (startedMode) {
                intent = new Intent(this, DashboardActivity.class);
            } else {
                intent = new Intent(this, SetupDataActivity.class);
            }
        } else {
            // saved data exists
            if (startedMode) {
                intent = new Intent(this, DashboardActivity.class);
            } else  {
                // go to Google Fit setup next
                intent = new Intent(this, GoogleFitActivity.class);
                intent.putExtra("continueExtra", true);
            }
        }
        startActivity(intent);
        // Finishing removes this screen, so Back from the next screen does not return to it.
        finish();
    }

    @Override
    public void showMessage(String msgTitle, String msg, boolean btnVisible) {
        if (!btnVisible) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * Records the same enabled flag as hideProgress, but it routes on startedMode alone, without
     * checking the setup weight.
     */
    @Override
    public void showLoading() {
        // mark the "Google Games Services Enabled" setting
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("GoogleGamesServiceEnabled", true);
        prefEditor.commit();

        Intent intent;
        if (startedMode) {
            // if app has been completely setup then jump straight to the dashboard after loading data
            intent = new Intent(this, DashboardActivity.class);
        } else {
            intent = new Intent(this, SetupDataActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Takes a View so it can act as a click handler; it only starts sign-in.
     */
    public void enableGoogleGames(View view) {
        startSignIn();
    }

    /**
     * Continue mode goes back to SplashActivity, started mode to the dashboard, and any other case
     * to SetupDataActivity. This method does not call finish; onStop finishes the screen
     * afterwards because the buttons are still enabled.
     */
    public void skipGoogleGames(View view) {
        Intent intent;
        if (continueMode) {
            intent = new Intent(this, SplashActivity.class);
        } else if (startedMode) {
            intent = new Intent(this, DashboardActivity.class);
        } else {
            intent = new Intent(this, SetupDataActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disabled buttons mean a sign-in (whose screen covers this one) or a sync is under way: the
        // activity stays so the sign-in result reaches onActivityResult, and hideProgress or
        // showLoading finishes it.
        if (connectButton.isEnabled()) {
            finish();
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_games);

        rootView = findViewById(android.R.id.content);
        dataHelper = new ReminderSettings();

        // Extends the games sign-in with profile, email and the Drive app-folder scope, the same
        // scope onStart checks before it reuses a stored account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .requestScopes(new Scope(Scopes.DRIVE_APPFOLDER))
                .build();

        signInClient = GoogleSignIn.getClient(this, gso);

        // The returned goal mode is not used here.
        dataHelper.getWeightGoalMode(this);
        weeksCompletedScore = dataHelper.getWeeksCompletedScore(this);

        // Sync weeks completed score if it has fallen out of date
        long weeksCompleted = dataHelper.getWeekCounter(getApplicationContext()) - 1;
        if (weeksCompleted > weeksCompletedScore) {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putLong("WeeksCompletedScore", weeksCompleted);
            prefEditor.commit();

            weeksCompletedScore = dataHelper.getWeeksCompletedScore(this);
        }

        descriptionTitle = findViewById(R.id.settingsGGSDescTitle);
        connectButton = findViewById(R.id.gapis_enableBtn);
        disableButton = findViewById(R.id.gf_disableBtn);

        // Reset here so that only the continueExtra extra read in onStart can turn it on.
        continueMode = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client and SaveManager are built only when the account also holds the app-folder
        // scope, but signedInAccount keeps any stored account, so syncOrSignIn then treats the
        // user as signed in.
        signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signedInAccount != null && GoogleSignIn.hasPermissions(signedInAccount, new Scope(Scopes.DRIVE_APPFOLDER))) {
            cloudClient = Games.getSnapshotsClient(this, signedInAccount);
            saveManager = new SaveManager(cloudClient, this, this);
        }

        // Extras are read on every start; a missing key leaves the mode at its previous value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("continueExtra")) {
                continueMode = extras.getBoolean("continueExtra");
            }
            if (extras.containsKey("startedExtra")) {
                startedMode = extras.getBoolean("startedExtra");
            }
        }

        if(startedMode) {
            // matches("0") is true only for the exact text "0". In started mode an existing
            // install id is kept and replaced only when that value is returned; in every other
            // mode a new random UUID overwrites it on each start.
            if (dataHelper.getInstallId(getApplicationContext()).matches("0")) {
                // generate random UUID for person installing Zalvorio app
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putString("installId", UUID.randomUUID().toString());
                prefEditor.commit();
            }
        } else {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putString("installId", UUID.randomUUID().toString());
            prefEditor.commit();
        }

        // The second button reads Back in continue mode, Cancel in started mode, and Later
        // otherwise.
        if (continueMode) {
            descriptionTitle.setText(getString(R.string.ggs_desc_title_continue));
            disableButton.setText(getString(R.string.back_btn));
        } else if (startedMode) {
            descriptionTitle.setText(getString(R.string.ggs_desc_title));
            disableButton.setText(getString(R.string.cancel_btn));
        } else {
            descriptionTitle.setText(getString(R.string.ggs_desc_title));
            disableButton.setText(getString(R.string.later_btn));
        }
    }
}
