// Stand-in for MPAndroidChart's ViewPortHandler: the area the chart draws its data in. Not the real library.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
