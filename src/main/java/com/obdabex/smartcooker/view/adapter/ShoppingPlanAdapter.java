/*
 * Backs a list of shopping plans, one row per ShopingPlanBean, each drawn as a ShoppingSlideView
 * that wraps the inflated item layout and shows the plan's date and an open marker. The slide
 * listener, DB helper and Handler come from the caller and are shared by all rows. Tapping a row's
 * holder view asks for confirmation. It then deletes that date's shopping list and plan on a new
 * thread and posts message 1 to the Handler so the owner can reload. updateData swaps in a new
 * list and redraws; removeItem only edits the list.
 */
package com.obdabex.smartcooker.view.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.ShoppingListActivity;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.ShoppingSlideView;
import com.obdabex.smartcooker.view.bean.ShopingPlanBean;

import java.util.ArrayList;

public class ShoppingPlanAdapter extends BaseAdapter {
	/**
	 * updateData stores the caller's list reference, so the adapter and caller share one list
	 * after that call.
	 */
	private ArrayList<ShopingPlanBean> mDataList=new ArrayList<ShopingPlanBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	private ShoppingSlideView.ShoppingSlideListener mOnSlideListener;
	private DBOperationsHelper help;
    private Handler mHandler;
	public ShoppingPlanAdapter(Context context,
			ShoppingSlideView.ShoppingSlideListener onslidelistener, DBOperationsHelper help, Handler mHandler){
		mContext=context;
		this.help=help;
		mOnSlideListener=onslidelistener;
		this.mHandler=mHandler;
		mInflater=LayoutInflater.from(context);
	}
	
	public void updateData(ArrayList<ShopingPlanBean> mdata){
		mDataList=mdata;
		notifyDataSetChanged();
	}
	

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an item's ID shifts when an item before it is
		// removed.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}
	
	/**
	 * Does not call notifyDataSetChanged; the caller must refresh, or the ListView keeps a count
	 * that no longer matches the list.
	 */
	public void removeItem(int mPosition){
		mDataList.remove(mPosition);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return getCount()==0;
	}


	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view this adapter receives is a ShoppingSlideView it
		// built earlier.
		ShoppingSlideView slideView = (ShoppingSlideView) convertView;  
		// Only new rows get the content view, slide listener and white background; recycled rows
		// keep what they were given the first time.
		if(slideView==null){
			final View itemview=mInflater.inflate(R.layout.shopping_layout_item, null);
			slideView = new ShoppingSlideView(mContext);
			slideView.setContentView(itemview);
			slideView.setOnSlideListener(mOnSlideListener);
			slideView.setBackgroundColor(Color.WHITE);
		}
		final ShopingPlanBean data=mDataList.get(position);
		TextView dateview=(TextView) slideView.findViewById(R.id.plan_item_time);
		TextView openText = (TextView) slideView.findViewById(R.id.plan_open_text);
		// Collapses a recycled row so a slide left open on an earlier item does not show on this
		// one.
		slideView.shrink();
		slideView.setTag(data);
		
		// Points the bean at the view now drawing it, so code holding the bean can reach its row.
		data.setmShoppingSlideView(slideView);
		ViewGroup deleteHolder = (ViewGroup) slideView .findViewById(R.id.holder);
		dateview.setText(data.getDate());
		if(data.isOpen()){
			openText.setVisibility(View.VISIBLE);
		}else{
			openText.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on each bind so the dialog and delete act on this position's bean,
		// not the one the recycled view showed before.
		deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog alertDialog = new AlertDialog.Builder(mContext).
		                setTitle("prompt").
		                setMessage("Are you sure you want to delete it?").
		                setPositiveButton("ok", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	// Runs the deletes off the UI thread. Message 1 then reloads
		                    	// the list without the deleted plan.
		                    	new Thread(){
		                    		@Override
		                    		public void run() {
		    							// Both deletes are keyed by the plan's date string, and
		    							// the shopping list entries go before the plan itself.
		    							String date = data.getDate();
		    							help.delete_ShoppingList(date);
		    							help.delete_shopingplan(null, date);
		                    			mHandler.sendEmptyMessage(1);
		                    		}
		                    	}.start();
		                    }
		                }).
		                setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {

		                    }
		                }).
		                create();
				alertDialog.show();
			}	
		});
		
		slideView.setTag(data);
		return slideView;
	}
	
	/**
	 * Opens ShoppingListActivity for one plan, passing its date, recipe id string, number string
	 * and open flag as the extras "date", "idlist", "numberlist" and "isOpen".
	 */
	class SlideViewOnClick implements View.OnClickListener{
		private ShopingPlanBean mData;
		private Context mContext;
		public SlideViewOnClick(ShopingPlanBean data,Context mContext){
			this.mData=data;
			this.mContext=mContext;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext, ShoppingListActivity.class);
			intent.putExtra("date",mData.getDate());	 
			intent.putExtra("idlist",mData.getRecipeidStr());
			intent.putExtra("numberlist",mData.getNumberStr());
			intent.putExtra("isOpen",mData.isOpen());
			mContext.startActivity(intent);
		}
	}
}
