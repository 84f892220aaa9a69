/*
 * Shows the static VIP privileges page, setting only the header title over the layout.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.lz.knowyou.R;

/**
 * 特权界面 关于vip会员特权的
 *
 */
public class PrivilegeActivity extends BaseActivity {

	TextView head_alone_center_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege);
		// Registers this screen with the shared ExitMultipleActivity instance, as the other
		// screens here do.
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(PrivilegeActivity.this);
		initview();
	}

	/**
	 * 初始化布局
	 */
	public void initview(){
		head_alone_center_tv=(TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_center_tv.setText("懂懂会员权限");
	}
	
}
