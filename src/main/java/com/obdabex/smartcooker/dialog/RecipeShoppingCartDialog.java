/*
 * Lets the user pick a quantity and add the recipe identified by uuid to the open shopping plan,
 * through DBOperationsHelper. Plus and minus change mCount, and cartCount shows the result. OK
 * disables itself and starts a background thread that writes the quantity to the plan and then
 * posts to mDismissHandler, which closes the dialog. Cancel closes it without writing.
 */
package com.obdabex.smartcooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.DBOperationsHelper;

import java.util.Date;

public class RecipeShoppingCartDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog mCartDialog;
	private ImageView cartPlusBtn,cartMinusBtn;
	private TextView cartCount,cartOk,cartCancel;
	private int mWidth;
	/**
	 * Starts at 1, and the minus branch never takes it lower, so the quantity written is always at
	 * least 1.
	 */
	private int mCount = 1;
	private String uuid;
	private DBOperationsHelper help;

	public RecipeShoppingCartDialog(Context context, int width, DBOperationsHelper help, String uuid) {
		super();
		mContext = context;
		mWidth = width;
		this.help = help;
		this.uuid = uuid;
		initShoppingCart();
	}
	
	/**
	 * 创建ShoppingCart的Dialog
	 */
	private void initShoppingCart() {
		if(mCartDialog == null) {
			mCartDialog = new Dialog(mContext, R.style.dialog_translucent);
			mCartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mCartDialog.setContentView(R.layout.recipe_cart_dialog);
			Window window = mCartDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			//设置dialog的宽
			window.getAttributes().width = mWidth;
			cartPlusBtn = (ImageView)mCartDialog.findViewById(R.id.cart_plus);
			cartMinusBtn = (ImageView)mCartDialog.findViewById(R.id.cart_minus);
			cartCount = (TextView)mCartDialog.findViewById(R.id.cart_count);
			cartOk = (TextView)mCartDialog.findViewById(R.id.cart_ok);
			cartCancel = (TextView)mCartDialog.findViewById(R.id.cart_cancel);
			cartPlusBtn.setOnClickListener(this);
			cartMinusBtn.setOnClickListener(this);
			cartOk.setOnClickListener(this);
			cartCancel.setOnClickListener(this);
			cartCount.setText(String.valueOf(mCount));
		}
	}
	
	/**
	 * 显示购物车框
	 */
	public void show() {
		mCartDialog.show();
	}
	
	/**
	 * 隐藏购物车框
	 */
	public void dismiss() {
		if(mCartDialog != null && mCartDialog.isShowing()) {
			mCartDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cart_plus:
			// There is no upper limit, so each tap adds one.
			mCount++;
			cartCount.setText(String.valueOf(mCount));
			break;
		case R.id.cart_minus:
			// At 1 the count stays 1, but the label is still rewritten.
			if(mCount > 1) {
				mCount--;
			}
			cartCount.setText(String.valueOf(mCount));
			break;
		case R.id.cart_ok:
			   // Database work runs off the UI thread. mDismissHandler brings the dismiss back to the
			   // thread that created it. OK is off until then, so a second tap cannot add the recipe again.
			   cartOk.setEnabled(false);
			   new Thread(){
				   public void run() {
					  String date= help.getDateByOpenShoppingPlan();
					  // An empty date means there is no open plan, so a new plan date is made from
					  // the current time and the quantity is inserted under it.
					  if(TextUtils.isEmpty(date)){//add
						  date = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
						  // The quantity is read back from the cartCount label, which always
						  // mirrors mCount.
						  help.insert_shopingplan(uuid, date, cartCount.getText().toString(),1);
						  mDismissHandler.sendEmptyMessage(0);
					  }else{
						  // Adds to an existing row when the recipe is already in the plan. For
						  // example, a stored 2 plus a chosen 3 is updated to 5. Otherwise a new
						  // row with the chosen count is inserted.
						  int number = help.getMountShoppingPlan(date,uuid);
						  if(number > 0){
							  number += Integer.valueOf(cartCount.getText().toString());
							  help.update_shopingplan(uuid, date, String.valueOf(number),1);
						  }else{
							  number =  Integer.valueOf(cartCount.getText().toString());
							  help.insert_shopingplan(uuid, date,  cartCount.getText().toString(),1);
						  }
						  mDismissHandler.sendEmptyMessage(0);
					  }
				   }
			   }.start();
			// The dialog stays open until the write finishes.
			break;
		case R.id.cart_cancel:
			dismiss();
			break;
		}
	}
    private Handler mDismissHandler = new Handler() {
		public void handleMessage(Message msg) {
		dismiss();
	   };
	};

}
