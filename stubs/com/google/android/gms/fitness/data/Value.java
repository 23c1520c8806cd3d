// Stand-in for Google Fit's Value: one field's value in a data point. Not the real library.
package com.google.android.gms.fitness.data;

public final class Value {
    /** Google Fit's activity names at their activity type numbers; unknown (4) when not listed. */
    private static final String[] ACTIVITIES = {
            "in_vehicle", "biking", "on_foot", "still", "unknown", "tilting", null, "walking", "running",
            "aerobics", "badminton", "baseball", "basketball", "biathlon", "biking.hand", "biking.mountain",
            "biking.road", "biking.spinning", "biking.stationary", "biking.utility", "boxing", "calisthenics",
            "circuit_training", "cricket", "dancing", "elliptical", "fencing", "football.american",
            "football.australian", "football.soccer", "frisbee_disc", "gardening", "golf", "gymnastics",
            "handball", "hiking", "hockey", "horseback_riding", "housework", "jump_rope", "kayaking",
            "kettlebell_training", "kickboxing", "kitesurfing", "martial_arts", "meditation",
            "martial_arts.mixed", "p90x", "paragliding", "pilates", "polo", "racquetball", "rock_climbing",
            "rowing", "rowing.machine", "rugby", "running.jogging", "running.sand", "running.treadmill",
            "sailing", "scuba_diving", "skateboarding", "skating", "skating.cross", "skating.inline", "skiing",
            "skiing.back_country", "skiing.cross_country", "skiing.downhill", "skiing.kite", "skiing.roller",
            "sledding", "sleep", "snowboarding", "snowmobile", "snowshoeing", "squash", "stair_climbing",
            "stair_climbing.machine", "standup_paddleboarding", "strength_training", "surfing", "swimming",
            "swimming.pool", "swimming.open_water", "table_tennis", "team_sports", "tennis", "treadmill",
            "volleyball", "volleyball.beach", "volleyball.indoor", "wakeboarding", "walking.fitness",
            "walking.nordic", "walking.treadmill", "water_polo", "weightlifting", "wheelchair", "windsurfing",
            "yoga", "zumba", "diving", "ergometer", "ice_skating", "skating.indoor", "curling", null, "other",
            "sleep.light", "sleep.deep", "sleep.rem", "sleep.awake", "crossfit",
            "interval_training.high_intensity", "interval_training", "walking.stroller", "elevator",
            "escalator", "archery", "softball", null, "guided_breathing"};

    private final int format;
    private boolean set;
    private int intValue;
    private float floatValue;

    Value(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public boolean isSet() {
        return set;
    }

    public int asInt() {
        return intValue;
    }

    public float asFloat() {
        return floatValue;
    }

    public void setInt(int value) {
        set = true;
        intValue = value;
    }

    public void setFloat(float value) {
        set = true;
        floatValue = value;
    }

    public void setActivity(String activity) {
        int type = 4;
        for (int i = 0; i < ACTIVITIES.length; i++) {
            if (activity != null && activity.equals(ACTIVITIES[i])) {
                type = i;
                break;
            }
        }
        setInt(type);
    }
}
