/*
 * Process-wide state and startup for the app. onCreate sets up the Twitter and Facebook SDKs, the
 * file directories, the database helper, the request manager and the crash handler, then registers
 * for foreground changes. Static fields carry state between screens, such as the notification
 * settings that NotificationActivity reads and writes. When the app leaves the foreground, a
 * Bluetooth disconnect is queued. On return, it reconnects to the saved address, or opens and
 * scans when there is none.
 */
package com.obdabex.smartcooker.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.http.RequestManager;
import com.facebook.FacebookSdk;
import com.obdabex.smartcooker.utils.AppForegroundStateManager;
import com.obdabex.smartcooker.utils.CrashHandler;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.FileHelper;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;
import com.obdabex.smartcooker.workstation.client.ui.IUIParser;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class RCApplication extends Application implements
                        AppForegroundStateManager.OnAppForegroundStateChangeListener {

	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY"; 
	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
	/**
	 * Set only when a background disconnect was sent, so the reconnect branch runs only after a
	 * matching disconnect.
	 */
	public static boolean isInvisible = false;
	public static boolean isReconnected = true;
	/**
	 * Chooses the reconnect path: null or empty means open and scan, otherwise connect to this
	 * address.
	 */
	public static String mBluetoothDeviceAddress;
	/**
	 * Read and written by NotificationActivity in its initData and saveData.
	 */
	public static boolean isOpenNotifi;
	public static String notifiMessage; 
	private static String mRecipeName;
	private static int mLaunchType;
	public static boolean isFristPair = false;
	//app context
	private static Context mAppContext;
	//current activity context
	private static Context mActivityContext;
	private static IUIParser mUIParser;

	@Override
	public void onCreate() {
		super.onCreate();
		
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));
		// Assigned before DBOperationsHelper.init, which receives it.
		mAppContext = this;
		FacebookSdk.sdkInitialize(getApplicationContext());
		FileHelper.initDirs();
		DBOperationsHelper.getInstance().init(mAppContext);
		RequestManager.getInstance().init(this);
		// Registers this object, so onAppForegroundStateChange is called on state changes.
		AppForegroundStateManager.getInstance().addListener(this);
		CrashHandler.getInstance().init(getApplicationContext());
	}

	/**
	 * Holds a static reference to whatever context is passed, until the next call replaces it.
	 */
	public static void setNowActivity(Context activity) {
		mActivityContext = activity;
	}

	public static Context getNowActivity() {
		return mActivityContext;
	}

	public static void setUIParser(IUIParser uiParser) {
		mUIParser = uiParser;
	}

	public static IUIParser getUIParser() {
		return mUIParser;
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	public static String getmRecipeName() {
		return mRecipeName;
	}

	public static void setmRecipeName(String mRecipeName) {
		RCApplication.mRecipeName = mRecipeName;
	}

	public static int getmLaunchType() {
		return mLaunchType;
	}

	public static void setmLaunchType(int mLaunchType) {
		RCApplication.mLaunchType = mLaunchType;
	}

	@Override
	public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState newState) {
		if (AppForegroundStateManager.AppForegroundState.IN_FOREGROUND == newState) {
			// Without this guard, a foreground event with no earlier disconnect would push connect
			// messages as well.
			if (isInvisible) {
				isReconnected = true;
				isInvisible = false;
				// With no saved address, open is pushed before scan.
				if (TextUtils.isEmpty(mBluetoothDeviceAddress)) {
					// Reconnect BT
					MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_OPEN, null));
					MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SCAN, null));
				}else {
					MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_CONNECT, mBluetoothDeviceAddress));
					}
				}
		} else {
			// Any state other than IN_FOREGROUND is checked against the process importance; when
			// isBackground returns false, nothing is sent and both flags stay as they are.
			if (isBackground(this)) {
				isReconnected = false;
				isInvisible = true;
				// Disconnect BT
				MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_DISCONNECT, null));
			}
		}
	}

	/**
	 * Looks for the running process named after this package. The result is true only when that
	 * process is found and its importance is not IMPORTANCE_FOREGROUND; if no process matches, it
	 * is false.
	 */
	private boolean isBackground(Context context) {
		boolean ret = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					ret = true;
				}
				// Stops at the first process with the package's name.
				break;
			}
		}
		return ret;
	}

}
