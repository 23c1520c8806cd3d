package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Small shared helpers for the food, macro, weight and exercise screens: text joins, number
 * parsing from input fields, field errors, percentages and calorie steps, and one preference
 * write. Every method is static.
 */
public class NutritionUtils {

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, long b) {
        return a + b;
    }

    /**
     * Throws NumberFormatException for empty or non-numeric text, so callers filter such text
     * first.
     */
    public static float parseFloat(Editable e) {
        return Float.parseFloat(e.toString());
    }

    /**
     * The share of part in whole, scaled and rounded: percentOf(400f, 2000, 100f) is 20.
     */
    public static int percentOf(float part, int whole, float scale) {
        // The division is in float: a whole of 0 gives Integer.MAX_VALUE when part is positive,
        // and 0 when part is 0 (NaN rounds to 0).
        return Math.round(part / whole * scale);
    }

    public static void setError(Context ctx, int resId, EditText et) {
        et.setError(ctx.getString(resId));
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static String appendUnit(Context ctx, int resId, StringBuilder sb) {
        sb.append(ctx.getString(resId));
        return sb.toString();
    }

    public static DecimalFormat createFormat(String pattern, DecimalFormatSymbols symbols) {
        // The given symbols fix the separators whatever the device locale.
        return new DecimalFormat(pattern, symbols);
    }

    public static float floatValue(EditText et) {
        // Same parsing rules as parseFloat: empty text throws NumberFormatException.
        return Float.valueOf(et.getText().toString());
    }

    public static int intValue(EditText et) {
        // Whole numbers only: "12.5" or "" throws NumberFormatException.
        return Integer.parseInt(et.getText().toString());
    }

    public static boolean textMatches(EditText et, String regex) {
        // matches tests the whole text against the pattern, not a part of it.
        return et.getText().toString().matches(regex);
    }

    /**
     * value lowered by pct of base: decreaseBy(10000, .10f, 10000) is 9000.
     */
    public static int decreaseBy(int value, float pct, int base) {
        // pct is a fraction (.10 for ten percent), not a whole percent.
        return value - Math.round(pct * base);
    }

    /**
     * value raised by pct of base: increaseBy(10000, .10f, 10000) is 11000.
     */
    public static int increaseBy(int value, float pct, int base) {
        return value + Math.round(pct * base);
    }

    public static void saveBoolean(Context ctx, String file, int mode, String key, boolean value) {
        // apply writes to disk in the background; readers of the same preferences see the value at
        // once.
        ctx.getSharedPreferences(file, mode).edit().putBoolean(key, value).apply();
    }

    /**
     * Exercise calories from a per-minute heart-rate term in kJ: minutes times rate, divided by
     * kcalDivisor (4.184 kJ per kcal), rounded.
     */
    public static int caloriesFromRate(int minutes, float kcalDivisor, float rate) {
        // For example, 30 minutes at a rate of 41.84 kJ gives 1255.2 kJ, and 1255.2 / 4.184 = 300
        // calories.
        return Math.round(minutes * rate / kcalDivisor);
    }
}
