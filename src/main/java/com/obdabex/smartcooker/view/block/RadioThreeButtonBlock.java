/*
 * Presents three mutually exclusive buttons under a title, acting like a radio group. Selection is
 * purely programmatic: setSelectedButton marks one button selected with white text and the others
 * green, and caches that button's index and label. Clicks only reach the listener passed to
 * setButtonclickListener, which must call setSelectedButton itself for the state to change. Labels
 * should be set before selecting, since the cached value is the label at selection time.
 */
package com.obdabex.smartcooker.view.block;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdabex.smartcooker.R;

/**
 * 类描述：三个按钮的块级显示
 */
public class RadioThreeButtonBlock {

	private Context context;
	private View blockView;
	private TextView titleView;
	private Button leftButton;
	private Button middleButton;
	private Button rightButton;
	/**
	 * Defaults to 0, and selectedValue to null, until the first setSelectedButton call.
	 */
	private int selectedBtnIndex;
	private String selectedValue;

	public RadioThreeButtonBlock(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		blockView = LayoutInflater.from(context).inflate(
				R.layout.layout_radio_three_btn_block, null);
		titleView = (TextView) blockView
				.findViewById(R.id.three_btn_title);
		leftButton = (Button) blockView.findViewById(R.id.three_btn_left);
		middleButton = (Button) blockView.findViewById(R.id.three_btn_middle);
		rightButton = (Button) blockView.findViewById(R.id.three_btn_right);
	}

	public void setButtonclickListener(View.OnClickListener ol) {
		leftButton.setOnClickListener(ol);
		middleButton.setOnClickListener(ol);
		rightButton.setOnClickListener(ol);
	}

	/**
	 * Any index other than 0, 1 or 2 is stored but leaves the buttons and selectedValue as they
	 * were; for example, index 3 makes getSelectedButtonIndex return 3 while getSelectedValue
	 * still returns the earlier label.
	 */
	public void setSelectedButton(int index) {
		selectedBtnIndex = index;
		switch (index) {
		case 0:
			leftButton.setSelected(true);
			leftButton.setTextColor(context.getResources().getColor(
					R.color.white));
			selectedValue = leftButton.getText().toString();

			middleButton.setSelected(false);
			middleButton.setTextColor(context.getResources()
					.getColor(R.color.green));

			rightButton.setSelected(false);
			rightButton.setTextColor(context.getResources()
					.getColor(R.color.green));
			break;

		case 1:
			leftButton.setSelected(false);
			leftButton.setTextColor(context.getResources()
					.getColor(R.color.green));

			middleButton.setSelected(true);
			middleButton.setTextColor(context.getResources().getColor(
					R.color.white));
			selectedValue = middleButton.getText().toString();

			rightButton.setSelected(false);
			rightButton.setTextColor(context.getResources()
					.getColor(R.color.green));
			break;
		case 2:
			leftButton.setSelected(false);
			leftButton.setTextColor(context.getResources()
					.getColor(R.color.green));

			middleButton.setSelected(false);
			middleButton.setTextColor(context.getResources()
					.getColor(R.color.green));

			rightButton.setSelected(true);
			rightButton.setTextColor(context.getResources().getColor(
					R.color.white));

			selectedValue = rightButton.getText().toString();
			break;
		}
	}

	public int getSelectedButtonIndex() {
		return selectedBtnIndex;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public View getView() {
		return blockView;
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	/**
	 * Only an array of exactly three entries is applied, and null or empty entries keep that
	 * button's current label. Changing a label does not refresh selectedValue.
	 */
	public void setButtonLabels(String[] buttonLabels) {
		if (buttonLabels.length == 3) {
			if (!TextUtils.isEmpty(buttonLabels[0])) {
				leftButton.setText(buttonLabels[0]);
			}

			if (!TextUtils.isEmpty(buttonLabels[1])) {
				middleButton.setText(buttonLabels[1]);
			}

			if (!TextUtils.isEmpty(buttonLabels[2])) {
				rightButton.setText(buttonLabels[2]);
			}
		}
	}
}
