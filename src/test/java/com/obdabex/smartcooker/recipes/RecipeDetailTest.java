/*
 * Robolectric test of the recipe detail screen reached from the recipes grid. It checks the name,
 * the stored star rating, the picture, the HTML page, a category button leading to search results,
 * recommended recipes that replace the shown one, and the favourite toggle showing up in My
 * Favorites. Cookbook.start launches MainActivity with the built-ins installed. Two helpers read a
 * text view and find a category button by its tag.
 */
package com.obdabex.smartcooker.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MyFavoritesActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.SearchResultActivity;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.DBOperationsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailTest {

	/** Job 4: picture, stars, page, categories, recommendations, favourite and My Favorites. */
	@Test
	public void detailShowsTheRecipeAndKeepsFavourites() {
		MainActivity main = Cookbook.start();
		// A rating the recipe server gave earlier, as the detail screen stores it.
		ContentValues rated = new ContentValues();
		rated.put("star", 4);
		// The rating is written to the recipe row before the grid is tapped, so the detail screen
		// must read it from the database; settle lets the grid catch up.
		DBOperationsHelper.getInstance().update_recipe(rated, "id='" + Cookbook.CHILI + "'");
		Host.settle();
		Cookbook.tap((GridView) main.findViewById(R.id.grid), "Beef Chili");
		RecipeDetailActivity detail = Host.follow(main, RecipeDetailActivity.class);

		assertEquals("Beef Chili", text(detail, R.id.cuisine_name));
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.favorite_ratingbar)).getRating(), 0f);
		ImageView picture = (ImageView) detail.findViewById(R.id.cuisine_icon);
		// The picture arrives after the screen opens, so the bitmap width is polled until it
		// reaches 140.
		Host.waitFor("the recipe's picture", 5000, () -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 140);
		WebView page = (WebView) detail.findViewById(R.id.web);
		assertEquals(View.VISIBLE, page.getVisibility());
		// The page URL is the card path plus the recipe id, used both as folder and as file name.
		assertEquals("file:///mnt/sdcard/SmartCooker/" + Cookbook.CHILI + "/" + Cookbook.CHILI + ".html",
				shadowOf(page).getLastLoadedUrl());

		categoryButton(detail, "Mexican").performClick();
		SearchResultActivity mexican = Host.follow(detail, SearchResultActivity.class);
		// The Mexican search must list Beef Chili alone.
		assertEquals(Arrays.asList("Beef Chili"), Cookbook.names((ListView) mexican.findViewById(R.id.id_search_result)));

		GridView recommended = (GridView) detail.findViewById(R.id.recommend_detail);
		// The recommendations must be the other two recipes, not the one shown.
		assertEquals(Arrays.asList("Chicken Rice", "Vegetable Soup"), Cookbook.names(recommended));
		// Tapping a recommendation reloads this same detail activity instead of starting another,
		// so the same instance now shows Chicken Rice.
		Cookbook.tap(recommended, "Chicken Rice");
		Host.settle();
		assertEquals("Chicken Rice", text(detail, R.id.cuisine_name));

		View favourite = detail.findViewById(R.id.recipe_favorite);
		favourite.performClick();
		// A favourite is shown through the button's selected state.
		assertTrue(favourite.isSelected());
		main.findViewById(R.id.iv_favorites).performClick();
		MyFavoritesActivity favourites = Host.follow(main, MyFavoritesActivity.class);
		// The favourite is the recommended recipe now shown, so My Favorites lists Chicken Rice
		// and nothing else.
		assertEquals(Arrays.asList("Chicken Rice"), Cookbook.names((ListView) favourites.findViewById(R.id.id_my_favorites)));
	}

	private static String text(RecipeDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static View categoryButton(RecipeDetailActivity detail, String value) {
		ViewGroup categories = (ViewGroup) detail.findViewById(R.id.recipe_category_rl);
		for (int i = 0; i < categories.getChildCount(); i++) {
			// Buttons are matched by their tag, which holds the category value; a value with no
			// button fails the test.
			if (value.equals(categories.getChildAt(i).getTag())) {
				return categories.getChildAt(i);
			}
		}
		throw new AssertionError("no category button " + value);
	}
}
