/*
 * Checks the DIY screen's guards and navigation. A save is refused for a missing name and then for
 * missing steps, leaving with unsaved changes asks first, and a section collapses. The more menu's
 * entries scroll to their sections.
 */
package com.obdabex.smartcooker.diy;

import static com.obdabex.smartcooker.diy.DiySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.DIYActivity;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.DBOperationsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiyScreenTest {

	static String message() {
		// Reads the message of the most recently shown alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Saves and waits for the message the save answers with. */
	static void saveRefused(DIYActivity diy, String message) {
		// Presses save and confirms it, waits up to 5000 ms for the given message, and requires
		// the screen to stay open.
		diy.findViewById(R.id.diy_save_btn).performClick();
		pressOk();
		Host.waitFor(message, 5000, () -> message.equals(message()));
		assertFalse(diy.isFinishing());
	}

	@Test
	public void refusesSaveWithoutNameOrSteps() {
		DIYActivity diy = diyButton(launch());
		// An empty title is checked first; once a title is typed, the missing step gives the
		// command message.
		saveRefused(diy, "You must add name ");
		type(diy, R.id.diy_title_edit, "Nothing");
		saveRefused(diy, "You must add command ");
		// Neither refusal may leave a DIY recipe in the database.
		assertEquals(0, DBOperationsHelper.getInstance().getRecipeList("isdiy = '1'").size());
	}

	@Test
	public void asksBeforeLeavingWithUnsavedChanges() {
		DIYActivity diy = diyButton(launch());
		type(diy, R.id.diy_title_edit, "Half done");
		// With a typed title, the screen's back button asks before leaving. The negative button
		// keeps the screen, while the hardware back key followed by OK closes it.
		diy.findViewById(R.id.diy_back_btn).performClick();
		assertEquals("Are you sure to leave?", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(diy.isFinishing());
		diy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pressOk();
		assertTrue(diy.isFinishing());
	}

	@Test
	public void sectionsCollapseAndTheMoreMenuJumpsToThem() {
		DIYActivity diy = diyButton(launch());
		View ingredients = diy.findViewById(R.id.diy_ingredients);
		// The summary toggle hides the ingredients section and relabels itself; a second tap shows
		// the section again.
		diy.findViewById(R.id.diy_item_summary).performClick();
		assertEquals(View.GONE, ingredients.getVisibility());
		assertEquals(diy.getString(R.string.item_title_more), text(diy, R.id.diy_item_summary));
		diy.findViewById(R.id.diy_item_summary).performClick();
		assertEquals(View.VISIBLE, ingredients.getVisibility());
		Host.advance(100);

		diy.findViewById(R.id.diy_btn_more).performClick();
		AdapterView<?> menu = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.selectDialog_listView);
		// The more menu has 8 entries, and entry 4 scrolls the page so the ingredients section is
		// at the top.
		assertEquals(8, menu.getCount());
		Host.clickItem(menu, 4);
		ViewGroup scroll = (ViewGroup) diy.findViewById(R.id.diy_scrollview);
		assertEquals(ingredients.getTop(), scroll.getScrollY());
	}
}
