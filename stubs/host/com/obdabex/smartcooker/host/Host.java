/*
 * The host's part, not the app's: under Robolectric nothing starts the services that the app
 * starts with startService, nor runs its worker loopers on its own. Host launches the app's
 * MainActivity through its Application and manifest, runs the started services as Android would,
 * lets the loopers and the app's threads settle, and writes what the screen shows.
 */
package com.obdabex.smartcooker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdabex.smartcooker.activity.BaseActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.activity.RCApplication;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.utils.AppForegroundStateManager;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.TimerReadService;
import com.obdabex.smartcooker.workstation.client.bt.parser.BluetoothLEParserStation;
import com.obdabex.smartcooker.utils.SDCardFileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class Host {

	/** The services that run, by class name, as Android keeps one instance of each. */
	private static final Map<String, Service> services = new HashMap<String, Service>();
	/** The app those services belong to; Robolectric gives each test a fresh app. */
	private static Application servicesApp;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches MainActivity as the launcher does, with the given intent extras/data if any. */
	public static ActivityController<MainActivity> launch(Intent intent) {
		foreground(true);
		keepStorage();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		settle();
		return controller;
	}

	/**
	 * Plays the system's lists of processes and tasks: the app's process at foreground importance
	 * with its task on top, or cached behind another app's task.
	 */
	public static void foreground(boolean front) {
		ActivityManager manager = app().getSystemService(ActivityManager.class);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app().getPackageName(), android.os.Process.myPid(), null);
		process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(manager).setProcesses(java.util.Collections.singletonList(process));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = front ? new ComponentName(app(), MainActivity.class)
				: new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf(manager).setTasks(java.util.Collections.singletonList(task));
	}

	/**
	 * Keeps the external storage root of the first test: the app fixes its paths under it when
	 * SDCardFileUtils loads, as a phone's root stays put, while Robolectric gives each test its own.
	 */
	public static void keepStorage() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(SDCardFileUtils.getSDCardPath()));
	}

	/** Starts the activity that the app last started from {@code from}, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Puts the app's process-wide statics back as a new process has them: Robolectric gives each
	 * test a fresh app but keeps the statics of the classes it loaded for earlier tests.
	 */
	public static void freshProcess() {
		ReflectionHelpers.setStaticField(SettingsData.class, "settingsData", new SettingsData());
		ReflectionHelpers.setStaticField(CookerInfo.class, "cookerInfo", new CookerInfo());
		ReflectionHelpers.setStaticField(AppForegroundStateManager.class, "sInstance", null);
		AppForegroundStateManager.getInstance().addListener((RCApplication) app());
		BluetoothLEParserStation.instance = null;
		RCApplication.isInvisible = false;
		RCApplication.isReconnected = true;
		RCApplication.isFristPair = false;
		RCApplication.mBluetoothDeviceAddress = null;
		BaseActivity.deviceStatus = null;
		BaseActivity.scriptFileName = "";
		BaseActivity.altitude = 0;
		BaseActivity.locationListener = null;
		TimerReadService.scriptFileName = "";
		TimerReadService.bytesListMap.clear();
		ReflectionHelpers.setField(DBOperationsHelper.getInstance(), "mOpenHelper", null);
	}

	/** Hands the result that a followed activity finished with to the activity that started it for a result. */
	public static void returnResult(Activity from, Activity started) {
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		settle();
	}

	/** Taps a list's row as a user would: its shown row view, or the one its adapter makes. */
	public static void clickItem(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		settle();
	}

	/** Drags a finger from right to left across the on-screen row at position of a laid-out list. */
	public static void swipeLeft(android.widget.AbsListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		float right = list.getWidth() - 10;
		long t = android.os.SystemClock.uptimeMillis();
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t + i * 20, actions[i],
					right - i * list.getWidth() / 4f, y, 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		advance(500);
	}

	/** Creates the services that the app started or stopped since the last call, and hands them their intents. */
	public static void runServices() {
		if (servicesApp != app()) {
			services.clear();
			servicesApp = app();
		}
		ShadowApplication shadowApp = shadowOf(app());
		Intent intent;
		while ((intent = shadowApp.getNextStartedService()) != null) {
			Service service = service(intent);
			if (service != null) {
				service.onStartCommand(intent, 0, 1);
			}
		}
		while ((intent = shadowApp.getNextStoppedService()) != null) {
			String name = className(intent);
			Service service = name == null ? null : services.remove(name);
			if (service != null) {
				service.onDestroy();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Service service(Intent intent) {
		String name = className(intent);
		if (name == null) {
			return null;
		}
		Service service = services.get(name);
		if (service == null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
				service = Robolectric.buildService(type, intent).create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, service);
		}
		return service;
	}

	/** The service class an intent names, explicitly or through the manifest's intent filters. */
	private static String className(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component != null) {
			return component.getClassName();
		}
		ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
		return info == null ? null : info.serviceInfo.name;
	}

	/** Lets the app's services, loopers and threads run until nothing is left to do now. */
	public static void settle() {
		for (int i = 0; i < 5; i++) {
			runServices();
			if (MessageCenterService.handler != null) {
				shadowOf(MessageCenterService.handler.getLooper()).idle();
			}
			ShadowLooper.idleMainLooper();
			sleep(20);
		}
	}

	/** Settles until the condition holds, or fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				settle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app's clock run on by the given time, running what falls due. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		settle();
	}

	/**
	 * Lets the app's clock run on until the condition holds, or fails after maxMs of it; in steps of
	 * 100 ms, or of a hundredth of maxMs when that is longer.
	 */
	public static void advanceUntil(String what, long maxMs, Callable<Boolean> condition) {
		long step = Math.max(100, maxMs / 100);
		try {
			for (long ms = 0; !condition.call(); ms += step) {
				if (ms > maxMs) {
					throw new AssertionError("the app's clock ran " + maxMs + " ms without " + what);
				}
				advance(step);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Writes the activity's window as a PNG and its visible texts, one a line, under the folder. */
	public static void snapshot(Activity activity, File dir, String name) throws IOException {
		dir.mkdirs();
		View root = activity.getWindow().getDecorView();
		int width = 480;
		int height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		PrintWriter texts = new PrintWriter(new File(dir, name + ".txt"), "UTF-8");
		try {
			writeTexts(root, texts);
		} finally {
			texts.close();
		}
	}

	/** The texts that the view and its children show, one a line. */
	public static String texts(View view) {
		java.io.StringWriter texts = new java.io.StringWriter();
		writeTexts(view, new PrintWriter(texts));
		return texts.toString();
	}

	private static void writeTexts(View view, PrintWriter out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.println(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				writeTexts(group.getChildAt(i), out);
			}
		}
	}
}
