/*
 * Shows a payment-success page that counts down on screen from 3 once a second. When the count
 * reaches 0 it opens FragmentControlActivity, passing along the "id" extra this screen received.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.talberex.lz.knowyou.R;

/**
 * 付款成功界面
 * 
 */
public class PaySuccessActivity extends BaseActivity {
	TextView head_alone_center_tv;
	TextView time_tv;
	int time = 3;// 时间
	private Handler handle = new Handler();
	String id;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_paysuccess);
		initview();
	}

	/**
	 * 初始化布局
	 */
	public void initview() {
		id = getIntent().getStringExtra("id");
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_center_tv.setText("支付成功");
		time_tv = (TextView) findViewById(R.id.time_tv_);

		time_tv.setText(time + "");
		// The first tick runs one second after the layout is shown.
		handle.postDelayed(runnable, 1000);
	}

	/**
	 * 定义时间循环的方法
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				time--;
				time_tv.setText(time + "");
				// The count goes 3, 2, 1, 0; only the tick that reaches 0 skips rescheduling and
				// starts the next screen.
				if (time > 0)
					handle.postDelayed(this, 1000);
				else {
					Intent intent = new Intent(PaySuccessActivity.this,
							FragmentControlActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
