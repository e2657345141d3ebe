package com.obdabex.smartcooker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shopping plan list: its rows are ShoppingSlideViews, which slide the same way as the
 * history rows.
 */
public class ShopListViewCompat extends HistoryListViewCompat {

	public ShopListViewCompat(Context context) {
		super(context);
	}

	public ShopListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
