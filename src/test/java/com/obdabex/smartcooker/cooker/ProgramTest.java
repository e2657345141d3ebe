/*
 * Covers the program buttons on the status tab. The first test starts Multigrain with a shorter
 * time, cancels it, then starts it delayed on timer 1. Each time it checks the last command frame
 * the Cooker received, read through fields. The second test checks that turning the minute wheel
 * after Slow Cook's hours does not pass its 20 h cap. Both follow the same path: a grid button
 * pauses MainActivity and opens ControlPanelActivty. SetDurationActivity hands its value back by
 * Host.returnResult, and a resume brings MainActivity back so the status list updates.
 */
package com.obdabex.smartcooker.cooker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.ControlPanelActivty;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.SetDurationActivity;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.host.Cooker;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.view.ScrollerNumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 12: a program button opens the control panel; start, delayed start on a timer, cancel. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

	@Before
	public void freshProcess() {
		Host.freshProcess();
	}

	@Test
	public void programButtonsStartDelayAndCancel() {
		Cooker cooker = new Cooker().bonded(true);
		ActivityController<MainActivity> controller = Host.launch(new Intent(Intent.ACTION_MAIN));
		MainActivity main = controller.get();
		// timer1 reading 06:30 shows the cooker's timers were read; the delayed start below
		// expects that 6:30 in its frame.
		Host.advanceUntil("the cooker's timers", 5000, () -> "06:30".equals(SettingsData.getInstance().timer1));
		main.findViewById(R.id.tab_status_id).performClick();
		Host.advance(100);
		ListView status = main.findViewById(R.id.id_status_list);

		ControlPanelActivty panel = program(controller, 1); // Multigrain: high pressure, normal, 40 min
		panel.findViewById(R.id.id_set_duration).performClick();
		SetDurationActivity duration = Host.follow(panel, SetDurationActivity.class);
		((ScrollerNumberPicker) duration.findViewById(R.id.id_duration_picker)).setDefault(25);
		duration.findViewById(R.id.id_done_btn).performClick();
		Host.returnResult(panel, duration);
		panel.findViewById(R.id.id_start).performClick();
		// Resuming MainActivity lets the status list refresh until it shows the remaining 00:25.
		controller.resume();
		Host.advanceUntil("the program cooking", 3000, () -> Host.texts(status).contains("00:25"));
		// program 1, working (0x2_), high pressure (0b11______), 0 h 25 min
		assertArrayEquals(new int[] { 1, 2, 3, 0, 25 }, Arrays.copyOf(fields(last(cooker)), 5));

		button(main, 13).performClick(); // Cancel
		Host.advanceUntil("the cooker idle", 3000, () -> Host.texts(status).contains("Idle"));

		panel = program(controller, 1);
		panel.findViewById(R.id.id_delay_start).performClick();
		// Timer 1 is chosen, and the picker is left as it opens, so Execute sends the 06:30 that
		// the frame check below expects.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_timer1).performClick();
		duration = Host.follow(panel, SetDurationActivity.class);
		duration.findViewById(R.id.id_execute_btn).performClick();
		// Execute starts MainActivity rather than returning a result, so its next started intent
		// is delivered to the controller before resuming.
		controller.newIntent(shadowOf(duration).getNextStartedActivity()).resume();
		Host.advanceUntil("the start waiting", 3000, () -> Host.texts(status).contains("Delayed"));
		byte[] delayed = last(cooker);
		// waiting (0x1_), timer 1 at 06:30
		assertArrayEquals(new int[] { 1, 1, 3, 0, 40, 6, 30, 1 }, Arrays.copyOf(fields(delayed), 8));
	}

	/** Slow Cook's longest time is 20 h 0 min: picked, it reopens with no minutes to add. */
	@Test
	public void durationReopenedAtItsLongestKeepsTheCap() {
		ActivityController<MainActivity> controller = Host.launch(new Intent(Intent.ACTION_MAIN));
		controller.get().findViewById(R.id.tab_status_id).performClick();
		Host.advance(100);
		// Position 5 of the status grid is Slow Cook.
		ControlPanelActivty panel = program(controller, 5);
		// Index 20 on the hour wheel gives 20:00. Reopening and setting the minute wheel to index
		// 30 must not pass the cap, so the value stays 20:00.
		setDuration(panel, R.id.id_duration_picker_first, 20);
		setDuration(panel, R.id.id_duration_picker_second, 30);
		assertEquals("20:00", ((TextView) panel.findViewById(R.id.id_duration_value)).getText().toString());
	}

	/** Opens the panel's duration, turns one wheel to the item at index and taps Done. */
	private static void setDuration(ControlPanelActivty panel, int wheel, int index) {
		panel.findViewById(R.id.id_set_duration).performClick();
		SetDurationActivity duration = Host.follow(panel, SetDurationActivity.class);
		((ScrollerNumberPicker) duration.findViewById(wheel)).setDefault(index);
		duration.findViewById(R.id.id_done_btn).performClick();
		Host.returnResult(panel, duration);
	}

	/**
	 * getChildAt needs the grid laid out, hence the Host.advance(100) before first use in each
	 * test.
	 */
	private static android.view.View button(MainActivity main, int position) {
		GridView grid = main.findViewById(R.id.id_status_grid);
		return grid.getChildAt(position).findViewById(R.id.id_status_item);
	}

	/**
	 * MainActivity is paused before the panel is followed; the first test resumes it later to
	 * watch the status list.
	 */
	private static ControlPanelActivty program(ActivityController<MainActivity> main, int position) {
		button(main.get(), position).performClick();
		main.pause();
		return Host.follow(main.get(), ControlPanelActivty.class);
	}

	/**
	 * received holds frames in the order they arrived, so the last is the newest; on an empty
	 * list, get(-1) throws.
	 */
	private static byte[] last(Cooker cooker) {
		return cooker.received.get(cooker.received.size() - 1);
	}

	/** Program, work state, pressure, hours, minutes, start hour, start minute, timer of a command frame. */
	private static int[] fields(byte[] f) {
		// Bytes 4 and 9 to 12 are read whole. The work state is the high nibble of byte 5, the
		// pressure the top two bits of byte 7, and the timer the top two bits of byte 13. For
		// example, 0x21 in byte 5 gives 2, and 0xC0 in byte 7 is -64 as a byte: -64 >> 6 is -1,
		// and & 3 gives 3.
		return new int[] { f[4], f[5] >> 4 & 15, f[7] >> 6 & 3, f[9], f[10], f[11], f[12], f[13] >> 6 & 3 };
	}
}
