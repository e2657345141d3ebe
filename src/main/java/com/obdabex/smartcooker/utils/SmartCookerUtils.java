package com.obdabex.smartcooker.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdabex.smartcooker.data.cmd.CmdDictionaryConst;

/**
 * Helpers for the dashboard and settings screens.
 */
public class SmartCookerUtils {

	/**
	 * The cooker program (cmd_parameter) of each dashboard button, in the button order Rice,
	 * Multigrain, Porridge, Steam, Yogurt, Slow Cook, Poultry, Bean/Chili, Meat/Stew, Soup, Sauté,
	 * Manual, Keep Warm, Cancel.
	 */
	private static final int[] PROGRAMS = { CmdDictionaryConst.DN_RICE,
			CmdDictionaryConst.DN_GRAINS_RICE, CmdDictionaryConst.DN_PORRIDGE,
			CmdDictionaryConst.DN_STEAM, CmdDictionaryConst.DN_YOGURT,
			CmdDictionaryConst.DN_SLOW_STEW, CmdDictionaryConst.DN_POULTRY,
			CmdDictionaryConst.DN_BEAN, CmdDictionaryConst.DN_STEW, CmdDictionaryConst.DN_SOUP,
			CmdDictionaryConst.DN_STIRFRY, CmdDictionaryConst.DN_KEEP_PRESSURE_OPTIONAL,
			CmdDictionaryConst.DN_KEEP_TEMP_OPTIONAL, CmdDictionaryConst.DN_CLOSE };

	/** The cmd_parameter for a dashboard button index; an unknown index gives Cancel. */
	public static int getCmdParamFromTitle(int index) {
		if (index < 0 || index >= PROGRAMS.length) {
			return CmdDictionaryConst.DN_CLOSE;
		}
		return PROGRAMS[index];
	}

	/**
	 * Sets the list's height to the sum of its rows' heights plus the dividers, so that a list
	 * inside a ScrollView shows all of its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		// Rows are measured at the list's width once it is laid out, so wrapped text counts.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED;
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

}
