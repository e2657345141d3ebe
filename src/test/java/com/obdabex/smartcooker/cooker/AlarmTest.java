/*
 * Checks the fault alarm from start to finish. The shared setup links a bonded Cooker, sets fault
 * 7, and waits for its dialog and a looping sound. Each test then dismisses the dialog in its own
 * way and hands off to quietAfter. quietAfter checks that the dialog closed and the only player
 * reached END. It also checks that a second fault soon after updates the reported error code
 * without a new dialog or a new player. The players list is filled by the MediaPlayer create
 * listener, so its size counts every player made during the test.
 */
package com.obdabex.smartcooker.cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.obdabex.smartcooker.activity.BaseActivity;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.host.Cooker;
import com.obdabex.smartcooker.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Job 14: a cooker fault rings the alarm and shows its text until ok; then it stays quiet a while. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Filled by the create listener set in ringing; a size of 1 after the second fault shows that
	 * no new sound was started.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private Cooker cooker;
	private AlertDialog alarm;

	/** The cooker reports fault 7 and the alarm rings. */
	@Before
	public void ringing() {
		Host.freshProcess();
		// the phone's default alarm sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Registered before launch, so the alarm's player is captured when the app creates it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		cooker = new Cooker().bonded(true);
		Host.launch(new Intent(Intent.ACTION_MAIN));
		Host.advanceUntil("the link", 5000, () -> SettingsData.getInstance().connStatus == 47);

		// The fault is set only after connStatus reads 47, so it reaches the app over a live link.
		cooker.fault = 7;
		// String.valueOf turns a null message into the text "null", so the check returns false
		// instead of throwing while the alarm dialog is not yet built.
		Host.advanceUntil("the alarm", 3000, () -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage()).contains("Please see if there\u2019s steam leaking."));
		alarm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alarm.isShowing());
		assertEquals(1, players.size());
		// One player, both playing and looping: the sound keeps going until the dialog is
		// dismissed.
		assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
	}

	@Test
	public void faultRingsTheAlarmUntilOk() {
		alarm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		quietAfter();
	}

	@Test
	public void backKeyStopsTheAlarmAsOkDoes() {
		alarm.onBackPressed();
		quietAfter();
	}

	/** The alarm stops, and the next fault within three minutes stays quiet. */
	private void quietAfter() {
		Host.settle();
		assertFalse(alarm.isShowing());
		// END is the player's state after release, so the sound was released, not just paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		// A different code, 5, lets the wait tell that the new status arrived, because errerCode
		// changes.
		cooker.fault = 5;
		Host.advanceUntil("the next fault", 3000, () -> BaseActivity.deviceStatus.errerCode == 5);
		// The same dialog object still being the latest one shows that no second alarm dialog was
		// built in the quiet period.
		assertSame(alarm, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(alarm.isShowing());
		assertEquals(1, players.size());
	}
}
