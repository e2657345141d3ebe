package com.obdabex.smartcooker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of all its rows instead of scrolling, for use inside a
 * page that scrolls as a whole.
 */
public class StatusGridView extends GridView {

	public StatusGridView(Context context) {
		super(context);
	}

	public StatusGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
