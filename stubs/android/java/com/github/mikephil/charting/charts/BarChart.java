// Stands in for MPAndroidChart's BarChart, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A view that draws the bars of its BarData, each data set in its own colour, over a value axis
 * on the left (and right, if enabled) and an x axis whose labels come from the axis formatter.
 * Each bar is centred on its entry's x, so grouped data (BarData.groupBars) is drawn side by side.
 * The chart takes no touch gestures; the zoom and drag switches only keep what the app set.
 */
public class BarChart extends View {
    private static final int TEXT_COLOR = Color.DKGRAY;
    private static final int GRID_COLOR = Color.rgb(200, 200, 200);
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean drawGridBackground = false;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean highlightPerDrag = true;
    private boolean dragEnabled = true;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF rect = new RectF();
    private final Path path = new Path();

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextSize(dp(10f));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1f));
        barPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDrag = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart's chart shows its no-data
        // text in the middle of the view.
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;

        // Value range of the left axis (the right axis mirrors it).
        float yMin = axisLeft.hasAxisMinimum() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        // An unset bound here takes in 0 and is rounded out to a whole step, whereas
        // MPAndroidChart's YAxis starts from the data's own minimum and maximum and pads each by
        // 10 percent of the range.
        float yMax = axisLeft.hasAxisMaximum() ? axisLeft.getAxisMaximum() : Math.max(0f, data.getYMax());
        if (yMax <= yMin) {
            yMax = yMin + (axisLeft.isGranularityEnabled() ? axisLeft.getGranularity() * 5f : 1f);
        }
        float yStep = niceStep((yMax - yMin) / 5f);
        if (axisLeft.isGranularityEnabled() && yStep < axisLeft.getGranularity()) {
            yStep = axisLeft.getGranularity();
        }
        if (!axisLeft.hasAxisMaximum()) {
            yMax = yMin + (float) Math.ceil((yMax - yMin) / yStep - 1e-4f) * yStep;
        }

        // X range: the axis bounds the app set, else the outer edges of the bars.
        float xMin = xAxis.hasAxisMinimum() ? xAxis.getAxisMinimum() : data.getXMin();
        float xMax = xAxis.hasAxisMaximum() ? xAxis.getAxisMaximum() : data.getXMax();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }

        // The plot area, leaving room for the axis labels and the legend.
        float yLabelWidth = 0f;
        for (float v = yMin; v <= yMax + yStep / 1000f; v += yStep) {
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(formatNumber(v, yStep)));
        }
        float xLabelSpace = xAxis.isEnabled() ? textHeight + dp(xAxis.getYOffset()) : 0f;
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float legendSpace = legend.isEnabled() ? textHeight + dp(legend.getYOffset()) : 0f;
        content.left = getPaddingLeft() + (axisLeft.isEnabled() ? yLabelWidth + dp(5f) : 0f);
        content.right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? yLabelWidth + dp(5f) : 0f);
        content.top = getPaddingTop() + textHeight / 2f + (xAtBottom ? 0f : xLabelSpace) + (anyValuesDrawn() ? textHeight : 0f);
        content.bottom = getHeight() - getPaddingBottom() - (xAtBottom ? xLabelSpace : 0f) - legendSpace - textHeight / 2f;
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        float xScale = content.width() / (xMax - xMin);
        float yScale = content.height() / (yMax - yMin);

        if (drawGridBackground) {
            barPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(content, barPaint);
        }

        // Horizontal grid lines and value labels.
        linePaint.setColor(GRID_COLOR);
        float[] dash = axisLeft.getGridDash();
        for (float v = yMin; v <= yMax + yStep / 1000f; v += yStep) {
            float y = content.bottom - (v - yMin) * yScale;
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                linePaint.setPathEffect(dash != null ? new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]) : null);
                path.reset();
                path.moveTo(content.left, y);
                path.lineTo(content.right, y);
                canvas.drawPath(path, linePaint);
                linePaint.setPathEffect(null);
            }
            String label = formatNumber(v, yStep);
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.left - dp(5f), baseline + dp(axisLeft.getYOffset()), textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, content.right + dp(5f), baseline + dp(axisRight.getYOffset()), textPaint);
            }
        }

        // X axis: one step per granularity (or a round step), each label on its step or in the
        // middle of it; labels too wide for their step are thinned out.
        float xStep = xAxis.isGranularityEnabled() ? xAxis.getGranularity() : niceStep((xMax - xMin) / 6f);
        if (xAxis.isEnabled()) {
            boolean centered = xAxis.isCenterAxisLabelsEnabled();
            float first = (float) Math.ceil(xMin / xStep - 1e-4f) * xStep;
            float widest = 0f;
            for (float p = first; p <= xMax + xStep / 1000f; p += xStep) {
                widest = Math.max(widest, textPaint.measureText(xAxis.getFormattedLabel(p)));
            }
            int every = Math.max(1, (int) Math.ceil((widest + dp(4f)) / (xStep * xScale)));
            float lineY = xAtBottom ? content.bottom : content.top;
            linePaint.setColor(TEXT_COLOR);
            canvas.drawLine(content.left, lineY, content.right, lineY, linePaint);
            float labelBaseline = xAtBottom
                    ? content.bottom + dp(xAxis.getYOffset()) - fm.ascent
                    : content.top - dp(xAxis.getYOffset()) - fm.descent;
            textPaint.setTextAlign(Paint.Align.CENTER);
            int index = 0;
            for (float p = first; p <= xMax + xStep / 1000f; p += xStep, index++) {
                float at = centered ? p + xStep / 2f : p;
                if (at > xMax + xStep / 1000f) {
                    break;
                }
                float x = content.left + (at - xMin) * xScale;
                if (xAxis.isDrawGridLinesEnabled()) {
                    linePaint.setColor(GRID_COLOR);
                    canvas.drawLine(x, content.top, x, content.bottom, linePaint);
                }
                if (index % every == 0) {
                    canvas.drawText(xAxis.getFormattedLabel(p), x, labelBaseline, textPaint);
                }
            }
        }
        if (axisLeft.isEnabled()) {
            linePaint.setColor(TEXT_COLOR);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
        }

        // The bars, clipped to the plot area, with their values above them if asked.
        float zero = content.bottom - (Math.max(yMin, Math.min(0f, yMax)) - yMin) * yScale;
        float half = data.getBarWidth() / 2f;
        canvas.save();
        canvas.clipRect(content.left, getPaddingTop(), content.right, content.bottom);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float top = content.bottom - (e.getY() - yMin) * yScale;
                rect.set(content.left + (e.getX() - half - xMin) * xScale, Math.min(top, zero),
                        content.left + (e.getX() + half - xMin) * xScale, Math.max(top, zero));
                canvas.drawRect(rect, barPaint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(formatNumber(e.getY(), 0.1f), rect.centerX(), rect.top - dp(2f), textPaint);
                }
            }
        }
        canvas.restore();

        // Legend: a colour square and the label of each data set, under the chart.
        if (legend.isEnabled()) {
            float x = getPaddingLeft();
            float baseline = getHeight() - getPaddingBottom() - fm.descent;
            float box = textHeight * 0.6f;
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (BarDataSet set : data.getDataSets()) {
                barPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - box, x + box, baseline, barPaint);
                x += box + dp(4f);
                String label = set.getLabel() != null ? set.getLabel() : "";
                canvas.drawText(label, x, baseline, textPaint);
                x += textPaint.measureText(label) + dp(10f);
            }
        }
    }

    private boolean anyValuesDrawn() {
        for (BarDataSet set : data.getDataSets()) {
            if (set.isDrawValuesEnabled() && set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The smallest of 1, 2 or 5 times a power of ten that is at least raw. */
    private static float niceStep(float raw) {
        if (raw <= 0f) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    /** Whole numbers when the step is whole, else as many decimals as the step needs. */
    private static String formatNumber(float value, float step) {
        if (step >= 1f || value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        int decimals = Math.max(1, (int) Math.ceil(-Math.log10(step)));
        return String.format(java.util.Locale.US, "%." + decimals + "f", value);
    }
}
