/*
 * Lists recipes whose isfavorite column is '1' and opens a recipe's detail screen on tap. The list
 * is read once from the database in initData and handed to the adapter before initView attaches
 * it. The tapped row's position doubles as the request code, so a RESULT_OK from the detail screen
 * removes that row locally without a new query.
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

public class MyFavoritesActivity extends BaseActivity {
    private TextView               mTitleView;
    private ImageButton            mBackBtn;

    private ListView               myFavoritesRecipes;
    private ArrayList<RecipesBean> RecipesList;
    private RecipeListCommonAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorites_layout);
        // initData must run first, because initView sets mAdapter on the list view and the adapter
        // would otherwise be null.
        initData();
        initView();
    }

    private void initView() {
        myFavoritesRecipes = (ListView) findViewById(R.id.id_my_favorites);
        mBackBtn = (ImageButton) findViewById(R.id.id_title_left_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setBackgroundResource(R.drawable.back_arrow);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView)findViewById(R.id.id_title);
        mTitleView.setText(getResources().getString(R.string.my_favorites));
        myFavoritesRecipes.setAdapter(mAdapter);
        myFavoritesRecipes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores any position outside the loaded list.
                if (position >= 0 && position < RecipesList.size()) {
                    RecipesBean recipesBean = RecipesList.get(position);
                    Intent i = new Intent(MyFavoritesActivity.this ,
                            RecipeDetailActivity.class);
                    i.putExtra(ConstantDef.RECIPEID, recipesBean.getRecipeId());
                    // The request code is the row position, which onActivityResult reads back.
                    MyFavoritesActivity.this.startActivityForResult(i, position);
                }
            }

        });
    }

    private void initData() {
        RecipesList = searchResult();
        mAdapter = new RecipeListCommonAdapter(this);
        mAdapter.updateData(RecipesList); 
    }

    private ArrayList<RecipesBean> searchResult() {
        DBOperationsHelper help = DBOperationsHelper.getInstance();
        // Matches the isfavorite column against the string '1'.
        String where = "isfavorite = '1'";
        return help.getRecipeList(where);
    }

    @Override
    public void onClick(View arg0) {
        // Only the back button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // requestCode is the tapped row's position, so RESULT_OK drops that row. Example:
            // opening row 2 and getting RESULT_OK removes the entry at index 2.
            RecipesList.remove(requestCode);
            mAdapter.notifyDataSetChanged();
        }
        
    }
}
