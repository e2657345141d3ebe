/*
 * Shows a titled pair of buttons that behave like a two-choice radio group. Unlike the
 * three-button block, it listens to its own buttons: a tap selects that button through
 * setSelectedButton and then notifies the optional NotifyCallBack with 0 for left or 1 for right.
 * setEnableListerner turns tapping on or off, while setSelectedButton still works when called
 * directly.
 */
package com.obdabex.smartcooker.view.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdabex.smartcooker.R;

/**
 * 类描述：两个按钮的块级显示
 */
public class RadioTwoButtonBlock {

	private Context context;
	private View blockView;
	private TextView titleView;
	private Button leftButton;
	private Button rightButton;
	private int selectedBtnIndex;
	private String selectedValue;
	private LayoutInflater inflater;
	/**
	 * Optional; when null, taps still change the selection but nothing is notified.
	 */
	private NotifyCallBack mCallBack = null;

	public RadioTwoButtonBlock(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
		
	}

	private void initView() {

		blockView = inflater.inflate(R.layout.layout_radio_two_btn_block,
				null);
		titleView = (TextView) blockView.findViewById(R.id.two_btn_block_title);
		leftButton = (Button) blockView.findViewById(R.id.left_button);
		leftButton.setOnClickListener(listener);
		rightButton = (Button) blockView.findViewById(R.id.right_button);
		rightButton.setOnClickListener(listener);

	}

	/**
	 * Labels set here become selectedValue only at the next setSelectedButton call; the cached
	 * value is not updated.
	 */
	public void setRadioButtonValue(String mLeftValue,String mRightValue) {
		
		leftButton.setText(mLeftValue);
		rightButton.setText(mRightValue);

	}
	/**
	 * Created as a field initializer, so it already exists when the constructor calls initView and
	 * registers it on both buttons.
	 */
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The selection is updated before the callback, so getSelectedValue inside
			// onSelected already returns the new choice.
			case R.id.left_button:
				setSelectedButton(0);
				if (null != mCallBack) {
					mCallBack.onSelected(0);
				}
				break;
			case R.id.right_button:
				setSelectedButton(1);
				if (null != mCallBack) {
					mCallBack.onSelected(1);
				}
				break;
			}
		}
	};

	public void setClickCallback(NotifyCallBack cb) {
		this.mCallBack = cb;
	}

	public interface NotifyCallBack {
		public void onSelected(int index);
	}

	public void setEnableListerner(boolean enableListerner) {
		leftButton.setClickable(enableListerner);
		rightButton.setClickable(enableListerner);
	}

	public View getView() {
		return blockView;
	}

	/**
	 * Index 0 selects the left button and every other value, including negatives, selects the
	 * right one, so the stored index may be any int while the buttons show the right choice.
	 */
	public void setSelectedButton(int index) {

		selectedBtnIndex = index;
		if (index == 0) {
			leftButton.setSelected(true);
			leftButton.setTextColor(context.getResources().getColor(
					R.color.white));
			selectedValue = leftButton.getText().toString();

			rightButton.setSelected(false);
			rightButton.setTextColor(context.getResources()
					.getColor(R.color.green));

		} else {
			leftButton.setSelected(false);
			leftButton.setTextColor(context.getResources()
					.getColor(R.color.green));

			rightButton.setSelected(true);
			rightButton.setTextColor(context.getResources().getColor(
					R.color.white));

			selectedValue = rightButton.getText().toString();
		}

	}

	public int getSelectedButtonIndex() {
		return selectedBtnIndex;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	public void setBlockTitle(String title) {
		titleView.setText(title);
	}
}
