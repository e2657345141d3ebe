/*
 * Drives the Settings list against a bonded Cooker and checks each setting on the cooker's side.
 * Sync time writes its clock, and the 24-hour switch sets hourClock. The two timer rows pass
 * through SetDurationActivity into timer1 and timer2. About then shows the model and firmware text
 * read from the cooker. Rows are reached by fixed position (4 sync, 5 24-hour, 6 and 7 timers, 11
 * About), so changing the list order breaks the test.
 */
package com.obdabex.smartcooker.cooker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.AboutActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MySettingActivity;
import com.obdabex.smartcooker.activity.SetDurationActivity;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.host.Cooker;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.view.ScrollerNumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 15: the cooker's clock, 24-hour display and timers set from Settings; About shows the cooker. */
@RunWith(RobolectricTestRunner.class)
public class CookerSettingsTest {

	@Before
	public void freshProcess() {
		Host.freshProcess();
	}

	@Test
	public void settingsSetTheCookerAndAboutShowsIt() {
		Cooker cooker = new Cooker().bonded(true);
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		// timer2 reading 18:00 shows that the cooker's settings were read before Settings opens.
		Host.advanceUntil("the cooker's timers", 5000, () -> "18:00".equals(SettingsData.getInstance().timer2));
		main.findViewById(R.id.id_title_right_btn).performClick();
		MySettingActivity settings = Host.follow(main, MySettingActivity.class);
		ListView rows = settings.findViewById(R.id.settings_list);
		// Before the first click, the list needs its rows laid out, since getChildAt and clickItem
		// work on the shown rows.
		Host.advance(100); // a frame: the list lays out its rows

		Host.clickItem(rows, 4); // Sync time
		Host.settle();
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(2001, Calendar.JANUARY, 1);
		Calendar now = Calendar.getInstance();
		// The cooker's clock counts seconds from start, which is cleared and so falls at local
		// midnight of the set day, with the DST offset added. For example, a now exactly one day
		// after start with no DST gives 86400.
		long expected = (now.getTimeInMillis() + now.get(Calendar.DST_OFFSET) - start.getTimeInMillis()) / 1000;
		// A 60 s tolerance covers the time between the sync and this check.
		assertEquals(expected, cooker.clock(), 60);

		// The switch inside row 5 is clicked, not the row itself. hourClock reading 0 shows the
		// cooker took the setting, and the box is still checked three seconds later.
		rows.getChildAt(5).findViewById(R.id.hour_time_switch).performClick(); // 24-hour time
		Host.advance(3000);
		assertEquals(0, cooker.hourClock);
		assertTrue(((CheckBox) rows.getChildAt(5).findViewById(R.id.hour_time_switch)).isChecked());

		int[][] times = { { 7, 15 }, { 20, 45 } };
		for (int timer = 0; timer < 2; timer++) {
			// Rows 6 and 7 open the picker for timer 1 and timer 2. The two wheels set the hour
			// and the minute, and returnResult hands the picker's result back to Settings.
			Host.clickItem(rows, 6 + timer);
			SetDurationActivity picker = Host.follow(settings, SetDurationActivity.class);
			((ScrollerNumberPicker) picker.findViewById(R.id.id_duration_picker_first)).setDefault(times[timer][0]);
			((ScrollerNumberPicker) picker.findViewById(R.id.id_duration_picker_second)).setDefault(times[timer][1]);
			picker.findViewById(R.id.id_done_btn).performClick();
			Host.returnResult(settings, picker);
		}
		// The cooker keeps each timer as an hour byte and a minute byte.
		assertArrayEquals(new byte[] { 7, 15 }, cooker.timer1);
		assertArrayEquals(new byte[] { 20, 45 }, cooker.timer2);
		assertTrue(Host.texts(rows).contains("07:15") && Host.texts(rows).contains("20:45"));

		Host.clickItem(rows, 11);
		TextView about = Host.follow(settings, AboutActivity.class).findViewById(R.id.about_log_text);
		String shown = about.getText().toString();
		// The four lines must appear in this order, with newlines between them and no space after
		// each colon.
		assertTrue(shown, shown.contains("Model:SC-60B\nMCU FW Ver:MCU 1.04\nBLE FW Ver:BLE 2.10\nPaired device count:1"));
	}
}
