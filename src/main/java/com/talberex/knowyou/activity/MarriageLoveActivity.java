/*
 * Lets the user spend gold coins to raise their match ratio. On creation it fetches the user's
 * current ratio and five priced tiers, fills one radio button per tier and preselects the first.
 * Choosing a tier updates the shown price and the id and degree fields that a purchase will send.
 * Tapping the pay text asks for confirmation and then posts the purchase; both replies arrive on
 * mHandler, told apart by their what code. A successful purchase hands the bought degree back to
 * the caller as result code 2 and closes the screen.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Cust_PopupWindowView;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买匹配度金币
 * 
 */
public class MarriageLoveActivity extends BaseActivity implements OnClickListener {
	TextView head_alone_center_tv, marriagelove_payfornum_tv,
			marriagelove_gopayfor_tv;
	ImageView head_alone_left_iv;
	RadioGroup marriagelove_allbar_rg;
	RadioButton marriagelove_twobar_rb, marriagelove_fourbar_rb,
			marriagelove_sixbar_rb, marriagelove_eightbar_rb,
			marriagelove_tenbar_rb;
	AsyncHttpClientClass ashc;
	/**
	 * Per-tier values are numbered 1 to 5 in the order of the server's infos array; id and degree
	 * hold the tier currently chosen for purchase and are what buyweddingbar sends.
	 */
	String price1, price2, price3, price4, price5, id, id1, id2, id3, id4, id5;
	String degree1, degree2, degree3, degree4, degree5;
	/**
	 * match is the user's current ratio, kept as a string and parsed again for every tier
	 * comparison.
	 */
	String month1, month2, month3, month4, month5, match, degree;
	Detail_PopopWindowView payPopup;
	/**
	 * The view that opened the confirm popup, reused as the anchor for the coin-shortage popup
	 * shown after the purchase reply.
	 */
	View lastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mariagelove);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		// initview must run before getweddingbar because it creates ashc, which the request uses.
		initview();
		getweddingbar();
	}

	private void initview() {
		// The loading dialog opened here is closed by every outcome of the ratio request:
		// connection error, non-200 status, parse failure or success.
		Utils.showloadProgress("加载中", this);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		marriagelove_allbar_rg = (RadioGroup) findViewById(R.id.marriagelove_allbar_rg);
		marriagelove_twobar_rb = (RadioButton) findViewById(R.id.marriagelove_twobar_rb);
		marriagelove_fourbar_rb = (RadioButton) findViewById(R.id.marriagelove_fourbar_rb);
		marriagelove_sixbar_rb = (RadioButton) findViewById(R.id.marriagelove_sixbar_rb);
		marriagelove_eightbar_rb = (RadioButton) findViewById(R.id.marriagelove_eight_rb);
		marriagelove_tenbar_rb = (RadioButton) findViewById(R.id.marriagelove_tenbar_rb);
		marriagelove_payfornum_tv = (TextView) findViewById(R.id.marriagelove_payfornum_tv);
		marriagelove_gopayfor_tv = (TextView) findViewById(R.id.marriagelove_gopayfor_tv);
		head_alone_center_tv.setText("匹配度");
		head_alone_left_iv.setOnClickListener(this);
		marriagelove_gopayfor_tv.setOnClickListener(this);
		ashc = new AsyncHttpClientClass(this, mHandler);
		marriagelove_allbar_rg.setOnCheckedChangeListener(listener);
	}

	/**
	 * what 1 carries the ratio query reply and what 2 the purchase reply; in both, a reply equal
	 * to the marker string below is reported as a connection error instead of being parsed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String resultjson = (String) msg.obj;
				if (resultjson.equals("0x09")) {
					Utils.disloadProgress(MarriageLoveActivity.this);
					Utils.showToastDialog("网络连接错误", MarriageLoveActivity.this);
				} else {
					jsonweddingbar(resultjson);
				}
			} else if (msg.what == 2) {
				String resultjson = (String) msg.obj;
				if (resultjson.equals("0x09")) {
					// The purchase path never opened the loading dialog, so only the toast is
					// shown here.
					Utils.showToastDialog("网络连接错误", MarriageLoveActivity.this);
				} else {
					jsonbuyweddingbar(resultjson);
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		// The pay text reaches this branch only while it is clickable, which jsonweddingbar and
		// the listener allow only for a tier that costs coins.
		if (v == head_alone_left_iv) {
			finish();
		} else if (v == marriagelove_gopayfor_tv) {
			lastView = v;
			// The price is read from the screen at the moment of the tap and captured for the
			// confirm button, so the amount sent is what was displayed when the popup opened.
			final String price = marriagelove_payfornum_tv.getText()
					.toString();
			payPopup = new Detail_PopopWindowView(this,
					R.layout.popwindow_exitaccount);
			payPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			TextView message = (TextView) payPopup.getRootView()
					.findViewById(R.id.popwindow_message);
			Button exitaccount_cancel = (Button) payPopup.getRootView()
					.findViewById(R.id.exitaccount_cancel);
			Button exitaccount_sure = (Button) payPopup.getRootView()
					.findViewById(R.id.exitaccount_sure);
			message.setText("确定购买吗");
			exitaccount_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					payPopup.dismiss();
				}
			});
			exitaccount_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the request so the same dialog cannot be
					// confirmed twice.
					payPopup.dismiss();
					buyweddingbar(price);
				}
			});
		}
	}

	// 查看匹配度
	public void getweddingbar() {
		String serviceInterface = "https://www.service.example/knowme/index.php/goldcoin/getMatchRatio";
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		// Tag 1 matches the what==1 branch of mHandler, which hands the reply to jsonweddingbar.
		ashc.getresult(serviceInterface, params, 1);
	}

	/**
	 * Expects status 200, a numeric match string and at least five infos entries; fewer entries or
	 * a missing key raise JSONException, which closes the loader and shows a load-failure toast.
	 */
	public void jsonweddingbar(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.getInt("status") == 200) {
				match = jsonObject.getString("match");
				JSONArray json = jsonObject.getJSONArray("infos");
				id1 = json.getJSONObject(0).getString("id");
				degree1 = json.getJSONObject(0).getString("degree");
				price1 = json.getJSONObject(0).getString("price");
				month1 = json.getJSONObject(0).getString("months");
				id2 = json.getJSONObject(1).getString("id");
				degree2 = json.getJSONObject(1).getString("degree");
				price2 = json.getJSONObject(1).getString("price");
				month2 = json.getJSONObject(1).getString("months");
				id3 = json.getJSONObject(2).getString("id");
				degree3 = json.getJSONObject(2).getString("degree");
				price3 = json.getJSONObject(2).getString("price");
				month3 = json.getJSONObject(2).getString("months");
				id4 = json.getJSONObject(3).getString("id");
				degree4 = json.getJSONObject(3).getString("degree");
				price4 = json.getJSONObject(3).getString("price");
				month4 = json.getJSONObject(3).getString("months");
				id5 = json.getJSONObject(4).getString("id");
				degree5 = json.getJSONObject(4).getString("degree");
				price5 = json.getJSONObject(4).getString("price");
				month5 = json.getJSONObject(4).getString("months");
				// A tier costs coins only when the user's match is below its degree; otherwise it
				// is free. For example, with match 40, degree1 50 and price1 100 the button reads
				// 50%匹配：拥有50%的匹配度100金币/年, the price shows 100 and paying is enabled; with match 60
				// the same tier reads 免费, the price shows 0 and paying is disabled.
				if (Integer.parseInt(match) < Integer.parseInt(degree1)) {
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					marriagelove_gopayfor_tv.setClickable(true);
					marriagelove_twobar_rb.setText(degree1 + "%匹配：拥有"
							+ degree1 + "%的匹配度" + price1 + "金币/年");
					marriagelove_payfornum_tv.setText(price1);
				} else {
					marriagelove_gopayfor_tv.setClickable(false);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.buygoldgray_button);
					marriagelove_twobar_rb.setText(degree1 + "%匹配：拥有"
							+ degree1 + "%的匹配度" + "免费");
					marriagelove_payfornum_tv.setText("0");
				}
				// Tiers 2 to 5 only get their labels here; the price and pay state follow tier 1
				// until the user picks another.
				if (Integer.parseInt(match) < Integer.parseInt(degree2)) {
					marriagelove_fourbar_rb.setText(degree2 + "%匹配：拥有"
							+ degree2 + "%的匹配度" + price2 + "金币/年");
				} else {
					marriagelove_fourbar_rb.setText(degree2 + "%匹配：拥有"
							+ degree2 + "%的匹配度" + "免费");
				}
				if (Integer.parseInt(match) < Integer.parseInt(degree3)) {
					marriagelove_sixbar_rb.setText(degree3 + "%匹配：拥有"
							+ degree3 + "%的匹配度" + price3 + "金币/年");
				} else {
					marriagelove_sixbar_rb.setText(degree3 + "%匹配：拥有"
							+ degree3 + "%的匹配度" + "免费");
				}
				if (Integer.parseInt(match) < Integer.parseInt(degree4)) {
					marriagelove_eightbar_rb.setText(degree4 + "%匹配：拥有"
							+ degree4 + "%的匹配度" + price4 + "金币/年");
				} else {
					marriagelove_eightbar_rb.setText(degree4 + "%匹配：拥有"
							+ degree4 + "%的匹配度" + "免费");
				}
				if (Integer.parseInt(match) < Integer.parseInt(degree5)) {
					marriagelove_tenbar_rb.setText(degree5 + "%匹配：拥有"
							+ degree5 + "%的匹配度" + price5 + "金币/年");
				} else {
					marriagelove_tenbar_rb.setText(degree5 + "%匹配：拥有"
							+ degree5 + "%的匹配度" + "免费");
				}
				// id and degree are set for tier 1 directly, so they agree with the price already
				// shown without relying on the listener.
				degree = degree1;
				id = id1;
				marriagelove_allbar_rg.check(marriagelove_twobar_rb.getId()); // 选中第一档，与上面显示的价格相符
				Utils.disloadProgress(MarriageLoveActivity.this);
			} else {
				Utils.disloadProgress(MarriageLoveActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.disloadProgress(MarriageLoveActivity.this);
			Utils.showToastDialog("加载失败", MarriageLoveActivity.this);
		}
	}

	OnCheckedChangeListener listener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkid) {
			if (degree5 == null) {
				return; // 匹配度价格还没加载（或加载失败），没有可选的档位
			}
			// Each branch repeats the rule from jsonweddingbar: below the tier's degree, show its
			// price, enable paying and select its id and degree; at or above it, show 0 and
			// disable paying. In the free case id and degree keep their earlier values, but the
			// disabled pay text keeps them from being sent.
			if (checkid == marriagelove_twobar_rb.getId()) {
				if (Integer.parseInt(match) < Integer.parseInt(degree1)) {
					marriagelove_gopayfor_tv.setClickable(true);
					marriagelove_payfornum_tv.setText(price1);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					degree = degree1;
					id = id1;
				} else {
					marriagelove_gopayfor_tv.setClickable(false);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.buygoldgray_button);
					marriagelove_payfornum_tv.setText("0");
				}
			} else if (checkid == marriagelove_fourbar_rb.getId()) {
				if (Integer.parseInt(match) < Integer.parseInt(degree2)) {
					marriagelove_gopayfor_tv.setClickable(true);
					marriagelove_payfornum_tv.setText(price2);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					degree = degree2;
					id = id2;
				} else {
					marriagelove_gopayfor_tv.setClickable(false);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.buygoldgray_button);
					marriagelove_payfornum_tv.setText("0");
				}
			} else if (checkid == marriagelove_sixbar_rb.getId()) {
				if (Integer.parseInt(match) < Integer.parseInt(degree3)) {
					marriagelove_gopayfor_tv.setClickable(true);
					marriagelove_payfornum_tv.setText(price3);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					degree = degree3;
					id = id3;
				} else {
					marriagelove_gopayfor_tv.setClickable(false);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.buygoldgray_button);
					marriagelove_payfornum_tv.setText("0");
				}
			} else if (checkid == marriagelove_eightbar_rb.getId()) {
				if (Integer.parseInt(match) < Integer.parseInt(degree4)) {
					marriagelove_gopayfor_tv.setClickable(true);
					marriagelove_payfornum_tv.setText(price4);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					degree = degree4;
					id = id4;
				} else {
					marriagelove_gopayfor_tv.setClickable(false);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.buygoldgray_button);
					marriagelove_payfornum_tv.setText("0");
				}
			} else if (checkid == marriagelove_tenbar_rb.getId()) {
				if (Integer.parseInt(match) < Integer.parseInt(degree5)) {
					marriagelove_gopayfor_tv.setClickable(true);
					marriagelove_payfornum_tv.setText(price5);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					degree = degree5;
					id = id5;
				} else {
					marriagelove_gopayfor_tv.setClickable(false);
					marriagelove_gopayfor_tv.setBackgroundResource(R.drawable.buygoldgray_button);
					marriagelove_payfornum_tv.setText("0");
				}
			}
		}
	};

	// 花费金币购买匹配度
	public void buyweddingbar(String amount) {
		String serviceInterface = "https://www.service.example/knowme/index.php/goldcoin/costCoin";
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		// amount is the price string captured in onClick, while productid and degree come from the
		// fields the listener last set.
		params.put("amount", amount);
		params.put("type", "5");
		params.put("productid", id);
		params.put("degree", degree);
		// Tag 2 routes the reply through mHandler's what==2 branch to jsonbuyweddingbar.
		ashc.postresult(serviceInterface, params, 2);
	}

	/**
	 * Statuses other than 101 and 200 are ignored and a parse failure is only logged, so the
	 * screen stays as it was.
	 */
	public void jsonbuyweddingbar(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			int status = jsonObject.getInt("status");
			// Status 101 opens a popup whose confirm button starts BuyGoldActivity; this screen is
			// not finished, so the user can return to it and try again.
			if (status == 101) {
				final Cust_PopupWindowView popwindow = new Cust_PopupWindowView(
						MarriageLoveActivity.this, R.layout.popwindow_coinlack);
				// Anchored on lastView, which onClick always sets before a purchase can be
				// requested.
				popwindow.showAtLocation(lastView, Gravity.CENTER, 0, 0);
				Button coinlack_cancel = (Button) popwindow.getRootView()
						.findViewById(R.id.coinlack_cancel);
				Button coinlack_sure = (Button) popwindow.getRootView()
						.findViewById(R.id.coinlack_sure);
				coinlack_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();
					}
				});
				coinlack_sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();
						Intent intent = new Intent(MarriageLoveActivity.this,
								BuyGoldActivity.class);
						startActivity(intent);
					}
				});
			} else if (status == 200) {
				// The launching intent is reused as the result data, carrying the bought degree
				// under the key degree with result code 2.
				Intent intent = getIntent();
				intent.putExtra("degree", degree);
				setResult(2, intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
