/*
 * Wraps a DragSortListView whose rows come from a caller-supplied DragDiyListAdapter of DIYMethod
 * items. Dropping a dragged row moves that item within the adapter, and removing a row deletes it
 * and then resizes or hides the list. The list is placed into the given LinearLayout only by
 * updateLayoutVisibility, and only when the list is non-empty, so callers invoke it after filling
 * the data. updateList switches between drag-to-reorder mode and click mode.
 */
package com.obdabex.smartcooker.view.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.adapter.DragDiyListAdapter;
import com.obdabex.smartcooker.view.bean.DIYMethod;

import java.util.ArrayList;

public class DragBlock {
	private static final String TAG="diy";
	private Context context;
	private DragSortListView mDragSortListView;
	private DragDiyListAdapter adapter;
	private ArrayList<DIYMethod> mDIYMethodList;
	private LinearLayout mLinearLayout;
	private AdapterView.OnItemClickListener sortListListener;
	public DragBlock(Context mContext,
			AdapterView.OnItemClickListener listener, ArrayList<DIYMethod> mDIYMethodList,
			DragDiyListAdapter adapter,LinearLayout mLinearLayout) {
		this.context = mContext;
		this.sortListListener = listener;
		this.mDIYMethodList = mDIYMethodList;
		this.adapter = adapter;
		this.mLinearLayout=mLinearLayout;
		initView();
	}

	private void initView() {
		mDragSortListView = (DragSortListView) LayoutInflater.from(context)
				.inflate(R.layout.brag_block, mDragSortListView, false);
		// Starts in click mode: dragging stays off until updateList(true) is called.
		mDragSortListView.setDragEnabled(false);
		mDragSortListView.setDropListener(onDrop);	//设置drop监听
		mDragSortListView.setRemoveListener(onRemove);//设置DrgListView的oremoveListener
		mDragSortListView.setAdapter(adapter);//设置设置DrgListView的Adapter;
		mDragSortListView.setOnItemClickListener(sortListListener);
	}

	/**
	 * drop listener responsible for reordering our Adapter's data set
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)//当拖放(手指松开)的时候会立刻调用
		{
		
			// Removing first and then inserting at 'to' places the item at that position in the
			// shortened list; for example, moving from 0 to 2 in [A,B,C,D] gives [B,C,A,D].
			if (from != to)
			{
				DIYMethod item = adapter.getItem(from);
				adapter.remove(item);		//删除列表中对应的item
				adapter.insert(item, to);	//向列表中添加对应的item
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * This ListViews RemovListener that will remove the entry from
	 * our Adapter.
	 */

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			DIYMethod item = adapter.getItem(which);
			adapter.remove(item);	//删除列表中对应的item
			adapter.notifyDataSetChanged();
	
			// Re-sizes or hides the list from the current size of mDIYMethodList.
			updateLayoutVisibility();
		}
	};

	/**
	 * 根据拖动列表的长度更新拖动空间的长度
	 */
	public void updateLayoutVisibility() {
		if(mDragSortListView!=null){
			Log.v(TAG, "updateLayoutVisibility "+mDIYMethodList.size());
			if(mDIYMethodList.size()==0){
				mDragSortListView.setVisibility(View.GONE);
			}else{
				 Log.v(TAG, "updateLayoutVisibility "+mDIYMethodList.size());
				float mItemHeight=context.getResources().getDimension(R.dimen.diy_cmd_item_height);
				// Uses the row height plus one pixel per row; for example, 4 rows at 60px give
				// 244px.
				int height = (int)(mDIYMethodList.size() * (mItemHeight + 1.0F));
				Log.v(TAG, "height "+height);
				mDragSortListView.setVisibility(View.VISIBLE);
				// Fewer than two children is taken to mean the list has not been added yet;
				// otherwise its existing layout params are resized.
				if(mLinearLayout.getChildCount()<2){
					mLinearLayout.addView(mDragSortListView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
				}else{
					mDragSortListView.getLayoutParams().height = height;
				}
				
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Update List
	 */
	public void updateList(boolean canEdit){
		if(canEdit){
			mDragSortListView.setDragEnabled(true);
			mDragSortListView.setOnItemClickListener(null);
		}else{
			mDragSortListView.setDragEnabled(false);
			mDragSortListView.setOnItemClickListener(sortListListener);
		}
		
	}
	public View getView(){
		return mDragSortListView;
	}

	public DragDiyListAdapter getAdapter() {
		return this.adapter;
	}

}
