/*
 * Dialog that shows a given view at a given pixel width and height.
 */
package com.talberex.knowyou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 指定宽高的自定义内容对话框，高度为0时自适应内容
 */
public class MyDialog extends Dialog {
	public MyDialog(Context context, int width, int height, View content, int style) {
		super(context, style);
		setContentView(content);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		// A height of 0 is read as wrap content. The width is applied as given, so MATCH_PARENT
		// (-1) works for it.
		lp.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : height;
		getWindow().setAttributes(lp);
	}
}
