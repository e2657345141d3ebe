/*
 * Inflates a titled duration row and forwards taps on its set-duration area to the listener given
 * at construction. The displayed text and the value returned by getResultValue stay in step only
 * through setResultValue, which writes both.
 */
package com.obdabex.smartcooker.view.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdabex.smartcooker.R;

/**
 * 类描述：持续时间的块级显示
 */
public class DurationBlock {
	private Context context;
	private View blockView;
	private TextView titleView;
	private TextView valueView;
	private View.OnClickListener onClickListener;
	private String mResultValue;

	public DurationBlock(Context context, View.OnClickListener onClickListener) {
		this.context = context;
		this.onClickListener = onClickListener;
		initView();
	}

	private void initView() {
		blockView = LayoutInflater.from(context).inflate(
				R.layout.layout_duration_block, null);
		titleView = (TextView) blockView.findViewById(R.id.id_duration_block_title);
		valueView = (TextView) blockView.findViewById(R.id.id_duration_value);
		RelativeLayout setDurationLayout = (RelativeLayout) blockView
				.findViewById(R.id.id_set_duration);
		setDurationLayout.setOnClickListener(onClickListener);

	}

	public View getView() {
		return blockView;
	}

	public void setBlockTitle(String blockTitle) {
		titleView.setText(blockTitle);
	}

	public void setResultValue(String resultValue) {
		mResultValue = resultValue;
		valueView.setText(resultValue);
	}

	/**
	 * Returns null until setResultValue has been called; it does not read the text view back.
	 */
	public String getResultValue() {
		return mResultValue;
	}
}
