// Stand-in for Google Play Games' AchievementEntity: an achievement kept on this device.
// Not the real library.
package com.google.android.gms.games.achievement;

public final class AchievementEntity implements Achievement {
    private final String id;
    private final int state;

    public AchievementEntity(String id, int state) {
        this.id = id;
        this.state = state;
    }

    public String getAchievementId() {
        return id;
    }

    public int getState() {
        return state;
    }
}
