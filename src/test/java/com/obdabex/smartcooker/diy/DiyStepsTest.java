/*
 * Checks the DIY step list. One test builds one step of each of the six types, checks the pressure
 * codes the editor leaves in the steps, saves, and decodes the saved script frame by frame. It
 * then reopens the recipe and reads each step row back. The other test drags and removes steps in
 * edit mode and opens a step by tapping it.
 */
package com.obdabex.smartcooker.diy;

import static com.obdabex.smartcooker.diy.DiySteps.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.DIYActivity;
import com.obdabex.smartcooker.activity.InstructionSetsActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.SetDurationActivity;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.view.bean.DIYMethod;
import com.obdabex.smartcooker.view.ScrollerNumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiyStepsTest {

	static AdapterView<?> steps(DIYActivity diy) {
		// The step list is child 1 of the diy_recipeCommands layout.
		return (AdapterView<?>) ((ViewGroup) diy.findViewById(R.id.diy_recipeCommands)).getChildAt(1);
	}

	/** Each step row as shown: "title|subtitle|time". */
	static List<String> rows(DIYActivity diy) {
		List<String> rows = new ArrayList<String>();
		AdapterView<?> list = steps(diy);
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView builds a fresh row for each position, so rows that
			// are off screen are read as well.
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.drag_diy_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.drag_diy_subtitle)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.drag_diy_describe_time)).getText());
		}
		return rows;
	}

	/** Taps the block's row and scrolls SetDurationActivity's picker to the item. */
	static void duration(InstructionSetsActivity sets, int block, int item) {
		// Always taps row 0 of the block. setDefault moves the picker to the item index, and done
		// returns the value to the editor.
		Host.clickItem(block(sets, block), 0);
		SetDurationActivity picker = Host.follow(sets, SetDurationActivity.class);
		((ScrollerNumberPicker) picker.findViewById(R.id.id_duration_picker)).setDefault(item);
		picker.findViewById(R.id.id_done_btn).performClick();
		Host.returnResult(sets, picker);
	}

	static void radio(InstructionSetsActivity sets, int child, int button) {
		((ViewGroup) sets.findViewById(R.id.cmd_setting_block)).getChildAt(child).findViewById(button).performClick();
	}

	static Integer pressure(DIYActivity diy, int step) {
		// Reads the pressure from the step's own script part rather than from the row's text.
		return ((DIYMethod) steps(diy).getItemAtPosition(step)).getScriptPart().scriptPartActions.get("pressure");
	}

	@Test
	public void everyStepTypeIsSavedAsItsScriptFrameAndLoadsBack() {
		MainActivity main = launch();
		DIYActivity diy = diyButton(main);
		type(diy, R.id.diy_title_edit, "Stew");
		InstructionSetsActivity sets = newStep(diy, 0);
		// Type rows 0 to 5 give, in order, Heat for a period, Heat to a temperature, Heat to a
		// pressure, Pause, Hold the pressure and Hold the temperature. In this step, choice 3 of
		// block 2 becomes heating level (3 + 1) × 4 = 16.
		pick(sets, 0, 1, 0);
		pick(sets, 2, 0, 3);
		done(diy, sets);
		done(diy, newStep(diy, 1));
		sets = newStep(diy, 2);
		radio(sets, 1, R.id.right_button);
		done(diy, sets);
		sets = newStep(diy, 3);
		radio(sets, 1, R.id.right_button);
		pick(sets, 0, 0, 1);
		pick(sets, 0, 1, 4);
		done(diy, sets);
		sets = newStep(diy, 4);
		duration(sets, 1, 45);
		done(diy, sets);
		sets = newStep(diy, 5);
		// The picker's item index is °F − 68, so item 132 shows 200 ℉. That is stored as 200 − 29
		// = 171, with check_code 2.
		duration(sets, 2, 200 - 68);
		done(diy, sets);
		// The steps hold the cooker's pressure codes from the editor on: high 3, low 2.
		assertEquals(Arrays.asList(3, 2), Arrays.asList(pressure(diy, 2), pressure(diy, 4)));
		save(diy);
		Host.settle();

		String guid = recipeId("Stew");
		CmdPredefinedScriptStruct script = script(guid);
		List<String> frames = new ArrayList<String>();
		// keys[i] lists the actions read from frame i. Each frame is written as its name followed
		// by those values, space separated, and the assert below compares these strings.
		String[][] keys = { { "lcd_message", "led_message", "heat_state", "work_time_m" },
				{ "bottom_temperature", "check_code", "heat_state" }, { "pressure", "heat_state" },
				{ "lcd_message", "music", "work_time_m" }, { "work_time_m", "bottom_temperature", "pressure" },
				{ "bottom_temperature", "check_code", "work_time_m" } };
		for (int i = 0; i < keys.length; i++) {
			CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart part = script.scriptParts.get(i);
			StringBuilder frame = new StringBuilder(part.scriptPartName);
			for (String key : keys[i]) {
				frame.append(' ').append(part.scriptPartActions.get(key));
			}
			frames.add(frame.toString());
		}
		// As the cooker reads them: message i is i+8 (0 is 4), heating level i is (i+1)*4, pressure
		// low/high is 2/3, and °F is stored 29 lower with check_code 2.
		assertEquals(Arrays.asList("Heat for a period 9 0 16 1", "Heat to a temperature 219 2 12",
				"Heat to a pressure 3 16", "Pause 1 4 1", "Hold the pressure 45 255 2",
				"Hold the temperature 171 2 1"), frames);

		RecipeDetailActivity detail = openDetail(main, "Stew");
		detail.findViewById(R.id.recipe_edit).performClick();
		DIYActivity edit = Host.follow(detail, DIYActivity.class);
		// Waits until all six steps have loaded into the editor.
		Host.waitFor("the steps", 5000, () -> steps(edit) != null && steps(edit).getCount() == 6);
		// Heat to a temperature shows 248 ℉, stored as 248 − 29 = 219. Hold the pressure shows the
		// 45 minutes picked earlier as 00:45.
		assertEquals(Arrays.asList("Heat for a period|Add ingredients|00:01", "Heat to a temperature|248 ℉|00:00",
				"Heat to a pressure|High|00:00", "Pause|Stir|00:01", "Hold the pressure|Low|00:45",
				"Hold the temperature|200 ℉|00:01"), rows(edit));
	}

	/** Presses the row's view, moves the finger by dy and lets go, as a user does. */
	static void touch(ViewGroup list, int row, int id, int dy) {
		// The view's bounds are turned into list coordinates, so the events land on its centre.
		android.view.View view = list.getChildAt(row).findViewById(id);
		Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
		list.offsetDescendantRectToMyCoords(view, r);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		if (dy != 0) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX(), r.centerY() + dy, 0));
		}
		// The up event is sent at the moved position, so a drag ends dy below where it started.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX(), r.centerY() + dy, 0));
		Host.advance(100);
	}

	static List<String> titles(DIYActivity diy) {
		List<String> titles = new ArrayList<String>();
		for (String row : rows(diy)) {
			// The title is the text before the first '|'.
			titles.add(row.substring(0, row.indexOf('|')));
		}
		return titles;
	}

	@Test
	public void reordersAndRemovesStepsInEditMode() {
		DIYActivity diy = diyButton(launch());
		done(diy, newStep(diy, 0));
		done(diy, newStep(diy, 2));
		// The system back in a step's editor returns to the type list.
		InstructionSetsActivity sets = newStep(diy, 4);
		// Back leaves the Hold the pressure editor for the type list, and row 5 gives Hold the
		// temperature instead. The list is therefore Heat for a period, Heat to a pressure, Hold
		// the temperature.
		sets.onBackPressed();
		Host.settle();
		Host.clickItem((AdapterView<?>) sets.findViewById(R.id.cmd_list), 5);
		done(diy, sets);
		// The delete button turns edit mode on; pressing it again further down turns it off.
		diy.findViewById(R.id.diy_commands_delete).performClick();
		Host.advance(100);
		ViewGroup list = (ViewGroup) steps(diy);
		// The row height is the gap between the tops of the first two rows.
		int rowHeight = list.getChildAt(1).getTop() - list.getChildAt(0).getTop();
		// Dragging row 0 down by two rows moves Heat for a period from first to last place.
		touch(list, 0, R.id.drag_handle, 2 * rowHeight);
		assertEquals(Arrays.asList("Heat to a pressure", "Hold the temperature", "Heat for a period"), titles(diy));
		// Row 1 is now Hold the temperature, and its remove control deletes it.
		touch(list, 1, R.id.click_remove, 0);
		assertEquals(Arrays.asList("Heat to a pressure", "Heat for a period"), titles(diy));

		// Out of edit mode a tap on a step opens it in the step editor.
		diy.findViewById(R.id.diy_commands_delete).performClick();
		// Row 1 is now Heat for a period, so the editor must open with that title.
		Host.clickItem(steps(diy), 1);
		sets = Host.follow(diy, InstructionSetsActivity.class);
		assertEquals("Heat for a period", text(sets, R.id.id_title));
	}
}
