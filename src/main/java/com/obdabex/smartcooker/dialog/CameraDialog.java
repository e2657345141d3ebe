package com.obdabex.smartcooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.listener.CameraButtonListener;

/**
 * Bottom-anchored dialog with two choice buttons. The listener gets id, type and 1 or 2 for the
 * button pressed.
 */
public class CameraDialog {
	
	
	private Context context;
	private CameraButtonListener mCameraButtonListener = null;
	
	private Dialog timerDialog;
	
	private String timerText1;
	private String timerText2;
	private int type;
	private int id;

	public CameraDialog(Context context, CameraButtonListener mCameraButtonListener, int type, int id) {
		super();
		this.context = context;
		this.mCameraButtonListener = mCameraButtonListener;
		this.type = type;
		this.id = id;
		init();
	}
	
	/**
	 * 创建Dialog
	 */
	private void init() {
		Button timerBtn1 = null;
		Button timerBtn2 = null;
		// init runs only from the constructor, so timerDialog is always null here and both buttons
		// are always found and labelled.
		if(timerDialog == null) {
			timerDialog = new Dialog(this.context,R.style.dialog_translucent);
			// Android requires requestWindowFeature before setContentView.
			timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			timerDialog.setContentView(R.layout.layout_timer_dialog);
			Window dialogWindow = timerDialog.getWindow(); 
			dialogWindow.setGravity(Gravity.BOTTOM); 
			timerBtn1 = (Button)timerDialog.findViewById(R.id.dialog_btn_timer1);
			timerBtn1.setOnClickListener(dialogOnClickListener);
			timerBtn2 = (Button)timerDialog.findViewById(R.id.dialog_btn_timer2);
			timerBtn2.setOnClickListener(dialogOnClickListener);
			Button cancelBtn = (Button)timerDialog.findViewById(R.id.dialog_btn_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeTimerDialog();
				}
			});
			
		}
		
		timerText1 = context.getString(R.string.carmera_dialog_carmera);
		timerText2 = context.getString(R.string.carmera_dialog_album);
        if (timerBtn1 != null) {
        	timerBtn1.setText(timerText1);
        }
        if (timerBtn2 != null) {
        	timerBtn2.setText(timerText2);
        }
	}
	
	
	/**
	 * Dialog的展示
	 * 
	 */
	public void show() {
		timerDialog.show();
	}
	
	private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
          switch (v.getId()) {
		  case R.id.dialog_btn_timer1:
			  // 1 marks the first button and 2 the second. Any other view only closes the dialog.
			  mCameraButtonListener.onClickBtn(id, type, 1);
			  break;
		  case R.id.dialog_btn_timer2:
			  mCameraButtonListener.onClickBtn(id, type, 2);
			  break;
		  default:
			  break;
		  }
		  // The dialog closes after every click, even for ids that match neither button.
		  closeTimerDialog();
		}
	};
	
	private void closeTimerDialog() {
		if(timerDialog != null && timerDialog.isShowing()) {
			timerDialog.dismiss();
		}
	}
}
