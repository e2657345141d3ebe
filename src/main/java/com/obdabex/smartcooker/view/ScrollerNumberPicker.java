/*
 * Draws a vertical wheel of strings on a canvas. One pixel offset, mPos, sets both the selected
 * item and where each item is drawn. mPos is moved by dragging in onTouchEvent, or by a Scroller
 * stepped one frame at a time by mAnimate. onMoved reports each change of the middle item through
 * selecting. settle snaps mPos to a multiple of mItemHeight and reports endSelect once the wheel
 * rests exactly on an item. setData and setDefault jump straight to an item with no animation and
 * no listener calls.
 */
package com.obdabex.smartcooker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertical wheel of text items. The item on the middle line is the selected one; a drag or fling
 * moves the wheel and it settles on the nearest item. The unit text is drawn beside the selected
 * item. A cyclic wheel continues after its last item with the first one.
 */
public class ScrollerNumberPicker extends View {

    public interface OnSelectListener {
        /** The item on the middle line changed while the wheel moves. */
        void selecting(int id, String text);

        /** The wheel came to rest on an item. */
        void endSelect(int id, String text);
    }

    /**
     * Besides the number of items drawn, this sets the default height of five item heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayList<String> mData = new ArrayList<>();
    private String mUnitText = "";
    private int mSelected;
    private boolean mCyclic;
    private boolean mRightPicker;
    private float mMargin;
    private OnSelectListener mListener;

    /** Wheel position in pixels: item i is on the middle line at mPos == i * mItemHeight. */
    private int mPos;
    /**
     * Last index reported through selecting or set by moveTo, so the listener hears each change
     * once. It is -1 before the first selection.
     */
    private int mLastReported = -1;
    private final int mItemHeight;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    /**
     * Time of the last ACTION_MOVE, used to drop the velocity when the finger rested before
     * lifting.
     */
    private long mLastMoveTime;
    private final int mMinFling;
    private final int mMaxFling;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mTextSize;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        // Item height is 44 dp, while text sizes use sp and so follow the user's font scale.
        mItemHeight = (int) (44 * density);
        mTextSize = 22 * scaled;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mUnitPaint.setTextSize(14 * scaled);
        mUnitPaint.setColor(Color.DKGRAY);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(Math.max(1, density));
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setData(ArrayList<String> data) {
        // The old selected index is clamped into the new list. For an empty list, min(mSelected,
        // -1) gives -1 and max(0, -1) gives 0, so mPos becomes 0.
        mData = data != null ? data : new ArrayList<String>();
        mScroller.forceFinished(true);
        moveTo(Math.max(0, Math.min(mSelected, mData.size() - 1)));
        requestLayout();
    }

    public void setUnitText(String unitText) {
        mUnitText = unitText != null ? unitText : "";
        // The unit width is part of the measured width, hence the new layout.
        requestLayout();
        invalidate();
    }

    /** Selects the item at index without animation and without calling the listener. */
    public void setDefault(int index) {
        // With no data, the selection is left as it is.
        if (mData.isEmpty()) {
            return;
        }
        mScroller.forceFinished(true);
        moveTo(Math.max(0, Math.min(index, mData.size() - 1)));
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** The right-hand wheel of a group: its margin is on the right and its divider on the left. */
    public void setRightPicker(boolean rightPicker) {
        mRightPicker = rightPicker;
        invalidate();
    }

    /** Distance in pixels between the outer edge of the group and the text. */
    public void setMargin(float margin) {
        mMargin = margin;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public int getSelected() {
        return mSelected;
    }

    public String getSelectedText() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    private void moveTo(int index) {
        mSelected = index;
        mLastReported = index;
        // mPos lands exactly on an item, so a later settle has nothing to snap.
        mPos = index * mItemHeight;
        invalidate();
    }

    private int indexAt(int pos) {
        int n = mData.size();
        // Rounding picks the item nearest the middle line: at height 132 and mPos 200, 200 / 132 ≈
        // 1.52 rounds to 2. A cyclic index wraps with a double modulo because Java % keeps the
        // sign, so -1 with 10 items gives 9. Callers must ensure the list is not empty.
        int i = Math.round(pos / (float) mItemHeight);
        return mCyclic ? ((i % n) + n) % n : Math.max(0, Math.min(i, n - 1));
    }

    /** Keeps a non-cyclic wheel between its first and last item. */
    private int clamp(int pos) {
        if (mCyclic || mData.isEmpty()) {
            return pos;
        }
        // The last item sits on the middle line at (size - 1) * mItemHeight.
        return Math.max(0, Math.min(pos, (mData.size() - 1) * mItemHeight));
    }

    private void onMoved() {
        if (mData.isEmpty()) {
            return;
        }
        mSelected = indexAt(mPos);
        if (mSelected != mLastReported) {
            mLastReported = mSelected;
            if (mListener != null) {
                mListener.selecting(mSelected, getSelectedText());
            }
        }
        invalidate();
    }

    /** Snaps to the nearest item, or reports the end when already there. */
    private void settle() {
        if (mData.isEmpty()) {
            return;
        }
        // The target is the nearest multiple of the item height, reached in a 200 ms scroll. When
        // that scroll ends, mAnimate calls settle again; target then equals mPos and endSelect is
        // sent. moveTo also folds a cyclic wheel's mPos back into the 0 to (n - 1) * mItemHeight
        // range.
        int target = Math.round(mPos / (float) mItemHeight) * mItemHeight;
        if (target != mPos) {
            mScroller.startScroll(0, mPos, 0, target - mPos, 200);
            // Removing first keeps two frame loops from running at once.
            removeCallbacks(mAnimate);
            postOnAnimation(mAnimate);
            return;
        }
        moveTo(indexAt(mPos));
        if (mListener != null) {
            mListener.endSelect(mSelected, getSelectedText());
        }
    }

    /** Moves the wheel one animation frame along the scroller, then snaps when it stops. */
    private final Runnable mAnimate = new Runnable() {
        @Override
        public void run() {
            // A touch calls forceFinished, which makes this return false, so the loop ends without
            // settling.
            if (!mScroller.computeScrollOffset()) {
                return;
            }
            // A non-cyclic fling that runs past an end is held at that end and stopped, and the
            // isFinished branch below then settles.
            int pos = clamp(mScroller.getCurrY());
            if (pos != mScroller.getCurrY()) {
                mScroller.forceFinished(true);
            }
            mPos = pos;
            onMoved();
            if (mScroller.isFinished()) {
                settle();
            } else {
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass the touch on.
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down lowers mPos and brings earlier items to the middle. The
                // fractional part of each move is dropped by the int cast.
                mPos = clamp(mPos - (int) (event.getY() - mLastY));
                mLastY = event.getY();
                mLastMoveTime = event.getEventTime();
                onMoved();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so the wheel still flings or settles.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                // A finger that rested before lifting does not fling.
                int velocity = event.getEventTime() - mLastMoveTime > 100 ? 0 : (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFling) {
                    // A cyclic wheel gets bounds so wide that the fling is in effect unbounded.
                    int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = mCyclic ? Integer.MAX_VALUE / 2 : (mData.size() - 1) * mItemHeight;
                    // The velocity is negated because a finger moving up (negative y velocity)
                    // must move toward later items.
                    mScroller.fling(0, mPos, 0, -velocity, 0, 0, min, max);
                    removeCallbacks(mAnimate);
                    postOnAnimation(mAnimate);
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextPaint.setTextSize(mTextSize);
        float widest = 0;
        for (String s : mData) {
            widest = Math.max(widest, mTextPaint.measureText(s));
        }
        // The width is the widest item at full text size, plus twice the unit width, the margin
        // and 24 dp. resolveSize then applies the parent's limits.
        int width = (int) (widest + 2 * mUnitPaint.measureText(mUnitText) + mMargin)
                + (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mData.size();
        float centerY = getHeight() / 2f;
        // The text center moves by half the margin away from the group's outer edge: right for a
        // left wheel, left for a right wheel.
        float centerX = getWidth() / 2f + (mRightPicker ? -mMargin : mMargin) / 2f;

        // These two lines frame the middle slot.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (mRightPicker) {
            canvas.drawLine(0, 0, 0, getHeight(), mLinePaint);
        }
        if (n == 0) {
            return;
        }

        // floor gives the item at or above the middle line. half is 3, so i runs from base - 3 to
        // base + 4, covering the visible items plus one beyond each edge.
        int base = (int) Math.floor(mPos / (float) mItemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = base - half; i <= base + half + 1; i++) {
            if (!mCyclic && (i < 0 || i >= n)) {
                continue;
            }
            float offset = i * (float) mItemHeight - mPos;
            // distance is 0 on the middle line and 1 at 2.5 items away, shrinking text to 70% size
            // and 30% alpha. One item away it is 0.4, giving 88% size and alpha 183.
            float distance = Math.min(1f, Math.abs(offset) / (mItemHeight * (VISIBLE_ITEMS / 2f)));
            mTextPaint.setTextSize(mTextSize * (1f - 0.3f * distance));
            mTextPaint.setColor(Color.argb((int) (255 * (1f - 0.7f * distance)), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Moving by half of ascent plus descent centers the glyphs on the item's slot.
            float baseline = centerY + offset - (fm.ascent + fm.descent) / 2f;
            // A cyclic index wraps into the list; a non-cyclic one is already in range here.
            String text = mData.get(((i % n) + n) % n);
            canvas.drawText(text, centerX, baseline, mTextPaint);
            // The unit text follows the item nearest the middle line, 4 dp past its right edge as
            // measured at its shrunk size.
            if (i == Math.round(mPos / (float) mItemHeight) && mUnitText.length() > 0) {
                canvas.drawText(mUnitText, centerX + mTextPaint.measureText(text) / 2f
                        + 4 * getResources().getDisplayMetrics().density, baseline, mUnitPaint);
            }
        }
    }
}
