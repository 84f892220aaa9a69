/*
 * Collects free-text feedback and submits it to the server. The header's left image closes the
 * screen and its right text submits; tapping the background layout hides the keyboard. savemessage
 * checks that the text is non-empty, shows a sending dialog and issues a GET request with request
 * code 1. mHandler either treats the reply as a network failure or hands it to jsongetdata. Every
 * path after a sent request closes the sending dialog.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈界面
 * 
 */
public class ProblemBackActivity extends BaseActivity implements
		OnClickListener {

	TextView head_alone_center_tv, head_alone_right_tv;
	ImageView head_alone_left_iv;
	AsyncHttpClientClass ashc;
	private EditText wd_problemback_et;
	private LinearLayout problemback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problemback);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(ProblemBackActivity.this);
		initview();

	}

	/**
	 * 初始化布局
	 */
	private void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		head_alone_right_tv = (TextView) findViewById(R.id.head_alone_right_tv);
		wd_problemback_et = (EditText) findViewById(R.id.wd_problemback_et);
		problemback = (LinearLayout) findViewById(R.id.problemback);
		head_alone_center_tv.setText("问题反馈");
		head_alone_right_tv.setText("提交");
		head_alone_left_iv.setOnClickListener(this);
		head_alone_right_tv.setOnClickListener(this);
		problemback.setOnClickListener(this);
	}

	/**
	 * 响应事件
	 */
	@Override
	public void onClick(View v) {
		if (v == head_alone_left_iv) {
			finish();
		} else if (v == head_alone_right_tv) {
			// The tapped view is passed along only so the keyboard can be hidden from it.
			savemessage(v);
		}else if(v== problemback){
			Utils.hideKeyboard(this,v);
		}
	}

	/**
	 * 提交关于app的信息到服务器
	 */
	public void savemessage(View v) {
		Utils.hideKeyboard(this,v);
		// Only a completely empty field is rejected; text made of spaces alone is sent.
		if (TextUtils.isEmpty(wd_problemback_et.getText().toString())) {
			Utils.showToastDialog("亲，请填写内容哦~", this);
		} else {
			SendInfoDialog.showDialog("提交中", this);
			ashc = new AsyncHttpClientClass(this, mHandler);
			RequestParams params = new RequestParams();
			params.put("content", wd_problemback_et.getText().toString());
			params.put("token", PreferenceUtils.getCachedToken(this));
			// The content and token go as query parameters of a GET; request code 1 routes the
			// reply to mHandler.
			ashc.getresult("https://www.app-server.example/knowme/index.php/feedback/suggest", params, 1);
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s = (String) msg.obj;
				//提醒用户网络连接有问题
				if (s.equals("0x09")) {
					SendInfoDialog.disDialog(ProblemBackActivity.this);
					Utils.showToastDialog("网络连接错误", ProblemBackActivity.this);
                    return;
				}
				jsongetdata(s);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 解析返回的json
	 * 
	 * @param s
	 */
	protected void jsongetdata(String s) {
		JSONObject json;
		// The dialog is closed before parsing, so it disappears even if the reply is not valid
		// JSON.
		SendInfoDialog.disDialog(this);
		try {
			json = new JSONObject(s);
			int status = json.getInt("status");
			if (status == 200) {
				Utils.showToastDialog("提交成功", this);
				// On success the screen closes; on any other status it stays open with the text
				// intact so the user can retry.
				finish();
			} else {
			    Utils.showToastDialog("提交失败", this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
