/*
 * Shows the values of one search category as a grid of toggles and hands the checked values back
 * as the activity result. initData reads the category index and any earlier selection from the
 * intent, builds one SearchCategoryBean per value and pre-checks the matches. initView wires the
 * grid and the select-all and select-none buttons. Toggling a cell or pressing either button
 * changes the beans' check flags, and initSelectStatus keeps the two buttons in step with the
 * checked count. Leaving by the title back button or the back key calls setOnResultData, which
 * returns RESULT_OK with the checked values and the category index.
 */
package com.obdabex.smartcooker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.bean.SearchCategoryBean;

import java.util.ArrayList;

public class SearchTypeSelect extends BaseActivity {

	private TextView mTitleView;
	private ImageButton mBack;
	private TextView mSelectAll;
	private TextView mSelectNone;
	private GridView mGridView;
	private int mCategoryType;
	private String[] arrCategory;
	/**
	 * Indexed by category type in the order of R.array.search; entry 6 is never read, because
	 * initData loads chefs from the database instead.
	 */
	private Integer[] mContentArrayId = { R.array.ingredients,
			R.array.cuisine, R.array.meal_type, R.array.dirtary_type,
			R.array.cooking_techniques, R.array.review_stars, 0,
			R.array.creation_sources };

	private CommandsGridAdapter gridAdapter;
	private String[] gridList = {};
	private CharSequence mTitle;
	private ArrayList<String> selectedList;
	private ArrayList<SearchCategoryBean> mCategoryBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_category_type);
		initData();
		initView();
	}

	private void initView() {
		mBack = (ImageButton) findViewById(R.id.id_title_left_btn);
		mBack.setVisibility(View.VISIBLE);
		mBack.setBackgroundResource(R.drawable.back_arrow);
		mBack.setOnClickListener(this);

		mTitleView = (TextView) findViewById(R.id.id_title);
		mTitleView.setText(mTitle);

		mSelectAll = (TextView) findViewById(R.id.select_all);
	    mSelectNone = (TextView) findViewById(R.id.select_none);
		
		mGridView = (GridView) findViewById(R.id.grid_type);

		// Starts in the nothing-checked state; the initSelectStatus call at the end corrects this
		// when the intent pre-checked some values.
		mSelectAll.setSelected(false);
		mSelectNone.setSelected(true);
		mSelectNone.setClickable(false);
	
		mSelectAll.setOnClickListener(this);
		mSelectNone.setOnClickListener(this);
		
		// Categories 3, 4 and 6 get two columns; the others keep the layout's column count.
		if (mCategoryType == 3||mCategoryType == 4||mCategoryType == 6)
			mGridView.setNumColumns(2);

		mGridView.setAdapter(gridAdapter);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item,int position, long id) {
				SearchCategoryBean bean = (SearchCategoryBean) gridAdapter.getItem(position);
				boolean checked = !bean.isCheck();
				mCategoryBeanList.get(position).setCheck(checked);
				// getView sets this tag on every cell, so the holder is present; updating its view
				// repaints just this cell without calling notifyDataSetChanged.
				SelectViewHolder viewHolder = (SelectViewHolder) item.getTag();
				viewHolder.textView.setSelected(bean.isCheck());
				initSelectStatus();
			}
		});
		initSelectStatus();
	}
	
	/**
	 * Three states: when all values are checked, select-all is highlighted and disabled; when none
	 * are checked, select-none is highlighted and disabled; anything in between leaves both
	 * clickable and neither highlighted. With 5 values, 5 checked gives the first state, 0 the
	 * second and 2 the third. An empty grid counts as all checked, since 0 equals the size.
	 */
	private void initSelectStatus(){
		int count = countChecked();
		if(count == mCategoryBeanList.size()){
			mSelectAll.setSelected(true);
			mSelectNone.setSelected(false);
			mSelectAll.setClickable(false);
			mSelectNone.setClickable(true);
		}else if(count == 0){
			mSelectAll.setSelected(false);
			mSelectNone.setSelected(true);
			mSelectAll.setClickable(true);
			mSelectNone.setClickable(false);
		}else{
			mSelectAll.setSelected(false);
			mSelectNone.setSelected(false);
			mSelectAll.setClickable(true);
			mSelectNone.setClickable(true);
		}
	}
	
	//count the checked items
	private int countChecked(){
		int count = 0;
		for (int i = 0; i < mCategoryBeanList.size(); i++) {
			if(mCategoryBeanList.get(i).isCheck())
				count++;
		}
		return count;
	}

	private void initData() {
		selectedList = new ArrayList<String>();
		mCategoryBeanList = new ArrayList<SearchCategoryBean>();
		mCategoryType = getIntent().getIntExtra(ConstantDef.TYPE, 0);
		ArrayList<String> mList = getIntent().getStringArrayListExtra(ConstantDef.RESULT_DATA);

		arrCategory = getResources().getStringArray(R.array.search);
		// The category index selects both the title here and the value list below; an index
		// outside either array throws.
		mTitle = arrCategory[mCategoryType];
		
	    if(mCategoryType == 6){
	    	gridList = DBOperationsHelper.getInstance().getAllChefs();
	    }else{
	    	gridList = getResources().getStringArray(mContentArrayId[mCategoryType]);
	    }

		for (int i = 0; i < gridList.length; i++) {
			SearchCategoryBean bean = new SearchCategoryBean();
			bean.setCheck(false);
			bean.setItem(gridList[i]);
			mCategoryBeanList.add(bean);
		}
		
		// Earlier selections are matched case-insensitively against the value texts; a saved value
		// with no matching text is dropped, and a text matching several beans checks all of them.
		if(mList!=null){
			for(int i =0;i<mList.size();i++){
				String content = mList.get(i);
				for(int j=0;j<mCategoryBeanList.size();j++){
					if(content.equalsIgnoreCase(mCategoryBeanList.get(j).getItem())){
						mCategoryBeanList.get(j).setCheck(true);
					}
				}
			}
		}
		gridAdapter =  new CommandsGridAdapter(this, mCategoryBeanList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_title_left_btn:
			setOnResultData();
			finish();
			break;
		case R.id.select_all:
			mSelectAll.setSelected(true);
			mSelectAll.setClickable(false);
			mSelectNone.setSelected(false);
			mSelectNone.setClickable(true);
			for (int i = 0; i < mCategoryBeanList.size(); i++) {
				SearchCategoryBean item = mCategoryBeanList.get(i);
			    item.setCheck(true);
		    }
			break;
		case R.id.select_none:
			mSelectAll.setSelected(false);
			mSelectAll.setClickable(true);
			mSelectNone.setSelected(true);
			mSelectNone.setClickable(false);
			for (int i = 0; i < mCategoryBeanList.size(); i++) {
				SearchCategoryBean item = mCategoryBeanList.get(i);
			    item.setCheck(false);
			}
			break;
		}
		// Runs for every click, so the grid redraws with the flags just set by select-all or
		// select-none.
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity; otherwise the
		// caller gets a cancelled result.
		setOnResultData();
		super.onBackPressed();
	}

	/**
	 * Collects checked values in grid order; an empty list is still returned with RESULT_OK, which
	 * lets the caller clear that category.
	 */
	private void setOnResultData() {
		for (int i = 0; i < mCategoryBeanList.size(); i++) {
			if(mCategoryBeanList.get(i).isCheck())
			   selectedList.add(mCategoryBeanList.get(i).getItem());
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra(ConstantDef.RESULT_DATA, selectedList);
		intent.putExtra(ConstantDef.TYPE, mCategoryType);
		setResult(RESULT_OK, intent);
	}

	class CommandsGridAdapter extends ArrayAdapter<SearchCategoryBean> {

		private LayoutInflater inflater;

		CommandsGridAdapter(Context context,
				ArrayList<SearchCategoryBean> list) {
			super(context, R.layout.search_category_type_item,R.id.id_type_item, list);
			inflater = LayoutInflater.from(context);
		}

		// all the item's id is different from each other,so I just return the
		// position
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SearchCategoryBean mBean = getItem(position);
			SelectViewHolder viewHolder;
			// Inflates only when no recycled view is given, and stores the holder as the tag so
			// later calls and the grid click listener can reuse it.
			if (convertView == null) {
				viewHolder = new SelectViewHolder();
				convertView = inflater.inflate(R.layout.search_category_type_item, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.id_type_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SelectViewHolder) convertView.getTag();
			}

			viewHolder.textView.setText(mBean.getItem());
			viewHolder.textView.setSelected(mBean.isCheck());
			return convertView;
		}
	}

	private static class SelectViewHolder {
		private TextView textView;
	}
}
