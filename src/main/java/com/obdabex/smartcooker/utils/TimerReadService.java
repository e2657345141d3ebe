package com.obdabex.smartcooker.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.DeviceStatusUtils;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the cooker's status on a timer while it is connected and keeps the samples as the cooking
 * history. Started by the action "com.obdabex.smartcooker.timer_service": with no extra once the
 * connection is set up, with "flag_clear" after a start command (the history restarts), and with
 * "device_status" for each status read back. Every sample goes to the screens as one list
 * (message 4393, newest last) and is kept in the preference "device_status" for the chart.
 * Stopped on disconnect and when the main screen is destroyed.
 */
public class TimerReadService extends Service {

	private static final long READ_PERIOD = 10 * 1000;

	/** Script file of the recipe last sent to the cooker; "" when none. */
	public static String scriptFileName = "";

	/** Frames of the current script file, keyed by file name (filled by DeviceStatusUtils). */
	public static HashMap<String, ArrayList<byte[]>> bytesListMap = new HashMap<String, ArrayList<byte[]>>();

	private final Handler mHandler = new Handler();
	private ArrayList<DeviceStatus> mStatusList;
	private boolean mReading;

	private final Runnable mReadTask = new Runnable() {
		@Override
		public void run() {
			// 47: connected and paired. The answer comes back as a "device_status" start.
			if (SettingsData.getInstance().connStatus == 47) {
				MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_GETCMD, null));
			}
			mHandler.postDelayed(this, READ_PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mStatusList = DeviceStatusUtils.loadDeviceStatus();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.getBooleanExtra(UIClientConst.FLAG_CLEARSTATUS, false)) {
				mStatusList.clear();
				PreferencesUtils.putString(this, UIClientConst.STATUS_DEVICE, "[]");
			}
			DeviceStatus status = intent.getParcelableExtra(UIClientConst.STATUS_DEVICE);
			if (status != null) {
				addStatus(status);
			}
		}
		if (!mReading) {
			mReading = true;
			mHandler.post(mReadTask);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Records the sample unless it only prolongs an idle stretch (the history then ends where the
	 * cooking ended), and sends the history with this sample as its last entry.
	 */
	private void addStatus(DeviceStatus status) {
		boolean working = DeviceStatusUtils.isWorking(status);
		// Polled statuses do not pass BluetoothClient's report path, so the cooking flag is set here.
		SettingsData.getInstance().setCooking(working);
		int size = mStatusList.size();
		if (working || size == 0 || DeviceStatusUtils.isWorking(mStatusList.get(size - 1))) {
			mStatusList.add(status);
			DeviceStatusUtils.saveDeviceStatus(status);
		}
		ArrayList<DeviceStatus> list = new ArrayList<DeviceStatus>(mStatusList);
		if (list.get(list.size() - 1) != status) {
			list.add(status);
		}
		MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_STATUSLIST_GET, list));
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mReadTask);
		mReading = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
