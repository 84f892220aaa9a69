/*
 * Static UI helpers. Three methods show a full-screen, lightly dimmed progress dialog, each from a
 * different layout and text view id, and all store it in one shared field that disloadProgress
 * dismisses. The class also shows a short centered toast and hides the soft keyboard for a given
 * view.
 */
package com.talberex.knowyou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.lz.knowyou.R;

public class Utils {
	/**
	 * Replaced by each show call, so a dialog still open when another is shown can no longer be
	 * dismissed through disloadProgress.
	 */
	static Dialog dialog;

	public static void showloadProgress(String msg, Context context) {
		dialog = new Dialog(context, R.style.ProgressDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.getinfodialog_activity_other, null);
		TextView text = (TextView) view.findViewById(R.id.othertextview);
		text.setText(msg);
		dialog.setContentView(view);
		// Unlike SendInfoDialog, a touch outside closes these dialogs.
		dialog.setCanceledOnTouchOutside(true);

		// Attributes are changed after setContentView and applied with setAttributes before show,
		// so the window covers the screen with 0.2 dimming behind it.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	public static void showtransparentProgress(String msg, Context context) {
		dialog = new Dialog(context, R.style.ProgressDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.getinfodialog_fragment, null);
		TextView text = (TextView) view.findViewById(R.id.fragmenttextview);
		text.setText(msg);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	public static void showActivityAccost(String msg, Context context) {
		dialog = new Dialog(context, R.style.ProgressDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.getinfodialog_activity_accost, null);
		TextView text = (TextView) view.findViewById(R.id.accosttextview);
		text.setText(msg);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * Does nothing while none of the show methods has run yet.
	 */
	public static void disloadProgress(Context context) {
		if (dialog != null)
			dialog.dismiss();
	}

	public static void showToastDialog(String warmInfo, Context context) {
		Toast toast = Toast.makeText(context, warmInfo, Toast.LENGTH_SHORT);
		// Centered on screen with no x or y offset.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	 /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context mContext, View mCurrFocus) {
        // mCurrFocus must be non-null; its window token selects the window whose keyboard is
        // hidden.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCurrFocus.getWindowToken(), 0); //隐藏键盘
    }
}
