// Stand-in for AChartEngine's org.achartengine.renderer.BasicStroke (no Maven registry serves
// that library): only the stroke the app uses.
package org.achartengine.renderer;

import android.graphics.Paint;

/** Line ends, joins and dash pattern for drawing a series line. */
public class BasicStroke {
    /** An unbroken line with round ends and joins. */
    public static final BasicStroke SOLID = new BasicStroke(Paint.Cap.ROUND, Paint.Join.ROUND, null);

    private final Paint.Cap mCap;
    private final Paint.Join mJoin;
    private final float[] mIntervals;

    public BasicStroke(Paint.Cap cap, Paint.Join join, float[] intervals) {
        mCap = cap;
        mJoin = join;
        mIntervals = intervals;
    }

    public Paint.Cap getCap() {
        return mCap;
    }

    public Paint.Join getJoin() {
        return mJoin;
    }

    /** Dash pattern (on, off, ...) in pixels, or null for a solid line. */
    public float[] getIntervals() {
        return mIntervals;
    }
}
