// Stand-in for MPAndroidChart's YAxis. Not the real library.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    // The stand-in draws no y labels.
    public void setPosition(YAxisLabelPosition pos) {
    }
}
