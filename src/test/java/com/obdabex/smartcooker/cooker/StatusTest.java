/*
 * Starts the app with a bonded Cooker and waits until SettingsData's connStatus equals 47, then
 * opens the Status tab. It starts a program from the cooker's own panel, advances the clock, and
 * checks the status list's text and the title icon. The checks run after one minute and again
 * after four minutes.
 */
package com.obdabex.smartcooker.cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.host.Cooker;
import com.obdabex.smartcooker.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the Status tab and the title icon follow the cooker. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

	/**
	 * Runs before each test, so every test starts after Host.freshProcess() and before any
	 * activity is launched.
	 */
	@Before
	public void freshProcess() {
		Host.freshProcess();
	}

	@Test
	public void statusTabFollowsTheCooker() {
		Cooker cooker = new Cooker().bonded(true);
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		// Waits up to 5000 ms for the link, so the Status tab is only clicked once connStatus has
		// reached 47.
		Host.advanceUntil("the link", 5000, () -> SettingsData.getInstance().connStatus == 47);
		main.findViewById(R.id.tab_status_id).performClick();
		ListView status = main.findViewById(R.id.id_status_list);
		ImageButton icon = main.findViewById(R.id.id_title_right_btn);

		cooker.press(6, 3, 20); // poultry, high pressure, 20 minutes, on the cooker's own panel
		Host.advance(60000);
		// Host.texts gathers the list's shown text. One minute into the 20-minute program it reads
		// 00:19, and 55 °C shows as 55 × 9/5 + 32 = 131 ℉.
		String shown = Host.texts(status);
		assertTrue(shown, shown.contains("Cooking") && shown.contains("00:19") && shown.contains("100%"));
		assertTrue(shown, shown.contains("131℉")); // 25 °C + 30 °C a minute = 55 °C
		assertEquals(R.drawable.potstatus_03, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Three more minutes makes four in total, so the remaining time reads 20 − 4 = 00:16.
		Host.advance(3 * 60000);
		shown = Host.texts(status);
		assertTrue(shown, shown.contains("244℉") && shown.contains("High") && shown.contains("00:16") && shown.contains("25%"));
	}
}
