package app.ui;

import android.content.Context;

import ca.zalvorio.R;
import ca.zalvorio.StatsActivity;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Receives the player's all-time score on the consecutive perfect weeks leaderboard and submits
 * the local best when it is higher (or when no score is posted yet).
 */
public class LeaderboardScoreHandler implements OnSuccessListener<AnnotatedData<LeaderboardScore>> {

    public final StatsActivity activity;
    public final Context context;

    public LeaderboardScoreHandler(StatsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
        LeaderboardScore score = data.get();
        long postedScore = score == null ? -1 : score.getRawScore();
        if (StatsActivity.perfectWeeksBest > postedScore) {
            activity.leaderboardsClient.submitScore(context.getString(R.string.leaderboard_id_con_perfect_weeks), StatsActivity.perfectWeeksBest);
        }
    }
}
