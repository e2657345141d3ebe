/*
 * Drives the app under Robolectric to check two things that outlast a single screen. First, moving
 * the main screen to the background and back, with the shadow ActivityManager reporting the
 * process importance, must push a set sequence of Bluetooth message ids. Second, the timer
 * service, started by intent, must store each status sample in preferences and feed the history
 * chart. freshProcessState runs before each test and resets the static foreground manager and the
 * RCApplication flags, so every test starts from the same static state. Outgoing messages are
 * caught by swapping MessageCenterService's static handler for one that records them.
 */
package com.obdabex.smartcooker.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.HistoryActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.activity.RCApplication;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.AppForegroundStateManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What keeps the cooker session going around the screens: foreground state and status history. */
@RunWith(RobolectricTestRunner.class)
public class CookerSessionTest {

	@Before
	public void freshProcessState() {
		// One manager per process: drop the one holding the earlier tests' applications.
		ReflectionHelpers.setStaticField(AppForegroundStateManager.class, "sInstance", null);
		// Registers the application on the fresh manager, because resetting the instance also
		// dropped the earlier registration.
		AppForegroundStateManager.getInstance().addListener((RCApplication) Host.app());
		// These static flags outlive each test's activities, so they are set back to visible and
		// reconnected, with no remembered device address.
		RCApplication.isInvisible = false;
		RCApplication.isReconnected = true;
		RCApplication.mBluetoothDeviceAddress = null;
	}

	@Test
	public void leavingTheAppDisconnectsTheCookerAndComingBackReconnects() {
		ActivityController<MainActivity> main = Host.launch(null);
		Host.advance(600); // past MainActivity's own first connect
		// Recording starts only here, so messages sent during the launch are not counted.
		List<Integer> sent = recordBluetoothMessages();

		// Cached importance makes the process look backgrounded when the activity stops.
		processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		main.pause().stop();
		// Only 300 ms pass before the return, while the later stop waits 2000 ms; together the two
		// assertions bound the delay the app waits before acting.
		Host.advance(300);
		main.restart().resume();
		Host.advance(2000);
		assertEquals("back within the delay: nothing", Collections.emptyList(), sent);

		main.pause().stop();
		Host.advance(2000);
		// Staying in the background for 2000 ms yields exactly one recorded id.
		assertEquals(Collections.singletonList(8197), sent);

		sent.clear();
		// Importance is set to foreground before resuming, so the return is seen as the app coming
		// back; settle runs all pending work, and both ids arrive in that order.
		processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		main.restart().resume();
		Host.settle();
		assertEquals(Arrays.asList(8193, 8194), sent);
	}

	@Test
	public void timerServiceKeepsTheStatusSamplesForTheHistoryChart() throws Exception {
		Host.launch(null);
		// The session begins with a clear, followed by two samples ten seconds apart.
		startTimerService(new Intent().putExtra("flag_clear", true));
		startTimerService(new Intent().putExtra("device_status", cooking("10:00:00", "00:50")));
		startTimerService(new Intent().putExtra("device_status", cooking("10:00:10", "00:45")));

		// The chart opens on the stored samples (it draws all but the first) ...
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertArrayEquals(new String[] { "10:00:10" }, chartTimes(history));

		// ... and follows the list the service sends with each new sample.
		startTimerService(new Intent().putExtra("device_status", cooking("10:00:20", "00:40")));
		assertArrayEquals(new String[] { "10:00:10", "10:00:20" }, chartTimes(history));
		// The remaining-time label shows the newest sample's value.
		assertEquals("00:40", ((TextView) history.findViewById(R.id.remaining_time)).getText().toString());

		// A new start clears the history.
		startTimerService(new Intent().putExtra("flag_clear", true));
		startTimerService(new Intent().putExtra("device_status", cooking("11:00:00", "01:00")));
		// The history is stored as a JSON array under device_status; after the clear, only the one
		// new sample remains.
		JSONArray stored = new JSONArray(PreferencesUtils.getString(Host.app(), "device_status"));
		assertEquals(1, stored.length());
		assertEquals("11:00:00", stored.getJSONObject(0).getString("current_time"));
	}

	/** As BluetoothClient starts it: by action (and package, which the host requires), one extra. */
	private static void startTimerService(Intent extras) {
		Host.app().startService(new Intent("com.obdabex.smartcooker.timer_service")
				.setPackage(Host.app().getPackageName()).putExtras(extras));
		// Settling runs the service's work before the caller asserts.
		Host.settle();
	}

	private static DeviceStatus cooking(String time, String remaining) {
		// Only the time and remaining fields vary; every other field is fixed, so samples differ
		// in just those two.
		return new DeviceStatus(time, 2, remaining, 100, 3, 2, "");
	}

	private static String[] chartTimes(HistoryActivity history) {
		// Reads the activity's private array of chart times by reflection.
		return ReflectionHelpers.getField(history, "gettingTimes");
	}

	/** Takes the message center's place and keeps the ids of the Bluetooth messages pushed. */
	private static List<Integer> recordBluetoothMessages() {
		final List<Integer> ids = new ArrayList<Integer>();
		// Every message sent through the static handler during the test lands here instead of in
		// the real service; it is bound to the main looper, so Robolectric's clock drives it.
		MessageCenterService.handler = new MessageCenterService().new WorkHandler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Shifting right by 12 keeps the non-negative ids from 8192 to 12287. So 8193,
				// 8194 and 8197 are recorded, and every other id is ignored.
				if (msg.what >> 12 == 2) {
					ids.add(msg.what);
				}
			}
		};
		return ids;
	}

	private static void processImportance(int importance) {
		// The shadow reports this single process with the given importance, so any query of
		// running processes sees only it.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
				Host.app().getPackageName(), android.os.Process.myPid(), null);
		info.importance = importance;
		shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}
}
