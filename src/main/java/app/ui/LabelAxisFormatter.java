package app.ui;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Shows the label at the axis value's index (0 is the first label); values without a label show
 * nothing.
 */
public class LabelAxisFormatter implements IAxisValueFormatter {
    public final String[] labels;

    public LabelAxisFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        if (index < 0 || index >= labels.length) {
            return "";
        }
        return labels[index];
    }
}
