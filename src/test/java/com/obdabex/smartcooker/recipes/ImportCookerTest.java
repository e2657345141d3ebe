package com.obdabex.smartcooker.recipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.ConstantDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImportCookerTest {

	/**
	 * Job 3: a .cooker opened from a file manager while the app runs is imported and its detail
	 * opens. Its name has a space, as downloaded files often do, so its file URI is escaped.
	 */
	@Test
	public void openedCookerFileIsImportedAndShown() throws Exception {
		String id = "5ba4ed1e0c2d4e4f9a6b7c8d9e0f1a2b";
		File file = Cookbook.sharedCooker(new File(Environment.getExternalStorageDirectory(),
				"Download/shared stew.cooker"), id, "Shared Stew", "2.0");
		ActivityController<MainActivity> controller = Cookbook.launch(new Intent(Intent.ACTION_MAIN));
		MainActivity main = controller.get();
		controller.pause().stop();
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		controller.restart().resume();
		Host.waitFor("the recipe detail", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
		RecipeDetailActivity detail = Host.follow(main, RecipeDetailActivity.class);
		assertEquals(id, detail.getIntent().getStringExtra(ConstantDef.RECIPEID));
		assertEquals("Shared Stew", ((TextView) detail.findViewById(R.id.cuisine_name)).getText().toString());
	}
}
