package com.obdabex.smartcooker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdabex.smartcooker.R;

/**
 * A list row whose content slides to the left to reveal the delete holder (R.id.holder) lying
 * under its right end. The list forwards the events of a horizontal drag that began on this row
 * through onRequireTouchEvent; on release the row settles open or closed and tells its listener.
 */
public class HistorySlideView extends FrameLayout {
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;
	private static final int DURATION = 150;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	protected final ViewGroup mHolder;
	protected final FrameLayout mContent;
	private OnSlideListener mOnSlideListener;
	private float mLastX;
	private boolean mDragging;
	/** How far the content is slid to the left, 0 (closed) to the holder's width (open). */
	private int mOffset;

	public HistorySlideView(Context context) {
		this(context, null);
	}

	public HistorySlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
		mHolder = (ViewGroup) findViewById(R.id.holder);
		mContent = (FrameLayout) findViewById(R.id.slide_content);
	}

	public void setContentView(View view) {
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public void onRequireTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				mDragging = true;
				mContent.animate().cancel();
				mOffset = (int) -mContent.getTranslationX();
				if (mOnSlideListener != null) {
					mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
				}
			}
			setOffset(mOffset + (int) (mLastX - event.getX()));
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				boolean open = mOffset * 2 > holderWidth();
				slideTo(open ? holderWidth() : 0);
				if (mOnSlideListener != null) {
					mOnSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
				}
			}
			break;
		}
	}

	/** Opens the row, showing the delete holder. */
	public void open() {
		mContent.animate().cancel();
		slideTo(holderWidth());
	}

	/** Closes the row: animated while it is on screen, at once for a recycled or hidden row. */
	public void shrink() {
		mContent.animate().cancel();
		slideTo(0);
	}

	protected boolean isOpened() {
		return mContent.getTranslationX() != 0;
	}

	private int holderWidth() {
		if (mHolder.getMeasuredWidth() == 0) {
			mHolder.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
		return mHolder.getMeasuredWidth();
	}

	private void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, holderWidth()));
		mContent.setTranslationX(-mOffset);
		mHolder.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
	}

	private void slideTo(final int offset) {
		if (!isShown() || mContent.getTranslationX() == -offset) {
			setOffset(offset);
			return;
		}
		mHolder.setVisibility(VISIBLE);
		mContent.animate().translationX(-offset).setDuration(DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						setOffset(offset);
					}
				});
	}
}
