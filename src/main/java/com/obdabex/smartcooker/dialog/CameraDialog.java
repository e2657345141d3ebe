/*
 * Builds a title-less dialog anchored to the bottom of the screen with two choice buttons and a
 * cancel button, and reports which choice was tapped. The constructor stores the listener and the
 * caller's id and type, then init inflates the layout, wires both choice buttons to one shared
 * click handler and labels them with the camera and album strings. After show, a tap on either
 * choice calls the listener with id, type and 1 or 2, and then every button closes the dialog.
 */
package com.obdabex.smartcooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.listener.CameraButtonListener;

public class CameraDialog {
	
	
	private Context context;
	private CameraButtonListener mCameraButtonListener = null;
	
	private Dialog dialog;
	
	private String cameraText;
	private String albumText;
	/**
	 * type and id are not used here; they are passed back unchanged in each listener call, so the
	 * caller can tell which request the tap answers.
	 */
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
		Button cameraBtn = null;
		Button albumBtn = null;
		// init runs only from the constructor, so dialog is always null here and both buttons
		// are always found and labelled.
		if(dialog == null) {
			dialog = new Dialog(this.context,R.style.dialog_translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_timer_dialog);
			Window dialogWindow = dialog.getWindow(); 
			dialogWindow.setGravity(Gravity.BOTTOM); 
			cameraBtn = (Button)dialog.findViewById(R.id.dialog_btn_timer1);
			cameraBtn.setOnClickListener(dialogOnClickListener);
			albumBtn = (Button)dialog.findViewById(R.id.dialog_btn_timer2);
			albumBtn.setOnClickListener(dialogOnClickListener);
			Button cancelBtn = (Button)dialog.findViewById(R.id.dialog_btn_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
			
		}
		
		cameraText = context.getString(R.string.carmera_dialog_carmera);
		albumText = context.getString(R.string.carmera_dialog_album);
        if (cameraBtn != null) {
        	cameraBtn.setText(cameraText);
        }
        if (albumBtn != null) {
        	albumBtn.setText(albumText);
        }
	}
	
	
	/**
	 * Dialog的展示
	 * 
	 */
	public void show() {
		dialog.show();
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor's init call attaches it to both buttons.
	 */
	private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
          // The first button reports 1 and the second reports 2. Any other view id makes no
          // callback, but the dialog still closes.
          switch (v.getId()) {
		  case R.id.dialog_btn_timer1:
			  mCameraButtonListener.onClickBtn(id, type, 1);
			  break;
		  case R.id.dialog_btn_timer2:
			  mCameraButtonListener.onClickBtn(id, type, 2);
			  break;
		  default:
			  break;
		  }
		  closeDialog();
		}
	};
	
	private void closeDialog() {
		// The isShowing check turns a close on a dialog that is not on screen into a no-op.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
