/*
 * Lets the user edit a nickname and an email address kept in preferences. initData loads both
 * values with empty defaults, and initView then places them in the text fields, so that order
 * matters. On confirm, the inputs are trimmed and checked in turn: nickname present, email
 * present, email format. They are stored under the same keys only when all checks pass, and the
 * screen then closes with RESULT_OK.
 */
package com.obdabex.smartcooker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.database.PreferencesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountInfoActivity extends BaseActivity {
	private TextView mTitleView;
	private CharSequence mTitle;
	private ImageButton mBack;
	private EditText nicknameET;
	private EditText emailET;
	private Button confirmBtn;
	private String name;
	private String mail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// The service is started through the application context, so the start is not tied to this
		// screen.
		startMessageCenterService();
		initData();
		initView();
	}

	private void initView() {
		this.mBack = ((ImageButton) findViewById(R.id.id_title_left_btn));
		this.mBack.setVisibility(View.VISIBLE);
		this.mBack.setBackgroundResource(R.drawable.back_arrow);
		this.mBack.setOnClickListener(this);
		this.mTitleView = ((TextView) findViewById(R.id.id_title));
		this.mTitleView.setText(this.mTitle);
		this.nicknameET = ((EditText) findViewById(R.id.nickname));
		this.emailET = ((EditText) findViewById(R.id.email_id));
		this.nicknameET.setText(this.name);
		this.emailET.setText(this.mail);
		this.confirmBtn = ((Button) findViewById(R.id.confirm_button));
		this.confirmBtn.setOnClickListener(this);
	}

	private void initData() {
		this.mTitle = getResources().getString(R.string.account);
		// These keys are the same ones BaseActivity.onResume reads back into its static nickName
		// and email fields.
		this.name = PreferencesUtils.getString(getApplicationContext(), "nickName", "");
		this.mail = PreferencesUtils.getString(getApplicationContext(), "email", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_title_left_btn:
			finish();
			break;
		case R.id.confirm_button:
			// Trimming makes whitespace-only input count as empty.
			String name = this.nicknameET.getText().toString().trim();
			String mail = this.emailET.getText().toString().trim();
			// The first failed check focuses its field, shows a toast and breaks out without
			// saving, so the screen stays open.
			if (TextUtils.isEmpty(name)) {
				this.nicknameET.requestFocus();
				Toast.makeText(this, R.string.nickname_cannot_be_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(mail)) {
				this.emailET.requestFocus();
				Toast.makeText(this, R.string.email_cannot_be_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			if (!isEmail(mail)) {
				this.emailET.requestFocus();
				Toast.makeText(this, R.string.email_uncorrect, Toast.LENGTH_SHORT).show();
				break;
			}
			PreferencesUtils.putString(getApplicationContext(), "nickName", name);
			PreferencesUtils.putString(getApplicationContext(), "email", mail);
			// RESULT_OK tells the caller the new values were stored.
			setResult(RESULT_OK);
			finish();
		}
	}

	private boolean isEmail(String emailValue) {
		String regEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(emailValue);
		return matcher.matches();
	}
}
