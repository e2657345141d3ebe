/*
 * Lists recipes as rows with an icon, a name and a category, backed by a list that updateData
 * replaces. getView inflates a row only once and attaches a placeholder and an image processor to
 * the icon at that time. It then binds the icon path and the texts again on every call. The
 * adapter also keeps an in-memory bitmap cache sized from the VM's memory limit, filled and read
 * through its own two methods.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.bean.RecipesBean;
import com.obdabex.smartcooker.view.bitmap.util.ImageProcessor;
import com.obdabex.smartcooker.view.bitmap.util.ScaleImageProcessor;
import com.obdabex.smartcooker.view.widget.AsyncImageView;

import java.util.ArrayList;

public class RecipeListCommonAdapter extends BaseAdapter{

	private static final String TAG = RecipeListCommonAdapter.class.getSimpleName();

	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<RecipesBean> mRecipsList;

	private LruCache<String, Bitmap> mMemoryCache;
	
	public RecipeListCommonAdapter(Context context) {
		mRecipsList = new ArrayList<RecipesBean>();

		mContext = context;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Holds up to an eighth of the VM's memory, counted in kilobytes of bitmap.
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are counted in kilobytes to match the limit. A 140 by 140 ARGB_8888 bitmap
				// is 78400 bytes, which counts as 76.
				return bitmap.getByteCount() / 1024;
			}
		};
	}
    
	public void updateData(ArrayList<RecipesBean> values){
		// A null list is ignored and the current rows stay.
		if(values != null){
			mRecipsList = values;
			this.notifyDataSetChanged();
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		
		Holder holder = null;
		if (convertView == null) {
			// Inflating against the parent without attaching lets the row's XML layout params
			// apply.
			convertView = mInflater.inflate(R.layout.category_result_item, parent, false);
			holder = new Holder();
			holder.img = (AsyncImageView) convertView.findViewById(R.id.category_rst_icon);
			holder.name= (TextView) convertView.findViewById(R.id.category_rst_name);
			holder.category= (TextView) convertView.findViewById(R.id.category_rst_category);
			
			// The placeholder and the 140 by 140 crop-and-round processor are the same for every
			// row, so they are set only on inflate, and reused rows keep them.
			holder.img.setDefaultImageResource(R.drawable.placeholder_image);
			   holder.img.setImageProcessor(new ImageProcessor() {

			    	   public Bitmap processImage(Bitmap bitmap) {
			    		   ScaleImageProcessor sp =new ScaleImageProcessor(140, 140, ImageView.ScaleType.CENTER_CROP);
			    		   Bitmap mBitmap= sp.processImage(bitmap);
					      return sp.getRoundedCornerBitmap(mBitmap);
			    	   }
			       });
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.img.setPath("111");
		holder.img.postInvalidate();
		holder.img.setPath(mRecipsList.get(position).getIconpath());
		holder.category.setText(mRecipsList.get(position).getCategory());
		holder.name.setText(mRecipsList.get(position).getName());
		
		return convertView;
	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
	    // A key already present keeps its bitmap, and the new one is dropped instead of replacing
	    // it. The lookup also marks the existing entry as recently used in the LRU order.
	    if (getBitmapFromMemCache(key) == null) {
	        mMemoryCache.put(key, bitmap);
	    }
	}
	public Bitmap getBitmapFromMemCache(String key) {
	    return mMemoryCache.get(key);
	}
	
	
	@Override
	public int getCount() {
		return mRecipsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecipsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private static class Holder {
		public AsyncImageView img;
		public TextView name;
		public TextView category;
	}
}
