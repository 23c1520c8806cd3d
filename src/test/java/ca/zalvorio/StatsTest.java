/*
 * Drives StatsActivity the way the Dashboard's Stats button opens it, with preferences reset
 * before each test. Local bests stored in preferences show in the screen's circles and are posted
 * to leaderboards, which postedScore reads back through the Games client for the last signed-in
 * account. Leaderboard rows and the achievements button start Play Games screens for result with
 * request code 9003. With the games service enabled but no sign-in, a dialog offers sign-in or
 * turns the service off. With cloud sync off, the achievements button starts nothing.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static ca.zalvorio.TestSupport.layout;
import static ca.zalvorio.TestSupport.open;
import static ca.zalvorio.TestSupport.prefs;
import static ca.zalvorio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Stats, leaderboards and achievements through the Play Games stand-in (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Before
    public void newProcess() {
        // Reuses CloudSaveTest's per-test reset so shared state left by earlier tests does not
        // leak in. FirstRunFlag 1 then makes the app treat the user as returning, as StartApp does
        // unless first run is asked for.
        new CloudSaveTest().newProcess();
        prefs().edit().putInt("FirstRunFlag", 1).commit();
    }

    /** The Dashboard's Stats button. */
    static StatsActivity openStats() {
        // setup() runs the Dashboard through create, start and resume. toStats is called directly
        // with a null view, and open asserts that the intent started last targets StatsActivity
        // before building it from that intent.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.toStats(null);
        return open(dashboard, StatsActivity.class);
    }

    static long postedScore(int leaderboard) {
        // The client belongs to whichever account GoogleSignIn last signed in, so this only finds
        // scores after a test has signed in, for example through CloudSaveTest.turnOnFromSettings.
        LeaderboardsClient client = Games.getLeaderboardsClient(CloudSaveTest.app,
                GoogleSignIn.getLastSignedInAccount(CloudSaveTest.app));
        // getResult() takes the task's value without waiting, so the score must already be posted
        // when this runs, here during the screen's opening and the idle in open.
        return client.loadCurrentPlayerLeaderboardScore(CloudSaveTest.app.getString(leaderboard), 2, 0)
                .getResult().get().getRawScore();
    }

    @Test
    public void statsShowsScoresAndLeaderboardsAndOpensOne() throws Exception {
        CloudSaveTest.turnOnFromSettings();
        // The bests are written before the screen opens so that it reads 3 and 87 when it builds
        // its circles and posts its scores.
        prefs().edit().putInt("PerfectWeeksBest", 3).putLong("HighestMacroAccuracy", 87).commit();
        StatsActivity stats = openStats();

        assertEquals("3", text(stats, R.id.conPerfWeeksCircle));
        assertEquals("87", text(stats, R.id.macroCircle));
        // The local bests are posted to their leaderboards.
        assertEquals(3, postedScore(R.string.leaderboard_id_con_perfect_weeks));
        assertEquals(87, postedScore(R.string.leaderboard_id_macro_accuracy));

        RecyclerView list = layout(stats.findViewById(R.id.my_recycler_view));
        String[] names = stats.getResources().getStringArray(R.array.leaderboard_name_array);
        // One row per name in leaderboard_name_array, so the list's order follows that array.
        assertEquals(names.length, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals(names[1], text(row, R.id.leaderboard_name));

        // The row at index 1 is expected to open the macro accuracy leaderboard, which ties the
        // second array entry to that id.
        row.findViewById(R.id.leaderboardItemBG).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(stats).getNextStartedActivityForResult();
        assertEquals(9003, opened.requestCode);
        assertEquals(stats.getString(R.string.leaderboard_id_macro_accuracy),
                opened.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }

    @Test
    public void achievementsUnlockAtTheirCountsAndShow() throws Exception {
        CloudSaveTest.turnOnFromSettings();
        prefs().edit().putInt("WeekCounter", 1).putInt("PerfectWeeksBest", 1).putLong("HighestMacroAccuracy", 99).commit();
        StatsActivity stats = openStats();
        // With week count 1, perfect-weeks best 1 and accuracy 99, no achievement is counted yet.
        assertEquals("0", text(stats, R.id.achieveCircle));

        prefs().edit().putInt("WeekCounter", 2).putInt("PerfectWeeksBest", 2).putLong("HighestMacroAccuracy", 100).commit();
        stats = openStats();
        // After raising the values to 2, 2 and 100 and opening a new screen, the count becomes 3
        // and is also saved under saved_GetAchievementCount.
        assertEquals("3", text(stats, R.id.achieveCircle));
        assertEquals(3, prefs().getInt("saved_GetAchievementCount", 0));

        stats.showAchievements(null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(stats).getNextStartedActivityForResult();
        assertEquals(9003, opened.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", opened.intent.getAction());
    }

    @Test
    public void notSignedInOffersSignInOrTurnsTheServiceOff() {
        // The service is enabled but nothing signs in, which is what makes the screen show its
        // sign-in dialog on opening.
        prefs().edit().putBoolean("GoogleGamesServiceEnabled", true).commit();
        StatsActivity stats = openStats();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(stats.getString(R.string.cloudSyncIssueTitle),
                ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        // OK starts the games setup screen and closes the dialog.
        assertEquals(GoogleGamesActivity.class.getName(),
                shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        stats = openStats();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        // The default of true means this passes only if Cancel wrote false. Cancel also sends the
        // user back to the Dashboard.
        assertFalse(prefs().getBoolean("GoogleGamesServiceEnabled", true));
        Intent next = shadowOf(stats).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void achievementsButtonWithCloudSyncOffOpensNothing() {
        StatsActivity stats = openStats();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring case. Only
        // Buttons are clicked, so labels with the same word are left alone.
        stats.getWindow().getDecorView().findViewsWithText(found, "Achievements", View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(stats).getNextStartedActivity());
    }

    /** Stats again from the Dashboard (cloud sync since turned off), then back to the first: its rows open from it. */
    @Test
    public void aLeaderboardOpensFromTheStatsScreenShowingIt() throws Exception {
        CloudSaveTest.turnOnFromSettings();
        ActivityController<StatsActivity> first = Robolectric.buildActivity(StatsActivity.class).setup();
        // The first screen, built while sync is on, is paused and stopped. Turning the service off
        // and running a second Stats screen then leaves state behind that the first screen meets
        // when it restarts.
        first.pause().stop();
        prefs().edit().putBoolean("GoogleGamesServiceEnabled", false).commit();
        openStats().finish();
        first.restart().start().resume();

        RecyclerView list = layout(first.get().findViewById(R.id.my_recycler_view));
        // Row 0 of the restarted first screen must still open the consecutive perfect weeks
        // leaderboard.
        list.getChildAt(0).findViewById(R.id.leaderboardItemBG).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(first.get()).getNextStartedActivityForResult();
        assertEquals(first.get().getString(R.string.leaderboard_id_con_perfect_weeks),
                opened.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }
}
