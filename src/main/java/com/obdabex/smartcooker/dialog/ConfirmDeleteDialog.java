/*
 * Shows a delete confirmation anchored to the bottom of the screen and signals the caller's
 * Handler when delete is tapped. The constructor builds the dialog once through init, and show
 * only displays it. Delete and cancel both close it through closeConfirmDialog, but only delete
 * sends the message.
 */
package com.obdabex.smartcooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obdabex.smartcooker.R;

public class ConfirmDeleteDialog {

    private Context context;
	private Dialog confirmDialog;
	private Button deleteBtn;
	private Handler handler;
	public ConfirmDeleteDialog(Context context, Handler h) {
		super();
		this.context = context;
		handler = h;
		init();
	}
	
	/**
	 * 展示Dialog
	 */
	public void show() {
		confirmDialog.show();
	}
	
	/**
	 * 创建Dialog
	 */
	private void init() {
		if(confirmDialog == null) {
			confirmDialog = new Dialog(this.context,R.style.dialog_translucent);
			confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			confirmDialog.setContentView(R.layout.confirm_delete_dialog);
			Window dialogWindow = confirmDialog.getWindow(); 
	        dialogWindow.setGravity(Gravity.BOTTOM); 
			deleteBtn = (Button)confirmDialog.findViewById(R.id.dialog_btn_del);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				   // The message has what set to 0. It is queued on the handler's looper, so the
				   // caller's reaction runs after this click returns.
				   handler.sendEmptyMessage(0);
				   closeConfirmDialog();
				}
			});
			Button cancelBtn = (Button)confirmDialog.findViewById(R.id.dialog_btn_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeConfirmDialog();
				}
			});
		}
	}
	
	private void closeConfirmDialog() {
		// The isShowing guard makes a repeated close a no-op.
		if(confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}
	
	
}
