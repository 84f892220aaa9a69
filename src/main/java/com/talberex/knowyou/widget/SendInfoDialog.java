/*
 * Shows a non-cancellable full-screen progress dialog with a message and keeps it in a static
 * field so that disDialog can dismiss it later; the Context passed to disDialog is not used.
 */
package com.talberex.knowyou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talberex.lz.knowyou.R;

/**
 * @Description: 提交数据时进度条
 * @Package :com.talberex.knowyou.widget
 */
public class SendInfoDialog {
    /**
     * Holds only the latest dialog; disDialog must follow showDialog, because the field is null
     * until then.
     */
    static Dialog dialog;
    
    
    public static void showDialog(String msg, Context context) {
		dialog = new Dialog(context, R.style.ProgressDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.jiazai_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(msg);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void disDialog(Context context) {
		dialog.dismiss();
	}
}
