// Stand-in for the chart library, written for this project; holds only what DashBoard calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Pie drawn clockwise from the top (270 degrees on the canvas), slices sized by entry value.
 * Text sizes are in dp.
 */
public class PieChart extends View {

    private static final float START_ANGLE = 270f;
    private static final float LABEL_TEXT_SIZE = 13f;

    private PieData data;
    private OnChartValueSelectedListener listener;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private boolean rotationEnabled = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private int transparentCircleColor = Color.WHITE;
    private int holeColor = Color.WHITE;
    private CharSequence centerText;
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private boolean drawEntryLabels = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        // The flag is stored but never read in this stub, so dragging never turns the pie, unlike
        // the library, where an enabled chart rotates by touch.
        rotationEnabled = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /**
     * This stub returns the legend and the description but never draws either, while the library
     * draws both while they are enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        // This stub only schedules a redraw, whereas the library first recalculates its cached
        // values and offsets from the data.
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float total() {
        float sum = 0;
        for (PieEntry e : data.getDataSet().getEntries()) {
            sum += e.getValue();
        }
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float total = total();
        if (total <= 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float gap = (float) Math.toDegrees(set.getSliceSpace() * density / r);

        paint.setStyle(Paint.Style.FILL);
        float angle = START_ANGLE;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getValue() / total;
            if (sweep > gap) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
            }
            angle += sweep;
        }

        if (transparentCircleRadius > holeRadius) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
        }
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = r * (100f + holeRadius) / 200f;
        angle = START_ANGLE;
        for (PieEntry e : entries) {
            float sweep = 360f * e.getValue() / total;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) (labelRadius * Math.cos(mid));
            float y = cy + (float) (labelRadius * Math.sin(mid));
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(LABEL_TEXT_SIZE * density);
                y = drawLines(canvas, e.getLabel(), x, y);
            }
            if (set.getValueTextSize() > 0) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(set.getValueTextSize() * density);
                drawLines(canvas, String.valueOf(e.getValue()), x, y);
            }
            angle += sweep;
        }

        if (centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize * density);
            drawLines(canvas, centerText.toString(), cx, cy);
        }
    }

    /** Draws the text's lines centred on (x, y) and returns the baseline below the last line. */
    private float drawLines(Canvas canvas, String text, float x, float y) {
        String[] lines = text.split("\n");
        float lineHeight = paint.getFontSpacing();
        float baseline = y - lineHeight * (lines.length - 1) / 2f + paint.getTextSize() / 3f;
        for (String line : lines) {
            canvas.drawText(line, x, baseline, paint);
            baseline += lineHeight;
        }
        return baseline;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub only reports the slice under a finger lift and draws no highlight, unlike the
        // library, which also marks the tapped slice and handles rotation gestures.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(data.getDataSet().getEntries().get(index), new Highlight(index));
            }
        }
        return true;
    }

    /** Index of the slice under (x, y), or -1 outside the ring of slices. */
    private int sliceAt(float x, float y) {
        if (data == null) {
            return -1;
        }
        float total = total();
        if (total <= 0) {
            return -1;
        }
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float r = radius();
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist > r || dist < r * holeRadius / 100f) {
            return -1;
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE + 720) % 360;
        List<PieEntry> entries = data.getDataSet().getEntries();
        float end = 0;
        for (int i = 0; i < entries.size(); i++) {
            end += 360f * entries.get(i).getValue() / total;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }
}
