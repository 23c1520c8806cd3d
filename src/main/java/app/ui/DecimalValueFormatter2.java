package app.ui;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Formats chart weights with at most two decimals, e.g. 154.3 is shown as "154.3".
 */
public class DecimalValueFormatter2 implements IValueFormatter {
    public DecimalFormat format;

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        return format.format(value);
    }

    public DecimalValueFormatter2() {
        format = new DecimalFormat("#.##");
    }
}
