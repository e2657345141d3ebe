/*
 * Shows a translucent dialog anchored to the bottom of the screen, with two timer buttons labelled
 * from the stored preferences "preference_timer1" and "preference_timer2", plus a cancel button.
 * Tapping a timer button starts SetDurationActivity with that timer's duration, index and any
 * script details, then closes the dialog. When a recipe bean and a database helper were supplied,
 * the tap also writes a cooking-history entry first. The command type and script are read only
 * when a button is tapped, so setCmdType and setScript must be called before then.
 */
package com.obdabex.smartcooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.BaseActivity;
import com.obdabex.smartcooker.activity.SetDurationActivity;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.bean.HistoryLogBean;
import com.obdabex.smartcooker.view.bean.RecipesBean;

import java.util.Date;

public class TimerDialog {
	private Context context;
	private Dialog timerDialog;
	/**
	 * Holds the recipe's script path, or stays empty when no bean is given; an empty or null value
	 * is left out of the intent.
	 */
	public String scriptName = "";
	private CmdPredefinedScriptStruct script;
	private int cmdType;
	/**
	 * -1 means no timer button has been tapped yet; after a tap the field keeps that button's
	 * index.
	 */
	private int timerIndex = -1;
	private String timerText1;
	private String timerText2;
	private DBOperationsHelper help;
	private RecipesBean mBean;

	public TimerDialog(Context context, RecipesBean iBean,
			DBOperationsHelper help) {
		super();
		this.context = context;
		if (iBean != null) {
			scriptName = iBean.getScriptPath();
		}
		mBean = iBean;
		this.help = help;
		init();
	}

	private void init() {
		Button timerBtn1 = null;
		Button timerBtn2 = null;
		// The constructor calls init only once, so the dialog is always built here and both button
		// locals are non-null below.
		if (null == timerDialog) {
			timerDialog = new Dialog(context, R.style.dialog_translucent);
			timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			timerDialog.setContentView(R.layout.layout_timer_dialog);
			timerDialog.getWindow().setGravity(Gravity.BOTTOM);

			timerBtn1 = (Button) timerDialog
					.findViewById(R.id.dialog_btn_timer1);
			timerBtn1.setOnClickListener(dialogOnClickListener);

			timerBtn2 = (Button) timerDialog
					.findViewById(R.id.dialog_btn_timer2);
			timerBtn2.setOnClickListener(dialogOnClickListener);

			Button cancelBtn = (Button) timerDialog
					.findViewById(R.id.dialog_btn_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeTimerDialog();
				}
			});
		}
		// A missing preference falls back to the invalid_value string, which the click handler
		// later turns into "00:01".
		timerText1 = PreferencesUtils.getString(context,
				"preference_timer1");
		timerText1 = (timerText1 == null ? context
				.getString(R.string.invalid_value) : timerText1);
		timerText2 = PreferencesUtils.getString(context,
				"preference_timer2");
		timerText2 = (timerText2 == null ? context
				.getString(R.string.invalid_value) : timerText2);

		if (timerBtn1 != null) {
			timerBtn1.setText(context.getString(R.string.timer1) + "("
					+ timerText1 + ")");
		}
		if (timerBtn2 != null) {
			timerBtn2.setText(context.getString(R.string.timer2) + "("
					+ timerText2 + ")");
		}
	}

	private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent timerIntent = new Intent(context, SetDurationActivity.class);

			String timerText = "";
			switch (v.getId()) {
			case R.id.dialog_btn_timer1:
				// an unset timer falls back to one minute
				if (timerText1.equals(context
						.getString(R.string.invalid_value))) {
					timerText = "00:01";
				} else {
					timerText = timerText1;
				}
				// For example, if preference_timer1 is unset, the intent carries "00:01" with
				// index 21; a stored value such as "01:30" is passed unchanged.
				timerIndex = 21;
				break;
			case R.id.dialog_btn_timer2:
				if (timerText2.equals(context
						.getString(R.string.invalid_value))) {
					timerText = "00:01";
				} else {
					timerText = timerText2;
				}
				timerIndex = 22;
				break;
			// Any other view id leaves timerText empty and timerIndex at its previous value.
			default:
				break;
			}
			timerIntent.putExtra("extra_duration_value", timerText);
			timerIntent.putExtra("extra_duration_count", 3);
			// Read at tap time, so this is 0 unless setCmdType was called first.
			timerIntent.putExtra("cmd_type", cmdType);
			timerIntent.putExtra("timer_type", 32);
			// Logs the recipe's icon, category, id, name and the current time as a history entry
			// before the timer screen opens.
			if (null != mBean && null != help) {
				HistoryLogBean mHistoryLogBean = new HistoryLogBean();
				mHistoryLogBean.setIconpath(mBean.getIconpath());
				mHistoryLogBean.setCategory(mBean.getCategory());
				mHistoryLogBean.setRecipeId(mBean.getRecipeId());
				mHistoryLogBean.setName(mBean.getName());
				CharSequence t = DateFormat.format("yyyy-MM-dd kk:mm:ss",
						new Date());
				mHistoryLogBean.setTime(t.toString());
				help.insert_cookinglog(mHistoryLogBean);
				// Shared static field that other activities can read as the current script name.
				BaseActivity.scriptFileName = mBean.getName();
			}

			if (-1 != timerIndex) {
				timerIntent.putExtra("extra_index", timerIndex);
			}
			if (!TextUtils.isEmpty(scriptName)) {
				timerIntent.putExtra("extra_script_name", scriptName);
			}
			if (script != null) {
				timerIntent.putExtra("extra_script", script);
			}
			// The activity is started before the dialog is dismissed, and dismissal runs whether
			// or not a recipe was logged.
			context.startActivity(timerIntent);
			closeTimerDialog();
		}
	};

	public void show() {
		timerDialog.show();
	}

	private void closeTimerDialog() {
		// Skips the dismiss when the dialog was never built or is already hidden.
		if (timerDialog != null && timerDialog.isShowing()) {
			timerDialog.dismiss();
		}
	}

	public void setScript(CmdPredefinedScriptStruct script) {
		this.script = script;
	}

	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}
}
