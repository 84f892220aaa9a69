/*
 * A focusable, full-width popup whose content is inflated from a layout id and which closes on an
 * outside touch.
 */
package com.talberex.knowyou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 居中弹出的窗口
 */
public class Detail_PopopWindowView extends PopupWindow {
	public Detail_PopopWindowView(Context context, int layout) {
		super(LayoutInflater.from(context).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup on older
		// platform versions. Transparent keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public View getRootView() {
		return getContentView();
	}
}
