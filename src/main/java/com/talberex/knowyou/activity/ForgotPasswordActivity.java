/*
 * Resets a password by phone number in two server round trips: one requests an SMS code, and the
 * other submits the code with a new password to resetPwd. Both requests go through a single
 * AsyncHttpClientClass bound to mHandler, which uses message code 1 for the SMS reply and 2 for
 * the reset reply. A successful SMS reply starts a 60-second countdown that disables the send
 * button, driven by a Runnable reposted every second on mHandler. A successful reset opens
 * LoginActivity.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView head_alone_center_tv;
	private EditText forgot_username, forgot_code, forgot_password;
	private Button forgot_button, forgot_ok;
	private Handler handler = new Handler();
	/**
	 * Seconds left in the resend countdown. It is set by jsonsmsdata and decremented by runnable.
	 */
	private int time;

	// 接受查询返回的信息
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 获取验证码
				String smsdata = (String) msg.obj;
				// The SMS request shows no dialog, so this error branch only shows a toast and has
				// nothing to dismiss.
				if (smsdata.equals("0x09")) {
					Utils.showToastDialog("网络连接错误",
							ForgotPasswordActivity.this);
					return;
				}
				jsonsmsdata(smsdata);
			}
			if (msg.what == 2) {// 提交验证码
				String getdata = (String) msg.obj;
				if (getdata.equals("0x09")) {
					// The reset request opened the "submitting" dialog in sendinfo, so this branch
					// closes it before reporting the error.
					SendInfoDialog.disDialog(ForgotPasswordActivity.this);
					Utils.showToastDialog("网络连接错误",
							ForgotPasswordActivity.this);
					return;
				}
				jsongetdata(getdata);
			}

		};
	};

	/**
	 * Field initializers run in textual order, so mHandler is already assigned when this client is
	 * built.
	 */
	AsyncHttpClientClass aync = new AsyncHttpClientClass(this, mHandler);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
	}

	private void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		forgot_username = (EditText) findViewById(R.id.forgot_username);
		forgot_button = (Button) findViewById(R.id.forgot_button);
		forgot_code = (EditText) findViewById(R.id.forgot_code);
		forgot_password = (EditText) findViewById(R.id.forgot_password);
		forgot_ok = (Button) findViewById(R.id.forgot_ok);

		head_alone_center_tv.setText("忘记密码");
		forgot_button.setOnClickListener(this);
		forgot_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == forgot_button) { // 获取验证码
			getsmscode(v);

		} else if (v == forgot_ok) { // 提交验证码
			sendinfo(v);
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	public void getsmscode(View view) {
		if (forgot_username.getText().toString().equals("")) {
			Utils.showToastDialog("请输入手机号码", this);
		} else if (forgot_username.getText().length() != 11) {
			Utils.showToastDialog("请输入11位手机号码", this);
		} else {
			String getsmscodeurl = "https://www.appserver.example/knowme/index.php/public/sendSMS";
			RequestParams params = new RequestParams();
			params.put("mobile", forgot_username.getText().toString());
			params.put("type", "forget");
			aync.getresult(getsmscodeurl, params, 1);
		}

	}

	/**
	 * 解析返回获取验证码的数据
	 * 
	 * @param string
	 */
	public void jsonsmsdata(String string) {
		try {
			JSONObject json = new JSONObject(string);
			int code = json.getInt("status");
			// 如果返回成功,那么将获取验证码的按钮获取一分钟的不可点击
			if (code == 200) {

				// With time = 60 the button reads "已发送(60)s". Each tick lowers the count by one,
				// so the button is enabled again about 60 seconds later.
				time = 60;
				forgot_button.setEnabled(false);
				forgot_button.setBackgroundResource(R.drawable.bggray);
				forgot_button.setText("已发送(" + time + ")s");

				// The countdown is posted as a Runnable on mHandler, so it never reaches
				// handleMessage and cannot be mistaken for reply 1 or 2.
				mHandler.postDelayed(runnable, 1000);

			} else {
				// A non-200 reply shows the server's msg. If msg is missing, the JSONException is
				// only printed and no toast appears.
				String msg = json.getString("msg");
				Utils.showToastDialog(msg, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取验证码后按钮60秒不可点击的倒计时任务
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The count is decremented before it is displayed, so the first tick shows 59. At
				// 0 the "0" label is immediately replaced by the retry text and the pink
				// background.
				time = time - 1;
				forgot_button.setText("已发送(" + time + ")s");

				if (time > 0) {
					mHandler.postDelayed(this, 1000);
				} else {
					forgot_button.setEnabled(true);
					forgot_button.setText("重新获取");
					forgot_button.setBackgroundResource(R.drawable.bgpink);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 提交验证码
	 * 
	 * @param view
	 */
	public void sendinfo(View view) {

		// The checks run in order, and the first one that fails shows its toast and returns before
		// any dialog is shown or any request is sent.
		if (TextUtils.isEmpty(forgot_username.getText().toString())) {
			Utils.showToastDialog("请输入手机号码", this);
			return;
		} else if (forgot_username.getText().length() != 11) {
			Utils.showToastDialog("请输入11位手机号码", this);
			return;
		} else if (TextUtils.isEmpty(forgot_code.getText().toString())) {
			Utils.showToastDialog("请输入验证码", this);
			return;
		} else if (TextUtils.isEmpty(forgot_password.getText().toString())) {
			Utils.showToastDialog("请输入密码", this);
			return;
		} else if (forgot_password.getText().length() < 6) {
			Utils.showToastDialog("密码长度为6~16字符之间", this);
			return;
		}

		// This dialog is closed either by jsongetdata or by the network-error branch of message 2.
		SendInfoDialog.showDialog("提交中", this);
		
		String ServerURL = "https://www.appserver.example/knowme/index.php/public/resetPwd";
		RequestParams params = new RequestParams();
		params.put("mobile", forgot_username.getText().toString());
		params.put("passwd", forgot_password.getText().toString());
		params.put("code", forgot_code.getText().toString());
		
		aync.getresult(ServerURL, params, 2);

	}

	public void jsongetdata(String string) {
		// The dialog is dismissed before parsing, so it also closes when the reply is not valid
		// JSON.
		SendInfoDialog.disDialog(this);

		try {
			JSONObject json = new JSONObject(string);
			int code = json.getInt("status");

			// 如果返回成功
			if (code == 200) {
				// 然后跳到登录界面
				Intent intent = new Intent();
				// This activity is not finished here, so it stays on the back stack beneath
				// LoginActivity.
				intent.setClass(ForgotPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				String msg = json.getString("msg");
				Utils.showToastDialog(msg, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike jsonsmsdata, a parse failure here is also reported to the user as a network
			// error.
			Utils.showToastDialog("网络连接错误", this);
		}
	}

}
