/*
 * Shows a screen titled with the hobby heading and a next button that opens OnlyOpenVipActivity.
 * It registers itself with the shared exit list so it can be closed along with the app's other
 * screens.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.lz.knowyou.R;

public class HobbyvipActivity extends BaseActivity implements OnClickListener {
	TextView head_alone_center_tv;
	Button next_page;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_hobby);
		// Registered before the views are set up, the same way the other activities in this
		// package do it.
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
	}

	public void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		next_page = (Button) findViewById(R.id.next_page);
		head_alone_center_tv.setText("爱好");
		next_page.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == next_page) {
			Intent intent = new Intent(this, OnlyOpenVipActivity.class);
			startActivity(intent);
		}
	}
}
