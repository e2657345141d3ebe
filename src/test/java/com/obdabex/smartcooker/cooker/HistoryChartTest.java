/*
 * Starts a soup program on a bonded Cooker and lets four minutes of status samples build up. It
 * then opens the history screen from the status list. There it checks the remaining time, the
 * panel that a touch on the chart shows, and the way on to Help. Time moves only through Host, so
 * the 00:26 shown follows from the 30-minute program less the four minutes advanced.
 */
package com.obdabex.smartcooker.cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.HelpActivity;
import com.obdabex.smartcooker.activity.HistoryActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.host.Cooker;
import com.obdabex.smartcooker.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 16: the history chart of the status samples read while cooking, its touch panel and help. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChartTest {

	@Before
	public void freshProcess() {
		Host.freshProcess();
	}

	@Test
	public void historyChartsTheSamples() {
		Cooker cooker = new Cooker().bonded(true);
		ActivityController<MainActivity> main = Host.launch(new Intent(Intent.ACTION_MAIN));
		Host.advanceUntil("the link", 5000, () -> SettingsData.getInstance().connStatus == 47);
		main.get().findViewById(R.id.tab_status_id).performClick();
		cooker.press(9, 3, 30); // soup, high pressure, 30 minutes
		// 30 minutes set less 4 advanced leaves the 26 minutes checked on the history screen.
		Host.advance(4 * 60000);

		ListView status = main.get().findViewById(R.id.id_status_list);
		// MainActivity is paused before the history screen is followed, as when one screen
		// replaces another.
		main.pause();
		// The icon in row 2 of the status list opens the history.
		status.getChildAt(2).findViewById(R.id.status_icon).performClick();
		HistoryActivity history = Host.follow(main.get(), HistoryActivity.class);
		assertEquals("00:26", text(history, R.id.remaining_time));
		// One frame lets the chart lay out, so its width and height are known before the touch.
		Host.advance(100);
		View chart = ((ViewGroup) history.findViewById(R.id.chart_layout)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A press at 30 % of the width and half the height lands on a sample from the first part
		// of the run. The info panel must show on ACTION_DOWN alone, with no move or up.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() * 0.3f,
				chart.getHeight() / 2f, 0));
		assertEquals(View.VISIBLE, history.findViewById(R.id.infomation_layout).getVisibility());
		// the sample under the finger: its clock time, a temperature between the start and the
		// pressure (77-245 °F) and its heating level
		assertTrue(text(history, R.id.chart_time_value).matches("\\d\\d:\\d\\d:\\d\\d"));
		// The temperature is shown in °F as a plain integer; any other text would make parseInt
		// throw.
		int temperature = Integer.parseInt(text(history, R.id.temperature_value));
		assertTrue(temperature >= 77 && temperature <= 245);
		assertTrue(text(history, R.id.heating_level_value).matches("(100|25)%"));

		history.findViewById(R.id.help_btn).performClick();
		Host.follow(history, HelpActivity.class);
	}

	/**
	 * Reads the current text of the TextView with the given id.
	 */
	private static String text(HistoryActivity history, int id) {
		return ((TextView) history.findViewById(id)).getText().toString();
	}
}
