/*
 * Robolectric tests of shopping plans: adding recipes to the open plan from their detail screen,
 * viewing a plan's ingredients per recipe, going shopping to get a merged list, ticking bought
 * items, and deleting and clearing plans. Each test starts from a fresh process. A test fills the
 * plan through the cart dialog or inserts rows straight into DBOperationsHelper. Helpers open the
 * single plan, then wait with Host.waitFor for the recipe strip or list to reach an expected count
 * before settling. They render list rows as "amount unit name" strings so whole lists can be
 * compared at once.
 */
package com.obdabex.smartcooker.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MyShoppingPlanActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.ShoppingListActivity;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.HorizontalListView;
import com.obdabex.smartcooker.view.bean.ShopingPlanBean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingTest {

	@Before
	public void freshProcess() {
		// Tests count plans and expect exactly one or two, so nothing stored by an earlier test
		// may carry over.
		Host.freshProcess();
	}

	/** Opens the recipe from the Recipes tab and adds it to the shopping plan count times. */
	private static void addToCart(MainActivity main, String name, int count) {
		RecipeDetailActivity detail = My.openRecipe(main, name);
		detail.findViewById(R.id.recipe_cart).performClick();
		Dialog cart = ShadowDialog.getLatestDialog();
		// The loop taps plus count - 1 times, giving count servings when the dialog starts at one;
		// Beef Chili with count 2 taps once and later shows doubled amounts.
		for (int n = 1; n < count; n++) {
			cart.findViewById(R.id.cart_plus).performClick();
		}
		cart.findViewById(R.id.cart_ok).performClick();
		// The test waits for the dialog to close before leaving the detail screen, so each recipe
		// is added before the next one is opened.
		Host.waitFor("the cart", 5000, () -> !cart.isShowing());
		detail.findViewById(R.id.id_title_back).performClick();
	}

	private static MyShoppingPlanActivity openPlans(MainActivity main) {
		return My.open(main, R.id.my_row_shopping_plan, MyShoppingPlanActivity.class);
	}

	/** Taps the one plan of the plans list and waits until its recipes are loaded. */
	private static ShoppingListActivity openTheOnlyPlan(MainActivity main, int recipes) {
		MyShoppingPlanActivity plans = openPlans(main);
		ListView planList = plans.findViewById(R.id.shopping_plan_list);
		// getChildAt(0) needs a laid-out row, so the plan count is awaited and the looper settled
		// first; the tap goes to slide_content, the part of the row that opens the plan.
		Host.waitFor("the plan", 5000, () -> planList.getCount() == 1);
		Host.settle();
		planList.getChildAt(0).findViewById(R.id.slide_content).performClick();
		ShoppingListActivity plan = Host.follow(plans, ShoppingListActivity.class);
		HorizontalListView strip = plan.findViewById(R.id.hlv_recipes);
		// The strip must hold the expected number of recipes before the ingredient list under it
		// is read.
		Host.waitFor("the recipes", 5000, () -> strip.getAdapter().getCount() == recipes);
		Host.settle();
		return plan;
	}

	/** Taps "go shopping" and waits for the merged list of the closed plan. */
	private static void goShopping(ShoppingListActivity plan, int rows) {
		plan.findViewById(R.id.shopping_btn).performClick();
		// The merged list is built after the tap, so its row count reaching rows is the sign that
		// it is done.
		Host.waitFor("the merged list", 5000, () -> rows(plan).size() == rows);
		Host.settle();
	}

	/** The rows of the shopping list as "amount unit name", bought ones marked with "+". */
	private static List<String> rows(ShoppingListActivity plan) {
		ListView list = plan.findViewById(R.id.shopping_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built from the adapter instead of taken from the ListView's
			// children, so rows outside the laid-out area are included too.
			View row = list.getAdapter().getView(i, null, list);
			// A visible tick image marks a bought item with "+"; an empty unit yields two spaces,
			// as in "2  onion".
			rows.add((row.findViewById(R.id.shopping_item_image).getVisibility() == View.VISIBLE ? "+" : "")
					+ text(row, R.id.shopping_item_mount) + " " + text(row, R.id.shopping_item_unit) + " "
					+ text(row, R.id.shopping_item_name));
		}
		return rows;
	}

	private static void longPress(View parent, View child) {
		// The touch goes to the parent at the child's centre, and the clock is advanced past the
		// platform long-press timeout, with 100 ms to spare, between down and up.
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Host.advance(ViewConfiguration.getLongPressTimeout() + 100);
		parent.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cartFillsAnOpenPlanThatGoesShoppingAndTicksBought() {
		MainActivity main = My.launchWithRecipes();
		addToCart(main, "Beef Chili", 2);
		addToCart(main, "Chicken Rice", 1);
		addToCart(main, "Vegetable Soup", 1);

		ShoppingListActivity plan = openTheOnlyPlan(main, 3);
		// Beef Chili added twice shows doubled amounts: 1 lb ground beef becomes 2 lb, 2 cans red
		// beans 4, 2 tbsp chili powder 4.
		assertEquals(Arrays.asList("2 lb ground beef", "4 cans red beans", "2 can crushed tomatoes", "2  onion",
				"4 tbsp chili powder"), rows(plan));

		HorizontalListView strip = plan.findViewById(R.id.hlv_recipes);
		// Selecting the second strip entry switches the list to Chicken Rice's ingredients.
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		assertEquals("2.5 cups chicken stock", rows(plan).get(2));
		// The long press reveals the delete button on the third recipe; deleting it must leave two
		// recipes.
		longPress(strip, strip.getChildAt(2));
		strip.getChildAt(2).findViewById(R.id.recycle_item_del_btn).performClick();
		Host.settle();
		assertEquals(2, strip.getAdapter().getCount());

		// Going shopping merges the two remaining recipes into nine rows.
		goShopping(plan, 9);
		ListView list = plan.findViewById(R.id.shopping_list);
		// Tapping row 0 marks it bought, and the button then hides bought rows, leaving eight.
		list.getChildAt(0).performClick();
		plan.findViewById(R.id.shopping_btn).performClick();
		assertEquals(8, rows(plan).size());
		Object shown = list.getItemAtPosition(0);
		Instrumentation phone = InstrumentationRegistry.getInstrumentation();
		// Stopping and starting the activity makes it read the list again; a different object at
		// position 0 shows the reload has happened.
		phone.callActivityOnStop(plan);
		phone.callActivityOnStart(plan);
		Host.waitFor("the list read again", 5000, () -> list.getItemAtPosition(0) != shown);
		assertEquals(8, rows(plan).size()); // the bought row stays hidden
		// After the reload the hide state is kept, and the button offers to show bought rows
		// again.
		assertEquals(plan.getString(R.string.shopping_plan_show), ((TextView) plan.findViewById(R.id.shopping_btn)).getText());
		plan.findViewById(R.id.shopping_btn).performClick();
		assertEquals(9, rows(plan).size());
		// Showing brings back all nine rows, with the bought one first and marked.
		assertTrue(rows(plan).get(0).startsWith("+"));
		// Once it has gone shopping the plan is no longer open, so no open-plan date is found.
		assertNull(DBOperationsHelper.getInstance().getDateByOpenShoppingPlan());
	}

	@Test
	public void cartOkTappedTwiceAddsTheRecipeOnce() {
		MainActivity main = My.launchWithRecipes();
		My.openRecipe(main, "Chicken Rice").findViewById(R.id.recipe_cart).performClick();
		View ok = ShadowDialog.getLatestDialog().findViewById(R.id.cart_ok);
		// Two down and up pairs are dispatched, with the main looper idled after each, so the
		// second tap arrives while the dialog may still be showing.
		for (int tap = 0; tap < 2; tap++) {
			long t = SystemClock.uptimeMillis();
			ok.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			ok.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
			ShadowLooper.idleMainLooper();
		}
		Host.waitFor("the cart", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
		// The third row must show the single-serving 2.5 cups of chicken stock, so the double tap
		// added the recipe only once.
		assertEquals("2.5 cups chicken stock", rows(openTheOnlyPlan(main, 1)).get(2));
	}

	@Test
	public void goingShoppingMergesTheSameItemInTheSameUnitOnly() {
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		DBOperationsHelper help = DBOperationsHelper.getInstance();
		// Materials are stored as repeated amount#unit#name triples; "1##onion" has an empty unit.
		help.insert_diy_recipe("Risotto", "d1", "1#cup#rice#200#g#mushrooms", "", "me", "", 1);
		help.insert_diy_recipe("Pilaf", "d2", "0.5#cup#rice#0.2#kg#mushrooms#1##onion", "", "me", "", 1);
		// Both recipes go into one plan with the same timestamp, with serving counts 1 and 3.
		help.insert_shopingplan("d1", "2024-05-01 10:00:00", "1", 1);
		help.insert_shopingplan("d2", "2024-05-01 10:00:00", "3", 1);
		ShoppingListActivity plan = openTheOnlyPlan(main, 2);
		HorizontalListView strip = plan.findViewById(R.id.hlv_recipes);
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		// Pilaf times 3: 0.5 cup rice gives 1.5, 0.2 kg mushrooms gives 0.6, and 1 onion gives 3.
		assertEquals(Arrays.asList("1.5 cup rice", "0.6 kg mushrooms", "3  onion"), rows(plan));

		goShopping(plan, 4);
		// Rice in the same unit is summed, 1 + 1.5 = 2.5 cup, while mushrooms in g and kg stay as
		// separate rows.
		assertEquals(Arrays.asList("2.5 cup rice", "200 g mushrooms", "0.6 kg mushrooms", "3  onion"), rows(plan));
	}

	@Test
	public void plansAreDeletedBySwipeAndCleared() {
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		DBOperationsHelper help = DBOperationsHelper.getInstance();
		help.insert_shopingplan("r1", "2024-05-01 10:00:00", "1", 0);
		help.insert_shopingplan("r2", "2024-05-02 10:00:00", "2", 1);
		MyShoppingPlanActivity plans = openPlans(main);
		ListView list = plans.findViewById(R.id.shopping_plan_list);
		Host.waitFor("the plans", 5000, () -> list.getCount() == 2);
		Host.settle();

		// A left swipe on row 1 reveals its hidden holder, which serves as that row's delete
		// button.
		Host.swipeLeft(list, 1);
		View holder = list.getChildAt(1).findViewById(R.id.holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		holder.performClick();
		// Deletion happens only after the alert's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor("the delete", 5000, () -> list.getCount() == 1);
		// The plan left at position 0 has the later timestamp, so the list puts the later plan
		// first and the earlier one was deleted.
		assertEquals("2024-05-02 10:00:00", ((ShopingPlanBean) list.getItemAtPosition(0)).getDate());

		plans.findViewById(R.id.shopping_plan_clear).performClick();
		// Clearing also needs confirmation, and must empty both the list and the stored plans.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor("the clear", 5000, () -> list.getCount() == 0);
		assertTrue(help.getShopingPlanList(plans).isEmpty());
	}
}
