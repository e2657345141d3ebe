/*
 * Builds a title-less dialog from a layout with one message and one button, and the caller shows
 * or dismisses it. All views are set up once in the constructor, so show and dismiss only act on
 * the dialog already built.
 */
package com.obdabex.smartcooker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obdabex.smartcooker.R;

public class AlertSingleButtonDialog {

    private Context context;
    private Dialog mDialog;
    private String message;
    private String buttonLabel;

    private View.OnClickListener mListener;

    public AlertSingleButtonDialog(
            Context context,
            String message,
            String buttonLabel,
            View.OnClickListener listener) {

        this.context = context;
        this.message = message;
        this.buttonLabel = buttonLabel;
        this.mListener = listener;
        // initDialog reads message, buttonLabel and mListener, so those fields must be assigned
        // before this call.
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.layout_single_btn_dialog);

        TextView msgView = (TextView) mDialog.findViewById(R.id.dialog_msg);
        msgView.setText(message);

        Button confirmButton = (Button) mDialog.findViewById(R.id.dialog_confirm);
        confirmButton.setText(buttonLabel);
        // With no listener the button only closes the dialog. A supplied listener replaces that
        // behaviour entirely, so it must call dismiss itself if the dialog should close.
        if (mListener == null) {
            confirmButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    }
            );
        } else {
            confirmButton.setOnClickListener(mListener);
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

}
