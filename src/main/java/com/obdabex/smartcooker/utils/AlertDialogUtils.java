package com.obdabex.smartcooker.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Simple alert and text-input dialogs.
 */
public class AlertDialogUtils {

	/** Shows a message with one OK button. */
	public static void showDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Shows an input field holding text, with the hint string hintResId. OK puts the typed text
	 * into target; Cancel leaves target as it was.
	 */
	public static void showEditDialog(Context context, String title, String text, int hintResId,
			final TextView target) {
		final EditText edit = new EditText(context);
		edit.setHint(hintResId);
		if (text != null) {
			edit.setText(text);
			edit.setSelection(edit.getText().length());
		}
		new AlertDialog.Builder(context).setTitle(title).setView(edit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						target.setText(edit.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

}
