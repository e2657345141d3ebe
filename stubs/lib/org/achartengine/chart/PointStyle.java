// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (no Maven registry serves that
// library): only the style the app uses.
package org.achartengine.chart;

/** How the data points of a line series are marked. */
public enum PointStyle {
    /** A small dot, pointSize across, at each data point. */
    POINT
}
