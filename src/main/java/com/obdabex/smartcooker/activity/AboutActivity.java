/*
 * Shows an about page whose text is one diagnostic log string built once in onCreate. initData
 * assembles the log from the app version, cooker values stored in preferences, the shared
 * CookerInfo pairing count and debug lines, the device model, locale and time zone, and the
 * altitude kept by BaseActivity. initData has to run before initView, because initView copies the
 * finished log into the text view. Taps on the four image buttons open web pages through a VIEW
 * intent, and the title-bar back button closes the screen.
 */
package com.obdabex.smartcooker.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.database.PreferencesUtils;

import java.util.Locale;
import java.util.TimeZone;

public class AboutActivity extends BaseActivity {
	private ImageButton mBack;
	private ImageView btn_amazon;
	private ImageView btn_tw;
	private ImageView btn_fb;
	private ImageView btn_pot;
	private TextView about_log_text;
	/**
	 * Starts empty so that, if initData fails before the log is assigned, the text view shows
	 * nothing.
	 */
	private String log = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		initData();
		initView();
	}

	public static final String FIRSTUSETIME = "first_time";
	public static final String LASTUSETIME = "last_time";

	private void initData() {
		getDeviceInfo();
		StringBuilder debugInfos = new StringBuilder();
		try {
			String pot_ver = getVersionName();
			// Each read uses a null default, and string concatenation turns a missing value into
			// the text "null" in the log.
			String first_time = PreferencesUtils.getString(
					getApplicationContext(),
					"preference_first_time", null);
			String last_time = PreferencesUtils.getString(
					getApplicationContext(),
					"preference_last_time", null);
			String totalWork = PreferencesUtils.getString(getApplicationContext(),
					"preference_total_work", null);
			String totalTimes = PreferencesUtils.getString(getApplicationContext(),
					"preference_total_times", null);
			String leaveFactory = PreferencesUtils.getString(getApplicationContext(),
					"preference_leave_factory", null);
			String cookerModel = PreferencesUtils.getString(getApplicationContext(),
					"preference_cookermodel", null);
			String mcuFirmware = PreferencesUtils.getString(getApplicationContext(),
					"preference_mcufirmware", null);
			String bleFirmware = PreferencesUtils.getString(getApplicationContext(),
					"preference_blefirmware", null);
			// Each debug line is followed by a newline. A null list throws here and is caught
			// below, leaving the log empty.
			for (String debugInfo : CookerInfo.getInstance().debugInfo)
				debugInfos.append(debugInfo).append("\n");
			log = "Smart Cooker v" + pot_ver + " (Build 0)\nSmartCooker Model:"+ cookerModel +"\nMCU FW Ver:"+ mcuFirmware +"\nBLE FW Ver:"+ bleFirmware +"\nPaired device count:"+ CookerInfo.getInstance().pairedCount +
					"\nLeave factory:"+ leaveFactory +"\nFirst use:" + first_time + "\nLast use:" + last_time + "\nTotal work:"+ totalWork +"\nTotal times used:"+ totalTimes + "\n\n"+ debugInfos +
					"\n" + getDeviceInfo() + "\n";

			// altitude is BaseActivity's shared value in feet. The cast truncates, so 1234.9 shows
			// as 1234, and zero or a negative value, including the initial 0 before any fix,
			// prints N/A.
			if (this.altitude > 0)
				this.log = this.log + "GPS altitude(in feet): " + (int) this.altitude;
			else
				this.log = this.log + "GPS altitude(in feet): N/A";

		} catch (Exception e) {
			// If any step fails, the log keeps whatever was assigned before the failure, so a
			// failing version lookup leaves it empty.
			e.printStackTrace();
		}
	}

	private void initView() {
		this.mBack = ((ImageButton) findViewById(R.id.id_title_left_btn));
		this.mBack.setVisibility(View.VISIBLE);
		this.mBack.setBackgroundResource(R.drawable.back_arrow);
		this.mBack.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.id_title);
		titleView.setText(getResources().getString(R.string.about_page));
		this.btn_amazon = (ImageView) findViewById(R.id.btn_amazon);
		this.btn_tw = (ImageView) findViewById(R.id.btn_tw);
		this.btn_fb = (ImageView) findViewById(R.id.btn_fb);
		this.btn_pot = (ImageView) findViewById(R.id.btn_pot);
		this.about_log_text = ((TextView) findViewById(R.id.about_log_text));
		this.btn_amazon.setOnClickListener(this);
		this.btn_tw.setOnClickListener(this);
		this.btn_fb.setOnClickListener(this);
		this.btn_pot.setOnClickListener(this);
		this.about_log_text.setText(this.log);
	}

	@Override
	public void onClick(View v) {
		// Only the back button returns early. The four link buttons set a page address and fall
		// through to openUrl.
		String url = null;
		switch (v.getId()) {
		case R.id.btn_amazon:
			url = "http://cooker.example/go/smart.php";
			break;
		case R.id.btn_pot:
			url = "http://cooker.example/faq/smart-cooker/";
			break;
		case R.id.btn_fb:
			url = "https://www.facebook.com/examplecooker";
			break;
		case R.id.btn_tw:
			url = "https://twitter.com/examplecooker";
			break;
		case R.id.id_title_left_btn:
			finish();
			return;
		}
		openUrl(url);
	}

	private void openUrl(String url) {
		Intent intent = new Intent();
		// This string is the standard view action. startActivity here is BaseActivity's override,
		// so the slide animation also plays.
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		// Flags of 0 request no extra package data. A lookup failure propagates to initData's
		// catch.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	private String getDeviceInfo() {
		StringBuilder device_info = new StringBuilder();
		device_info.append(Build.MODEL).append(", ").append("Android").append(Build.VERSION.RELEASE).append("\n");
		// Appends the language code and the short time zone name, without the daylight-saving
		// variant.
		device_info.append(Locale.getDefault().getLanguage()).append(", ").append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		return device_info.toString();
	}
}
