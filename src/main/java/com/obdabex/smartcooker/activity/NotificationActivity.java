/*
 * Edits whether notifications are on and the message they carry. initData copies both values from
 * RCApplication's static fields, and initView shows them with the text field enabled only while
 * the switch is on. Leaving through the back button or the back key calls saveData, which writes
 * the values back to RCApplication and to preferences and returns RESULT_OK with the flag.
 */
package com.obdabex.smartcooker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.database.PreferencesUtils;

/**
 * Settings for the notification switch and its message.
 */
public class NotificationActivity extends BaseActivity {

	/**
	 * Seeded from RCApplication.isOpenNotifi and then kept in step with the checkbox by its
	 * listener.
	 */
	private boolean isOpenNotifi = false;
	private ImageView mBack;
	private CheckBox mCheckBox;
	private EditText mEditText;
	private String message = "";
	/**
	 * Used both as the preference key and as the result extra's key.
	 */
	public static String TAG_KEY = "notifi_isOpen";
	public static String TAG_MESSAGE = "notifi_message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		// initData runs first so that initView can show the stored flag and message.
		initData();
		initView();
	}

	private void initView() {
		mBack = (ImageView)findViewById(R.id.notifi_back_btn);
		mBack.setOnClickListener(this);
		mEditText = (EditText)findViewById(R.id.notifi_edit);
		mCheckBox = (CheckBox)findViewById(R.id.notifi_btn_switch);
		// The listener is registered before the setChecked calls below. When the stored flag is
		// true, setChecked(true) changes the box and fires it, and it writes back the same value.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isOpenNotifi = isChecked;
				if (isOpenNotifi) {
					mEditText.setEnabled(true);
				}else {
					mEditText.setEnabled(false);
				}
				
			}
		});
		// RCApplication.notifiMessage starts as null; TextUtils.isEmpty treats null and "" alike,
		// so neither is written into the field.
		if (!TextUtils.isEmpty(message)) {
			mEditText.setText(message);
		}
		
		if (isOpenNotifi) {
			mCheckBox.setChecked(true);
			mEditText.setEnabled(true);
		}else {
			mCheckBox.setChecked(false);
			mEditText.setEnabled(false);
		}
	}

	private void initData() {
		isOpenNotifi = RCApplication.isOpenNotifi;
		message = RCApplication.notifiMessage;
	}

	private void saveData() {
		// The text is read even when the switch is off, so the message is stored either way.
		message = mEditText.getText().toString();
		RCApplication.isOpenNotifi = isOpenNotifi;
		RCApplication.notifiMessage = message;
		PreferencesUtils.putString(this, TAG_MESSAGE, message);
		PreferencesUtils.putBoolean(this, TAG_KEY, isOpenNotifi);
		Intent intent = new Intent();
		intent.putExtra(TAG_KEY, isOpenNotifi);
		// setResult comes before finish so that the caller receives the flag.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notifi_back_btn:
			saveData();
			break;

		default:
			break;
		}
	}
	
	 /**
	  * Back saves and finishes here. Any other key goes to super, so volume and the other keys
	  * keep their usual handling.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	saveData();
	            // saveData has already called finish, so the key is not passed on to super's back
	            // handling.
	            return false;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
