/*
 * On click, asks the stats activity's leaderboards client for the intent of one leaderboard id;
 * the lookup runs asynchronously, and its success handler runs on the main thread.
 */
package app.ui;

import android.view.View;

import ca.zalvorio.StatsActivity;

import com.google.android.gms.tasks.TaskExecutors;

/**
 * Loads the leaderboard screen for the given id and hands its intent to LeaderboardIntentHandler.
 */
public class LeaderboardClickListener implements View.OnClickListener {

    public final StatsActivity activity;
    public final String leaderboardId;

    @Override
    public void onClick(View arg0) {
        // TaskExecutors.MAIN_THREAD makes the handler run on the UI thread, so it can start the
        // screen directly.
        activity.leaderboardsClient.getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new LeaderboardIntentHandler(activity));
    }

    public LeaderboardClickListener(LeaderboardAdapter adapter, StatsActivity activity, String leaderboardId) {
        this.activity = activity;
        this.leaderboardId = leaderboardId;
    }
}
