/*
 * Backs a sectioned history list where String elements are header rows and HistoryLogBean elements
 * are entry rows wrapped in a slide view. Each entry binds a thumbnail through the shared image
 * cache, plus its name, category, time and a delete control. A delete clears the entry's data
 * through the database helper and removes the row from the adapter's elements. It also removes the
 * header above when no other entry stays under it, then redraws.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.ImageCache;
import com.obdabex.smartcooker.view.HistorySlideView;
import com.obdabex.smartcooker.view.bean.HistoryLogBean;
import com.obdabex.smartcooker.view.bitmap.util.CacheCallback;
import com.obdabex.smartcooker.view.bitmap.util.ImageProcessor;
import com.obdabex.smartcooker.view.bitmap.util.ScaleImageProcessor;
import com.obdabex.smartcooker.view.widget.AsyncImageView;

import java.util.LinkedHashMap;
import java.util.List;

public class HistorySectionSliderAdapter extends
		HistorySectionedListAdapter<String, HistoryLogBean> {

	private ViewHolder holder;
	Context mContext;
	private DBOperationsHelper help;
	private LayoutInflater mInflater;
	HistorySlideView.OnSlideListener mOnSlideListener;
	public HistorySectionSliderAdapter(Context context,
			LinkedHashMap<String, ? extends List<HistoryLogBean>> data,
			HistorySlideView.OnSlideListener onSlideListener) {
		super(data);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mOnSlideListener = onSlideListener;
		help = DBOperationsHelper.getInstance();
	}

	/**
	 * Empties the element list inherited from the base adapter and redraws it.
	 */
	public void clearAll(){
		mElements.clear();
		this.notifyDataSetChanged();
	}
	@Override
	protected View getHeaderView(int position, View convertView, ViewGroup parent) {
		
		String header = (String) getItem(position);		
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.my_history_content_header, null);
		}
		TextView txtView = (TextView) convertView.findViewById(R.id.text_main);
		txtView.setText(header);
		txtView.setClickable(false);
		txtView.setEnabled(false);
		return convertView;
	
	}

	@Override
	protected View getChildView(final int position,  View convertView, ViewGroup parent) {
		final HistoryLogBean child = (HistoryLogBean) getItem(position);
		
		HistorySlideView slideView = (HistorySlideView) convertView;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.my_history_content_item, null);

			slideView = new HistorySlideView(mContext);
			slideView.setContentView(itemView);
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(mOnSlideListener);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		// The bean keeps a reference to the view that now shows it. shrink runs on every bind
		// because a reused slide view may still hold the state of the row it showed before.
		child.setSlideView(slideView);
		child.getSlideView().shrink();

       // Thumbnails are read from and written to the app-wide ImageCache, keyed by icon path, so a
       // bitmap loaded for one row is reused by any row with the same path.
       holder.thumbnail.setCacheCallback(new CacheCallback() {
			
			@Override
			public Bitmap readCache(String iconPath) {
				return ImageCache.getInstance().get(iconPath);
			}		
			@Override
			public void writeCache(String iconPath, Bitmap bitmap) {
				ImageCache.getInstance().put(iconPath, bitmap);				
			}
		
		});
		// Loaded thumbnails are center-cropped to 140 by 140 and then given rounded corners.
		holder.thumbnail.setImageProcessor(new ImageProcessor() {
			
			public Bitmap processImage(Bitmap bitmap) { 
				ScaleImageProcessor sp =new ScaleImageProcessor(140, 140, ImageView.ScaleType.CENTER_CROP);
				Bitmap mBitmap= sp.processImage(bitmap);
				return sp.getRoundedCornerBitmap(mBitmap);
			}
			});
		
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// nextPosition is the row after this one, if there is one. Otherwise it stays on this
				// row.
				int nextPosition=position;
				// Trace for rows [header, entry, header, entry] with a delete at position 1: count
				// is 4, so nextPosition becomes 2. View type 1 at both 0 and 2 removes rows 1 and
				// 0, which leaves [header, entry]. For the last row, nextPosition stays equal to
				// position, which holds the entry's own type, so the position==count-1 test covers
				// that case.
				int count=getCount();
				if(count>position+1){
					nextPosition=position+1; 
				}
				// The entry is read again at click time, at the position captured when the row was
				// bound. Its time string is what the database helper is given to clear.
				HistoryLogBean localchild = (HistoryLogBean) getItem(position);
				String time=localchild.getTime();
				help.clearHistoryLogAllDate(time);
				
				// Drop the section header too when this was its only entry
				if(getItemViewType(position-1)==1
						&&(getItemViewType(nextPosition)==1||position==count-1)){
					
						// The entry goes first and the header second, so index position-1 still
						// points at the header. Removing position-1 first would shift the entry
						// down to it, and removeItem(position) would then hit the row after.
						removeItem(position);			
						removeItem(position-1);
					
				}else{
					removeItem(position);
				}
				
				notifyDataSetChanged();
			}
			
		});
		
		holder.thumbnail.setPath(child.getIconpath());
		holder.name.setText(child.getName());
		holder.category.setText(child.getCategory());
		holder.time.setText(child.getTime());
		slideView.getWidth();
		
		return slideView;
	}

	
	private static class ViewHolder {
		public AsyncImageView thumbnail;
		public TextView name;
		public TextView category;
		public TextView time;
		public ViewGroup deleteHolder;

		/**
		 * All five views are looked up once inside the slide view. deleteHolder is the container
		 * whose click removes the row.
		 */
		ViewHolder(View view) {
			thumbnail = (AsyncImageView) view.findViewById(R.id.history_recipe_thumb);
			name = (TextView) view.findViewById(R.id.history_recipe_name);
			category = (TextView) view.findViewById(R.id.history_recipe_category);
			time = (TextView) view.findViewById(R.id.history_log_time);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
}
