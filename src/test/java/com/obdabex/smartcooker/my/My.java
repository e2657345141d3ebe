package com.obdabex.smartcooker.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.view.bean.RecipesBean;

/** The steps the My-tab tests share: start the app, open a row of the My tab, open a recipe, read a list row. */
final class My {
	private My() {
	}

	/** Starts the app and waits until the built-in recipes are installed. */
	static MainActivity launchWithRecipes() {
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		Host.waitFor("the built-in recipes", 60000, () -> PreferencesUtils.getInt(main, "version") == 2);
		return main;
	}

	/** Taps the My tab and one of its rows, and follows the screen it starts. */
	static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
		main.findViewById(R.id.tab_my_id).performClick();
		main.findViewById(row).performClick();
		return Host.follow(main, screen);
	}

	/** Taps the recipe of that name in the Recipes tab's grid and follows its detail screen. */
	static RecipeDetailActivity openRecipe(MainActivity main, String name) {
		main.findViewById(R.id.tab_recipes_id).performClick();
		GridView grid = main.findViewById(R.id.grid);
		int i = 0;
		while (!name.equals(((RecipesBean) grid.getItemAtPosition(i)).getName())) {
			i++;
		}
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return Host.follow(main, RecipeDetailActivity.class);
	}

	/** Taps the row at position of a list, as a finger on it would. */
	static void tapRow(Activity activity, int listId, int position) {
		AbsListView list = activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Host.settle();
	}

	/** The text of one view in the row at position of a list. */
	static String rowText(Activity activity, int listId, int position, int viewId) {
		AbsListView list = activity.findViewById(listId);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}
}
