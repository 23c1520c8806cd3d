package app.ui;

import android.content.Intent;

import ca.zalvorio.StatsActivity;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Opens the leaderboard screen whose intent the leaderboards client returned.
 */
public class LeaderboardIntentHandler implements OnSuccessListener<Intent> {

    public final StatsActivity activity;

    public LeaderboardIntentHandler(StatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Intent intent) {
        activity.startActivityForResult(intent, 9003);
    }
}
