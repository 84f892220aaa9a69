/*
 * WheelView with a listener type of its own. The listener is passed to the parent, so both setters
 * replace the same single callback.
 */
package com.talberex.knowyou.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 身高滚轮选择器
 */
public class HeightWheelView extends WheelView {
	public HeightWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeightWheelViewListener(OnHeightWheelViewListener listener) {
		setOnWheelViewListener(listener);
	}

	public interface OnHeightWheelViewListener extends OnWheelViewListener {
	}
}
