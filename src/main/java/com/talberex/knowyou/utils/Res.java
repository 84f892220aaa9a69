/*
 * init keeps the application context, not the caller's, in a static field.
 */
package com.talberex.knowyou.utils;

import android.content.Context;

/**
 * 按名字取资源时用的上下文
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
