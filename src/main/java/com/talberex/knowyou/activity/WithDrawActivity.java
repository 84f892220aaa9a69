/*
 * Withdraws balance to an external account. On create, and after each successful withdrawal, it
 * fetches the current balance as request 1. The withdraw button posts amount, account and name as
 * request 2. One handler serves both requests and tells them apart by msg.what. Only request 2
 * opens the sending dialog, so only its reply closes it.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
 * 提现到支付宝
 */
public class WithDrawActivity extends BaseActivity {
	TextView head_alone_center_tv, withdraw_exchangeallnum_tv;
	EditText withdraw_exchangemoneynum_et, withdraw_zbarid_et, withdraw_zbarpersonname_et;
	/**
	 * One HTTP helper bound to mHandler, reused for both requests.
	 */
	AsyncHttpClientClass ashc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		withdraw_exchangeallnum_tv = (TextView) findViewById(R.id.withdraw_exchangeallnum_tv);
		withdraw_exchangemoneynum_et = (EditText) findViewById(R.id.withdraw_exchangemoneynum_et);
		withdraw_zbarid_et = (EditText) findViewById(R.id.withdraw_zbarid_et);
		withdraw_zbarpersonname_et = (EditText) findViewById(R.id.withdraw_zbarpersonname_et);
		head_alone_center_tv.setText("提现");
		ashc = new AsyncHttpClientClass(this, mHandler);
		getaccount();
	}

	public void getaccount() {
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		ashc.getresult("https://www.app-server.example/knowme/index.php/withdraw/getAccount", params, 1);
	}

	/** 提现按钮 */
	public void withdraw(View v) {
		String amount = withdraw_exchangemoneynum_et.getText().toString().trim();
		String account = withdraw_zbarid_et.getText().toString().trim();
		String name = withdraw_zbarpersonname_et.getText().toString().trim();
		// All three fields must be non-blank after trimming. The amount is sent as typed text,
		// with no number check here.
		if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
			Utils.showToastDialog("请填写完整信息", this);
			return;
		}
		SendInfoDialog.showDialog("提交中", this);
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		params.put("amount", amount);
		params.put("account", account);
		params.put("name", name);
		ashc.postresult("https://www.app-server.example/knowme/index.php/withdraw/withdraw", params, 2);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = (String) msg.obj;
			// Checked first, so the dialog also closes on a network error.
			if (msg.what == 2) SendInfoDialog.disDialog(WithDrawActivity.this);
			if (s.equals("0x09")) {
				Utils.showToastDialog("网络连接错误", WithDrawActivity.this);
				return;
			}
			try {
				JSONObject json = new JSONObject(s);
				// A balance reply with status 200 shows the money field as text.
				if (msg.what == 1 && json.getInt("status") == 200) {
					withdraw_exchangeallnum_tv.setText(json.getString("money"));
				} else {
					// Every other case shows the server's msg: a balance fetch that failed, and
					// any withdrawal reply, success included.
					Utils.showToastDialog(json.getString("msg"), WithDrawActivity.this);
					// After a successful withdrawal the amount is cleared and the balance fetched
					// again; that reply comes back here as request 1.
					if (msg.what == 2 && json.getInt("status") == 200) {
						withdraw_exchangemoneynum_et.setText("");
						getaccount();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
