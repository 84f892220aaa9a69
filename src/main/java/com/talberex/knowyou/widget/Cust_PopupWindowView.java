/*
 * Adds nothing to its parent popup; the constructor only passes the context and layout through.
 */
package com.talberex.knowyou.widget;

import android.content.Context;

/**
 * 底部弹出的选择窗口
 */
public class Cust_PopupWindowView extends Detail_PopopWindowView {
	public Cust_PopupWindowView(Context context, int layout) {
		super(context, layout);
	}
}
