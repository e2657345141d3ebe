/*
 * Checks the app's first start and its main screen under Robolectric. Cookbook.start launches
 * MainActivity, Host.settle runs the work still pending, and then the grid, tabs, title buttons
 * and banner are read from the views. The first test puts a DIY recipe in the database before
 * starting, so its grid check also shows that the first run drops that recipe.
 */
package com.obdabex.smartcooker.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MySettingActivity;
import com.obdabex.smartcooker.activity.SearchActivity;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.BannerImageScroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Job 1: the first run installs the built-in recipes behind "Loading..." and the grid shows them,
	 * without the DIY recipe that an earlier version of the app left.
	 */
	@Test
	public void firstRunInstallsTheBuiltInRecipesIntoTheGrid() {
		DBOperationsHelper.getInstance().insert_diy_recipe("My Stew", "my-stew");
		MainActivity main = Cookbook.start();
		// Read right after start, before Host.settle lets the install finish and dismiss the
		// dialog.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(loading).getMessage());
		Host.settle();
		assertFalse(loading.isShowing());
		assertEquals("Recipes", ((TextView) main.findViewById(R.id.id_title)).getText().toString());
		assertTrue(main.findViewById(R.id.tab_recipes_id).isSelected());
		// Only the three built-in recipes appear; the DIY recipe inserted before start is gone.
		assertEquals(Arrays.asList("Beef Chili", "Chicken Rice", "Vegetable Soup"),
				Cookbook.names((GridView) main.findViewById(R.id.grid)));
	}

	/** Job 2: tabs, the title's search and settings buttons, and the banner's default pictures. */
	@Test
	public void tabsTitleButtonsAndDefaultBanner() {
		MainActivity main = Cookbook.start();
		TextView title = (TextView) main.findViewById(R.id.id_title);
		// Each tab click is followed by Host.settle, so the switch has run before the title and
		// views are checked.
		main.findViewById(R.id.tab_status_id).performClick();
		Host.settle();
		assertEquals("Status", title.getText().toString());
		assertTrue(main.findViewById(R.id.id_status_list).isShown());
		main.findViewById(R.id.tab_my_id).performClick();
		Host.settle();
		// The personal tab hides the whole title bar instead of changing its text.
		assertEquals(View.GONE, main.findViewById(R.id.title_bar).getVisibility());
		assertTrue(main.findViewById(R.id.my_row_favorites).isShown());
		main.findViewById(R.id.tab_recipes_id).performClick();
		Host.settle();
		assertEquals("Recipes", title.getText().toString());
		assertTrue(main.findViewById(R.id.grid).isShown());

		main.findViewById(R.id.id_title_left_btn).performClick();
		// Host.follow checks that the click started this activity; nothing more is asserted on it.
		Host.follow(main, SearchActivity.class);
		main.findViewById(R.id.id_title_right_btn).performClick();
		Host.follow(main, MySettingActivity.class);

		BannerImageScroll banner = (BannerImageScroll) main.findViewById(R.id.view_pager_banner);
		// With no banner stored, the vb group holds four children.
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.vb)).getChildCount());
		ImageView page = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		// The default picture arrives asynchronously, so this polls for up to 5000 ms before the
		// pixel is read.
		Host.waitFor("the first default banner", 5000, () -> page.getDrawable() instanceof BitmapDrawable);
		Bitmap picture = ((BitmapDrawable) page.getDrawable()).getBitmap();
		assertEquals(0xFFE67E22, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
		// A default page also opens a link, through an ACTION_VIEW intent.
		page.performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.cooker.example/", link.getDataString());
	}
}
