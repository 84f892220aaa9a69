/*
 * Date dialog with confirm and cancel buttons. Confirm passes the picker's year, month and day to
 * an optional callback, and either button then closes the dialog.
 */
package com.talberex.knowyou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.talberex.lz.knowyou.R;

/**
 * 日期选择对话框，月份从0开始
 */
public class MyDatePickerDialog extends Dialog implements View.OnClickListener {
	private final DatePicker mPicker;
	private DateDialogOnClick mSureOnClick;

	public MyDatePickerDialog(Context context, int year, int month, int day) {
		super(context, R.style.dialogshow);
		setContentView(R.layout.dialog_datepicker);
		mPicker = (DatePicker) findViewById(R.id.datepicker);
		// The initial date can only be applied after setContentView, because the picker is looked
		// up from the inflated layout.
		mPicker.updateDate(year, month, day);
		findViewById(R.id.time_sure_popupwindow).setOnClickListener(this);
		findViewById(R.id.time_cancel_popupwindow).setOnClickListener(this);
	}

	public void setDateSureOnClick(DateDialogOnClick onClick) {
		mSureOnClick = onClick;
	}

	@Override
	public void onClick(View v) {
		// Cancel, or confirm with no callback set, only closes the dialog.
		if (v.getId() == R.id.time_sure_popupwindow && mSureOnClick != null) {
			mSureOnClick.onclick(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
		}
		// The dialog is dismissed after the callback returns.
		dismiss();
	}

	public interface DateDialogOnClick {
		void onclick(int year, int month, int day);
	}
}
