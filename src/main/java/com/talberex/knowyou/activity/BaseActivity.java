/*
 * Shared base screen; back closes the current screen when a layout click handler calls it.
 */
package com.talberex.knowyou.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 所有界面的基类；标题栏的返回箭头以 android:onClick="back" 调用 back。
 */
public class BaseActivity extends FragmentActivity {

	public void back(View view) {
		finish();
	}
}
