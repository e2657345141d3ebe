/*
 * Shows the cooking history as a sectioned list whose rows slide open, with the log read from the
 * DBOperationsHelper singleton. onCreate loads the log into mData before building the adapter
 * around that map, and the list's item clicks open a recipe's detail screen. The title bar's clear
 * button empties the adapter first and then the stored log. onSlide tracks the single row left
 * open so that sliding another row closes it.
 */
package com.obdabex.smartcooker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.HistoryListViewCompat;
import com.obdabex.smartcooker.view.HistorySlideView;
import com.obdabex.smartcooker.view.adapter.HistorySectionSliderAdapter;
import com.obdabex.smartcooker.view.bean.HistoryLogBean;
import com.obdabex.smartcooker.view.bean.RecipesBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyHistoryActivity extends BaseActivity implements
		HistorySlideView.OnSlideListener {

	private ImageButton mBack;
	private TextView cleanBtn, mTitleView;
	private HistoryListViewCompat mListView;
	/**
	 * A LinkedHashMap iterates its keys in insertion order, so the order in which
	 * getCookingLogBody builds its entries is the order kept here; initData replaces this
	 * reference rather than filling it.
	 */
	private LinkedHashMap<String, ArrayList<HistoryLogBean>> mData = new LinkedHashMap<String, ArrayList<HistoryLogBean>>();
	private HistorySectionSliderAdapter adapter;
	private DBOperationsHelper help;
	/**
	 * The row that most recently reported SLIDE_STATUS_ON; onSlide shrinks it when a different row
	 * reports.
	 */
	private HistorySlideView mLastSlideViewWithStatusOn;
	private MyHandler mMyHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_history_section_del);
		help = DBOperationsHelper.getInstance();
		// initData must run before initView, because initView hands mData to the adapter's
		// constructor; in the reverse order the adapter would be built on the empty initial map.
		initData();
		initView();
	}

	private void initView() {
		mBack = (ImageButton) findViewById(R.id.id_title_left_btn);
		mBack.setVisibility(View.VISIBLE);
		mBack.setBackgroundResource(R.drawable.back_arrow);
		// Clicks on both title views go to onClick below, which tells them apart by view id.
		mBack.setOnClickListener(this);
		cleanBtn = (TextView) findViewById(R.id.id_title_right_txt);
		cleanBtn.setVisibility(View.VISIBLE);
		cleanBtn.setOnClickListener(this);
		cleanBtn.setText(getResources().getString(R.string.history_clear));
		mTitleView = (TextView) findViewById(R.id.id_title);
		mTitleView.setText(getResources().getString(R.string.my_history));

		mListView = (HistoryListViewCompat) findViewById(R.id.list);
		// The activity itself is the last argument; it implements
		// HistorySlideView.OnSlideListener.
		adapter = new HistorySectionSliderAdapter(MyHistoryActivity.this, mData,
				this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos is resolved back to a bean through adapter.getItem in startRecipeDetail.
				startRecipeDetail(pos);
			}
		});
	}

	/**
	 * The item at pos is cast to HistoryLogBean, and only its recipe id is passed on under
	 * ConstantDef.RECIPEID. A recipe deleted since has no detail to open.
	 */
	private void startRecipeDetail(int pos) {
		Intent intent = new Intent(this, RecipeDetailActivity.class);
		HistoryLogBean bean = (HistoryLogBean) adapter.getItem(pos);
		if (help.get_diy_recipe(bean.getRecipeId()) == null) return;
		intent.putExtra(ConstantDef.RECIPEID, bean.getRecipeId());
		startActivity(intent);
	}

	private void buildHandlerThread() {
		HandlerThread handlerThread = new HandlerThread("loaddb");
		handlerThread.start();
		Looper looper = handlerThread.getLooper();
		mMyHandler = new MyHandler(looper);
		mMyHandler.sendEmptyMessage(0);
	}

	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			initData();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});

		}

	}

	private void initData() {
		// Runs on the calling thread, which in onCreate is the UI thread.
		mData = help.getCookingLogBody();
	}

	private void clearAllData() {
		help.clearHistoryLogAllDate(null);
	}

	@Override
	public void onSlide(View view, int status) {
		// Views are compared by reference, so a row reporting again about itself is not shrunk.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			// Any report from another row closes the remembered one. For example, row A opens and
			// is stored; then row B opens, A shrinks, and B is stored. This keeps at most one row
			// open.
			mLastSlideViewWithStatusOn.shrink();
		}
		// status 2: the slide view is open
		if (status == HistorySlideView.SLIDE_STATUS_ON)
			mLastSlideViewWithStatusOn = (HistorySlideView) view;
	}

	private ArrayList<RecipesBean> buildResult() {
		DBOperationsHelper help = DBOperationsHelper.getInstance();
		HistoryLogBean bean;
		ArrayList<RecipesBean> mBeanList = help.getRecipeList(null);
		for (int i = 0; i < mBeanList.size(); i++) {
			bean = new HistoryLogBean();
			RecipesBean rBean = mBeanList.get(i);
			bean.setIconpath(rBean.getIconpath());
			bean.setCategory(rBean.getCategory());
			bean.setRecipeId(rBean.getRecipeId());
			bean.setName(rBean.getName());
			if (i < 2) {
				bean.setTime("2015-08-04 14:55:3" + i % 10);
			} else if (i < 10) {
				bean.setTime("2015-08-05 14:55:3" + i % 10);
			} else {
				bean.setTime("2015-09-09 14:55:3" + i % 10);
			}
			help.insert_cookinglog(bean);
		}
		return mBeanList;
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two title views fall through to default and are ignored.
		switch (v.getId()) {
		case R.id.id_title_left_btn:
			finish();
			break;
		case R.id.id_title_right_txt:
			// The adapter is cleared first so the list empties at once; clearAllData then removes
			// the stored log on the UI thread.
			adapter.clearAll();
			clearAllData();
			break;

		default:
			break;
		}
	}
}
