/*
 * Shows the user's flower count, coin balance and a grid of gift types loaded from the server, and
 * lets the user convert gifts into coins or buy a gift. Every request goes through one client that
 * reports back to mHandler with a message code: 2 for the page data, 3 for the conversion and 4
 * for a purchase. A successful conversion or purchase calls getgift again, so the counts and the
 * grid are reloaded. The static buyflower and buyflowers methods use the static context, ashc and
 * popwindow fields. Those fields are set only in initview, so an instance must have been created
 * before either static method is called.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.knowyou.adapter.GiftFlowerAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.GiftFlowerInfo;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity implements OnClickListener {
	/**
	 * Static so that the static buyflower and buyflowers methods can reach the activity and its
	 * HTTP client. Both fields are assigned in initview.
	 */
	static Context context;
	static AsyncHttpClientClass ashc;
	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;
	private TextView account_gift_numb_tv;
	private TextView account_gift_balancenumb_tv;
	private GridView gift_flower_gridview;
	GiftFlowerAdapter adapter;
	TextView account_gift_getmoney_tv;
	ArrayList<GiftFlowerInfo> data;
	/**
	 * Shared by the conversion popup and the purchase popup. Each new popup replaces this
	 * reference, and the cancel and confirm listeners dismiss whichever popup it holds at that
	 * moment.
	 */
	static Detail_PopopWindowView popwindow;
	GiftFlowerInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		// The progress is dismissed in jsongetgift, or in the code 2 branch of mHandler when that
		// first request fails.
		Utils.showloadProgress("加载中", this);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
			initview();
		// Must follow initview, because getgift uses the ashc client that initview creates.
		getgift();
	}

	private void initview() {
		context = this;
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		account_gift_numb_tv = (TextView) findViewById(R.id.account_gift_numb_tv);
		account_gift_balancenumb_tv = (TextView) findViewById(R.id.account_gift_balancenumb_tv);
		gift_flower_gridview = (GridView) findViewById(R.id.gift_flower_gridview);
		account_gift_getmoney_tv = (TextView) findViewById(R.id.account_gift_getmoney_tv);
		head_alone_center_tv.setText("礼物");
		head_alone_left_iv.setOnClickListener(this);
		account_gift_getmoney_tv.setOnClickListener(this);
		// The client passes each result to mHandler, using the message code given with the
		// request.
		ashc = new AsyncHttpClientClass(this, mHandler);
	}

	@Override
	public void onClick(View v) {
		if (v == head_alone_left_iv) {
			finish();
		} else if (v == account_gift_getmoney_tv) {
			exchangegold(v);
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				String pageResult = (String) msg.obj;
				// A result of "0x09" is treated as a network failure. Only this page-load branch
				// dismisses the progress, because only the page load shows it.
				if (pageResult.equals("0x09")) {
					Utils.disloadProgress(GiftActivity.this);
					Utils.showToastDialog("网络连接错误", GiftActivity.this);
				} else {
					jsongetgift(pageResult);
				}
				break;
			case 3:
				String exchangeResult = (String) msg.obj;
				if (exchangeResult.equals("0x09")) {
					Utils.showToastDialog("网络连接错误", GiftActivity.this);
				} else {
					jsongetexchangegold(exchangeResult);
				}
				break;
			case 4:
				String buyResult = (String) msg.obj;
				if (buyResult.equals("0x09")) {
					Utils.showToastDialog("网络连接错误", GiftActivity.this);
				} else {
					jsonbuygift(buyResult);
				}
				break;
			}
		};
	};

	/***
	 * 获取礼物界面的数据
	 */
	public void getgift() {
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		// A GET whose result arrives as message 2 and is parsed by jsongetgift.
		ashc.getresult("https://www.service.example/knowme/index.php/goldcoin/goGiftPage", params, 2);
	}

	public void jsongetgift(String s) {
		JSONObject object;
		JSONArray array;
		try {
			// The progress is dismissed before parsing, so a malformed response does not leave it
			// on screen.
			Utils.disloadProgress(context);
			object = new JSONObject(s);
			int code = object.getInt("status");
			// Both counts are read before the status check, so a response without "flower" or
			// "coin" throws here and nothing on screen changes.
			String flowernum = object.getString("flower");
			String goldnum = object.getString("coin");
			if (code == 200) { // 礼物类型列表
				// A new list and a new adapter are built on each load, so a reload replaces the
				// grid instead of appending to it. With any status other than 200, the labels and
				// the grid keep their earlier content.
				data = new ArrayList<>();
				array = object.getJSONArray("gifttype");
				for (int i = 0; i < array.length(); i++) {
					info = new GiftFlowerInfo();
					JSONObject obj = array.getJSONObject(i);
					info.setId(obj.getString("id"));
					info.setName(obj.getString("name"));
					info.setPrice(obj.getString("price"));
					info.setFlowerphoto(obj.getString("pic"));
					data.add(info);
				}
				account_gift_numb_tv.setText(flowernum);
				account_gift_balancenumb_tv.setText(goldnum);
				adapter = new GiftFlowerAdapter(this, data);
				gift_flower_gridview.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 兑换金币
	 * 
	 * @param v
	 */
	public void exchangegold(View v) {

		// Reuses the exit-account popup layout with its message text replaced.
		popwindow = new Detail_PopopWindowView(this, R.layout.popwindow_exitaccount);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		TextView message = (TextView) popwindow.getRootView().findViewById(R.id.popwindow_message);
		Button exitaccount_cancel = (Button) popwindow.getRootView().findViewById(R.id.exitaccount_cancel);
		Button exitaccount_sure = (Button) popwindow.getRootView().findViewById(R.id.exitaccount_sure);
		message.setText("确定兑换成金币吗");
		exitaccount_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});

		exitaccount_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the popup closes. Its result arrives later as message
				// 3.
				getexchangegold();
				popwindow.dismiss();
			}
		});
	}

	public void getexchangegold() {
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		// Only the token is posted. The result is handled by jsongetexchangegold.
		ashc.postresult("https://www.service.example/knowme/index.php/goldcoin/giftToCoin", params, 3);
	}

	/**
	 * 兑换金币结果
	 * 
	 * @param s
	 */
	public void jsongetexchangegold(String s) {
		JSONObject object;
		try {
			object = new JSONObject(s);
			int code = object.getInt("status");
			if (code == 200) {
				Utils.showToastDialog("兑换金币成功", context);
				// Reloads the page so the flower and coin counts show the result of the
				// conversion.
				getgift();
			} else {
				// On failure, the server's own "msg" text is shown.
				String msg = object.getString("msg");
				Utils.showToastDialog(msg, context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 购买礼物
	 * 
	 * @param v
	 * @param costgold
	 */
	public static void buyflower(View v, String costgold, String id) {
		// Depends on the static context, so GiftActivity must already have run initview.
		popwindow = new Detail_PopopWindowView(context, R.layout.popwindow_buygift);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		final EditText inputnum = (EditText) popwindow.getRootView().findViewById(R.id.popwindow_buygiftinput);
		final TextView message = (TextView) popwindow.getRootView().findViewById(R.id.popwindow_buygiftall);
		Button exitaccount_cancel = (Button) popwindow.getRootView().findViewById(R.id.buygift_cancel);
		Button exitaccount_sure = (Button) popwindow.getRootView().findViewById(R.id.buygift_sure);
		inputnum.setCursorVisible(false);
		inputnum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty quantity shows a total of 0.
				if (s.toString().equals("")) {
					message.setText("0");
				} else {
					try {
						// The total is the unit price times the quantity: a price of "20" and a
						// typed "3" give 60. If either string is not an int, parseInt throws, the
						// exception is caught, and the label keeps its previous total.
						int ss = Integer.parseInt(costgold) * Integer.parseInt(s.toString());
						String sss = String.valueOf(ss);
						message.setText(sss);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		exitaccount_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});

		exitaccount_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String allnum = inputnum.getText().toString();
				// The cost is taken from the total label, so it is whatever onTextChanged last
				// wrote there.
				String costall = message.getText().toString();
				if (allnum.equals("")) {
					// An empty quantity is rejected with a short toast (0 is the value of
					// Toast.LENGTH_SHORT), and the popup stays open.
					Toast.makeText(context, "购买数量不能为空", 0).show();
				} else {
					buyflowers(allnum, costall, id);
					popwindow.dismiss();
				}
			}
		});

	}

	public static void buyflowers(String num, String gold, String id) {
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(context));
		// "amount" carries the total cost and "num" the quantity. "type" is always "1".
		params.put("amount", gold);
		params.put("type", "1");
		params.put("num", num);
		params.put("productid", id);
		// The result arrives as message 4 and is handled by jsonbuygift.
		ashc.postresult("https://www.service.example/knowme/index.php/goldcoin/costCoin", params, 4);
	}

	public void jsonbuygift(String s) {
		JSONObject object;
		try {
			object = new JSONObject(s);
			int code = object.getInt("status");
			// Status 200 reloads the page. Status 100 sends the user to the VIP screen. Any other
			// status shows a generic failure.
			if (code == 200) {
				Utils.showToastDialog("购买成功", context);
				getgift();
			} else if (code == 100) { // vip 会员
				Utils.showToastDialog("请先升级为会员", context);
				Intent intent = new Intent(this, OnlyOpenVipActivity.class);
				startActivity(intent);
			} else {
				Utils.showToastDialog("购买失败", context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
