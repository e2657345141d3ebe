package com.obdabex.smartcooker.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.obdabex.smartcooker.R;

/**
 * A ListView whose rows can be reordered and removed while drag is enabled. Pressing a row's
 * R.id.drag_handle lifts a copy of the row that follows the finger; a line marks where it will
 * land, and letting go calls the DropListener with the old and new positions. A tap on a row's
 * visible R.id.click_remove calls the RemoveListener with the row's position.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private boolean mDragEnabled = true;
    private DropListener mDropListener;
    private RemoveListener mRemoveListener;

    private final int mTouchSlop;
    private final Paint mFloatPaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private final Paint mFloatBackground = new Paint();

    /** Position of the row being dragged, or -1. */
    private int mDragFrom = -1;
    private int mDragTo = -1;
    private Bitmap mFloatBitmap;
    private int mFloatTop;
    /** Distance from the touch point to the top of the dragged row. */
    private int mTouchOffset;

    /** Position of the row whose remove button is pressed, -2 once the finger moved away, or -1. */
    private int mRemovePos = -1;
    private float mDownX;
    private float mDownY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFloatPaint.setAlpha(200);
        mFloatBackground.setColor(Color.argb(0xE0, 0xEE, 0xEE, 0xEE));
        mLinePaint.setColor(Color.rgb(0x33, 0x99, 0xCC));
        mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
        if (!enabled) {
            endDrag(false);
        }
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    /** The row's view under (x, y) when it contains (x, y), else null. */
    private View hitChild(View row, int id, int x, int y) {
        View v = row.findViewById(id);
        if (v == null || !v.isShown()) {
            return null;
        }
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        offsetDescendantRectToMyCoords(v, r);
        return r.contains(x, y) ? v : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            int item = position - getHeaderViewsCount();
            if (position != INVALID_POSITION && item >= 0 && getAdapter() != null
                    && item < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                View row = getChildAt(position - getFirstVisiblePosition());
                if (row != null && hitChild(row, R.id.click_remove, x, y) != null) {
                    mRemovePos = item;
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    return true;
                }
                if (row != null && hitChild(row, R.id.drag_handle, x, y) != null && startDrag(row, item, y)) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startDrag(View row, int item, int y) {
        if (row.getWidth() <= 0 || row.getHeight() <= 0) {
            return false;
        }
        mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mFloatBitmap));
        mDragFrom = item;
        mDragTo = item;
        mTouchOffset = y - row.getTop();
        mFloatTop = row.getTop();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    private void endDrag(boolean drop) {
        if (mDragFrom < 0) {
            return;
        }
        int from = mDragFrom;
        int to = mDragTo;
        mDragFrom = -1;
        mDragTo = -1;
        if (mFloatBitmap != null) {
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
        invalidate();
        if (drop && mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    /** Moves the floating row and works out the position it would be dropped at. */
    private void dragTo(int y) {
        int height = mFloatBitmap.getHeight();
        mFloatTop = Math.max(0, Math.min(y - mTouchOffset, getHeight() - height));
        int center = mFloatTop + height / 2;
        int last = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
        int position = pointToPosition(getWidth() / 2, center);
        int to;
        if (position == INVALID_POSITION) {
            View first = getChildAt(0);
            to = first != null && center < first.getTop()
                    ? getFirstVisiblePosition() - getHeaderViewsCount() : last;
        } else {
            to = position - getHeaderViewsCount();
        }
        mDragTo = Math.max(0, Math.min(to, last));
        // Near the top or bottom edge the list scrolls to reach rows out of sight.
        if (center < getHeight() / 6) {
            smoothScrollBy(-height / 3, 50);
        } else if (center > getHeight() * 5 / 6) {
            smoothScrollBy(height / 3, 50);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragFrom >= 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragTo((int) ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    endDrag(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endDrag(false);
                    break;
                default:
                    break;
            }
            return true;
        }
        if (mRemovePos != -1) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                        mRemovePos = -2;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int which = mRemovePos;
                    mRemovePos = -1;
                    if (which >= 0 && mRemoveListener != null) {
                        mRemoveListener.remove(which);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mRemovePos = -1;
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragFrom < 0 || mFloatBitmap == null) {
            return;
        }
        canvas.drawRect(0, mFloatTop, mFloatBitmap.getWidth(), mFloatTop + mFloatBitmap.getHeight(), mFloatBackground);
        canvas.drawBitmap(mFloatBitmap, 0, mFloatTop, mFloatPaint);
        View target = getChildAt(mDragTo + getHeaderViewsCount() - getFirstVisiblePosition());
        if (target != null && mDragTo != mDragFrom) {
            float lineY = mDragTo > mDragFrom ? target.getBottom() : target.getTop();
            canvas.drawLine(0, lineY, getWidth(), lineY, mLinePaint);
        }
    }
}
