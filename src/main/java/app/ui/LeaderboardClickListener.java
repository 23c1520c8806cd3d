package app.ui;

import android.view.View;

import ca.zalvorio.StatsActivity;

import com.google.android.gms.tasks.TaskExecutors;

/**
 * Loads leaderboard results for the given tag and hands the outcome to LeaderboardIntentHandler.
 */
public class LeaderboardClickListener implements View.OnClickListener {

    public final StatsActivity activity;
    public final String tag;

    @Override
    public void onClick(View arg0) {
        // Uses the stored field, the StatsActivity whose list was tapped.
        StatsActivity activity = this.activity;
        activity.leaderboardsClient.getLeaderboardIntent(tag)
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new LeaderboardIntentHandler(activity));
    }

    public LeaderboardClickListener(LeaderboardAdapter adapter, StatsActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }
}
