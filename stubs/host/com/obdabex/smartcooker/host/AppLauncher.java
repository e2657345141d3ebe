/*
 * The start: runs the app in its host here, Robolectric. Launches MainActivity through the app's
 * own Application and manifest and writes what the screen shows to target/screen/start.png and
 * start.txt. Run with: mvn -q test -Dtest=AppLauncher
 */
package com.obdabex.smartcooker.host;

import android.content.Intent;

import com.obdabex.smartcooker.activity.MainActivity;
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
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		Host.waitFor("the built-in recipes", 60000, () -> PreferencesUtils.getInt(main, "version") == 2);
		Host.settle();
		Host.snapshot(main, new File(System.getProperty("screen.dir", "target/screen")), "start");
	}
}
