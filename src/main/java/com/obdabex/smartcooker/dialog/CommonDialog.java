/*
 * A Dialog base class that lets callers plug in two hooks, a cancel action and a dismiss action,
 * which the back key runs in that order. Search key requests are refused, and clear drops both
 * hooks.
 */
package com.obdabex.smartcooker.dialog;

import android.app.Dialog;
import android.content.Context;

public class CommonDialog extends Dialog{

	public interface CancelAction {
		public void cancel();
	}
	
	public interface DismissDialog{
		public void dismissDialog();
	}
	
	protected CancelAction mCancel;
	protected DismissDialog mDismissDialog;

	
	public void clear() {
		mCancel = null;
		mDismissDialog = null;
	}
	
	protected CommonDialog(Context context) {
		super(context);
	}
	
	protected CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	
	/**
	 * This replaces the default back handling without calling super, so back closes the dialog
	 * only if a dismiss hook is set. With neither hook set, back does nothing.
	 */
	@Override
	public void onBackPressed() {
		if ( mCancel != null ) mCancel.cancel();
		if(mDismissDialog != null)
			mDismissDialog.dismissDialog();
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
	public void setCancelAction(CancelAction cancelAction) {
		mCancel = cancelAction;
	}
	
	public CancelAction getCancelAction() {
		return mCancel;
	}
	
	
	public void setDismiss(DismissDialog dismiss){
		mDismissDialog = dismiss;
	}
}
