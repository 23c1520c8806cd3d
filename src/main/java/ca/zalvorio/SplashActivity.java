/*
 * Decides where the app goes at launch, using the "FirstRunFlag" stored in the "zalvorio.settings"
 * preferences. When it is 1, the goal buttons are hidden and onStart posts a move to
 * DashboardActivity after 100 ms; any other value shows the three goal buttons and a continue
 * button instead. Each goal method stores a WeightGoalMode (0 lose, 1 maintain, 2 gain) and then
 * opens OnboardActivity, while loadGGSSetup opens GoogleGamesActivity. The static firstRunFlag is
 * set in onCreate and read in onStart, so the routing relies on onCreate running first.
 */
package ca.zalvorio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.SplashNavigator;
import app.ui.ReminderSettings;

public class SplashActivity extends AppCompatActivity {


    public Button retryButton;
    public View contentView;
    public Button loadingButton;
    public Button disableSyncButton;
    public ReminderSettings scheduler;

    //turns off the Google Play Games sync and goes straight to the dashboard
    public void disableCloudSync(View v) {

        // commit() writes synchronously, so the disabled sync flag is stored before the dashboard
        // starts.
        SharedPreferences settings =getApplicationContext().getSharedPreferences("zalvorio.settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("GoogleGamesServiceEnabled", false);
        editor.commit(); // commit changes, this is the actual saving

        startActivity(new Intent(this, DashboardActivity.class));

        // Finishing removes the splash from the back stack, so going back from the dashboard does
        // not return here.
        finish();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        contentView = findViewById(android.R.id.content);
        scheduler = new ReminderSettings();
        // A missing key reads as 0, so a fresh install takes the first-run branch; only exactly 1
        // counts as a returning user.
        firstRunFlag = getApplication().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getInt("FirstRunFlag", 0);


        Button loseStartedButton = contentView.findViewById(R.id.button_loseStarted);
        Button maintainStartedButton = contentView.findViewById(R.id.button_maintainStarted);
        Button gainStartedButton = contentView.findViewById(R.id.button_gainStarted);
        Button continueButton = contentView.findViewById(R.id.button_continue);
        retryButton = contentView.findViewById(R.id.button_retry);
        loadingButton = contentView.findViewById(R.id.button_loading);
        disableSyncButton=contentView.findViewById(R.id.button_disableSync);

        // These three start hidden in both branches; the loading button is also disabled so a tap
        // on it does nothing.
        retryButton.setVisibility(View.GONE); //these all have to be hidden at the start
        loadingButton.setVisibility(View.GONE);
        loadingButton.setEnabled(false);
        disableSyncButton.setVisibility(View.GONE);

        //returning user: the start buttons are not needed
        if (firstRunFlag == 1) {

            //all of them gone
            continueButton.setVisibility(View.GONE);
            loseStartedButton.setVisibility(View.GONE);
            maintainStartedButton.setVisibility(View.GONE);
            gainStartedButton.setVisibility(View.GONE);

        } else {
            findViewById(R.id.rootView).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            loseStartedButton.setVisibility(View.VISIBLE);
            maintainStartedButton.setVisibility(View.VISIBLE);
            gainStartedButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            loadingButton.setVisibility(View.GONE);
        }

        //done
    }//end oncreate

    /**
     * Static, so the value is shared by every instance of this activity; it is written in onCreate
     * and read in onStart.
     */
    public static int firstRunFlag;



    @Override
    public void onStart() {

        // onStart runs each time the activity comes back to the foreground, so a returning user
        // gets a new delayed move to the dashboard each time.
        super.onStart();

        //<editor-fold desc="if returning user">
        if (firstRunFlag == 1) {
            // go to dashboard straight away

            final Intent nextScreenIntent = new Intent(this,DashboardActivity.class);

            // go to dashboard, via a handler here with a 100 ms pause
            new Handler().postDelayed(new SplashNavigator(this,nextScreenIntent),100);

        }

        //</editor-fold>

    }

    public void loadGGSSetup(View v) {
        Intent goToGameServices = new Intent(SplashActivity.this, GoogleGamesActivity.class);
        // The extra is set to true for GoogleGamesActivity to read.
        goToGameServices.putExtra("continueExtra",true);

        startActivity(goToGameServices);

    }
    public void loadGainSetup(View v) {
        SharedPreferences settings =getApplicationContext().getSharedPreferences("zalvorio.settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The stored values match the cases that SetupDataActivity maps to its slogans: 0 losing,
        // 1 maintaining, 2 gaining.
        editor.putInt("WeightGoalMode", 2);
        editor.commit(); // commit changes, this is the actual saving
        Intent step_Setup = new Intent(SplashActivity.this, OnboardActivity.class);
        startActivity(step_Setup);

    }

    public void loadLoseSetup(View v) {
        SharedPreferences settings =getApplicationContext().getSharedPreferences("zalvorio.settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WeightGoalMode", 0);
        editor.commit(); // commit changes, this is the actual saving

        Intent step_Setup = new Intent(SplashActivity.this, OnboardActivity.class);
        startActivity(step_Setup);

    }

    public void loadMaintainSetup(View v) {
        SharedPreferences settings =getApplicationContext().getSharedPreferences("zalvorio.settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WeightGoalMode", 1);
        editor.commit(); // commit changes, this is the actual saving

        Intent step_Setup = new Intent(SplashActivity.this, OnboardActivity.class);
        startActivity(step_Setup);

    }

    @Override
    public void onBackPressed() {
        // recreate() rebuilds this activity and runs onCreate and onStart again, so back restarts
        // the splash instead of leaving the app.
        recreate(); //restart the splash screen instead of leaving
    }

    public void restartSplash(View v) {

        // Finishing and then starting the same intent relaunches the splash with its original
        // extras.
        finish();

        startActivity(getIntent());

    }

}
