/*
 * The start: runs the app in its host here, Robolectric. Launches MainActivity through the app's
 * own Application and manifest, with the stand-in cooker switched on nearby, and writes what the
 * screen shows once the cooker is connected to target/screen/start.png and start.txt. Run with:
 * mvn -q test -Dtest=AppLauncher
 */
package com.obdabex.smartcooker.host;

import android.content.Intent;

import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The window has the size of the snapshot, so that drawing it lays out nothing anew.
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		RecipeServer.start();
		new Cooker(); // switched on, advertising nearby
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		Host.waitFor("the built-in recipes", 60000, () -> PreferencesUtils.getInt(main, "version") == 2);
		Host.advanceUntil("the cooker connected", 10000, () -> SettingsData.getInstance().connStatus == 47);
		Host.settle();
		Host.snapshot(main, new File(System.getProperty("screen.dir", "target/screen")), "start");
	}
}
