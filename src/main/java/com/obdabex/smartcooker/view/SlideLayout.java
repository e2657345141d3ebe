package com.obdabex.smartcooker.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdabex.smartcooker.listener.SlideDelButtonListener;

/**
 * A DIY editor row (ingredient, shopping item or direction). In delete mode the content slides
 * aside to show the delete button, whose tap reports the row's type and the row itself.
 */
public class SlideLayout extends HistorySlideView {
	private final SlideDelButtonListener mListener;
	private int mType;
	/** Set when the direction picture of this row changed and has not been written yet. */
	private boolean mSave;

	public SlideLayout(Context context, SlideDelButtonListener listener) {
		super(context);
		mListener = listener;
		mHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickDelBtn(mType, SlideLayout.this);
				}
			}
		});
	}

	/** One of SlideDelButtonListener.TYPE_*. */
	public void setType(int type) {
		mType = type;
	}

	public void setContentView(View view, LinearLayout.LayoutParams params) {
		mContent.addView(view, new FrameLayout.LayoutParams(params.width, params.height));
	}

	public boolean isSave() {
		return mSave;
	}

	public void setSave(boolean save) {
		mSave = save;
	}

	public void openDeleteBtn() {
		open();
	}

	public void stopDeleteBtn() {
		shrink();
	}
}
