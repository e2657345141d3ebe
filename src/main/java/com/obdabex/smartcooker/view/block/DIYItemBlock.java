/*
 * Builds a titled block around a ListView of PairBean rows shown through a DIYCmdAdapter, with
 * item clicks routed to the caller's listener. All wiring happens once in the constructor, so the
 * list's height is computed from the list size at that moment and is not recomputed if the list
 * later grows or shrinks.
 */
package com.obdabex.smartcooker.view.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.adapter.DIYCmdAdapter;
import com.obdabex.smartcooker.view.bean.PairBean;

import java.util.ArrayList;

/**
 * 类描述：DIY的块级显示
 */
public class DIYItemBlock {
	private Context context;
	private View blockView;
	private TextView titleView;
	private ListView diy_block_lv;
	private DIYCmdAdapter adapter;
	private ArrayList<PairBean> mPairBeanlist;
	private AdapterView.OnItemClickListener mItemClickListener; 
	//是否可编辑
	private boolean mEnable = true;

	public DIYItemBlock(Context mContext,
			AdapterView.OnItemClickListener listener, ArrayList<PairBean> mPairBeanlist,boolean enable) {
		this.context = mContext;
		this.mItemClickListener = listener;
		this.mPairBeanlist = mPairBeanlist;
		// Must be assigned before initView runs, because the adapter is created there with this
		// flag.
		this.mEnable = enable;
		initView();
	}

	private void initView() {
		blockView = LayoutInflater.from(context).inflate(
				R.layout.diy_block, diy_block_lv, false);
		titleView = (TextView) blockView.findViewById(R.id.diy_block_item_title);
		diy_block_lv=(ListView) blockView.findViewById(R.id.diy_lv_item);
		adapter=new DIYCmdAdapter(context,mPairBeanlist,mEnable);
		// Sizes the ListView to show every row without scrolling, using each row's height plus one
		// pixel; for example, 3 rows at 48px give 3 × 49 = 147px. With a null list, the height
		// from the layout is kept.
		if(mPairBeanlist!=null){
			float mItemHeight=context.getResources().getDimension(R.dimen.common_list_item_height);
			diy_block_lv.getLayoutParams().height=(int) (mPairBeanlist.size()*(mItemHeight+1.0F));
		}
		diy_block_lv.setAdapter(adapter);
		diy_block_lv.setOnItemClickListener(mItemClickListener);
	}

	public View getView() {
		return blockView;
	}

	public void setBlockTitle(String blockTitle) {
		titleView.setText(blockTitle);
	}

	public DIYCmdAdapter getAdapter() {
		return this.adapter;
	}
}
