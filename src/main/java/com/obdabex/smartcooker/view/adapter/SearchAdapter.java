/*
 * Lists search categories with a check mark on each row. A row's mark shows only while its bean is
 * checked. Tapping the mark unchecks the bean, reports the position to the callback given at
 * construction, and redraws the list.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.bean.SearchCategoryBean;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	
	/**
	 * Told which position the user has just unchecked.
	 */
	public static interface IClearData {
		void cancleCheck(int position);
	}

	private Context mContext;
	private IClearData mCallback; 
	private ArrayList<SearchCategoryBean> dataList ;
	private LayoutInflater mInflater;
	private ViewHolder holder;

	public SearchAdapter(Context context,ArrayList<SearchCategoryBean> categoryList,IClearData callback) {
		mContext = context;
		mCallback = callback;
		dataList = categoryList;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int index) {
		return dataList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		if (view == null) {
			view = mInflater.inflate(R.layout.search_item, container, false);

			holder = new ViewHolder();
			holder.tv = (TextView) view.findViewById(R.id.category_content);
			holder.cb = (ImageView) view.findViewById(R.id.cb);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (dataList.get(position).isCheck()) {
			holder.cb.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space, so the row text does not shift
			// when the check changes.
			holder.cb.setVisibility(View.INVISIBLE);
		}

		// The listener is replaced on every bind so it refers to the position this view now shows.
		// mCallback is called without a null check, so it must be set.
		holder.cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataList.get(position).setCheck(false);
				mCallback.cancleCheck(position);
				SearchAdapter.this.notifyDataSetChanged();
			}
			
		});
		holder.tv.setText(dataList.get(position).getItem());
		return view;
	}
	private static class ViewHolder {
		ImageView cb;
		TextView tv;
	}
}
