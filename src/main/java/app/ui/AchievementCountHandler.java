/*
 * Handles a successful achievement load: counts the entries in the buffer whose state is unlocked
 * and releases the buffer. It then saves the count to the zalvorio.settings preferences and writes
 * it to the static StatsActivity.achievementCount field before passing it as text to the
 * activity's circle.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import ca.zalvorio.StatsActivity;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Counts the unlocked achievements, stores the count as saved_GetAchievementCount and shows it in
 * the achievement circle.
 */
public class AchievementCountHandler implements OnSuccessListener<AnnotatedData<AchievementBuffer>> {

    public final StatsActivity activity;
    public final Context context;

    public AchievementCountHandler(StatsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(AnnotatedData<AchievementBuffer> data) {
        AchievementBuffer buffer = data.get();
        // With a null buffer, the stored count, the static field and the circle all keep their
        // previous values.
        if (buffer == null) {
            return;
        }
        int unlocked = 0;
        for (int i = 0; i < buffer.getCount(); i++) {
            if (buffer.get(i).getState() == Achievement.STATE_UNLOCKED) {
                unlocked++;
            }
        }
        // The buffer is released once the loop has read every entry; only the plain int count is
        // used after this point.
        buffer.release();

        SharedPreferences.Editor editor = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
        editor.putInt("saved_GetAchievementCount", unlocked);
        // commit writes synchronously on the calling thread, so the count is stored before the
        // static field and the circle change.
        editor.commit();

        StatsActivity.achievementCount = unlocked;
        activity.setAchieveCircle(String.valueOf(unlocked));
    }
}
