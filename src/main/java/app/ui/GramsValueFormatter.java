/*
 * Formats chart values as grams: each value is printed with one decimal place and grouping
 * separators, then passed with the grams unit resource to a shared helper that appends the unit.
 */
package app.ui;

import android.content.Context;

import ca.zalvorio.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import app.util.NutritionUtils;

import java.text.DecimalFormat;

public class GramsValueFormatter implements IValueFormatter {

    public DecimalFormat format;
    public Context context;

    public GramsValueFormatter(Context context) {
        this.context = context;
        // For example, 1234.56 becomes 1,234.6, using the default locale's symbols.
        format = new DecimalFormat("###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return NutritionUtils.appendUnit(context, R.string.gramsUnit, new StringBuilder().append(format.format(value)));
    }
}
