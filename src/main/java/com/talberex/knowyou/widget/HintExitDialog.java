/*
 * Dialog whose style and content layout are fixed when it is built; no behaviour is added.
 */
package com.talberex.knowyou.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 提示对话框，内容布局在构造时设置
 */
public class HintExitDialog extends Dialog {
	public HintExitDialog(Context context, int style, int layout) {
		super(context, style);
		setContentView(layout);
	}
}
