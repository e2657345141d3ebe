// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer, with the
// additions of the modified copy the app was built with (no Maven registry serves that library):
// only the members the app calls and the chart view reads.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Settings of a whole XY chart: the series renderers in dataset order, axes ranges, texts, colours,
 * margins and labels. An axis bound left unset (NaN) is taken from the data.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
    private String mChartTitle = "";
    private String mXTitle = "";
    private String mYTitle = "";
    private String mXTitleLeft = "";
    private String mXTitleRight = "";
    private float mChartTitleTextSize = 15;
    private float mAxisTitleTextSize = 12;
    private float mLabelsTextSize = 10;
    private float mLegendTextSize = 12;
    private float mPointSize = 3;
    private int[] mMargins = new int[] { 20, 30, 10, 20 };
    private double mXMin = Double.NaN;
    private double mXMax = Double.NaN;
    private double mYMin = Double.NaN;
    private double mYMax = Double.NaN;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private int mMinUnit;
    private final SortedMap<Double, String> mYTextLabels = new TreeMap<Double, String>();
    private boolean mShowGrid;
    private boolean mShowLegend = true;
    private boolean mShowXLabels = true;
    private boolean mDrawGuideLine;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
    private Paint.Align mYAxisAlign = Paint.Align.LEFT;
    private float mYLabelsPadding;
    private int mAxesColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private int mXLabelsColor = Color.LTGRAY;
    private int mYLabelsColor = Color.LTGRAY;
    private int mBackgroundColor = Color.BLACK;
    private boolean mApplyBackgroundColor;
    private int mMarginsColor = Color.TRANSPARENT;
    private double mBarSpacing;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public void addSeriesRenderer(int index, XYSeriesRenderer renderer) {
        mRenderers.add(index, renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public void setChartTitle(String title) { mChartTitle = title; }
    public String getChartTitle() { return mChartTitle; }
    public void setXTitle(String title) { mXTitle = title; }
    public String getXTitle() { return mXTitle; }
    public void setYTitle(String title) { mYTitle = title; }
    public String getYTitle() { return mYTitle; }
    /** Text written under the left end of the x axis. */
    public void setXTitleLeft(String title) { mXTitleLeft = title; }
    public String getXTitleLeft() { return mXTitleLeft; }
    /** Text written under the right end of the x axis. */
    public void setXTitleRight(String title) { mXTitleRight = title; }
    public String getXTitleRight() { return mXTitleRight; }

    public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
    public float getChartTitleTextSize() { return mChartTitleTextSize; }
    public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
    public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
    public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
    public float getLabelsTextSize() { return mLabelsTextSize; }
    public void setLegendTextSize(float size) { mLegendTextSize = size; }
    public float getLegendTextSize() { return mLegendTextSize; }
    /** Diameter in pixels of the point marks. */
    public void setPointSize(float size) { mPointSize = size; }
    public float getPointSize() { return mPointSize; }
    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) { mMargins = margins; }
    public int[] getMargins() { return mMargins; }

    public void setXAxisMin(double min) { mXMin = min; }
    public double getXAxisMin() { return mXMin; }
    public void setXAxisMax(double max) { mXMax = max; }
    public double getXAxisMax() { return mXMax; }
    public void setYAxisMin(double min) { mYMin = min; }
    public double getYAxisMin() { return mYMin; }
    public void setYAxisMax(double max) { mYMax = max; }
    public double getYAxisMax() { return mYMax; }

    /** About how many numeric labels the x axis gets. */
    public void setXLabels(int count) { mXLabels = count; }
    public int getXLabels() { return mXLabels; }
    /** About how many numeric labels the y axis gets, unless a min unit or text labels are set. */
    public void setYLabels(int count) { mYLabels = count; }
    public int getYLabels() { return mYLabels; }
    /** Step between numeric y labels (0: derived from the y label count). */
    public void setMinUnit(int unit) { mMinUnit = unit; }
    public int getMinUnit() { return mMinUnit; }
    /** A text label at a y value; once any exists, it replaces the numeric y labels. */
    public void addYTextLabel(double y, String text) { mYTextLabels.put(y, text); }
    public SortedMap<Double, String> getYTextLabels() { return mYTextLabels; }

    public void setShowGrid(boolean show) { mShowGrid = show; }
    public boolean isShowGrid() { return mShowGrid; }
    public void setShowLegend(boolean show) { mShowLegend = show; }
    public boolean isShowLegend() { return mShowLegend; }
    public void setShowXLabels(boolean show) { mShowXLabels = show; }
    public boolean isShowXLabels() { return mShowXLabels; }
    /** Draws a vertical line at the last touch given to GraphicalView.drawGuideLine. */
    public void setDrawGuideLine(boolean draw) { mDrawGuideLine = draw; }
    public boolean isDrawGuideLine() { return mDrawGuideLine; }

    public void setXLabelsAlign(Paint.Align align) { mXLabelsAlign = align; }
    public Paint.Align getXLabelsAlign() { return mXLabelsAlign; }
    public void setYLabelsAlign(Paint.Align align) { mYLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return mYLabelsAlign; }
    /** Side of the plot (LEFT or RIGHT) the y axis is drawn on; one y axis serves every scale. */
    public void setYAxisAlign(Paint.Align align, int scale) { mYAxisAlign = align; }
    public Paint.Align getYAxisAlign() { return mYAxisAlign; }
    /** Gap in pixels between the y axis and its labels. */
    public void setYLabelsPadding(float padding) { mYLabelsPadding = padding; }
    public float getYLabelsPadding() { return mYLabelsPadding; }

    public void setAxesColor(int color) { mAxesColor = color; }
    public int getAxesColor() { return mAxesColor; }
    /** Colour of the chart and axis titles and of the texts under the axis ends. */
    public void setLabelsColor(int color) { mLabelsColor = color; }
    public int getLabelsColor() { return mLabelsColor; }
    public void setXLabelsColor(int color) { mXLabelsColor = color; }
    public int getXLabelsColor() { return mXLabelsColor; }
    /** Colour of the y labels; the single y axis uses it whatever the scale. */
    public void setYLabelsColor(int scale, int color) { mYLabelsColor = color; }
    public int getYLabelsColor() { return mYLabelsColor; }
    public void setBackgroundColor(int color) { mBackgroundColor = color; }
    public int getBackgroundColor() { return mBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
    public void setMarginsColor(int color) { mMarginsColor = color; }
    public int getMarginsColor() { return mMarginsColor; }

    /** Gap between bars as a share of the bar width. */
    public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
    public double getBarSpacing() { return mBarSpacing; }

    // The chart view draws lines through every point (mode 1) and has no zoom, pan or zoom
    // buttons, so these calls, which ask for exactly that, have nothing to change.
    public void setChartType(int type) { }
    public void setZoomButtonsVisible(boolean visible) { }
    public void setPanEnabled(boolean x, boolean y) { }
    public void setZoomEnabled(boolean x, boolean y) { }
}
