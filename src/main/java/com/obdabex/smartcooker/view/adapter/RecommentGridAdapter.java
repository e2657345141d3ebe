/*
 * Shows up to three recommended recipes in a grid, each an image and a name. The list comes from
 * the constructor or is swapped by updateData. getView reuses a cell when it can, then binds the
 * image processor, placeholder, icon path and name again.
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

import java.util.List;

public class RecommentGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecipesBean> mItems;

	public RecommentGridAdapter(Context context,List<RecipesBean> recomendList) {
		mContext = context;
		mItems = recomendList;
	}

	public void updateData(List<RecipesBean> list) {
		if (list != null) {
			mItems = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list, which the constructor can store, counts as empty. Otherwise at most three
		// cells show, so a list of 5 shows only its first 3.
		if (mItems == null) {
			return 0;
		}
		return mItems.size() <= 3 ? mItems.size() : 3;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecipesBean recipe = (RecipesBean) getItem(position);
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			// Inflated without a parent, so the root's layout params from XML are not applied
			// here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_item, null);
			holder.avatar = (AsyncImageView) convertView.findViewById(R.id.recommend_thumb);
			holder.name = (TextView) convertView.findViewById(R.id.recommend_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Set on each bind: center-crop the loaded bitmap to 140 by 140, then round its corners.
		holder.avatar.setImageProcessor(new ImageProcessor() {

			public Bitmap processImage(Bitmap bitmap) {
				ScaleImageProcessor sp =new ScaleImageProcessor(140, 140, ImageView.ScaleType.CENTER_CROP);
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
