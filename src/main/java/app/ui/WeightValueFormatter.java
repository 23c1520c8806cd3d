package app.ui;

import java.text.DecimalFormat;

/**
 * Formats chart weights with at most two decimals, e.g. 154.3 is shown as "154.3".
 */
public class WeightValueFormatter extends DecimalValueFormatter {

    public WeightValueFormatter() {
        // Trailing zeros are dropped: 154.0 shows as "154", 154.256 as "154.26".
        format = new DecimalFormat("#.##");
    }
}
