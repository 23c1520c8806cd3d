/*
 * Shows the user's stored statistics in three circles (best macro accuracy, best perfect-week
 * streak, saved achievement count) and, when the Google games service is enabled, connects to
 * achievements and leaderboards. onCreate reads the local values from ReminderSettings and shared
 * preferences into static fields; onStart reads those statics to decide which achievements to
 * unlock, so onCreate must have run first. When there is no signed-in account or it lacks the
 * Drive app-folder scope, onStart only shows a resolve-or-opt-out dialog and leaves both clients
 * null. Opening the side drawer is used as navigation to DashboardActivity rather than to show
 * drawer content.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.GamesOptOutClickListener;
import app.ui.GoogleGamesDialogClickListener;
import app.ui.AchievementCountHandler;
import app.ui.LabelPair;
import app.ui.LeaderboardAdapter;
import app.ui.LeaderboardScoreHandler;
import app.ui.MacroAccuracyHandler;
import app.ui.ReminderSettings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * StatsActivity puts all local statistics into a list for quick reference
 */

public class StatsActivity extends AppCompatActivity {
    /**
     * Content root that setAchieveCircle and setMacroCircle search for their TextViews; it is
     * assigned in onCreate before either setter is first called.
     */
    public View rootView;
    /**
     * These statics are written in onCreate and later compared against unlock thresholds in
     * onStart; being static, each newly created activity overwrites them.
     */
    public static int weekCounter;
    public static int perfectWeeksBest;
    public static long macroScore;
    public static int achievementCount;

    // Google services
    public AchievementsClient achievementsClient = null;
    /**
     * Both clients stay null until onStart finds an account with the app-folder permission, which
     * is why showAchievements checks for null.
     */
    public LeaderboardsClient leaderboardsClient = null;

    public GoogleSignInAccount signInAccount = null;
    public ReminderSettings dataHelper;
    /**
     * Rebuilt on every successful onStart with one entry per configured leaderboard id.
     */
    public ArrayList<LabelPair> leaderboardItems;

    public static long lastSyncTime;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView.Adapter adapter;

    /**
     * Assigned in onCreate, so it refers to the most recently created StatsActivity.
     */
    public static StatsActivity instance;

    public DrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stats);
        rootView = findViewById(android.R.id.content);
        instance = this;
        dataHelper = new ReminderSettings();

        drawerLayout = findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the stats screen from being dimmed while the drawer slides
        // open.
        drawerLayout.setScrimColor(getApplicationContext().getResources().getColor(R.color.transparent));
        // Built once here and captured by the listener below, so each drawer opening reuses the
        // same intent.
        final Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Fully opening the drawer immediately starts the dashboard; onStart closes the
                // drawer when the user comes back, so it does not stay open over the stats.
                startActivity(intent);
            }

            @Override
            public void onDrawerClosed(View drawerView) {}
        });

        // Leaderboard stuff
        recyclerView = findViewById(R.id.my_recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Set the app header background
        dataHelper.loadSettings(getApplicationContext());
        // Both settings loads run before the Plus checks and the stat reads that follow.
        dataHelper.loadThemeSettings(getApplicationContext());

        // Only Plus or developer Plus users get a custom header; everyone else keeps the layout's
        // own background.
        if (dataHelper.isPlusEnabled(this) || dataHelper.isDevPlusEnabled(getApplicationContext())) {
            AppBarLayout headerLayout = findViewById(R.id.appBarLayout);
            // A missing key yields 4, which has no case and falls to the stats gradient, as does
            // any value other than 0–3, 5 or 6; for example, a stored 2 selects the weight
            // gradient.
            int headerStyle = getSharedPreferences("zalvorio.settings", 0).getInt("StatsColorTheme", 4);
            Drawable bgImage;
            switch (headerStyle) {
                case 0:
                    bgImage = ContextCompat.getDrawable(this, R.drawable.gradient_bg);
                    break;
                case 1:
                    bgImage = ContextCompat.getDrawable(this, R.drawable.gradient_food_bg);
                    break;
                case 2:
                    bgImage = ContextCompat.getDrawable(this, R.drawable.gradient_weight_bg);
                    break;
                case 3:
                    bgImage = ContextCompat.getDrawable(this, R.drawable.gradient_exercise_bg);
                    break;
                case 5:
                    // Cases 5 and 6 pass color resources to getDrawable, giving a solid-color
                    // header instead of a gradient.
                    bgImage = ContextCompat.getDrawable(this, R.color.colorPrimaryDark);
                    break;
                case 6:
                    bgImage = ContextCompat.getDrawable(this, R.color.defaultSolidHeaderBg);
                    break;
                default:
                    bgImage = ContextCompat.getDrawable(this, R.drawable.gradient_stats_bg);
            }
            headerLayout.setBackground(bgImage);
        }


        // weekCounter and perfectWeeksBest are read here and in the next lines for their threshold
        // checks in onStart; macroScore is also shown at once.
        weekCounter = dataHelper.getWeekCounter(getApplicationContext());
        macroScore = dataHelper.getHighestMacroAccuracy(getApplicationContext());
        setMacroCircle(String.valueOf(macroScore));
        perfectWeeksBest = dataHelper.getPerfectWeeksBest(getApplicationContext());

        TextView circleView = rootView.findViewById(R.id.conPerfWeeksCircle); // Get the view for the circle.
        circleView.setText(String.valueOf(perfectWeeksBest)); // Display the streak in the circle.

        // Uses 0 when no count has been saved yet.
        achievementCount = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
                .getInt("saved_GetAchievementCount", 0);
        setAchieveCircle(String.valueOf(achievementCount));

    }


    @Override
    public void onStart() {
        super.onStart();

        // Closes without animation (false) so the screen appears immediately with the drawer shut.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        }


        // With the service disabled, the whole Google flow is skipped and the clients stay null.
        if (dataHelper.isGoogleGamesServiceEnabled(this)) {
            // Attempt Google AutoLogin

            signInAccount = GoogleSignIn.getLastSignedInAccount(this);
            // Enable achievements UI elements if user is signed in.

            if (signInAccount == null || !(GoogleSignIn.hasPermissions(signInAccount, Drive.SCOPE_APPFOLDER))) {
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm,null);
                AlertDialog.Builder syncIssueBuilder = new AlertDialog.Builder(this);
                syncIssueBuilder.setView(dialogView);
                // show() both displays the dialog and returns it, so the button listeners below
                // receive the dialog that is on screen.
                final AlertDialog syncIssueDialog = syncIssueBuilder.show();

                TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
                TextView dialogBody = dialogView.findViewById(R.id.dialogBody);
                Button btnOK = dialogView.findViewById(R.id.btnOK);
                Button btnCancel = dialogView.findViewById(R.id.btnCancel);

                dialogTitle.setText(getApplicationContext().getResources().getString(R.string.cloudSyncIssueTitle));
                dialogBody.setText(getApplicationContext().getResources().getString(R.string.cloudSyncIssueBody));
                btnOK.setText(getApplicationContext().getResources().getString(R.string.cloudSyncIssueResolve));
                btnCancel.setText(getApplicationContext().getResources().getString(R.string.cloudSyncIssueDisable));

                btnOK.setOnClickListener(new GoogleGamesDialogClickListener(this,syncIssueDialog));
                btnCancel.setOnClickListener(new GamesOptOutClickListener(this,syncIssueDialog));

                // Returning here leaves the clients null, so showAchievements does nothing until
                // a successful sign-in.
                return;
            }

            // Clients are recreated on every onStart for the current account.
            achievementsClient = Games.getAchievementsClient(this, signInAccount);
            leaderboardsClient = Games.getLeaderboardsClient(this, signInAccount);

            // The two arrays are paired by index; the name array must be at least as long as the
            // id array, or the loop throws ArrayIndexOutOfBoundsException.
            String[] leaderboardIdArray = getResources().getStringArray(R.array.leaderboard_id_array);
            String[] leaderboardNameArray = getResources().getStringArray(R.array.leaderboard_name_array);

            leaderboardItems = new ArrayList<>();
            leaderboardItems.clear();

            LabelPair item;
            for (int i = 0; i < leaderboardIdArray.length; i++) {
                Log.d("leaderboardIdArray", leaderboardIdArray[i]);
                // Each item starts with both score fields set to "0".
                item = new LabelPair(leaderboardIdArray[i], leaderboardNameArray[i], "0", "0");
                leaderboardItems.add(item);
            }

            // A new adapter replaces the old one each onStart, so the list reflects the current
            // resource arrays.
            adapter = new LeaderboardAdapter(leaderboardItems, this);
            recyclerView.setAdapter(adapter);

            // Load Perfect Weeks on connection
            String leaderboardIdPW = getString(R.string.leaderboard_id_con_perfect_weeks);
            // In the Games API, 2 and 0 are the all-time span and public collection; the handler
            // runs on the main thread, so it can update views, and it receives this activity and
            // the app context.
            leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardIdPW, 2, 0).addOnSuccessListener(TaskExecutors.MAIN_THREAD, new LeaderboardScoreHandler(this, getApplicationContext()));

            // Load Macros on connection
            Log.d("Zalvorio", "Load Macros Score called.");
            String leaderboardIdMacro = getString(R.string.leaderboard_id_macro_accuracy);
            leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardIdMacro, 2, 0).addOnSuccessListener(TaskExecutors.MAIN_THREAD, new MacroAccuracyHandler(this, getApplicationContext()));

            // Unlock hardest week achievement if weekCounter is at least 2
            if (weekCounter >= 2) {
                achievementsClient.unlock(getString(R.string.achievement_id_hardest_part));
            }
            //Achievement On A Roll
            if (perfectWeeksBest >= 2) {
                achievementsClient.unlock(getString(R.string.achievement_id_on_a_roll));
            }
            // Achievement Macro Master
            if (macroScore >= 100) {
                achievementsClient.unlock(getString(R.string.achievement_id_macro_master));
            }

            // Load achievement count on connection: reload the achievements and pass the result to the count handler
            achievementsClient.load(true).addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AchievementCountHandler(this, getApplicationContext()));
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it does nothing until onStart has created
     * the client. Request code 9003 is not handled anywhere in this activity.
     */
    public void showAchievements(View v) {
        if (achievementsClient == null) {
            return;
        }
        achievementsClient.getAchievementsIntent()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD,new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, 9003);
                    }
                });
    }

    /**
     * Looks the view up on every call and sets text, so it must run on the main thread after
     * rootView is assigned.
     */
    public final void setAchieveCircle(String achieveScore) {
        TextView circleView = rootView.findViewById(R.id.achieveCircle); // Get the view for the achievement circle
        Log.d("achievementCount", String.valueOf(achieveScore));
        circleView.setText(achieveScore); // Display the count in the circle.
    }

    public final void setMacroCircle(String macroScore) {
        TextView circleView = rootView.findViewById(R.id.macroCircle); // Get the view for the circle.
        Log.d("setMacroScore", String.valueOf(macroScore));
        circleView.setText(macroScore); // Display the score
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
        // Applies the fade transition each time the activity resumes, including on return from
        // other screens.
        overridePendingTransition (R.anim.fadein, R.anim.fadeout);
    }

    public void toDashboard(View view) {
        Intent statsIntent = new Intent(this, DashboardActivity.class);
        startActivity(statsIntent);
    }

    public void toPlusActivity(View view) {
        Intent intent = new Intent(getApplicationContext(), PlusActivity.class);
        startActivity(intent);
        // Slide-up entry paired with no_change, so the stats screen stays still while Plus slides
        // over it.
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }
}
