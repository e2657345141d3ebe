/*
 * Shows up to four recipes as grid cells, each an image above a name. The constructor works out
 * one image size from the width passed in and two dimension resources, and every cell inflated
 * later gets that size. updateData swaps in a new list and refreshes. getView binds a reused or
 * newly inflated cell by giving the image widget a processor, a placeholder and the recipe's icon
 * path.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.util.List;

public class GridAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<RecipesBean> mItems;
	private int widthsize,heightsize,sbar;
	private int textsize,padding;
	
	int width;
	
	public GridAdapter(Context context,int mwidth) {
		mContext = context;
		mItems = new ArrayList<RecipesBean>();
		width=mwidth;
		
		textsize=mContext.getResources().getDimensionPixelSize(R.dimen.common_textsize_type16);
		padding=mContext.getResources().getDimensionPixelSize(R.dimen.common_margin5);
	    // Each image takes half the width, less padding on both sides, and its height also leaves
	    // room for the text line. With width 720, padding 10 and text size 32, the width is
	    // 360-20=340 and the height is 360-32-20=308.
	    widthsize=width/2-padding*2;
		
		heightsize=width/2-textsize-padding*2;
		
	}
	
	public void updateData(List<RecipesBean> list){
		// A null list is ignored and the current items stay.
		if(list != null){
			mItems = list;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// Never more than four cells: a list of 7 shows only its first 4.
		return  mItems.size()<=4 ? mItems.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecipesBean recipe = (RecipesBean)getItem(position);
	    Holder holder;
	      
	       if(convertView == null) {
	    	   holder = new Holder();
		       convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
		       holder.avatar  = (AsyncImageView) convertView.findViewById(R.id.id_avatar);
		       holder.name = (TextView) convertView.findViewById(R.id.id_recipes_name);
		      
		        // The size is applied only when a cell is inflated; reused cells keep it, since
		        // widthsize and heightsize do not change after construction.
		        ViewGroup.LayoutParams params=holder.avatar.getLayoutParams();
		        params.height=heightsize;
		        params.width=widthsize;
		        holder.avatar.setLayoutParams(params);
		      
		       convertView.setTag(holder);
	       }else {
	    	   holder = (Holder) convertView.getTag();
	       }
	       // Set on every bind: the processor crops the loaded bitmap to the cell's image size,
	       // then rounds its corners.
	       holder.avatar.setImageProcessor(new ImageProcessor() {

	    	   public Bitmap processImage(Bitmap bitmap) {
	    		   ScaleImageProcessor sp =new ScaleImageProcessor(widthsize, heightsize, ImageView.ScaleType.CENTER_CROP);
	    		   Bitmap mBitmap= sp.processImage(bitmap);
			      return sp.getRoundedCornerBitmap(mBitmap);
	    	   }
	       });
	       holder.avatar.setDefaultImageResource(R.drawable.placeholder_image);
	       holder.avatar.setPath(recipe.getIconpath());    
	       holder.name.setText(recipe.getName()); 
	       return convertView;
	}

	private static class Holder {
	       public AsyncImageView avatar;
	       public TextView name;
	    }

}
