// Stand-in for MPAndroidChart's LineChart: a small View that draws its data (lines, circles, values and
// x labels), shows at most the visible x range and can be dragged sideways. No highlighting, zoom,
// legend or description drawing. Not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always one decimal, whereas the real default value formatter picks its number of decimals
     * from the data's range.
     */
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.0");

    private LineData mData;
    // Offsets in dp, as in the real library.
    private float mExtraLeftOffset;
    private float mExtraRightOffset;
    private float mExtraTopOffset;
    private float mExtraBottomOffset;
    private boolean mDragEnabled = true;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    // The lowest visible x value; clamped to the data when drawn.
    private float mLowX = Float.NEGATIVE_INFINITY;
    private float mLastTouchX;
    private float mPixelsPerX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    // As in the real library, the grid background is only drawn when enabled, which it is not by default.
    public void setGridBackgroundColor(int color) {
    }

    // No highlighting or zoom in this stand-in.
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * Kept and applied on every draw, so it may be called before or after setData, unlike the real
     * chart, which needs data first.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    // Scrolls so that the left edge of the chart shows xValue.
    public void moveViewToX(float xValue) {
        mLowX = xValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing at all is drawn without data, while the real chart shows a "No chart data
        // available." text.
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        if (mXAxis.isAxisMinCustom()) {
            // A custom minimum can only widen the range here, while the real axis starts exactly
            // at the set minimum, even above the data.
            xMin = Math.min(mXAxis.getAxisMinimum(), xMin);
        }
        // The y range spans the data exactly, whereas the real y axis adds ten percent of space
        // above and below by default.
        if (yMin == yMax) {
            yMin -= 1f;
            yMax += 1f;
        }
        float range = Math.min(xMax - xMin, mVisibleXRangeMaximum);
        mLowX = Math.max(xMin, Math.min(mLowX, xMax - range));

        float density = getResources().getDisplayMetrics().density;
        float valueTextSize = mData.getValueTextSize() * density;
        float labelTextSize = mXAxis.getTextSize() * density;
        float radius = 0f;
        for (LineDataSet set : mData.getDataSets()) {
            radius = Math.max(radius, set.getCircleRadius() * density);
        }
        boolean drawXLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xLabelsAtTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        RectF content = mViewPortHandler.getContentRect();
        content.set(getPaddingLeft() + mExtraLeftOffset * density + radius,
                getPaddingTop() + mExtraTopOffset * density + radius + valueTextSize * 1.5f
                        + (drawXLabels && xLabelsAtTop ? labelTextSize * 1.5f : 0f),
                getWidth() - getPaddingRight() - mExtraRightOffset * density - radius,
                getHeight() - getPaddingBottom() - mExtraBottomOffset * density - radius
                        - (drawXLabels && !xLabelsAtTop ? labelTextSize * 1.5f : 0f));
        mPixelsPerX = range > 0f ? content.width() / range : 0f;
        float pixelsPerY = content.height() / (yMax - yMin);

        // Axis lines and grid lines.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(density);
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = xLabelsAtTop ? content.top - radius : content.bottom + radius;
            canvas.drawLine(content.left - radius, y, content.right + radius, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left - radius, content.top - radius, content.left - radius, content.bottom + radius, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right + radius, content.top - radius, content.right + radius, content.bottom + radius, mPaint);
        }
        if ((mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled())
                || (mAxisRight.isEnabled() && mAxisRight.isDrawGridLinesEnabled())) {
            // Always five evenly spaced lines, while the real axis places them at rounded label
            // values, six by default.
            for (int i = 0; i <= 4; i++) {
                float y = content.bottom - content.height() * i / 4f;
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }

        // X labels (and vertical grid lines) at each step of the granularity in the visible range.
        float step = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
        mPaint.setTextSize(labelTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // A label at every granularity step, whereas the real axis aims at six labels by default
        // and uses granularity only as their smallest spacing.
        for (float x = (float) Math.ceil(mLowX / step) * step; x <= mLowX + range + step / 1000f; x += step) {
            float px = content.left + (x - mLowX) * mPixelsPerX;
            if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.GRAY);
                canvas.drawLine(px, content.top, px, content.bottom, mPaint);
            }
            if (drawXLabels) {
                String label = mXAxis.getValueFormatter() != null
                        ? mXAxis.getValueFormatter().getFormattedValue(x, mXAxis) : mDefaultFormat.format(x);
                float half = mPaint.measureText(label) / 2f;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    px = Math.max(half, Math.min(getWidth() - half, px));
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(label, px, xLabelsAtTop ? content.top - radius - labelTextSize * 0.5f
                        : content.bottom + radius + labelTextSize * 1.25f, mPaint);
            }
        }

        // The lines, their circles and their values, clipped to the visible range.
        canvas.save();
        canvas.clipRect(content.left - radius, 0, content.right + radius, getHeight());
        mPaint.setTextSize(valueTextSize);
        for (int setIndex = 0; setIndex < mData.getDataSets().size(); setIndex++) {
            LineDataSet set = mData.getDataSets().get(setIndex);
            Path path = new Path();
            for (int i = 0; i < set.getValues().size(); i++) {
                Entry e = set.getValues().get(i);
                float px = content.left + (e.getX() - mLowX) * mPixelsPerX;
                float py = content.bottom - (e.getY() - yMin) * pixelsPerY;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            float circleRadius = set.getCircleRadius() * density;
            for (Entry e : set.getValues()) {
                float px = content.left + (e.getX() - mLowX) * mPixelsPerX;
                float py = content.bottom - (e.getY() - yMin) * pixelsPerY;
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, circleRadius, mPaint);
                mPaint.setColor(set.getCircleColorHole());
                canvas.drawCircle(px, py, Math.min(4f * density, circleRadius / 2f), mPaint);
                String value = mData.getValueFormatter() != null
                        ? mData.getValueFormatter().getFormattedValue(e.getY(), e, setIndex, mViewPortHandler)
                        : mDefaultFormat.format(e.getY());
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(value, px, py - circleRadius - valueTextSize * 0.5f, mPaint);
            }
        }
        canvas.restore();
    }

    // Dragging moves the visible x range sideways.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragEnabled || mData == null || mPixelsPerX <= 0f) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mLowX -= (event.getX() - mLastTouchX) / mPixelsPerX;
                mLastTouchX = event.getX();
                invalidate();
                return true;
            default:
                // No fling after release, unlike the real chart, whose drag decelerates by
                // default.
                return true;
        }
    }
}
