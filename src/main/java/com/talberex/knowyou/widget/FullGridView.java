/*
 * GridView that is measured with a very large AT_MOST height, so it reports the height of all its
 * rows.
 */
package com.talberex.knowyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 列表行里的GridView：量出全部行的高度（wrap_content的GridView在列表里只量一行）
 */
public class FullGridView extends GridView {
	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top two bits, so the
		// size must fit in the other 30.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
