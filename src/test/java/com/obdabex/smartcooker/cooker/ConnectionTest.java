/*
 * Follows one long scenario through the link's lifecycle with an unbonded Cooker. It covers the
 * first-pair wait dialog, the device info and link status after pairing, and the title's status
 * icon. It then checks that the link drops in the background and comes back on resume. Last, it
 * disconnects and re-adds the cooker from Settings. The ActivityController drives MainActivity's
 * lifecycle by hand, and Host.foreground sets whether the app is in the foreground; the background
 * part uses both.
 */
package com.obdabex.smartcooker.cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MySettingActivity;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.host.Cooker;
import com.obdabex.smartcooker.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 10: find, pair and connect the cooker; follow the app in and out of the foreground; settings. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	@Before
	public void freshProcess() {
		Host.freshProcess();
	}

	@Test
	public void findsPairsAndFollowsTheApp() {
		// Not bonded, unlike the other tests, so the first-pair path and its wait dialog run.
		Cooker cooker = new Cooker();
		ActivityController<MainActivity> controller = Host.launch(new Intent(Intent.ACTION_MAIN));
		MainActivity main = controller.get();

		Host.advanceUntil("the first-pair wait", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please wait…", shadowOf(wait).getMessage().toString());
		// Pairing counts as done once the wait dialog has closed and CookerInfo holds the model
		// this Cooker carries.
		Host.advanceUntil("the pairing done", 5000,
				() -> !wait.isShowing() && cooker.model.equals(CookerInfo.getInstance().model));
		assertEquals(47, SettingsData.getInstance().connStatus);
		assertEquals(8, CookerInfo.getInstance().debugInfo.size());
		// One more second lets the title icon switch images before its drawable is checked.
		Host.advance(1000);
		ImageButton icon = main.findViewById(R.id.id_title_right_btn);
		assertEquals(R.drawable.potstatus_01, shadowOf(icon.getDrawable()).getCreatedFromResId());

		controller.pause().stop();
		Host.foreground(false);
		Host.advance(1500);
		// The link is checked on the cooker's side, after 1.5 s in the background.
		assertFalse(cooker.linked());
		Host.foreground(true);
		controller.restart().resume();
		// Both sides must agree: the cooker sees a link, and connStatus is back to 47.
		Host.advanceUntil("the link back", 3000, () -> cooker.linked() && SettingsData.getInstance().connStatus == 47);

		icon.performClick();
		MySettingActivity settings = Host.follow(main, MySettingActivity.class);
		ListView list = settings.findViewById(R.id.settings_list);
		assertTrue(Host.texts(list).contains("Connected: " + Cooker.NAME));
		// Row 0 reads "Connected: <name>" while linked, and tapping it disconnects. The same row
		// then reads "Add Cooker", and tapping it again reconnects.
		Host.clickItem(list, 0);
		Host.advanceUntil("the link dropped", 2000, () -> !cooker.linked());
		assertTrue(Host.texts(list).contains("Add Cooker"));
		Host.clickItem(list, 0);
		Host.advanceUntil("the cooker added", 3000, () -> Host.texts(list).contains("Connected: " + Cooker.NAME));
	}
}
