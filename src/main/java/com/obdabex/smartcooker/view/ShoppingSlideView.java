package com.obdabex.smartcooker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shopping plan row: slides like HistorySlideView, and a tap on its content reports the row's
 * tag (its ShopingPlanBean) through onRowClick, or closes the row when it is open.
 */
public class ShoppingSlideView extends HistorySlideView {

	public interface ShoppingSlideListener extends HistorySlideView.OnSlideListener {
		void onRowClick(Object bean);
	}

	private ShoppingSlideListener mShoppingSlideListener;

	public ShoppingSlideView(Context context) {
		this(context, null);
	}

	public ShoppingSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpened()) {
					shrink();
				} else if (mShoppingSlideListener != null) {
					mShoppingSlideListener.onRowClick(getTag());
				}
			}
		});
	}

	public void setOnSlideListener(ShoppingSlideListener listener) {
		super.setOnSlideListener(listener);
		mShoppingSlideListener = listener;
	}
}
