// Stand-in for Google Play Games' AchievementsClient: unlocks are kept on this device; load gives
// back the achievements unlocked here (the game's full list lives on the server, which is absent).
// Not the real library.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.AchievementEntity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
    private final SharedPreferences prefs;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        prefs = context.getSharedPreferences("com.google.android.gms.games.achievements", Context.MODE_PRIVATE);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        prefs.edit().putBoolean(id, true).commit();
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> unlocked = new ArrayList<>();
        for (String id : prefs.getAll().keySet()) {
            // With no ID in the entity, the list tells only how many were unlocked.
            unlocked.add(new AchievementEntity(Achievement.STATE_UNLOCKED));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(unlocked), false));
    }
}
