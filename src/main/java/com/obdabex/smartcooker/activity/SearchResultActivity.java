/*
 * Lists the recipes that match the SQL where string passed in the ConstantDef.WHERE extra, and
 * opens a recipe's detail screen when a row is tapped. The string goes unchanged to
 * DBOperationsHelper.getRecipeList. A null string titles the screen as showing all recipes; any
 * other value titles it as a filter result. The query runs again in every onStart, so the rows are
 * rebuilt each time the screen comes back into view.
 */
package com.obdabex.smartcooker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.adapter.RecipeListCommonAdapter;
import com.obdabex.smartcooker.view.bean.RecipesBean;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity {

	private TextView mTitleView;
	private ImageButton mBack;
	private RecipeListCommonAdapter mAdapter;
	private ListView search_result;
	private ArrayList<RecipesBean> RecipesList;
	private String where;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		where = getIntent().getStringExtra(ConstantDef.WHERE);
		// initData runs first because InitView sets the title text and attaches mAdapter, both of
		// which are created there.
		initData();
		InitView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is filled only here, so re-querying on each start refreshes the rows after
		// returning from a recipe's detail screen.
		RecipesList = searchResult();
		mAdapter.updateData(RecipesList);
	}

	private void InitView() {
		mBack = (ImageButton) findViewById(R.id.id_title_left_btn);
		mBack.setVisibility(View.VISIBLE);
		mBack.setBackgroundResource(R.drawable.back_arrow);
		mBack.setOnClickListener(this);
    
		mTitleView = (TextView) findViewById(R.id.id_title);
		mTitleView.setText(mTitle);
	
		search_result = (ListView) findViewById(R.id.id_search_result);
		search_result.setAdapter(mAdapter);
		search_result.setOnItemClickListener(listener);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// RecipesList is the same list last passed to the adapter, so the row position indexes
			// it directly.
			RecipesBean bean = RecipesList.get(position);
			startActivityForResult(new Intent(SearchResultActivity.this,RecipeDetailActivity.class).
					   putExtra(ConstantDef.RECIPEID, bean.getRecipeId()), position);
		}
	};

	private void initData() {
		if(where == null)
			mTitle = getResources().getString(R.string.search_all);
		else
		    mTitle = getResources().getString(R.string.search_filter);
		RecipesList = searchResult();
		mAdapter = new RecipeListCommonAdapter(SearchResultActivity.this);
	}

	private ArrayList<RecipesBean> searchResult() {
		DBOperationsHelper help = DBOperationsHelper.getInstance();
		return help.getRecipeList(where);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_title_left_btn:
			finish();
			break;
		}
	}

	/**
	 * Results from the detail screen are ignored; the refresh happens in onStart instead.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
