/*
 * Robolectric tests of the settings screen opened from the My tab and of the screens its rows lead
 * to: temperature unit, elevation, notification, GPS altitude, support mail, telling a friend and
 * About. Most tests start from openSettings, which launches MainActivity, keeps its controller in
 * the field and opens the settings row. The click and value helpers address settings rows by
 * position, so the tests depend on that order: 1 unit, 2 elevation, 3 notification, 8 tell a
 * friend, 9 support, 11 about. The After method resets the shared SettingsData connection status
 * that one test changes.
 */
package com.obdabex.smartcooker.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.AboutActivity;
import com.obdabex.smartcooker.activity.BaseActivity;
import com.obdabex.smartcooker.activity.ElevationActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.activity.MySettingActivity;
import com.obdabex.smartcooker.activity.NotificationActivity;
import com.obdabex.smartcooker.activity.TellFriendActivity;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.workstation.client.RCMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Kept so a test can pause and resume MainActivity after coming back from settings and see
	 * what settings changed.
	 */
	private ActivityController<MainActivity> controller;

	/** SettingsData outlives the test's app: put back the status it has before any connection. */
	@After
	public void disconnect() {
		SettingsData.getInstance().connStatus = 41;
	}

	private MySettingActivity openSettings() {
		controller = Host.launch(new Intent(Intent.ACTION_MAIN));
		return My.open(controller.get(), R.id.my_row_settings, MySettingActivity.class);
	}

	private static void click(MySettingActivity settings, int row) {
		My.tapRow(settings, R.id.settings_list, row);
	}

	private static String value(MySettingActivity settings, int row) {
		// Reads the value label of a settings row by position; tests compare it with a unit symbol
		// or "on".
		return My.rowText(settings, R.id.settings_list, row, R.id.settings_value);
	}

	@Test
	public void temperatureUnitSwitchesAndTheStatusTabFollows() {
		controller = Host.launch(new Intent(Intent.ACTION_MAIN));
		MainActivity main = controller.get();
		// In this test settings is reached through the Status tab's title button rather than the
		// My tab, so the Status tab is live when the unit changes.
		main.findViewById(R.id.tab_status_id).performClick();
		main.findViewById(R.id.id_title_right_btn).performClick();
		MySettingActivity settings = Host.follow(main, MySettingActivity.class);
		String celsius = settings.getString(R.string.temperature_symbol_c);
		// Row 1 shows the unit symbol, and the starting unit must be Fahrenheit.
		assertEquals(settings.getString(R.string.temperature_symbol_f), value(settings, 1));

		// One tap toggles the unit, here from Fahrenheit to Celsius.
		click(settings, 1);
		assertEquals(celsius, value(settings, 1));
		// Settings is closed and MainActivity resumed so the status tab reads the newly stored
		// unit before any status arrives.
		settings.finish();
		controller.pause().resume();
		// The cooker reports 100 °C, as the Bluetooth client passes a status on.
		SettingsData.getInstance().connStatus = 47;
		// The status is pushed through MessageCenterService after connStatus is set; settle lets
		// the message reach the status list.
		MessageCenterService.pushMessage(new RCMessage(4394, new DeviceStatus("10:00:00", 2, "00:30", 100, 2, 8, "")));
		Host.settle();
		// Row 2 of the status list must show the reported 100 unconverted with the Celsius symbol,
		// proving the tab follows the unit chosen in settings.
		assertEquals("100" + celsius, My.rowText(main, R.id.id_status_list, 2, R.id.status_value));
	}

	@Test
	public void elevationAndNotificationAreSavedAndReturned() {
		MySettingActivity settings = openSettings();
		// Rows 2 and 3 both open a screen with a switch, an edit field and a back button, so one
		// helper checks both.
		switchOnAndReopen(settings, 2, ElevationActivity.class, R.id.elevation_adjustment_switch,
				R.id.elevation_edit, R.id.elevation_back_btn, "1500");
		switchOnAndReopen(settings, 3, NotificationActivity.class, R.id.notifi_btn_switch,
				R.id.notifi_edit, R.id.notifi_back_btn, "Dinner is ready");
	}

	/** Elevation and GPS on since the start: the elevation screen shows new fixes; GPS off stops them. */
	@Test
	public void gpsAltitudeShowsOnTheElevationScreenUntilGpsIsOff() {
		Host.freshProcess();
		// locationManager is a static field, so it is cleared to keep a manager from an earlier
		// test from being reused with the new shadow below.
		BaseActivity.locationManager = null;
		// Both switches are stored before any screen opens, so location updates are expected to be
		// requested from the start.
		PreferencesUtils.putBoolean(Host.app(), ConstantDef.SETTING_ISOPENELEVATION, true);
		PreferencesUtils.putBoolean(Host.app(), ConstantDef.SETTING_ISOPENGPS, true);
		ShadowLocationManager gps = shadowOf(Host.app().getSystemService(LocationManager.class));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MySettingActivity settings = openSettings();
		click(settings, 2);
		ElevationActivity elevation = Host.follow(settings, ElevationActivity.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 1829 m divided by 0.3048 is about 6000.66 ft, and the screen must show "6000", so the
		// fraction is dropped rather than rounded up.
		fix.setAltitude(1829); // metres: 6000 ft
		gps.simulateLocation(fix);
		Host.settle();
		assertEquals("6000", ((TextView) elevation.findViewById(R.id.evevation_gps_value)).getText().toString());
		elevation.findViewById(R.id.elevation_gps_switch).performClick();
		// Turning GPS off on the elevation screen must remove every location listener registered
		// with the shadow manager.
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	/** Opens the row's screen, switches it on with a value, goes back, and finds both again on reopening. */
	private static void switchOnAndReopen(MySettingActivity settings, int row, Class<? extends Activity> screen,
			int switchId, int editId, int backId, String value) {
		click(settings, row);
		Activity opened = Host.follow(settings, screen);
		opened.findViewById(switchId).performClick();
		((EditText) opened.findViewById(editId)).setText(value);
		opened.findViewById(backId).performClick();
		// The closed screen's result is handed back to settings by hand, after which the row's
		// value label must read "on".
		Host.returnResult(settings, opened);
		assertEquals("on", value(settings, row));

		// Reopening the row checks that the switch and value were stored, not merely held by the
		// screen that was closed.
		click(settings, row);
		opened = Host.follow(settings, screen);
		assertTrue(((CheckBox) opened.findViewById(switchId)).isChecked());
		assertEquals(value, ((EditText) opened.findViewById(editId)).getText().toString());
	}

	@Test
	public void requestSupportMailsTheFileItWrote() throws Exception {
		MySettingActivity settings = openSettings();
		click(settings, 9);
		// Row 9 starts a chooser wrapping a send intent rather than a send intent on its own.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@cooker-help.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment URI is a file path, so the file is read straight from disk; its first
		// line is the version line and must end in CRLF.
		String content = new String(Files.readAllBytes(new File(file.getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(content, content.startsWith("Smart Cooker v1.0 (Build 0)\r\n"));
	}

	@Test
	public void tellAFriendStartsAMailOrAnSms() {
		MySettingActivity settings = openSettings();
		click(settings, 8);
		TellFriendActivity tell = Host.follow(settings, TellFriendActivity.class);
		tell.findViewById(R.id.send_email).performClick();
		Intent mail = shadowOf(tell).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(tell.getString(R.string.tell_friend_mail), mail.getStringExtra(Intent.EXTRA_TEXT));
		tell.findViewById(R.id.send_sms).performClick();
		Intent sms = shadowOf(tell).getNextStartedActivity();
		assertEquals("smsto", sms.getData().getScheme());
		assertEquals(tell.getString(R.string.tell_friend_sms), sms.getStringExtra("sms_body"));
		// With activity checks on, the SMS intent resolves to no app, so the repeated SMS tap must
		// show a dialog instead of starting an activity.
		shadowOf(Host.app()).checkActivities(true); // a tablet with no messaging app
		tell.findViewById(R.id.send_sms).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A screen closed and destroyed is let go. */
	@Test
	public void closedScreensAreNotKept() {
		ActivityController<TellFriendActivity> tell = Robolectric.buildActivity(TellFriendActivity.class).setup();
		tell.get().findViewById(R.id.id_title_left_btn).performClick();
		tell.destroy();
		// The static mActivityList is read by reflection; after the back button and destroy, the
		// screen must no longer be in it.
		assertFalse(((List<?>) ReflectionHelpers.getStaticField(BaseActivity.class, "mActivityList")).contains(tell.get()));
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() {
		MySettingActivity settings = openSettings();
		click(settings, 11);
		AboutActivity about = Host.follow(settings, AboutActivity.class);
		String log = ((TextView) about.findViewById(R.id.about_log_text)).getText().toString();
		// On the About screen the version line ends in LF, unlike the CRLF line in the support
		// file.
		assertTrue(log, log.startsWith("Smart Cooker v1.0 (Build 0)\n"));
		about.findViewById(R.id.btn_pot).performClick();
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The button must open its page through a view intent carrying the exact address.
		assertEquals("http://cooker.example/faq/smart-cooker/", view.getDataString());
	}
}
