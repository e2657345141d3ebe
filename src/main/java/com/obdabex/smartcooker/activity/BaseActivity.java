/*
 * Serves as the common base for the app's screens. On create, each screen keeps the display on,
 * registers itself with UIClient as the message parser (again on every resume), and adds itself to
 * a static activity list that quit uses to finish everything. UIClient messages arrive through
 * doWork and are handed to this screen's Handler. handleMessage then replaces the shared static
 * deviceStatus or shows and hides a "Please wait" dialog. A GPS altitude reader keeps its manager,
 * listener, altitude and target view in static fields, so all screens see one reading in feet. The
 * class also provides service start and stop helpers and adds slide transitions to starting and
 * finishing screens.
 */
package com.obdabex.smartcooker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.AppForegroundStateManager;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.workstation.client.ui.IUIParser;
import com.obdabex.smartcooker.workstation.client.ui.UIClient;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@SuppressLint({ "NewApi" })
public class BaseActivity extends FragmentActivity implements
		Handler.Callback, View.OnClickListener, IUIParser {
	// This one status is shared by all screens. It is created on the first onCreate and replaced
	// by handleMessage.
	public static DeviceStatus deviceStatus;
	public Handler mHandler;
	// Each screen is added in onCreate and removed in onDestroy.
	protected static List<Activity> mActivityList;
	// This instance is made with new rather than by the system, so onCreate never runs on it and
	// its mHandler is null.
	private static BaseActivity mManagerActivity = new BaseActivity();
	public static String nickName = null;
	public static String email = null;
	public static int elevation;
	// Holds the altitude in feet, where 0 means no accepted reading yet. AboutActivity displays
	// this value.
	public static double altitude = 0;
	// Both flags stay true until initElevation loads the saved settings.
	public static boolean isOpenElevation = true;
	public static boolean isOpenGps = true;
	public static String scriptFileName = "";

	public static LocationManager locationManager;
	public static LocationListener locationListener;
	// Static like the listener, so that the shared listener writes to the view of the screen that
	// last called openGps.
	private static TextView mShowGpsView;
	String locationprovider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The display stays awake while this window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registering lets UIClient reach this screen through doWork.
		UIClient.registUIParser(this);
		this.mHandler = new Handler(this);
		// Only the first screen to be created sets up a default status.
		if (deviceStatus == null) {
			deviceStatus = new DeviceStatus();
		}
		if (mActivityList == null)
			mActivityList = new Stack<Activity>();
		mActivityList.add(this);
	}

	// Finishes every tracked screen, then ends the whole process with status 0.
	public void quit() {
		popAllActivity();
		System.exit(0);
	}

	public static BaseActivity getInstance() {
		return mManagerActivity;
	}

	private void popAllActivity() {
		if (mActivityList != null) {
			// finish only schedules destruction, and the onDestroy removals happen later, so
			// indices do not shift during the loop.
			for (int i = 0; i < mActivityList.size(); i++) {
				Activity act = mActivityList.get(i);
				if (act != null) {
					act.finish();
				}
			}
		}
		mActivityList.clear();
	}

	// Call this before openGps or stopGps, since both read these flags.
	protected void initElevation() {
		isOpenElevation = PreferencesUtils.getBoolean(this,
				ConstantDef.SETTING_ISOPENELEVATION);
		isOpenGps = PreferencesUtils.getBoolean(this,
				ConstantDef.SETTING_ISOPENGPS);
		elevation = PreferencesUtils.getInt(this, ConstantDef.SETTING_ELEVATION);
	}

	protected void openGps(TextView view) {
		// If either flag is off, nothing is requested and the view is left untouched.
		if (!isOpenElevation || !isOpenGps) {
			return;
		}
		// The view is stored first, so the shared listener writes into it as soon as updates
		// start.
		mShowGpsView = view;
		if (locationManager == null)
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (locationListener == null)
			locationListener = new MyLocationListener();

		if (checkgps()) {
			// Clears any earlier request from the shared listener before registering it again with
			// the newly chosen provider.
			locationManager.removeUpdates(locationListener);
			Criteria locationcriteria = new Criteria();
			locationcriteria.setAccuracy(Criteria.ACCURACY_FINE);
			locationcriteria.setAltitudeRequired(false);
			locationcriteria.setBearingRequired(false);
			locationcriteria.setCostAllowed(true);
			locationcriteria.setPowerRequirement(Criteria.POWER_HIGH);
			// Passing true limits the choice to providers that are currently enabled.
			locationprovider = locationManager.getBestProvider(locationcriteria,
					true);
			// Asks for an update at most every 60000 ms, with no minimum distance.
			locationManager.requestLocationUpdates(locationprovider, 60000, 0,
					locationListener);
		}
		// The last GPS fix is read even when checkgps failed, so a cached value can still be
		// shown.
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			// For example, a 500 m fix gives 1640.4 ft, and |1640.4 - 100| = 1540.4 > 0, so it is
			// stored. Another 500 m fix then gives 1540.4 > 1640.4, which fails, so the value is
			// kept. A 10 m fix from 0 gives |32.8 - 100| = 67.2 > 0 and is stored.
			Double alt = location.getAltitude();
			// altitude is kept in feet
			if (alt > 0
					&& Math.abs(alt * 3.2808399D - 100) > altitude) {
				altitude = alt * 3.2808399D;
			}
			if (mShowGpsView != null) {
				// The cast truncates the fraction, so 1640.4 shows as 1640.
				mShowGpsView.setText(String.valueOf((int) altitude));
			}
		}
	}

	// Applies the same filter as openGps, and updates the view only when the value changes. Static,
	// so the shared listener keeps no screen alive.
	private static class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				Double alt = location.getAltitude();
				if (alt > 0
						&& Math.abs(alt * 3.2808399D - 100) > altitude) {
					altitude = alt * 3.2808399D;
					if (mShowGpsView != null) {
						mShowGpsView.setText(String.valueOf((int) altitude));
					}
				}
			}
		}

		/**
		 * Provider and status changes are ignored. GPS availability is checked only when openGps
		 * runs.
		 */
		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	// With both flags on, this leaves the shared listener registered.
	protected void stopGps() {
		// Updates stop when elevation or GPS is disabled, as openGps treats either as off.
		if (!isOpenElevation || !isOpenGps) {
			if ((locationManager != null) && (locationListener != null))
				locationManager.removeUpdates(locationListener);
		}
	}

	// Shows a toast in both cases, so every openGps call produces one. The result decides whether
	// new updates are requested.
	private boolean checkgps() {
		boolean gpsIsOPen;
		gpsIsOPen = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsIsOPen) {
			Toast.makeText(this, "Please open GPS !", Toast.LENGTH_SHORT).show();
			return false;
		}
		Toast.makeText(this, "Gps is running !", Toast.LENGTH_SHORT)
				.show();
		return true;
	}

	// The application context means the service is not bound to this screen's lifetime.
	protected void startMessageCenterService() {
		Intent intent = new Intent(this, MessageCenterService.class);
		RCApplication.getAppContext().startService(intent);
	}

	protected void stopMessageCenterService() {
		Intent intent = new Intent(this, MessageCenterService.class);
		RCApplication.getAppContext().stopService(intent);
	}

	protected void stopTimerReadService() {
		// An implicit action limited by setPackage to this app's own package.
		Intent intent = new Intent("com.obdabex.smartcooker.timer_service").setPackage(RCApplication.getAppContext().getPackageName());
		RCApplication.getAppContext().stopService(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart and onStop report visibility changes. onStop reports before calling super.
		AppForegroundStateManager.getInstance().onActivityVisible(this);
	}

	@Override
	protected void onStop() {
		AppForegroundStateManager.getInstance().onActivityNotVisible(this);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so values saved on the account screen show up when the user
		// returns. Missing values become null here.
		this.nickName = PreferencesUtils.getString(getApplicationContext(),
				"nickName", null);
		this.email = PreferencesUtils.getString(getApplicationContext(),
				"email", null);
		// Registered again because another screen may have registered since this one was created.
		UIClient.registUIParser(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared view is cleared only if it belongs to this screen, so the listener stops
		// writing into a destroyed screen without detaching another screen's view.
		mActivityList.remove(this);
		if (mShowGpsView != null && mShowGpsView.getContext() == this) {
			mShowGpsView = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The last list entry becomes deviceStatus. A null or empty list leaves it unchanged.
		ArrayList<DeviceStatus> cmdList = null;
		switch (msg.what) {
		case UIClientConst.MESSAGE_UI_ON_STATUSLIST_GET:
			cmdList  = (ArrayList<DeviceStatus>) msg.obj;
			if (cmdList != null && !cmdList.isEmpty()) {
				deviceStatus = cmdList.get(cmdList.size() - 1);
			}
			break;
		case UIClientConst.MESSAGE_UI_ON_STATUS_GET:
			// A null obj sets deviceStatus to null.
			deviceStatus = (DeviceStatus) msg.obj;
			break;
		case UIClientConst.MESSAGE_UI_SHOW_DIALOG:
			showDialogFristPair();
			break;
		case UIClientConst.MESSAGE_UI_CLOSE_DIALOG:
			closeDialogFristPair();
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, which does nothing for a
		// plain Handler.
		return false;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void doWork(Message msg) {
		// Moves processing onto the looper of the thread that created mHandler in onCreate,
		// whatever thread calls doWork.
		mHandler.sendMessage(msg);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The right-push animation marks forward navigation. finish uses the left-push animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 判断应用程序处于后台还是前台
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only a process named exactly like the package counts, so a separately named process is
		// not matched.
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated
			// with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The menu key is consumed and never reaches the screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {  
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	}  
	
	// The dialog is built once per screen and reused on later shows.
	private AlertDialog alertDialog;
	public void showDialogFristPair() {
		Log.v("lss", "showDialogFristPair  "  + isRunningForeground(this));
		if(isRunningForeground(this)){
			if(alertDialog==null){
				alertDialog = new AlertDialog.Builder(this)
				.setMessage("Please wait…").create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// While isFristPair is true, every key, including back, is consumed, so
						// keys cannot dismiss the dialog.
						return RCApplication.isFristPair;
					}
				});
			}
			alertDialog.show();
		}
		
	}
	/**
     * 程序是否在前台运行
     * @return
     */
    private boolean isRunningForeground (Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity of the most recent task and compares its package with this app's
        // package.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName());
    }

	public void closeDialogFristPair() {
		Log.v("lss", "closeDialogFristPair  "  + isRunningForeground(this));
		// Dismisses only a dialog that already exists, and only while the app is on top.
		if(isRunningForeground(this) && alertDialog != null){
			alertDialog.dismiss();
		}
	}
}
