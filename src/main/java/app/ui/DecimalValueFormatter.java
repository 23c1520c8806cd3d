/*
 * Turns chart values into whole-number text with digit grouping, ignoring the entry, data set and
 * viewport arguments.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements IValueFormatter {
    public DecimalFormat format;

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        return format.format(value);
    }

    public DecimalValueFormatter() {
        // The pattern has no fraction digits, so 1234567.6 shows as 1,234,568 in a US locale;
        // separators follow the default locale.
        format = new DecimalFormat("###,###,##0");
    }
}
