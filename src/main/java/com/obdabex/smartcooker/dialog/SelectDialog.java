/*
 * Shows a list dialog of menu entries, each with an icon, and passes the tapped entry's position
 * to a MoreButtonListener. onCreate sets the layout, builds the entries through initData and binds
 * them with SettingListAdapter. initData always adds three entries, then one more for TYPE_ONE or
 * five more for any other type, so the list has 4 or 8 rows. Because the list is built in
 * onCreate, setType must be called before the dialog is first shown.
 */
package com.obdabex.smartcooker.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.listener.MoreButtonListener;
import com.obdabex.smartcooker.view.bean.MoreBtnData;

import java.util.ArrayList;

/**
 * 单个设置选择对话框，根据需求生成单个Item项
 */
public class SelectDialog extends AlertDialog {
	private ArrayList<MoreBtnData> mItemDataList;
	/**
	 * Only TYPE_ONE is tested in initData. TYPE_TWO and the default type value of 0 both get the
	 * longer list.
	 */
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	private int type;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	private MoreButtonListener mMoreButtonListener;
	private Context mContext;

	public SelectDialog(Context context, int theme, MoreButtonListener listener) {
		super(context, theme);
		mMoreButtonListener = listener;
		mContext = context;
	}

	/**
	 * Runs when the dialog is first created, so a later setType does not change the entries
	 * already shown.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dialog);		
		ListView listView = (ListView) findViewById(R.id.selectDialog_listView);

		this.initData();
		SettingListAdapter adapter = new SettingListAdapter(mItemDataList,mContext);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the index into mItemDataList. With TYPE_ONE, position 3 is the
				// more entry; with any other type, position 3 is the summary entry.
				if (mMoreButtonListener != null)
					mMoreButtonListener.onClickMoreBtn(position);
			}
		});
	}
	/**
	 * 初始化数据
	 */
	public void initData() {
		// Each call builds a new list, so earlier entries are not kept.
		mItemDataList = new ArrayList<MoreBtnData>();
		mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_name), R.drawable.dialog_name));
		mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_commands), R.drawable.dialog_summary));
		mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_add_recipe), R.drawable.dialog_ingredients));
		if(type == TYPE_ONE){
			mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_more), R.drawable.dialog_directions));
		}else{
			mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_summary), R.drawable.dialog_directions));
			mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_ingredients), R.drawable.dialog_categories));
			mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_shoping), R.drawable.dialog_script));
			mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_directions), R.drawable.dialog_script));
			mItemDataList.add(new MoreBtnData(mContext.getResources().getString(R.string.item_title_categories), R.drawable.dialog_script));
		}
		
	}
	
	/**
	 * A read-only adapter over the list it is given. The id of each row equals its position.
	 */
	private class SettingListAdapter extends BaseAdapter {
		private ArrayList<MoreBtnData> dataList;
		private LayoutInflater inflater;

		SettingListAdapter(ArrayList<MoreBtnData> list,Context context) {
			this.dataList = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows skip inflation. Both new and reused rows are cast to TextView, so the
			// item layout's root view must be a TextView.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_dialog_item,parent, false);
			}
			final MoreBtnData data = dataList.get(position);
			// The icon is looked up from its resource id each time a row is bound, then set on the
			// left of the text with its own size.
			Drawable leftDrawable = inflater.getContext().getResources().getDrawable(data.getImageID());
			((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
			((TextView) convertView).setText(data.getName());
			return convertView;

		}
	}
}
