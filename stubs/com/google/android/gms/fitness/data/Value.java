// Stand-in for Google Fit's Value: one field's value in a data point. Not the real library.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private boolean set;
    private int intValue;
    private float floatValue;
    private String activity;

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

    public String asActivity() {
        return activity;
    }

    public void setInt(int value) {
        set = true;
        intValue = value;
    }

    public void setFloat(float value) {
        set = true;
        floatValue = value;
    }

    /**
     * The name is kept apart from the int, unlike Google Fit, which stores activities as int
     * codes.
     */
    public void setActivity(String activity) {
        set = true;
        this.activity = activity;
    }
}
