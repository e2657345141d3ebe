package com.obdabex.smartcooker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows may be HistorySlideViews. A drag that turns horizontal on such a row is
 * taken from the list (its tap and scroll are cancelled) and handed to the row, which slides open
 * or closed; every other gesture (taps, vertical scrolls, taps on the delete holder) stays the
 * list's.
 */
public class HistoryListViewCompat extends ListView {
	private final int mTouchSlop;
	private HistorySlideView mFocusedRow;
	private float mDownX, mDownY;
	private boolean mDecided, mSwiping;

	public HistoryListViewCompat(Context context) {
		this(context, null);
	}

	public HistoryListViewCompat(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public HistoryListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View row = position == INVALID_POSITION ? null
					: getChildAt(position - getFirstVisiblePosition());
			// Section headers and empty space are no slide rows.
			mFocusedRow = row instanceof HistorySlideView ? (HistorySlideView) row : null;
			mDecided = mFocusedRow == null;
		} else if (action == MotionEvent.ACTION_MOVE && !mDecided) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop && dx > dy) {
				mDecided = mSwiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else if (dy > mTouchSlop) {
				mDecided = true;
			}
		}
		if (mFocusedRow != null && (mSwiping || action == MotionEvent.ACTION_DOWN)) {
			mFocusedRow.onRequireTouchEvent(ev);
		}
		if (mSwiping) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSwiping = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
