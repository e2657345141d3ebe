/*
 * Shows adapter items side by side and keeps attached only the cells that overlap the window, each
 * placed at its content x minus mScrollX. Every layout pass, drag step, fling frame and
 * setSelection call goes through fillAndPlace, which drops cells that left the window, adds those
 * coming in, clamps the scroll once the last item is attached, and lays the children out. Removed
 * cells go into per-type scrap queues that obtainView hands back to the adapter as convertView.
 * onInterceptTouchEvent claims a gesture once it becomes a horizontal drag, and onTouchEvent
 * scrolls, flings, clicks or fires the delayed long press.
 */
package com.obdabex.smartcooker.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A list that scrolls sideways (the recipe strip of a shopping plan). Only the cells in sight are
 * attached; cells that scroll out are kept per view type and handed back to the adapter. A tap on
 * a cell gives onItemClick and a long press onItemLongClick. A touch that starts on a clickable
 * view inside a cell (its delete button) stays with that view unless the finger drags the strip.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * One queue per adapter view type, indexed by getItemViewType. setAdapter rebuilds it to match
	 * getViewTypeCount, and a type outside that range is neither stored nor reused.
	 */
	private final List<ArrayDeque<View>> mScrap = new ArrayList<ArrayDeque<View>>();
	private final Scroller mScroller;
	private final int mTouchSlop, mMinFling, mMaxFling;
	private VelocityTracker mVelocity;
	/**
	 * Height spec from the last onMeasure, used by measureCell. It starts as UNSPECIFIED so a cell
	 * measured before any measure pass gets the height it asks for.
	 */
	private int mHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	/** Adapter position and content x of the first attached cell. */
	private int mFirstPos, mFirstLeft;
	/** Content x shown at the left edge, and its largest value once the last cell was seen. */
	private int mScrollX, mMaxScrollX = Integer.MAX_VALUE;
	/**
	 * mDataChanged makes the next fillAndPlace discard every attached cell and restart from
	 * position 0. mLongPressed stops the ACTION_UP that ends a long press from also clicking.
	 */
	private boolean mDataChanged, mDragging, mLongPressed;
	/**
	 * mLastX is the x already turned into scroll, so the fractional part of each move carries over
	 * to the next one.
	 */
	private float mDownX, mDownY, mLastX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// mScrollX is kept, so the strip stays where it was after a content change.
			// fillAndPlace clamps it if the strip got shorter.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set starts again at the left end, with any fling stopped.
			mScrollX = 0;
			mScroller.forceFinished(true);
			onChanged();
		}
	};

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mLongPressed = true;
			// The cell is looked up under the down point when the timeout fires. mLongPressed is
			// set even when no cell is hit, so the following ACTION_UP still does not click.
			int index = childIndexAt(mDownX, mDownY);
			OnItemLongClickListener listener = getOnItemLongClickListener();
			if (index >= 0 && listener != null) {
				listener.onItemLongClick(HorizontalListView.this, getChildAt(index),
						mFirstPos + index, mAdapter.getItemId(mFirstPos + index));
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFling = config.getScaledMinimumFlingVelocity();
		mMaxFling = config.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The old scrap is dropped because its view types need not match the new adapter's.
		mScrap.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
			for (int i = 0; i < adapter.getViewTypeCount(); i++) {
				mScrap.add(new ArrayDeque<View>());
			}
		}
		mObserver.onInvalidated();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the cell at position to the left edge, or as far as the end of the strip allows. */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		// The scroll starts from 0 and moves one cell per pass. Each pass sets mScrollX to the
		// right edge of the first cell, so fillAndPlace recycles that cell and advances mFirstPos.
		// With 100 px cells and position 3, mScrollX goes 100, 200, 300. The loop stops early when
		// clamping pins mScrollX at mMaxScrollX, and does not run while the width is still 0.
		mScrollX = 0;
		mDataChanged = true;
		fillAndPlace();
		while (getChildCount() > 0 && mFirstPos < position && mScrollX < mMaxScrollX) {
			mScrollX = mFirstLeft + getChildAt(0).getMeasuredWidth();
			fillAndPlace();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mHeightSpec = heightMeasureSpec;
		// With an exact height or no items, super's measurement stands.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || mAdapter == null
				|| mAdapter.getCount() == 0) {
			return;
		}
		// Without a fixed height the strip is as tall as its first cell.
		View cell = getChildCount() > 0 ? getChildAt(0) : null;
		if (cell == null) {
			// No cell is attached yet, so one for position 0 is borrowed to measure it and then
			// put into scrap, where the first fillAndPlace picks it up again.
			cell = obtainView(0);
			measureCell(cell);
			recycle(cell, 0);
		} else {
			measureCell(cell);
		}
		int height = cell.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fillAndPlace();
	}

	/** Attaches the cells that come into sight, drops those that left it, and places them all. */
	private void fillAndPlace() {
		int width = getWidth();
		if (mAdapter == null || width == 0) {
			return;
		}
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			mFirstPos = 0;
			mFirstLeft = 0;
			mMaxScrollX = Integer.MAX_VALUE;
		}
		int count = mAdapter.getCount();
		// Drops cells lying wholly left of the window; a cell whose right edge is exactly at
		// mScrollX counts as gone.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mScrollX) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			recycleChild(0);
			mFirstPos++;
		}
		// right becomes the content x of the right edge of the attached run.
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		int last = getChildCount() - 1;
		// Drops cells whose left edge is at or beyond the window's right edge.
		while (last >= 0 && right - getChildAt(last).getMeasuredWidth() >= mScrollX + width) {
			right -= getChildAt(last).getMeasuredWidth();
			recycleChild(last--);
		}
		while (right < mScrollX + width && mFirstPos + getChildCount() < count) {
			right += addCell(mFirstPos + getChildCount(), -1);
			// After a jump past the whole run, the single new cell can still end left of the
			// window. It is recycled and the run restarts at its right edge, so the cells added
			// next begin in sight.
			if (getChildCount() == 1 && right <= mScrollX) {
				// Still left of the view after a long jump: skip it.
				recycleChild(0);
				mFirstPos++;
				mFirstLeft = right;
			}
		}
		if (mFirstPos + getChildCount() >= count) {
			// Once the last item is attached, the end scroll puts its right edge at the view's
			// right edge. With content ending at 1000 and width 300 this gives 700, and 0 when
			// everything fits.
			mMaxScrollX = Math.max(0, right - width);
		}
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));
		// After clamping back or scrolling left, the first cell may start right of the left edge,
		// so earlier cells are added in front of it.
		while (mFirstLeft > mScrollX && mFirstPos > 0) {
			mFirstLeft -= addCell(--mFirstPos, 0);
		}
		int x = mFirstLeft - mScrollX;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		// poll removes the view from its queue and gives null when the queue is empty, in which
		// case the adapter creates a view.
		View scrap = type >= 0 && type < mScrap.size() ? mScrap.get(type).poll() : null;
		return mAdapter.getView(position, scrap, this);
	}

	private int addCell(int position, int index) {
		View child = obtainView(position);
		measureCell(child);
		// index -1 appends and 0 prepends. preventRequestLayout is true because this runs during
		// layout. The returned width lets callers move their edges.
		addViewInLayout(child, index, child.getLayoutParams(), true);
		return child.getMeasuredWidth();
	}

	private void measureCell(View child) {
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.setLayoutParams(lp);
		}
		int width = getMeasuredWidth();
		// A fixed cell width is taken as is. Otherwise the cell may be at most as wide as the
		// strip, or is unbounded before the strip has a measured width.
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(width,
						width > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, getChildMeasureSpec(mHeightSpec,
				getPaddingTop() + getPaddingBottom(), lp.height));
	}

	private void recycleChild(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		// The position is worked out from mFirstPos before the caller changes it, which is why
		// fillAndPlace recycles first and updates mFirstPos afterwards.
		recycle(child, mFirstPos + index);
	}

	private void recycle(View view, int position) {
		int type = mAdapter.getItemViewType(position);
		if (type >= 0 && type < mScrap.size()) {
			mScrap.get(type).offer(view);
		}
	}

	private int childIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child bounds are in view coordinates, the same as touch coordinates. Gaps and
			// padding give -1.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	private void scrollStrip(int dx) {
		mScrollX += dx;
		fillAndPlace();
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
			fillAndPlace();
			// When clamping moved the scroll off the scroller's value, the strip has hit an end,
			// so the fling stops there.
			if (mScrollX != mScroller.getCurrX()) {
				mScroller.forceFinished(true);
			}
			postInvalidateOnAnimation();
		}
	}

	private void track(MotionEvent ev) {
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new gesture starts with no old samples.
			mVelocity.clear();
		}
		mVelocity.addMovement(ev);
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastX = x;
		// A drag cancels the pending long press and keeps the parent from taking the gesture.
		// mLastX restarts at the current x so the slop distance is not applied as a jump.
		removeCallbacks(mLongPress);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// The move must pass the touch slop and be more sideways than vertical.
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mLongPressed = false;
			// A touch on a moving strip stops it and belongs to the strip.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && isHorizontalDrag(ev)) {
				startDrag(ev.getX());
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN is skipped here because onInterceptTouchEvent has already added it.
			track(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mDragging && getOnItemLongClickListener() != null) {
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && isHorizontalDrag(ev)) {
				startDrag(ev.getX());
			}
			if (mDragging) {
				// A finger moving left gives a positive dx and scrolls the content forward. Only
				// the whole pixels are applied: moving from 100.6 to 98.1 gives dx 2, and mLastX
				// becomes 98.6.
				int dx = (int) (mLastX - ev.getX());
				if (dx != 0) {
					scrollStrip(dx);
					mLastX -= dx;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			if (mDragging) {
				// The velocity is in px per second, capped at mMaxFling. It is negated because a
				// leftward finger (negative velocity) must increase mScrollX. The fling range is 0
				// to mMaxScrollX.
				mVelocity.computeCurrentVelocity(1000, mMaxFling);
				int velocity = (int) mVelocity.getXVelocity();
				if (Math.abs(velocity) > mMinFling) {
					mScroller.fling(mScrollX, 0, -velocity, 0, 0, mMaxScrollX, 0, 0);
					postInvalidateOnAnimation();
				}
			} else if (!mLongPressed) {
				int index = childIndexAt(ev.getX(), ev.getY());
				if (index >= 0) {
					performItemClick(getChildAt(index), mFirstPos + index,
							mAdapter.getItemId(mFirstPos + index));
				}
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			mDragging = false;
			break;
		}
		// Returns true even over empty space, so the strip keeps receiving the rest of the
		// gesture.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// A long press still pending must not run after the view leaves the window.
		removeCallbacks(mLongPress);
		super.onDetachedFromWindow();
	}
}
