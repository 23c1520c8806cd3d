package app.ui;

import android.content.Context;

import ca.zalvorio.R;
import ca.zalvorio.StatsActivity;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Receives the player's all-time score on the macro accuracy leaderboard and submits the local
 * highest accuracy when it is higher (or when no score is posted yet).
 */
public class MacroAccuracyHandler implements OnSuccessListener<AnnotatedData<LeaderboardScore>> {

    public final StatsActivity activity;
    public final Context context;

    public MacroAccuracyHandler(StatsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
        LeaderboardScore score = data.get();
        long postedScore = score == null ? -1 : score.getRawScore();
        if (StatsActivity.macroScore > postedScore) {
            activity.leaderboardsClient.submitScore(context.getString(R.string.leaderboard_id_macro_accuracy), StatsActivity.macroScore);
        }
    }
}
