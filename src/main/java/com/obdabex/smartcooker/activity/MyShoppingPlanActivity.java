/*
 * Lists shopping plans and opens one plan's shopping list when a row is tapped. Plans are read on
 * a worker thread in updateData and handed to mUiHandler as message 0, which passes the list to
 * the adapter. onStart repeats the load each time the activity becomes visible. The clear button
 * asks for confirmation, deletes the stored lists and plans on a worker thread, and then sends
 * message 1, which starts a fresh load.
 */
package com.obdabex.smartcooker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.ShopListViewCompat;
import com.obdabex.smartcooker.view.ShoppingSlideView;
import com.obdabex.smartcooker.view.adapter.ShoppingPlanAdapter;
import com.obdabex.smartcooker.view.bean.ShopingPlanBean;

import java.util.ArrayList;

public class MyShoppingPlanActivity extends BaseActivity implements
		View.OnClickListener, ShoppingSlideView.ShoppingSlideListener {

	private ImageView mBackBtn;
	private TextView mClearbtn;
	private ShopListViewCompat mListView;
	private DBOperationsHelper help;
	private ShoppingPlanAdapter adapter;
	private ArrayList<ShopingPlanBean> mDataList;
	private ShoppingSlideView mLastSlideViewWithStatusOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shoppingplan_layout);
		// initData creates the adapter that initView attaches to the list, so it must run first;
		// otherwise setAdapter would receive null.
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate and again on each return to this screen, so the list is
		// reloaded after ShoppingListActivity closes.
		updateData();
	}

	private void initView() {
		mListView = (ShopListViewCompat) findViewById(R.id.shopping_plan_list);
		mClearbtn = (TextView) findViewById(R.id.shopping_plan_clear);
		mBackBtn = (ImageView) findViewById(R.id.shopping_plan_back_btn);
		mClearbtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * Sends the same four extras as onRowClick; keep the two in step.
	 */
	private void listItemOnClick(int number) {
		// Guards the adapter against null before the lookup.
		if (adapter != null) {
			ShopingPlanBean data = (ShopingPlanBean) adapter.getItem(number);
			Intent intent = new Intent(this, ShoppingListActivity.class);
			intent.putExtra("date", data.getDate());
			intent.putExtra("idlist", data.getRecipeidStr());
			intent.putExtra("numberlist", data.getNumberStr());
			intent.putExtra("isOpen", data.isOpen());
			startActivity(intent);
		}
	}

	private void initData() {
		help = DBOperationsHelper.getInstance();
		// The adapter is also given the helper and mUiHandler.
		adapter = new ShoppingPlanAdapter(MyShoppingPlanActivity.this, this,
				help, mUiHandler);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, which is the main
	 * thread for an activity's field initializers, so worker threads can post results here. what 0
	 * carries a new list in obj; what 1 asks for a reload.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mDataList = (ArrayList<ShopingPlanBean>) msg.obj;
				// A null result from the helper becomes an empty list, so the adapter always
				// receives a list.
				if (mDataList == null) {
					mDataList = new ArrayList<ShopingPlanBean>();
				}
				adapter.updateData(mDataList);
				break;
			case 1:
				// Message 1 is sent after a clear; updateData starts a new read, whose result
				// comes back as message 0.
				updateData();
				break;

			}
		};
	};

	private void updateData() {
		// Each call starts its own thread; the database read stays off the UI thread, and only the
		// Message crosses back.
		new Thread() {
			public void run() {
				ArrayList<ShopingPlanBean> list = help
						.getShopingPlanList(MyShoppingPlanActivity.this);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = list;
				mUiHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_plan_back_btn:
			finish();
			break;
		case R.id.shopping_plan_clear:
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("prompt")
					.setMessage("Are you sure you want to delete it?")
					.setPositiveButton("ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The deletions run off the UI thread: shopping lists first,
									// then plans, both with null arguments; message 1 then reloads
									// the now-cleared data into the adapter.
									new Thread() {
										public void run() {
											help.delete_ShoppingList(null);
											help.delete_shopingplan(null, null);
											mUiHandler.sendEmptyMessage(1);
										}
									}.start();
								}
							})
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								// An AlertDialog button dismisses the dialog by itself, so cancel
								// needs no code.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();
			break;
		}

	}

	@Override
	public void onSlide(View view, int status) {
		// Works the same as in the history screen: a report from any other row shrinks the stored
		// one, so at most one row stays open.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// status 2: the slide view is open
		if (status == ShoppingSlideView.SLIDE_STATUS_ON)
			mLastSlideViewWithStatusOn = (ShoppingSlideView) view;
	}

	/**
	 * Called through ShoppingSlideView.ShoppingSlideListener with a row's bean; the cast assumes
	 * the row holds a ShopingPlanBean.
	 */
	@Override
	public void onRowClick(Object bean) {
		ShopingPlanBean data = (ShopingPlanBean) bean;
		Intent intent = new Intent(this, ShoppingListActivity.class);
		intent.putExtra("date", data.getDate());
		intent.putExtra("idlist", data.getRecipeidStr());
		intent.putExtra("numberlist", data.getNumberStr());
		intent.putExtra("isOpen", data.isOpen());
		startActivity(intent);

	}
}
