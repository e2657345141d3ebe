/*
 * RecyclerView adapter for recommended recipes, each item an image and a title. The list comes
 * from the constructor and can be swapped by notifyItem. onBindViewHolder binds the image through
 * a processor and a placeholder, and passes taps on the image to an optional listener along with
 * the item's position.
 */
package com.obdabex.smartcooker.view.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.bean.RecipesBean;
import com.obdabex.smartcooker.view.bitmap.util.ImageProcessor;
import com.obdabex.smartcooker.view.bitmap.util.ScaleImageProcessor;
import com.obdabex.smartcooker.view.widget.AsyncImageView;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecipesBeanViewHolder> {
	/**
	 * Optional; taps are dropped while this is null.
	 */
	private OnRecommendItemClickListener listener;

	public void setListener(OnRecommendItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the tapped image view and the position the item was bound at.
	 */
	public interface OnRecommendItemClickListener {
		void onClick(View v, int position);
	}

	private List<RecipesBean> RecipesBeans;
 
	public RecommendAdapter(List<RecipesBean> RecipesBeans) {
		this.RecipesBeans = RecipesBeans;
	}

	@Override
	public int getItemCount() {
		return RecipesBeans.size();
	}

	/**
	 * The new list replaces the old one, which may differ in size, so every row is rebound.
	 */
	public void notifyItem(List<RecipesBean> recipesBeans){
		RecipesBeans = recipesBeans;
		notifyDataSetChanged();
	}

	public void removeData(){
		// Empties the list object the adapter holds, so a list the caller passed in is emptied
		// too; no refresh is requested here.
		RecipesBeans.clear();
	}

	@Override
	public RecipesBeanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_item, viewGroup, false);
		return new RecipesBeanViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecipesBeanViewHolder viewHolder, final int position) {
		
		RecipesBean recipe = RecipesBeans.get(position);
		// Set on each bind: crop to 140 by 140, then round the corners.
		viewHolder.img.setImageProcessor(new ImageProcessor() {
			
			public Bitmap processImage(Bitmap bitmap) { 
				ScaleImageProcessor sp =new ScaleImageProcessor(140, 140, ImageView.ScaleType.CENTER_CROP);
				Bitmap mBitmap= sp.processImage(bitmap);
				return sp.getRoundedCornerBitmap(mBitmap);
			}
			});
		viewHolder.img.setDefaultImageResource(R.drawable.placeholder_image);
		viewHolder.img.setPath(recipe.getIconpath());
		viewHolder.title.setText(recipe.getName());

		// The position is the one captured at bind time, that is, the one the item had when it was
		// last bound.
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(viewHolder.img, position);
				}
			}
		});
	}

	public static final class RecipesBeanViewHolder extends RecyclerView.ViewHolder {
		AsyncImageView img;
		TextView title;

		public RecipesBeanViewHolder(View RecipesBeanView) {
			super(RecipesBeanView);
			img = (AsyncImageView)RecipesBeanView.findViewById(R.id.recommend_thumb);
			title = (TextView)RecipesBeanView.findViewById(R.id.recommend_name);
		}
	}
}
