package com.obdabex.smartcooker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.adapter.SearchAdapter;
import com.obdabex.smartcooker.view.bean.SearchCategoryBean;

import java.util.ArrayList;

/**
 * Search screen: free-text search by subid, or filters picked per category in SearchTypeSelect and
 * combined into one SQL where clause for SearchResultActivity.
 */
public class SearchActivity extends BaseActivity implements SearchAdapter.IClearData{

	private TextView mTitleView;
	private ImageButton mBack;
	private ListView category;
	private TextView okBtn;
	private ImageView searchBtn;
	private EditText input;
	private ImageView clear;
	private SearchAdapter mSearchAdapter;
	private String[] arrCategory;
	private ArrayList<SearchCategoryBean> categoryList;
	/**
	 * Selected values per category, keyed by the category's list position; a key stays present
	 * only while its list is non-empty.
	 */
	private SparseArray<ArrayList<String>> mSparseArray;
	private String mTitle,mOk;
	private static final String TYPE="type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_layout);
		// initData must run first, because initView reads mTitle, mOk and mSearchAdapter, which
		// initData creates.
		initData();
		initView();
	}

	private void initView() {
		mBack = (ImageButton) findViewById(R.id.id_title_left_btn);
		mBack.setVisibility(View.VISIBLE);
		mBack.setBackgroundResource(R.drawable.back_arrow);
		mBack.setOnClickListener(this);

		okBtn = (TextView) findViewById(R.id.id_title_right_txt);
		okBtn.setVisibility(View.VISIBLE);
		okBtn.setOnClickListener(this);
		okBtn.setText(mOk);

		mTitleView = (TextView) findViewById(R.id.id_title);
		mTitleView.setText(mTitle);

		searchBtn = (ImageView) findViewById(R.id.search_search);
		searchBtn.setOnClickListener(this);

		input = (EditText) findViewById(R.id.search_input);
        input.addTextChangedListener(watcher);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyboard's search key arrives with no key event, a hardware Enter with its
					// down and up events: the search runs once, on the first; returning false keeps
					// the default editor handling.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN){
						String s_where = v.getText().toString().trim();
						// quotes are doubled so the text stays inside the SQL literal
						s_where = "subid = '" + s_where.replace("'", "''") + "'";
						s_where = getRecipeIdListFromCategory(s_where);
						startActivity2Result(s_where);
					}
				}
				return false;
			}
		});

		clear = (ImageView) findViewById(R.id.search_delete);
		clear.setOnClickListener(this);

		category = (ListView) findViewById(R.id.search_category);
		category.setAdapter(mSearchAdapter);
		category.setOnItemClickListener(itemListener);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			ArrayList<String> data = mSparseArray.get(pos);
			Intent intent = new Intent(SearchActivity.this,SearchTypeSelect.class);
			intent.putExtra(TYPE, pos);
			intent.putStringArrayListExtra(ConstantDef.RESULT_DATA, data);
			// The position doubles as the request code, so onActivityResult knows which category
			// the result belongs to.
			startActivityForResult(intent, pos);
		}
	};
	
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,  int before, int count) {
            // The clear button shows while the box holds any text.
            if (s.length() > 0) {
                //editbox has input
                clear.setVisibility(View.VISIBLE);
            } else {
                //editbox do not have input
                clear.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,   int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    

	private void initData() {
		mSparseArray = new SparseArray<ArrayList<String>>();
		categoryList = new ArrayList<SearchCategoryBean>();
		arrCategory = getResources().getStringArray(R.array.search);
	    mTitle = getResources().getString(R.string.search_title);
	    mOk    = getResources().getString(R.string.ok);
		
		// One row per entry of R.array.search; a row's position is the category key that
		// buildWhereCondition switches on.
		for (int i = 0; i < arrCategory.length; i++) {
			SearchCategoryBean bean = new SearchCategoryBean();
			bean.setItem(arrCategory[i]);
			categoryList.add(bean);
		}
		mSearchAdapter = new SearchAdapter(SearchActivity.this, categoryList,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.id_title_left_btn:
			//back to home
			finish();
			CloseKeyBoard();
			break;

		case R.id.id_title_right_txt:
			//go to filter result
			String where = buildWhereCondition();
			startActivity2Result(where);
			break;

		case R.id.search_search:
			//search with the inputting content
			String s_where = input.getText().toString().trim();
			// quotes are doubled so the text stays inside the SQL literal
			s_where = "subid = '" + s_where.replace("'", "''") + "'";
			s_where = getRecipeIdListFromCategory(s_where);
			startActivity2Result(s_where);
			break;

		case R.id.search_delete:
			//clear the inputting content
			input.setText("");
			input.clearFocus();
			break;

		default:
			break;
		}
	}
	
	private void startActivity2Result(String where) {
		Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
		intent.putExtra(ConstantDef.WHERE,where);
		startActivity(intent);
	}

	public void CloseKeyBoard() {
		input.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			int pos = data.getIntExtra(ConstantDef.TYPE, 0);
			ArrayList<String> mList = data.getStringArrayListExtra(ConstantDef.RESULT_DATA);			
			// An empty selection removes the key, so buildWhereCondition never sees that
			// category.
			boolean check = (mList.size() > 0) ? true : false;
			mSparseArray.remove(requestCode);
			if(check){
				mSparseArray.put(requestCode, mList);
			}
			categoryList.get(pos).setCheck(check);
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void cancleCheck(int index) {
		mSparseArray.remove(index);
	}

	String BLANK = "";

	/**
	 * build the condition according to every category
	 */
	private String buildWhereCondition(){
		DBOperationsHelper help = DBOperationsHelper.getInstance();
		String[] selectionArgs = new String[]{"ID"};
		SparseArray<ArrayList<String>> mSparseArrayID = new SparseArray<ArrayList<String>>();
		String starswhere = "",chefswhere = "",sourceswhere = "";
		boolean is0to4 = false;
		//first step: process the data from category where to id
		if(mSparseArray.size() == 0){
			// With nothing selected there is no condition: all recipes are listed.
			return null;
		}
		
		for(int i=0,nsize = mSparseArray.size();i<nsize;i++){
			ArrayList<String> item = mSparseArray.valueAt(i);
			if(item.size() == 0) continue;
			int key = mSparseArray.keyAt(i);
			// Keys 0 to 4 match on subid and become recipe id lists, 5 filters on star, 6 on chef
			// and 7 on isdiy.
			switch(key){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				is0to4 = true;
				String category = buildCategoryWhere(item, "subid");
				ArrayList<String> RecipeIdList = help.getRecipeIdListFromCategory(category, selectionArgs);
				// A category whose values match no recipe ends the build with "(0)", which
				// matches no recipe, because the intersection would be empty anyway.
				if(RecipeIdList.size() > 0){
					mSparseArrayID.put(key, RecipeIdList);
				}else{
					return "(0)";
				}
				break;
			case 5:
				starswhere = buildCategoryWhere(item, "star");
				break;
			case 6:
				chefswhere = buildCategoryWhere(item, "chef");
				break;
			case 7:
				// DIY maps to 1, Downloaded to 2 and anything else to 0; for example [DIY,
				// Downloaded] gives "isdiy = '1' or isdiy= '2'".
				for(int j=0;j<item.size();j++){
					String diyValue = item.get(j);
				    int  diy = 0;
					if (diyValue.equalsIgnoreCase("DIY")) {
						diy = 1;
					} else if (diyValue.equalsIgnoreCase("Downloaded")) {
						diy = 2;
					}
					if (j == 0) {
						sourceswhere += "isdiy"
								+ " = '" + diy + "'";
					} else {
						sourceswhere += " or " + "isdiy"
								+ "= '" + diy + "'";
					}
				}
				break;
			default:
				break;
			}
		}
		
		//second step: process id
		ArrayList<String> RecipeIdList = new ArrayList<String>();
		
		int size = mSparseArrayID.size();
		if(1 == size){
			RecipeIdList = mSparseArrayID.valueAt(0);
		}else if(size > 1){
			// keep only the ids present in every category list
			ArrayList<String> firstValue = mSparseArrayID.valueAt(0);
			
			for(int i = 0;i<firstValue.size();i++){
			   String itemvalue = firstValue.get(i);
			   int count = 0;
				for(int idx = 1;idx<mSparseArrayID.size();idx++){
					ArrayList<String> value = mSparseArrayID.valueAt(idx);
					if(value.contains(itemvalue)){
						count++;
					}
				}
				// count reaches size - 1 only when the id is in every other list; for example
				// {1,2,3}, {2,3} and {3,4} keep only 3.
				if(count == size -1){
					RecipeIdList.add(itemvalue);
				}
			}
		}
		
		//third step: build where from id and left category list
		if(RecipeIdList.size() == 0 && is0to4 == true){
			// Id categories were chosen but share no common recipe id.
			return "(0)";
		}else{
			// Parts are joined with and, each in its own parentheses, and the whole is wrapped
			// once more; ids a and b with star 5 give "(( id= 'a' or id= 'b' ) and (star = '5'))".
			String where = BLANK;
			for(int i = 0;i<RecipeIdList.size();i++){
				if(i == 0)
					where += "id" +"= '" +  RecipeIdList.get(i) + "'";
				else
					where += " or "+"id" + "= '" + RecipeIdList.get(i) + "'";
			}
			if(!where.equalsIgnoreCase(BLANK)){
				where ="( "+where+" )";
			}
			if(!starswhere.equalsIgnoreCase(BLANK)){
				if(where.equalsIgnoreCase("")){
					where = starswhere;
				}else{
					where += " and (" + starswhere + ")";
				}
			}
			
			if(!chefswhere.equalsIgnoreCase(BLANK)){
				if(where.equalsIgnoreCase("")){
					where = chefswhere;
				}else{
					where += " and (" + chefswhere + ")";
				}
			}
			
			if(!sourceswhere.equalsIgnoreCase(BLANK)){
				if(where.equalsIgnoreCase("")){
					where = sourceswhere;
				}else{
					where += " and (" + sourceswhere + ")";
				}
			}
		    return "("+ where +")";
		}
	}
	
	
	/**
	 * Joins the values with or on one column; ["3","4"] with "star" gives "star = '3' or star=
	 * '4'", and an empty list gives "". Quotes are doubled so a chef like O'Brien stays inside
	 * the SQL literal.
	 */
	private String buildCategoryWhere(ArrayList<String> item,String category){
		String where = "";
		for(int idx = 0;idx<item.size();idx++){
			if(idx == 0){
				where += category+ " = '" + item.get(idx).replace("'", "''") + "'";
			}else{
				where += " or " + category + "= '" + item.get(idx).replace("'", "''") + "'";
			}
		}
		return where;
	}
	
	/**
	 * Turns the ids matching category_where into "id= 'a' or id= 'b'"; with no match it returns
	 * null, which makes SearchResultActivity pick the search_all title.
	 */
	private String getRecipeIdListFromCategory(String category_where){
		DBOperationsHelper help = DBOperationsHelper.getInstance();
		String[] selectionArgs = new String[] { "ID" };
		ArrayList<String> RecipeIdList = help.getRecipeIdListFromCategory(category_where, selectionArgs);
		String where_recipe_id = null;
		for(int i = 0;i<RecipeIdList.size();i++){
			if(i == 0)
				where_recipe_id = "id" +"= '" +  RecipeIdList.get(i) + "'";
			else
				where_recipe_id = where_recipe_id + " or "+"id" + "= '" + RecipeIdList.get(i) + "'";
		}
		return where_recipe_id; 
	}
}
