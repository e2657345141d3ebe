package com.obdabex.smartcooker.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

	private static void log(String recipeId, String name, String time) {
		HistoryLogBean bean = new HistoryLogBean();
		bean.setRecipeId(recipeId);
		bean.setName(name);
		bean.setTime(time);
		DBOperationsHelper.getInstance().insert_cookinglog(bean);
	}

	@Test
	public void historyListsTheLogByDayOpensDeletesAndClears() {
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		DBOperationsHelper help = DBOperationsHelper.getInstance();
		help.insert_diy_recipe("Chili", "r1", "", "", "me", "", 1);
		help.insert_diy_recipe("Rice", "r2", "", "", "me", "", 1);
		log("r1", "Chili", "2024-05-01 08:00:00");
		log("r2", "Rice", "2024-05-01 12:00:00");
		log("r2", "Rice", "2024-05-02 19:30:00");

		main.findViewById(R.id.tab_my_id).performClick();
		main.findViewById(R.id.my_row_history).performClick();
		MyHistoryActivity history = Host.follow(main, MyHistoryActivity.class);
		ListView list = history.findViewById(R.id.list);
		assertEquals(5, list.getCount());
		assertEquals("2024-05-01", list.getItemAtPosition(0));
		assertEquals("2024-05-02", list.getItemAtPosition(3));

		list.performItemClick(list.getChildAt(1), 1, 1);
		RecipeDetailActivity detail = Host.follow(history, RecipeDetailActivity.class);
		assertEquals("Chili", ((TextView) detail.findViewById(R.id.cuisine_name)).getText().toString());

		Host.swipeLeft(list, 4);
		View holder = list.getChildAt(4).findViewById(R.id.holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		holder.performClick();
		Host.settle();
		assertEquals(3, list.getCount());
		assertEquals(1, help.getCookingLogBody().size());

		history.findViewById(R.id.id_title_right_txt).performClick();
		Host.settle();
		assertEquals(0, list.getCount());
		assertTrue(help.getCookingLogBody().isEmpty());
	}
}
