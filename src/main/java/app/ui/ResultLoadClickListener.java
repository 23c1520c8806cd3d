package app.ui;

import android.view.View;

import ca.zalvorio.StatsActivity;

import com.google.android.gms.tasks.TaskExecutors;

/**
 * Loads leaderboard results for the given tag and hands the outcome to SignInIntentHandler.
 */
public class ResultLoadClickListener implements View.OnClickListener {

    public final StatsActivity activity;
    public final String tag;

    @Override
    public void onClick(View arg0) {
        // Uses the static StatsActivity.instance rather than the stored field; the two may differ.
        StatsActivity activity = StatsActivity.instance;
        activity.leaderboardsClient.getLeaderboardIntent(tag)
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new SignInIntentHandler(activity));
    }

    public ResultLoadClickListener(LeaderboardAdapter adapter, StatsActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }
}
