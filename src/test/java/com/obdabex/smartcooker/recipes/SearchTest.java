/*
 * Drives the recipe search under Robolectric, starting from the main screen. The title's left
 * button opens SearchActivity, category rows are filled through SearchTypeSelect, and the title's
 * right text runs the search into a SearchResultActivity whose recipe names are compared. The
 * helpers chain in that order: search opens the screen and calls pick for two rows, pick does the
 * request and result round trip by hand, and results reads the list the last click started. Picks
 * reach SearchActivity only through receiveResult, so each pick must finish before the search
 * runs.
 */
package com.obdabex.smartcooker.recipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.SearchActivity;
import com.obdabex.smartcooker.activity.SearchResultActivity;
import com.obdabex.smartcooker.activity.SearchTypeSelect;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.CookerUtils;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.bean.SearchCategoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Job 8: category picks filter the recipes, free text finds a category, "All" lists all; a result opens its detail. */
	@Test
	public void filtersFreeTextAndAllFindTheRecipes() {
		MainActivity main = Cookbook.start();
		main.findViewById(R.id.id_title_left_btn).performClick();
		SearchActivity search = Host.follow(main, SearchActivity.class);
		// Two values in row 1 and one in row 2 leave only Beef Chili below, so a recipe has to
		// match the picks of every row used.
		pick(search, 1, "Mexican", "Italian");
		pick(search, 2, "Dinner");
		search.findViewById(R.id.id_title_right_txt).performClick();
		SearchResultActivity filtered = Host.follow(search, SearchResultActivity.class);
		ListView results = (ListView) filtered.findViewById(R.id.id_search_result);
		assertEquals(Arrays.asList("Beef Chili"), Cookbook.names(results));
		Cookbook.tap(results, "Beef Chili");
		RecipeDetailActivity detail = Host.follow(filtered, RecipeDetailActivity.class);
		assertEquals("Beef Chili", ((TextView) detail.findViewById(R.id.cuisine_name)).getText().toString());

		((EditText) search.findViewById(R.id.search_input)).setText("Rice");
		// Free text is searched from the same SearchActivity, so results follows the result screen
		// started from it rather than from main.
		search.findViewById(R.id.search_search).performClick();
		assertEquals(Arrays.asList("Chicken Rice"), results(search));
		((EditText) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH); // keyboard key
		// The keyboard's search action has to give the same list as the button.
		assertEquals(Arrays.asList("Chicken Rice"), results(search));

		// The All item on the main screen skips the search form and lists every recipe.
		main.findViewById(R.id.tv_all).performClick();
		assertEquals(Arrays.asList("Beef Chili", "Chicken Rice", "Vegetable Soup"), results(main));
		main.findViewById(R.id.id_title_left_btn).performClick();
		SearchActivity nothingPicked = Host.follow(main, SearchActivity.class);
		// With no category picked, running the search lists every recipe, the same as All.
		nothingPicked.findViewById(R.id.id_title_right_txt).performClick();
		assertEquals(Arrays.asList("Beef Chili", "Chicken Rice", "Vegetable Soup"), results(nothingPicked));
	}

	/** The where clause joins the category picks with the review stars and the creation sources. */
	@Test
	public void starsAndCreationSourcesNarrowTheCategoryPicks() throws Exception {
		MainActivity main = Cookbook.start();
		ContentValues rated = new ContentValues();
		rated.put("star", 4);
		// Gives the chili 4 stars directly in the database; the where clause is a plain SQL
		// condition on its id.
		DBOperationsHelper.getInstance().update_recipe(rated, "id='" + Cookbook.CHILI + "'");
		File shared = Cookbook.sharedCooker(new File(Environment.getExternalStorageDirectory(), "Download/stew.cooker"),
				"5ba4ed1e0c2d4e4f9a6b7c8d9e0f1a2b", "Shared Stew", "2.0");
		// Opening the file through a VIEW intent imports it as a recipe that the Downloaded source
		// must then find.
		CookerUtils.startReadCooker(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)), main);

		// Row 5 holds the star values: of the recipes under Beans, only the chili rated above has
		// 4.
		assertEquals(Arrays.asList("Beef Chili"), search(main, 0, "Beans", 5, "4"));
		assertEquals(Arrays.asList("Shared Stew"), search(main, 0, "Beans", 7, "Downloaded"));
		// Row 7 is the creation source: built-in Lunch recipes come back and the imported stew
		// does not.
		assertEquals(Arrays.asList("Chicken Rice", "Vegetable Soup"), search(main, 2, "Lunch", 7, "Built-in"));
		DBOperationsHelper.getInstance().insert_diy_recipe("Irish Stew", "d1", "", "", "O'Brien", "", 1);
		// The author value carries a single quote, and the search through row 6 must still find
		// the recipe that has it.
		assertEquals(Arrays.asList("Irish Stew"), search(main, 6, "O'Brien", 7, "DIY"));
	}

	/** Opens the search, picks one value in each of two category rows and returns the result's names. */
	static List<String> search(MainActivity main, int row1, String value1, int row2, String value2) {
		main.findViewById(R.id.id_title_left_btn).performClick();
		SearchActivity search = Host.follow(main, SearchActivity.class);
		pick(search, row1, value1);
		pick(search, row2, value2);
		search.findViewById(R.id.id_title_right_txt).performClick();
		return results(search);
	}

	/** Taps the search's category row, then the values in SearchTypeSelect, and goes back with them. */
	static void pick(SearchActivity search, int row, String... values) {
		ListView rows = (ListView) search.findViewById(R.id.search_category);
		// Passes no view; the position and the id are both the row index.
		rows.performItemClick(null, row, row);
		// Peeked, not taken, before Host.follow, because receiveResult later needs this exact
		// request intent to find its request code.
		ShadowActivity.IntentForResult request = shadowOf(search).peekNextStartedActivityForResult();
		SearchTypeSelect select = Host.follow(search, SearchTypeSelect.class);
		GridView grid = (GridView) select.findViewById(R.id.grid_type);
		for (String value : values) {
			// Scans every grid item for each value, so an unknown value clicks nothing and a label
			// shown twice is clicked twice.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (value.equals(((SearchCategoryBean) grid.getAdapter().getItem(i)).getItem())) {
					grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				}
			}
		}
		// The select screen's left title button ends it, and its result code and intent are then
		// read from its shadow.
		select.findViewById(R.id.id_title_left_btn).performClick();
		// Robolectric does not pass the result back by itself, so it is delivered to search here
		// against the request peeked above.
		shadowOf(search).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	static List<String> results(Activity from) {
		SearchResultActivity result = Host.follow(from, SearchResultActivity.class);
		return Cookbook.names((ListView) result.findViewById(R.id.id_search_result));
	}
}
