/*
 * Checks the My tab's history screen against cooking-log rows written straight into the database.
 * The list shows a date header before each day's entries, so three entries over two days give five
 * rows. Tapping an entry opens its recipe, a left swipe reveals a delete holder, and the title's
 * right text clears the log. A second test shows that an entry whose recipe was deleted stays
 * listed beside the same day's other entry, but tapping it starts nothing.
 */
package com.obdabex.smartcooker.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MyHistoryActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.bean.HistoryLogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private static final String CHILI = "0802fc1c571a332ba6774d02ba256f92";
	private static final String RICE = "98ae841ea51730dd97c2955c52c30edd";

	/** Writes a cooking-log row as starting a recipe on the cooker does. */
	private static void cooked(String recipeId, String name, String time) {
		HistoryLogBean bean = new HistoryLogBean();
		bean.setRecipeId(recipeId);
		bean.setName(name);
		bean.setTime(time);
		DBOperationsHelper.getInstance().insert_cookinglog(bean);
	}

	@Test
	public void historyListsTheLogByDayOpensDeletesAndClears() {
		MainActivity main = My.launchWithRecipes();
		cooked(CHILI, "Beef Chili", "2024-05-01 08:00:00");
		cooked(RICE, "Chicken Rice", "2024-05-01 12:00:00");
		cooked(RICE, "Chicken Rice", "2024-05-02 19:30:00");

		MyHistoryActivity history = My.open(main, R.id.my_row_history, MyHistoryActivity.class);
		ListView list = history.findViewById(R.id.list);
		// Five rows: one header per day plus three entries, with the first day's header at
		// position 0 and the second day's at position 3.
		assertEquals(5, list.getCount());
		assertEquals("2024-05-01", list.getItemAtPosition(0));
		assertEquals("2024-05-02", list.getItemAtPosition(3));

		// Position 1 is the first day's first entry, the chili log.
		list.performItemClick(list.getChildAt(1), 1, 1);
		RecipeDetailActivity detail = Host.follow(history, RecipeDetailActivity.class);
		assertEquals("Beef Chili", ((TextView) detail.findViewById(R.id.cuisine_name)).getText().toString());

		// Row 4 is the second day's only entry.
		Host.swipeLeft(list, 4);
		View holder = list.getChildAt(4).findViewById(R.id.holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		holder.performClick();
		Host.settle();
		// The emptied day's header goes too, leaving 3 rows, and the log body then reports a size
		// of 1.
		assertEquals(3, list.getCount());
		assertEquals(1, DBOperationsHelper.getInstance().getCookingLogBody().size());

		// The title's right text clears the whole log.
		history.findViewById(R.id.id_title_right_txt).performClick();
		Host.settle();
		assertEquals(0, list.getCount());
		assertTrue(DBOperationsHelper.getInstance().getCookingLogBody().isEmpty());
	}

	@Test
	public void aDeletedRecipeKeepsTheDaysOtherEntries() {
		MainActivity main = My.launchWithRecipes();
		DBOperationsHelper help = DBOperationsHelper.getInstance();
		help.insert_diy_recipe("My Stew", "diy1", "", "", "me", "", 1);
		cooked("diy1", "My Stew", "2024-05-01 08:00:00");
		cooked(CHILI, "Beef Chili", "2024-05-01 12:00:00");
		// The recipe row is deleted after its log entry was written.
		help.deleteRecipeByID("diy1");

		MyHistoryActivity history = My.open(main, R.id.my_row_history, MyHistoryActivity.class);
		ListView list = history.findViewById(R.id.list);
		// A header plus two entries: the deleted recipe's entry is still listed at position 1, and
		// the chili entry sits at position 2.
		assertEquals(3, list.getCount());
		assertEquals("Beef Chili", ((HistoryLogBean) list.getItemAtPosition(2)).getName());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Tapping the entry whose recipe no longer exists starts no screen.
		assertNull(shadowOf(history).getNextStartedActivity());
	}
}
