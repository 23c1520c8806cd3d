// Stand-in for MPAndroidChart's Description. Not the real library.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
