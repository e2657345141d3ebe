/*
 * Asks the user for a name in a CommonDialog. showDialog inflates a view with a title, a text
 * field that shows the message as its hint, and confirm and cancel buttons. Confirm hands
 * non-empty text to a NameListener and leaves the dialog open. A TextWatcher enables confirm only
 * while the field holds text. Cancel runs the cancel action set through setCancelAction and then
 * dismisses. The back key reaches the same action and dismiss through the hooks CommonDialog
 * calls.
 */
package com.obdabex.smartcooker.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdabex.smartcooker.R;

public class ConfirmAlertDialog {

	private CommonDialog mDialog;
	private Context mContext;
	private CharSequence mTitle;
	private CharSequence mHint;
	private CharSequence mConfirm;
	private CharSequence mCancel;
	private EditText mEditTextName;
	private Button confirmBtn;
	public void clear() {
		mContext = null;
		
	}
	
	/**
	 * This constructor leaves mTitle, mHint, mConfirm and mCancel unset, so showDialog applies
	 * null text to the title, hint and both buttons.
	 */
	public ConfirmAlertDialog(Context context) {
		mContext = context;
		mDialog = new CommonDialog(mContext, R.style.common_dialog_style);

	}
	
	public ConfirmAlertDialog(Context context, CharSequence title,
			CharSequence message) {

		mContext = context;
		mTitle = title;
		mHint = message;
		mConfirm = mContext.getText(R.string.confirm);
		mCancel = mContext.getText(R.string.cancel);

		mDialog = new CommonDialog(mContext, R.style.common_dialog_style);

	}
	
	public ConfirmAlertDialog(Context context, int titleID, int messageID) {
		mContext = context;
		mTitle = mContext.getText(titleID);
		mHint = mContext.getText(messageID);
		mConfirm = mContext.getText(R.string.confirm);
		mCancel = mContext.getText(R.string.cancel);

		mDialog = new CommonDialog(mContext, R.style.common_dialog_style);
		// Only this constructor stops a touch outside the dialog from cancelling it.
		mDialog.setCanceledOnTouchOutside(false);
	}
	
    /**
     * Each call inflates a fresh view, replaces the dialog content and rebinds mEditTextName and
     * confirmBtn, which the shared text watcher reads.
     */
    public void showDialog(final NameListener mListener) {

    	LayoutInflater inflater = LayoutInflater.from(mContext);
		View dialogView = inflater.inflate(R.layout.save_dialog_view,
				null);
		
		TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
		titleView.setText(mTitle);
		mEditTextName = (EditText) dialogView.findViewById(R.id.dialog_text);
		mEditTextName.setHint(mHint);
		mEditTextName.addTextChangedListener(mTextWatcher);
		confirmBtn = (Button) dialogView.findViewById(R.id.dialog_button2);
		confirmBtn.setText(mConfirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field makes no callback, so a tap on confirm before any typing does
				// nothing.
				if(! mEditTextName.getText().toString().equalsIgnoreCase(""))
				 mListener.nameCallBack(mEditTextName.getText().toString());
			}
		});
		Button cancel = (Button) dialogView.findViewById(R.id.dialog_button1);
		cancel.setText(mCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (mDialog.getCancelAction() != null) {
							mDialog.getCancelAction().cancel();

						}
						dismiss();
					}

				});
		
		

		// CommonDialog runs this hook from the back key after the cancel action, so back ends in
		// the same dismiss as the cancel button.
		mDialog.setDismiss(new CommonDialog.DismissDialog() {
			
			@Override
			public void dismissDialog() {
				dismiss();
				
			}
		});
		
		mDialog.setContentView(dialogView);
		mDialog.show();

	}
    
   public interface NameListener {

		public void nameCallBack(String name);

	}
   /**
    * This field reads mEditTextName and confirmBtn, so it works only after showDialog has set
    * them.
    */
   TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// toString never returns null, so the enabled state depends only on whether the text
			// is empty.
			if (mEditTextName.getText().toString() != null && ! mEditTextName.getText().toString().equals("")) {
				confirmBtn.setEnabled(true);
			} else {
				confirmBtn.setEnabled(false);
			}
		}

	};
    


	public void dismiss() {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
	}

	public void setCancelAction(CommonDialog.CancelAction cancelAction) {
		mDialog.setCancelAction(cancelAction);
	}

	

	
	public boolean isShowing() {
		// Reports false instead of failing when there is no dialog.
		return mDialog != null ? mDialog.isShowing() : false;
	}

}
