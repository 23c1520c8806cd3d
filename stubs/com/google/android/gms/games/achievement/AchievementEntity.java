// Stand-in for Google Play Games' AchievementEntity: an achievement kept on this device.
// Not the real library.
package com.google.android.gms.games.achievement;

public final class AchievementEntity implements Achievement {
    private final int state;

    public AchievementEntity(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
