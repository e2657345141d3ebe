/*
 * Shows a star-rating dialog of a given width at the bottom of the screen and reports the chosen
 * whole-star count to an Istar callback. The rating bar's change listener copies each new value
 * into ratings, and the OK handler reads it. A rating below 1.0 shows a notice toast and keeps the
 * dialog open. Otherwise the value is truncated to an int, passed to notifyNum and shown in a
 * toast, and the dialog is dismissed. Cancel only dismisses.
 */
package com.obdabex.smartcooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdabex.smartcooker.R;

/**
 * 信息展示界面RatingBar时的 Dialog
 */
public class RecipeRatingBarDialog implements View.OnClickListener {
	
	private Context mContext;
	private Dialog mRatingBarDialog = null;
	private RatingBar mIndicatorRatingBar;
	private TextView ratingBarOk,ratingBarCancel;
	private Istar mIstar;
	/**
	 * Starts at 0, so tapping OK before touching the stars only shows the notice.
	 */
	private float ratings = 0.0f;
	private int mWidth;
	
	public RecipeRatingBarDialog(Context context,int width,Istar istar) {
		super();
		mIstar = istar;
		mContext = context;
		mWidth = width;
		initRatingBar();
	}

	/**
	 * 创建RatingBar对应的Dialog
	 */
	private void initRatingBar() {
		if(mRatingBarDialog == null) {
			mRatingBarDialog = new Dialog(mContext,R.style.dialog_translucent);
			mRatingBarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mRatingBarDialog.setContentView(R.layout.recipe_ratingbar_dialog);
			Window window = mRatingBarDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			//设置dialog的宽
			window.getAttributes().width = mWidth;
			ratingBarOk = (TextView)mRatingBarDialog.findViewById(R.id.ratingbar_ok);
			ratingBarCancel = (TextView)mRatingBarDialog.findViewById(R.id.ratingbar_cancel);
			ratingBarOk.setOnClickListener(this);
			ratingBarCancel.setOnClickListener(this);
			
			mIndicatorRatingBar = (RatingBar) mRatingBarDialog.findViewById(R.id.indicator_ratingbar);
			mIndicatorRatingBar.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
			mIndicatorRatingBar.setRating(ratings);
		}
	}
	
	/**
	 * 显示评分框
	 */
	public void show() {
		mRatingBarDialog.show();
	}
	
	/**
	 * 隐藏评分框
	 */
	public void dismiss() {
		if(mRatingBarDialog != null && mRatingBarDialog.isShowing()) {
			mRatingBarDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ratingbar_ok:
			if ( ratings <1.0f ) {
				String toastInfo = mContext.getResources().getString(R.string.rating_bar_notice);
				Toast.makeText(mContext, toastInfo, Toast.LENGTH_SHORT).show();
			} else {
				// The cast drops any fraction: a rating of 3.5 reports 3.
				mIstar.notifyNum((int)ratings);
				Toast.makeText(mContext, "start = "+ratings, Toast.LENGTH_SHORT).show();
				dismiss();
			}
			break;
		case R.id.ratingbar_cancel:
			dismiss();
			break;
		}
	}
	private RatingBar.OnRatingBarChangeListener mOnRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// Stores every change so onClick sees the latest value. No range check is done here;
			// the OK branch checks the lower limit of 1.0.
			ratings = rating;
			int numStars = ratingBar.getNumStars();
			if (mIndicatorRatingBar.getNumStars() != numStars) {
				mIndicatorRatingBar.setNumStars(numStars);
			}
			
			if (mIndicatorRatingBar.getRating() != rating) {
				mIndicatorRatingBar.setRating(rating);
			}
			float ratingBarStepSize = ratingBar.getStepSize();
			if (mIndicatorRatingBar.getStepSize() != ratingBarStepSize) {
				mIndicatorRatingBar.setStepSize(ratingBarStepSize);
			}
		}
	};
	
	/**
	 * Called at most once per successful OK, with a whole number of at least 1.
	 */
	public interface Istar{
		public void notifyNum(int num);
	}
}
