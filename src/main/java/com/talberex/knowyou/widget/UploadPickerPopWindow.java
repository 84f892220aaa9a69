/*
 * Reuses the parent popup unchanged; only the context and layout are passed through.
 */
package com.talberex.knowyou.widget;

import android.content.Context;

/**
 * 上传、选择图片的弹出窗口
 */
public class UploadPickerPopWindow extends Detail_PopopWindowView {
	public UploadPickerPopWindow(Context context, int layout) {
		super(context, layout);
	}
}
