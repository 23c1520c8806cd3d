// Stand-in for MPAndroidChart's Legend. Not the real library.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
