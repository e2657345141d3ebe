// Stand-in for AChartEngine's org.achartengine.GraphicalView, with the touch additions of the
// modified copy the app was built with (no Maven registry serves that library): a view that draws
// an XY chart (line, cubic line and bar series) and reports which data point a touch is on.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.chart.TouchableArea;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Draws the dataset with its renderer: series i with renderer i as chart type i ("Line", "Cubic"
 * or "Bar"; all "Line" without types). Every series shares one x and one y axis.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final String[] mTypes;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mGuideX = Float.NaN;
    private TouchableArea mTouchableArea;

    /**
     * Takes the dataset, renderer and chart types directly and draws them itself, unlike
     * AChartEngine's GraphicalView, whose constructor takes an already built chart and which pans
     * and zooms on touch when the renderer allows it. This view overrides no touch handling, so a
     * touch changes nothing until the app passes it to drawGuideLine.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
                         XYMultipleSeriesRenderer renderer, String[] types) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
        mTypes = types;
        // Height used when the parent leaves it open (e.g. inside a scroll view).
        setMinimumHeight((int) (200 * getResources().getDisplayMetrics().density));
    }

    /**
     * Takes a touch: moves the guide line to its x and finds the data point nearest to it, read
     * back through getTouchableArea. Lifting the finger, or a touch beside the plot, clears both.
     */
    public void drawGuideLine(MotionEvent event) {
        int action = event.getActionMasked();
        RectF plot = plotRect();
        float x = event.getX();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || x < plot.left || x > plot.right) {
            mGuideX = Float.NaN;
            mTouchableArea = null;
        } else {
            mGuideX = x;
            mTouchableArea = nearestPoint(toXValue(x, plot));
        }
        invalidate();
    }

    /** The data point found by the last drawGuideLine, or null when none is under the touch. */
    public TouchableArea getTouchableArea() {
        return mTouchableArea;
    }

    /** The x value, in data units, at the touch's position. */
    public double getXValue(MotionEvent event) {
        return toXValue(event.getX(), plotRect());
    }

    private double toXValue(float x, RectF plot) {
        double[] r = range();
        return r[0] + (x - plot.left) / plot.width() * (r[1] - r[0]);
    }

    /** Nearest point by x in the first series that has points (all series share the x values). */
    private TouchableArea nearestPoint(double x) {
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            int count = series.getItemCount();
            if (count == 0) {
                continue;
            }
            int best = 0;
            for (int i = 1; i < count; i++) {
                if (Math.abs(series.getX(i) - x) < Math.abs(series.getX(best) - x)) {
                    best = i;
                }
            }
            return new TouchableArea(best);
        }
        return null;
    }

    /** {xMin, xMax, yMin, yMax}: the renderer's bounds, the data's where those are unset. */
    private double[] range() {
        double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                data[0] = Math.min(data[0], series.getX(i));
                data[1] = Math.max(data[1], series.getX(i));
                data[2] = Math.min(data[2], series.getY(i));
                data[3] = Math.max(data[3], series.getY(i));
            }
        }
        boolean hasData = data[0] <= data[1];
        double[] set = { mRenderer.getXAxisMin(), mRenderer.getXAxisMax(),
                mRenderer.getYAxisMin(), mRenderer.getYAxisMax() };
        double[] r = new double[4];
        for (int i = 0; i < 4; i++) {
            r[i] = !Double.isNaN(set[i]) ? set[i] : hasData ? data[i] : i % 2;
        }
        for (int i = 0; i < 4; i += 2) {
            if (r[i + 1] <= r[i]) {
                r[i + 1] = r[i] + 1;
            }
        }
        return r;
    }

    /** The plot area: the view less margins and the rows taken by titles, labels and legend. */
    private RectF plotRect() {
        XYMultipleSeriesRenderer r = mRenderer;
        int[] m = r.getMargins();
        float top = m[0];
        float left = m[1];
        float bottom = getHeight() - m[2];
        float right = getWidth() - m[3];
        if (!TextUtils.isEmpty(r.getChartTitle())) {
            top += r.getChartTitleTextSize() * 1.5f;
        }
        if (r.isShowXLabels() || !TextUtils.isEmpty(r.getXTitleLeft()) || !TextUtils.isEmpty(r.getXTitleRight())) {
            bottom -= r.getLabelsTextSize() * 1.5f;
        }
        if (!TextUtils.isEmpty(r.getXTitle())) {
            bottom -= r.getAxisTitleTextSize() * 1.5f;
        }
        if (r.isShowLegend() && mDataset.getSeriesCount() > 0) {
            bottom -= r.getLegendTextSize() * 1.5f;
        }
        if (!TextUtils.isEmpty(r.getYTitle())) {
            if (r.getYAxisAlign() == Paint.Align.RIGHT) {
                right -= r.getAxisTitleTextSize() * 1.5f;
            } else {
                left += r.getAxisTitleTextSize() * 1.5f;
            }
        }
        return new RectF(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        XYMultipleSeriesRenderer r = mRenderer;
        RectF plot = plotRect();
        double[] range = range();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        canvas.drawColor(r.getMarginsColor());
        if (r.isApplyBackgroundColor()) {
            mPaint.setColor(r.getBackgroundColor());
            canvas.drawRect(plot, mPaint);
        }

        // Tick values: y from the text labels, or numeric steps of the min unit or of about the
        // label count; x numeric, about the label count. Both thinned so the texts fit.
        List<Double> yTicks = new ArrayList<Double>();
        if (!r.getYTextLabels().isEmpty()) {
            for (Double y : r.getYTextLabels().keySet()) {
                if (y >= range[2] && y <= range[3]) {
                    yTicks.add(y);
                }
            }
        } else {
            int count = (int) Math.min(r.getYLabels(), plot.height() / (r.getLabelsTextSize() * 1.5f));
            double step = r.getMinUnit() > 0 ? r.getMinUnit() : niceStep((range[3] - range[2]) / Math.max(1, count));
            yTicks = ticks(range[2], range[3], step);
        }
        int xCount = (int) Math.min(r.getXLabels(), plot.width() / (r.getLabelsTextSize() * 4));
        List<Double> xTicks = ticks(range[0], range[1], niceStep((range[1] - range[0]) / Math.max(1, xCount)));

        if (r.isShowGrid()) {
            mPaint.setColor(0x4BC8C8C8);
            mPaint.setStrokeWidth(1);
            for (double y : yTicks) {
                float py = toPy(y, plot, range);
                canvas.drawLine(plot.left, py, plot.right, py, mPaint);
            }
            for (double x : xTicks) {
                float px = toPx(x, plot, range);
                canvas.drawLine(px, plot.top, px, plot.bottom, mPaint);
            }
        }

        canvas.save();
        canvas.clipRect(plot);
        int n = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
        for (int s = 0; s < n; s++) {
            String type = mTypes == null ? "Line" : mTypes[s];
            drawSeries(canvas, mDataset.getSeriesAt(s), r.getSeriesRendererAt(s), type, plot, range);
        }
        if (r.isDrawGuideLine() && !Float.isNaN(mGuideX)) {
            mPaint.reset();
            mPaint.setColor(0xFFE53935);
            mPaint.setStrokeWidth(2);
            canvas.drawLine(mGuideX, plot.top, mGuideX, plot.bottom, mPaint);
        }
        canvas.restore();

        // Axes
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(r.getAxesColor());
        float axisX = r.getYAxisAlign() == Paint.Align.RIGHT ? plot.right : plot.left;
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, mPaint);
        canvas.drawLine(axisX, plot.top, axisX, plot.bottom, mPaint);

        // Y labels beside the axis
        mPaint.setTextSize(r.getLabelsTextSize());
        mPaint.setColor(r.getYLabelsColor());
        mPaint.setTextAlign(r.getYLabelsAlign());
        float pad = r.getYLabelsPadding();
        float labelX = r.getYLabelsAlign() == Paint.Align.LEFT ? axisX + pad
                : r.getYLabelsAlign() == Paint.Align.RIGHT ? axisX - pad : axisX;
        Map<Double, String> texts = r.getYTextLabels();
        for (double y : yTicks) {
            String text = texts.isEmpty() ? format(y) : texts.get(y);
            canvas.drawText(text, labelX, toPy(y, plot, range) + r.getLabelsTextSize() / 3, mPaint);
        }

        // X labels, and the texts under the two ends of the x axis
        float row = plot.bottom + r.getLabelsTextSize() * 1.2f;
        if (r.isShowXLabels()) {
            mPaint.setColor(r.getXLabelsColor());
            mPaint.setTextAlign(r.getXLabelsAlign());
            for (double x : xTicks) {
                canvas.drawText(format(x), toPx(x, plot, range), row, mPaint);
            }
        }
        mPaint.setColor(r.getLabelsColor());
        if (!TextUtils.isEmpty(r.getXTitleLeft())) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(r.getXTitleLeft(), plot.left, row, mPaint);
        }
        if (!TextUtils.isEmpty(r.getXTitleRight())) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(r.getXTitleRight(), plot.right, row, mPaint);
        }
        drawTitles(canvas, plot);
        if (r.isShowLegend() && n > 0) {
            drawLegend(canvas, plot, n);
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer sr, String type,
                            RectF plot, double[] range) {
        int count = series.getItemCount();
        if (count == 0) {
            return;
        }
        float[] px = new float[count];
        float[] py = new float[count];
        for (int i = 0; i < count; i++) {
            px[i] = toPx(series.getX(i), plot, range);
            py[i] = toPy(series.getY(i), plot, range);
        }
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(sr.getColor());
        if ("Bar".equals(type)) {
            // Bar width: the closest gap between points, less the spacing share.
            float gap = Float.MAX_VALUE;
            for (int i = 1; i < count; i++) {
                float d = Math.abs(px[i] - px[i - 1]);
                if (d > 0) {
                    gap = Math.min(gap, d);
                }
            }
            if (gap == Float.MAX_VALUE) {
                gap = plot.width() / 10;
            }
            float half = (float) Math.max(1, gap / (1 + mRenderer.getBarSpacing())) / 2;
            float base = toPy(Math.max(range[2], Math.min(0, range[3])), plot, range);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                canvas.drawRect(px[i] - half, Math.min(py[i], base), px[i] + half, Math.max(py[i], base), mPaint);
            }
            return;
        }
        Path path = new Path();
        path.moveTo(px[0], py[0]);
        for (int i = 1; i < count; i++) {
            if ("Cubic".equals(type)) {
                // Smooth curve through the points: tangents from the neighbouring points.
                int p0 = Math.max(0, i - 2);
                int p3 = Math.min(count - 1, i + 1);
                path.cubicTo(px[i - 1] + (px[i] - px[p0]) / 6, py[i - 1] + (py[i] - py[p0]) / 6,
                        px[i] - (px[p3] - px[i - 1]) / 6, py[i] - (py[p3] - py[i - 1]) / 6, px[i], py[i]);
            } else {
                path.lineTo(px[i], py[i]);
            }
        }
        BasicStroke stroke = sr.getStroke();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(sr.getLineWidth());
        if (stroke != null) {
            mPaint.setStrokeCap(stroke.getCap());
            mPaint.setStrokeJoin(stroke.getJoin());
            if (stroke.getIntervals() != null) {
                mPaint.setPathEffect(new DashPathEffect(stroke.getIntervals(), 0));
            }
        }
        canvas.drawPath(path, mPaint);
        if (sr.getPointStyle() == PointStyle.POINT) {
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(px[i], py[i], mRenderer.getPointSize() / 2, mPaint);
            }
        }
    }

    private void drawTitles(Canvas canvas, RectF plot) {
        XYMultipleSeriesRenderer r = mRenderer;
        mPaint.setColor(r.getLabelsColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(r.getChartTitle())) {
            mPaint.setTextSize(r.getChartTitleTextSize());
            canvas.drawText(r.getChartTitle(), plot.centerX(), r.getMargins()[0] + r.getChartTitleTextSize(), mPaint);
        }
        mPaint.setTextSize(r.getAxisTitleTextSize());
        if (!TextUtils.isEmpty(r.getXTitle())) {
            float y = plot.bottom + r.getLabelsTextSize() * 1.5f + r.getAxisTitleTextSize() * 1.2f;
            canvas.drawText(r.getXTitle(), plot.centerX(), y, mPaint);
        }
        if (!TextUtils.isEmpty(r.getYTitle())) {
            boolean right = r.getYAxisAlign() == Paint.Align.RIGHT;
            float x = right ? plot.right + r.getAxisTitleTextSize() * 1.2f : plot.left - r.getAxisTitleTextSize() * 0.5f;
            canvas.save();
            canvas.rotate(right ? 90 : -90, x, plot.centerY());
            canvas.drawText(r.getYTitle(), x, plot.centerY(), mPaint);
            canvas.restore();
        }
    }

    /** One row under the chart: a colour square and the title of each series. */
    private void drawLegend(Canvas canvas, RectF plot, int n) {
        float size = mRenderer.getLegendTextSize();
        float baseline = getHeight() - mRenderer.getMargins()[2] - size * 0.3f;
        float x = plot.left;
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < n; s++) {
            mPaint.setColor(mRenderer.getSeriesRendererAt(s).getColor());
            canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, mPaint);
            x += size * 1.2f;
            String title = mDataset.getSeriesAt(s).getTitle();
            mPaint.setColor(mRenderer.getLabelsColor());
            canvas.drawText(title == null ? "" : title, x, baseline, mPaint);
            x += mPaint.measureText(title == null ? "" : title) + size;
        }
    }

    private static float toPx(double x, RectF plot, double[] range) {
        return (float) (plot.left + (x - range[0]) / (range[1] - range[0]) * plot.width());
    }

    private static float toPy(double y, RectF plot, double[] range) {
        return (float) (plot.bottom - (y - range[2]) / (range[3] - range[2]) * plot.height());
    }

    /** 1, 2 or 5 times a power of ten, at least raw. */
    private static double niceStep(double raw) {
        if (!(raw > 0)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        return (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude;
    }

    private static List<Double> ticks(double min, double max, double step) {
        List<Double> ticks = new ArrayList<Double>();
        double first = Math.ceil(min / step - 1e-9) * step;
        for (int k = 0; k < 1000 && first + k * step <= max + step * 1e-9; k++) {
            ticks.add(first + k * step);
        }
        return ticks;
    }

    private static String format(double v) {
        if (Math.abs(v - Math.rint(v)) < 1e-9) {
            return String.valueOf((long) Math.rint(v));
        }
        return String.format(Locale.US, "%.2f", v).replaceAll("0+$", "");
    }
}
