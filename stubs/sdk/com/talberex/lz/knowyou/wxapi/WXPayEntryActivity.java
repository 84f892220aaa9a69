// Stand-in for the Ping++ pay screen (billing stand-in): it answers unpaid ("fail") at once.
package com.talberex.lz.knowyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	/** Only tests set "success"; it falls back to "fail" after each answer. */
	public static String nextResult = "fail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", nextResult));
		nextResult = "fail";
		finish();
	}
}
