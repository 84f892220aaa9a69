/*
 * Shows purchasable gold-coin packages and starts a payment for the one the user picks. onCreate
 * shows a loading dialog and requests the package list. The shared handler receives replies tagged
 * 1 for that list and 2 for a payment credential. Tapping a row opens a bottom popup where one of
 * two channel rows sets paychoice, and confirming sends that row's price with the chosen channel
 * to the credential request. The returned charge string goes to the package's WXPayEntryActivity
 * for a result, and onActivityResult closes this screen on success.
 */
package com.talberex.knowyou.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberex.knowyou.adapter.GoldInfoAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.GoldInfo;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Cust_PopupWindowView;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买金币
 * 
 * 
 */
public class BuyGoldActivity extends BaseActivity implements View.OnClickListener {

	// 支付页面的请求码
	private static final int REQUEST_CODE_PAYMENT = 1;
	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;
	private ListView buygold_goldinfo_lv;
	GoldInfoAdapter adapter;
	Cust_PopupWindowView popwindow;
	AsyncHttpClientClass ashc;
	/**
	 * Payment channel sent with the credential request. It starts as alipay and the popup switches
	 * it to wx; cancel and an arriving credential reset it to alipay, so each purchase begins from
	 * the default.
	 */
	private String paychoice = "alipay";
	private GoldInfo info;
	/**
	 * Rows currently in the list. The confirm handler indexes it by the clicked position, so it
	 * must stay the list the adapter was built from.
	 */
	ArrayList<GoldInfo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buygold);
		// This loading dialog is dismissed only in the handler path, either on the network error
		// or after the list reply is parsed.
		Utils.showloadProgress("加载中", this);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		getgoldinfo();
	}

	private void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		buygold_goldinfo_lv = (ListView) findViewById(R.id.buygold_goldinfo_lv);
		head_alone_center_tv.setText("购买金币");
		head_alone_left_iv.setOnClickListener(this);
		// Created before any request because getgoldinfo and buymoney both send through it. Its
		// replies reach mHandler with the what code passed to getresult.
		ashc = new AsyncHttpClientClass(this, mHandler);
		buygold_goldinfo_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Each row tap builds a fresh popup and replaces the field, so the dismiss calls
				// below always target the popup now showing.
				popwindow = new Cust_PopupWindowView(BuyGoldActivity.this,
						R.layout.popwindow_choosepay);
				popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				final RelativeLayout zfb_choose_rl = (RelativeLayout) popwindow
						.getRootView().findViewById(R.id.zfb_choose_rl);
				final RelativeLayout wx_choose_rl = (RelativeLayout) popwindow
						.getRootView().findViewById(R.id.wx_choose_rl);
				final RadioButton zfb_rb = (RadioButton) popwindow
						.getRootView().findViewById(R.id.zfb_rb);
				final RadioButton wx_rb = (RadioButton) popwindow.getRootView()
						.findViewById(R.id.wx_rb);
				TextView pay_cancel = (TextView) popwindow.getRootView()
						.findViewById(R.id.pay_cancel);
				TextView pay_sure = (TextView) popwindow.getRootView()
						.findViewById(R.id.pay_sure);
				// This visual default matches paychoice's initial alipay value. The two rows below
				// toggle the selection and the field together.
				zfb_rb.setSelected(true);
				zfb_choose_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						zfb_rb.setSelected(true);
						wx_rb.setSelected(false);
						paychoice = "alipay";
					}
				});
				wx_choose_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						zfb_rb.setSelected(false);
						wx_rb.setSelected(true);
						paychoice = "wx";
					}
				});
				pay_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						paychoice = "alipay";
						popwindow.dismiss();
					}
				});
				pay_sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popwindow.dismiss();
						// position is captured from this tap, so the price comes from the row the
						// popup was opened for.
						String money = data.get(position).getGoldprice();
						buymoney(money);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == head_alone_left_iv) {
			finish();
		}
	}

	public void getgoldinfo() {
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		ashc.getresult(
				"https://www.app-server.example/knowme/index.php/goldcoin/goCoinPage",
				params, 1);
	}

	/**
	 * what 1 carries the package list reply and what 2 the payment credential. Both are expected
	 * as a String in obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// The client reports a failed request with this exact string, so it is checked
				// before any JSON parsing.
				if (result.equals("0x09")) {
					Utils.disloadProgress(BuyGoldActivity.this);
					Utils.showToastDialog("网络连接错误", BuyGoldActivity.this);
				} else {
					jsongetgoldinfo(result);
				}
				break;
			case 2:
				paychoice = "alipay";
				String charge = (String) msg.obj;
				Intent intent = new Intent();
				String packageName = BuyGoldActivity.this.getPackageName();
				// The payment screen is addressed by an explicit class name built from this
				// package. For example, package a.b yields a.b.wxapi.WXPayEntryActivity.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
				BuyGoldActivity.this.startActivityForResult(intent,
						REQUEST_CODE_PAYMENT);
				break;
			}
		}
	};

	public void jsongetgoldinfo(String str) {
		try {
			JSONObject object = new JSONObject(str);
			int status = object.getInt("status");
			if (status == 200) {
				// Each successful reply builds a new list and sets a new adapter on it, rather
				// than updating the previous ones.
				data = new ArrayList<GoldInfo>();
				JSONArray array = object.getJSONArray("coins");
				for (int i = 0; i < array.length(); i++) {
					info = new GoldInfo();
					JSONObject obj = array.getJSONObject(i);
					info.setGold(obj.getString("coinamount"));
					info.setGoldprice(obj.getString("price"));
					data.add(info);
				}
				adapter = new GoldInfoAdapter(this, data);
				buygold_goldinfo_lv.setAdapter(adapter);
				Utils.disloadProgress(this);
			} else {
				Utils.disloadProgress(this);
				String msg = object.getString("msg");
				Utils.showToastDialog(msg, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购买金币的接口
	 * 
	 * @param money
	 */
	public void buymoney(String money) {
		RequestParams rp = new RequestParams();
		rp.put("token", PreferenceUtils.getCachedToken(BuyGoldActivity.this));
		rp.put("amount", money);
		rp.put("channel", paychoice);
		ashc.getresult(
				"https://www.app-server.example/knowme/index.php/pay/getCredential",
				rp, 2);
	}

	/**
	 * Only a RESULT_OK return for REQUEST_CODE_PAYMENT is read. A success result closes the
	 * screen, fail shows a dialog, and any other pay_result value does nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 支付页面返回处理 */
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值 */
				if (result.equals("success")) {
					finish();
				} else if (result.equals("fail")) {
					Utils.showToastDialog("支付失败", this);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
