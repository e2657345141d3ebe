/*
 * Runs the Chicken Rice recipe on a bonded Cooker from the detail screen and from the instruction
 * list. It also covers the notification text shown when a recipe ends and the elevation setting
 * that lengthens the pressure hold. Setup waits for the built-in recipes and then for the cooker's
 * timers, so each test starts linked and can find the recipe in the grid. The helpers read the
 * cooker's side directly. state() takes the work state from the cooker's report, and cooker.recipe
 * holds the script steps it received, one byte array per step.
 */
package com.obdabex.smartcooker.cooker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.ElevationActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MySettingActivity;
import com.obdabex.smartcooker.activity.NotificationActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.RecipeInstructionActivity;
import com.obdabex.smartcooker.activity.SetDurationActivity;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.host.Cooker;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.bean.RecipesBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Job 13: a recipe's script runs on the cooker from the detail and the instruction screens; with
 * job 14's notification text when a recipe is done and job 15's elevation that stretches its holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

	/**
	 * Shared with the helpers, which read the cooker's report and its received steps through it.
	 */
	private Cooker cooker;
	/**
	 * Kept as a controller so tests can pause and resume MainActivity around each screen they
	 * open.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void connected() {
		Host.freshProcess();
		cooker = new Cooker().bonded(true);
		main = Host.launch(new Intent(Intent.ACTION_MAIN));
		// Recipes are loaded once the stored version reads 2; open() searches the grid only after
		// that.
		Host.waitFor("the built-in recipes", 60000, () -> PreferencesUtils.getInt(main.get(), "version") == 2);
		Host.advanceUntil("the cooker's timers", 5000, () -> "18:00".equals(SettingsData.getInstance().timer2));
	}

	@Test
	public void detailStartsStopsAndDelaysTheRecipe() {
		RecipeDetailActivity detail = start();
		// heat to low pressure, then hold it 12 minutes: step 1 of 2, then step 2 of 2
		assertArrayEquals(new int[] { 0x0E, 0x20, 0x10, 0x21 }, new int[] { cooker.recipe.get(0)[4],
				cooker.recipe.get(0)[16], cooker.recipe.get(1)[4], cooker.recipe.get(1)[16] });
		// Starting a recipe also logs it: the first entry of the first cooking-log group bears its
		// name.
		assertEquals("Chicken Rice", DBOperationsHelper.getInstance().getCookingLogBody().values().iterator().next().get(0).getName());

		detail.findViewById(R.id.id_title_stop).performClick();
		Host.advanceUntil("the cooker stopped", 3000, () -> state() == 0 && !SettingsData.getInstance().isCooking);
		detail.findViewById(R.id.id_title_delay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_timer2).performClick();
		Host.follow(detail, SetDurationActivity.class).findViewById(R.id.id_execute_btn).performClick();
		Host.advanceUntil("the recipe waiting", 3000, () -> state() == 1);
		byte[] first = cooker.recipe.get(0);
		// Timer 2 holds 18:00 after setup, so the first step is set to start at hour 18, minute 0,
		// with timer 2 in the top bits of byte 13.
		assertArrayEquals(new int[] { 18, 0, 2 }, new int[] { first[11], first[12], first[13] >> 6 & 3 });
	}

	@Test
	public void instructionsRunTheStepsAndTheStatusTabOpensThem() {
		RecipeDetailActivity detail = open("Chicken Rice");
		detail.findViewById(R.id.recipe_instruction).performClick();
		RecipeInstructionActivity steps = Host.follow(detail, RecipeInstructionActivity.class);
		ListView list = steps.findViewById(R.id.recipe_listview);
		// One row for each of the script's two steps.
		Host.advanceUntil("the steps", 3000, () -> list.getChildCount() == 2);
		assertTrue(Host.texts(list).contains("Hold the pressure"));
		command(steps, 0); // Start
		// Up to five minutes of advanced time for heating to reach pressure, after which the
		// cooker reports step index 1.
		Host.advanceUntil("the second step", 5 * 60000, () -> (cooker.report()[16] & 15) == 1);
		Host.advanceUntil("the first step marked", 3000, () -> done(list, 0));

		steps.finish();
		detail.finish();
		// Resumed so the status tab can show the running recipe's step as 2/2.
		main.resume();
		main.get().findViewById(R.id.tab_status_id).performClick();
		ListView status = main.get().findViewById(R.id.id_status_list);
		Host.advanceUntil("the current step", 15000, () -> Host.texts(status).contains("2/2"));
		main.pause();
		// Row 5 of the status list opens the running recipe's steps, where the first already shows
		// done.
		Host.clickItem(status, 5);
		steps = Host.follow(main.get(), RecipeInstructionActivity.class);
		ListView running = steps.findViewById(R.id.recipe_listview);
		Host.advanceUntil("the steps", 3000, () -> running.getChildCount() == 2);
		assertTrue(done(running, 0));

		command(steps, 2); // Stop
		Host.advanceUntil("the cooker stopped", 3000, () -> state() == 0 && !SettingsData.getInstance().isCooking);
		Host.advance(20 * 60000); // the pot cools down
		command(steps, 0); // Start again: its first step is no longer done
		// Restarting clears the done mark; this is checked once the cooker reports that it is
		// working again.
		Host.advanceUntil("the first step unmarked", 60000, () -> state() == 2 && !done(running, 0));
		command(steps, 2);
		Host.advanceUntil("the cooker stopped", 3000, () -> state() == 0 && !SettingsData.getInstance().isCooking);
		command(steps, 1); // Delay start
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_timer1).performClick();
		Host.follow(steps, SetDurationActivity.class).findViewById(R.id.id_execute_btn).performClick();
		Host.advanceUntil("the recipe waiting", 3000, () -> state() == 1);
		// Timer 1 holds 06:30, so the first step is set to start at hour 6.
		assertEquals(6, cooker.recipe.get(0)[11]);
	}

	@Test
	public void instructionsWithoutAScriptIgnoreStart() { // opened with no script name, as the status tab can
		// An empty DETAIL extra gives no script; the activity is built directly, not reached from
		// MainActivity.
		Intent intent = new Intent(main.get(), RecipeInstructionActivity.class).putExtra(ConstantDef.DETAIL, "");
		RecipeInstructionActivity steps = Robolectric.buildActivity(RecipeInstructionActivity.class, intent).setup().get();
		Host.settle();
		Dialog shown = ShadowDialog.getLatestDialog();
		command(steps, 0); // Start
		command(steps, 1); // Delay start: no timer dialog
		Host.settle();
		assertEquals(0, state());
		// State 0 shows the cooker never started, and the same latest dialog shows that Delay
		// start opened nothing.
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void finishedRecipeShowsTheNotificationText() { // job 14
		// Row 3 opens the notification settings. There the switch turns the message on, and the
		// back button returns the typed text to Settings.
		MySettingActivity settings = settingsRow(3);
		NotificationActivity notification = Host.follow(settings, NotificationActivity.class);
		notification.findViewById(R.id.notifi_btn_switch).performClick();
		((EditText) notification.findViewById(R.id.notifi_edit)).setText("Dinner is ready");
		notification.findViewById(R.id.notifi_back_btn).performClick();
		Host.returnResult(settings, notification);
		settings.finish();
		main.resume();

		RecipeDetailActivity detail = start();
		detail.finish();
		main.resume();
		// Twenty minutes covers heating and the 12-minute hold. The wait ends at the first dialog
		// that has a dialog_msg view.
		Host.advanceUntil("the recipe done", 20 * 60000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg);
		assertEquals("Dinner is ready", text.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void elevationStretchesTheHoldPressureTime() { // job 15
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setAltitude(1829); // metres: 6000 ft, 20 % longer holds
		ShadowLocationManager gps = shadowOf(Host.app().getSystemService(LocationManager.class));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.simulateLocation(fix);
		int[] holds = new int[2];
		// Pass 0 turns on elevation adjustment and GPS and reads the GPS altitude. Pass 1 turns
		// GPS off and types 5000 ft.
		for (int typed = 0; typed < 2; typed++) {
			MySettingActivity settings = settingsRow(2);
			ElevationActivity elevation = Host.follow(settings, ElevationActivity.class);
			if (typed == 0) {
				elevation.findViewById(R.id.elevation_adjustment_switch).performClick();
				elevation.findViewById(R.id.elevation_gps_switch).performClick();
				assertEquals("6000", ((TextView) elevation.findViewById(R.id.evevation_gps_value)).getText().toString());
			} else {
				elevation.findViewById(R.id.elevation_gps_switch).performClick();
				((EditText) elevation.findViewById(R.id.elevation_edit)).setText("5000"); // 15 % longer
			}
			elevation.findViewById(R.id.elevation_back_btn).performClick();
			Host.returnResult(settings, elevation);
			// The elevation row reads "on" while the adjustment is on.
			assertTrue(Host.texts(settings.findViewById(R.id.settings_list)).contains("on"));
			settings.finish();
			main.resume();
			RecipeDetailActivity detail = start();
			// Byte 10 of the second step is the hold time in minutes.
			holds[typed] = cooker.recipe.get(1)[10];
			detail.findViewById(R.id.id_title_stop).performClick();
			Host.advanceUntil("the cooker stopped", 3000, () -> !SettingsData.getInstance().isCooking);
			detail.finish();
			main.resume();
		}
		// 12 minutes stretched by 20 % is 14.4, and by 15 % it is 13.8. The cooker gets 14 and 13,
		// so the fractions are dropped.
		assertArrayEquals(new int[] { 14, 13 }, holds); // 12 minutes at sea level
	}

	/** Opens Settings from the title icon and taps a row. */
	private MySettingActivity settingsRow(int row) {
		// MainActivity is paused before Settings opens; each caller resumes it after finishing
		// Settings.
		main.pause();
		main.get().findViewById(R.id.id_title_right_btn).performClick();
		MySettingActivity settings = Host.follow(main.get(), MySettingActivity.class);
		Host.clickItem(settings.findViewById(R.id.settings_list), row);
		return settings;
	}

	/** Starts Chicken Rice from its detail screen: heat to low pressure, hold it 12 minutes. */
	private RecipeDetailActivity start() {
		RecipeDetailActivity detail = open("Chicken Rice");
		detail.findViewById(R.id.id_title_start).performClick();
		// State 2 means the cooker is working the first step.
		Host.advanceUntil("the recipe running", 3000, () -> state() == 2);
		return detail;
	}

	private RecipeDetailActivity open(String name) {
		GridView grid = main.get().findViewById(R.id.grid);
		// Clicks every item whose name matches, so a duplicate name is clicked twice and a missing
		// name clicks nothing.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((RecipesBean) grid.getAdapter().getItem(i)).getName())) {
				Host.clickItem(grid, i);
			}
		}
		main.pause();
		return Host.follow(main.get(), RecipeDetailActivity.class);
	}

	/** The work state the cooker reports: 0 idle, 1 waiting to start, 2 working. */
	private int state() {
		// High nibble of report byte 5; for example, 0x21 gives 2.
		return cooker.report()[5] >> 4 & 15;
	}

	/**
	 * Callers use grid position 0 for Start, 1 for Delay start and 2 for Stop.
	 */
	private static void command(RecipeInstructionActivity steps, int position) {
		GridView commands = steps.findViewById(R.id.recipe_grid);
		commands.getChildAt(position).findViewById(R.id.id_status_item_button).performClick();
	}

	private static boolean done(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.recipe_item_done).getVisibility() == View.VISIBLE;
	}
}
