/*
 * Loads three interest packages, lets the user pick one with radio buttons and buys it with gold
 * coins. getbardata fetches the packages, and the reply comes back on mHandler with what 1.
 * jsongetbardata then fills the per-tier id, point, price and month fields and the radio labels.
 * The checked-change listener and the parse step both set id and point for the selected tier,
 * which buyhobby and jsongethobby read later. A purchase reply comes back with what 2. Too few
 * coins opens an offer of BuyGoldActivity, and success hands point and name back to the caller
 * with result code 1.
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

public class KnowMeActivity extends BaseActivity implements OnClickListener {

	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;
	private RadioButton knowme_knowmebar_rb;
	private RadioButton knowme_meetbar_rb;
	private RadioButton knowme_knowyoubar_rb;
	private TextView knowme_payfornum_tv;
	private TextView knowme_gopayfor_tv;
	private RadioGroup knowme_interestingbar_rg;
	AsyncHttpClientClass ashc;
	String name;
	Cust_PopupWindowView popwindow;
	Detail_PopopWindowView payPopup;
	/**
	 * Fields numbered 1 to 3 hold the three tiers in the order the server lists them, all kept as
	 * strings and parsed to int only when compared.
	 */
	String point1, point2, point3;
	String id1, id2, id3;
	String price1, price2, price3;
	/**
	 * The user's current point value from the package reply; a tier is charged only while this is
	 * below the tier's point.
	 */
	String matchpoint;
	String month1, month2, month3;
	/**
	 * Tier id and point of the current chargeable selection, sent by buyhobby and returned to the
	 * caller after a successful purchase.
	 */
	String id, point;
	/**
	 * Anchor for the coin-shortage popup; it is set when the buy button is tapped.
	 */
	View lastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowme);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		getbardata();
	}

	private void initview() {
		// Only the handler's network-error branch or jsongetbardata dismisses the loading
		// indicator shown here.
		Utils.showloadProgress("加载中", this);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		knowme_interestingbar_rg = (RadioGroup) findViewById(R.id.knowme_interestingbar_rg);
		knowme_meetbar_rb = (RadioButton) findViewById(R.id.knowme_meetbar_rb);
		knowme_knowmebar_rb = (RadioButton) findViewById(R.id.knowme_knowmebar_rb);
		knowme_knowyoubar_rb = (RadioButton) findViewById(R.id.knowme_knowyoubar_rb);
		knowme_payfornum_tv = (TextView) findViewById(R.id.knowme_payfornum_tv);
		knowme_gopayfor_tv = (TextView) findViewById(R.id.knowme_gopayfor_tv);

		head_alone_center_tv.setText("兴趣包");
		head_alone_left_iv.setOnClickListener(this);
		knowme_gopayfor_tv.setOnClickListener(this);
		knowme_interestingbar_rg.setOnCheckedChangeListener(listener);
		// The client must exist before getbardata runs in onCreate, because both the package and
		// the purchase requests go through it.
		ashc = new AsyncHttpClientClass(this, mHandler);
	}

	@Override
	public void onClick(View v) {
		if (v == head_alone_left_iv) {
			finish();
		} else if (v == knowme_gopayfor_tv) {
			lastView = v;
			// The amount charged is read from the displayed price text, which the listener and the
			// parse step keep in line with the selected tier.
			final String price = knowme_payfornum_tv.getText().toString();
			payPopup = new Detail_PopopWindowView(this,
					R.layout.popwindow_exitaccount);
			payPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			TextView message = (TextView) payPopup.getRootView().findViewById(
					R.id.popwindow_message);
			Button exitaccount_cancel = (Button) payPopup.getRootView()
					.findViewById(R.id.exitaccount_cancel);
			Button exitaccount_sure = (Button) payPopup.getRootView().findViewById(
					R.id.exitaccount_sure);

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
					payPopup.dismiss();
					buyhobby(price);

				}
			});
		}
	}

	/**
	 * Each button applies the same rule to its own tier. With matchpoint "5" and point1 "10", 5 <
	 * 10, so price1 is shown and buying is enabled. With matchpoint "10", the tier is free: the
	 * button is greyed and unclickable and the price reads 0.
	 */
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// point3 is assigned only after matchpoint and the first two tiers have been parsed,
			// so null means there is no package data to compare against.
			if (point3 == null) {
				return; // 兴趣包还没加载（或加载失败），没有可选的档位
			}
			if (checkedId == knowme_meetbar_rb.getId()) {
				if (Integer.parseInt(matchpoint) < Integer
						.parseInt(point1)) {
					knowme_gopayfor_tv.setClickable(true);
					knowme_payfornum_tv.setText(price1);
					knowme_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					// id and point change only when the tier is chargeable; a free tier leaves the
					// previous selection's values in place.
					point = point1;
					id = id1;
				} else {
					knowme_gopayfor_tv.setClickable(false);
					knowme_gopayfor_tv
							.setBackgroundResource(R.drawable.buygoldgray_button);
					knowme_payfornum_tv.setText("0");
				}
			} else if (checkedId == knowme_knowmebar_rb.getId()) {
				if (Integer.parseInt(matchpoint) < Integer
						.parseInt(point2)) {
					knowme_gopayfor_tv.setClickable(true);
					knowme_payfornum_tv.setText(price2);
					knowme_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					point = point2;
					id = id2;
				} else {
					knowme_gopayfor_tv.setClickable(false);
					knowme_gopayfor_tv
							.setBackgroundResource(R.drawable.buygoldgray_button);
					knowme_payfornum_tv.setText("0");
				}
			} else if (checkedId == knowme_knowyoubar_rb.getId()) {
				if (Integer.parseInt(matchpoint) < Integer
						.parseInt(point3)) {
					knowme_gopayfor_tv.setClickable(true);
					knowme_payfornum_tv.setText(price3);
					knowme_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					point = point3;
					id = id3;
				} else {
					knowme_gopayfor_tv.setClickable(false);
					knowme_gopayfor_tv
							.setBackgroundResource(R.drawable.buygoldgray_button);
					knowme_payfornum_tv.setText("0");
				}
			}
		}
	};

	/**
	 * Request code 1 sends the package reply to the handler's what 1 branch.
	 */
	public void getbardata() {
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		params.put("type", "2");
		ashc.getresult(
				"https://www.appserver.example/knowme/index.php/goldcoin/getPackages",
				params, 1);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String string = (String) msg.obj;
				if (string.equals("0x09")) {
					Utils.disloadProgress(KnowMeActivity.this);
					Utils.showToastDialog("网络连接错误", KnowMeActivity.this);
				} else {
					jsongetbardata(string);
				}
				break;
			// Purchase replies have no loading indicator open, so a connection failure only shows
			// a toast.
			case 2:
				String strcost = (String) msg.obj;
				if (strcost.equals("0x09")) {
					Utils.showToastDialog("网络连接错误", KnowMeActivity.this);
				} else {
					jsongethobby(strcost);
				}
				break;
			}
		};
	};

	/**
	 * Only the first three entries of infos are read as tiers. Fewer entries throw JSONException,
	 * which closes the loader and shows a load-failure message.
	 */
	public void jsongetbardata(String string) {
		try {
			JSONObject object = new JSONObject(string);
			if (object.getInt("status") == 200) {

				JSONArray array = object.getJSONArray("infos");
				matchpoint = object.getString("point");
				JSONObject obj1 = array.getJSONObject(0);
				id1 = obj1.getString("id");
				point1 = obj1.getString("point");
				price1 = obj1.getString("price");
				month1 = obj1.getString("month");
				JSONObject obj2 = array.getJSONObject(1);
				id2 = obj2.getString("id");
				point2 = obj2.getString("point");
				price2 = obj2.getString("price");
				month2 = obj2.getString("month");
				JSONObject obj3 = array.getJSONObject(2);
				id3 = obj3.getString("id");
				point3 = obj3.getString("point");
				price3 = obj3.getString("price");
				month3 = obj3.getString("month");
				// Only the first tier's label carries the limited-time note and sets the buy
				// button, because tier 1 is the one selected below.
				if (Integer.parseInt(matchpoint) < Integer
						.parseInt(point1)) {
					knowme_gopayfor_tv.setBackgroundResource(R.drawable.bgpink);
					knowme_gopayfor_tv.setClickable(true);
					knowme_meetbar_rb.setText("知遇：内含" + point1 + "个选择爱好"
							+ price1 + "金币/年(限时赠送)");
					knowme_payfornum_tv.setText(price1);
				} else {
					knowme_gopayfor_tv.setClickable(false);
					knowme_gopayfor_tv
							.setBackgroundResource(R.drawable.buygoldgray_button);
					knowme_meetbar_rb.setText("知遇：内含" + point1 + "个选择爱好免费");
					knowme_payfornum_tv.setText("0");
				}
				// 知己
				if (Integer.parseInt(matchpoint) < Integer
						.parseInt(point2)) {
					knowme_knowmebar_rb.setText("知己：内含" + point2
							+ "个选择爱好" + price2 + "金币/年");
				} else {
					knowme_knowmebar_rb.setText("知己：内含" + point2 + "个选择爱好免费");
				}

				if (Integer.parseInt(matchpoint) < Integer
						.parseInt(point3)) {
					knowme_knowyoubar_rb.setText("懂你：内含" + point3
							+ "个选择爱好" + price3 + "金币/年");
				} else {
					knowme_knowyoubar_rb.setText("懂你：内含" + point3 + "个选择爱好免费");
				}
				// Makes tier 1 the default purchase target, matching the price set above.
				point = point1;
				id = id1;
				knowme_interestingbar_rg.check(knowme_meetbar_rb.getId()); // 选中知遇，与上面显示的价格相符
				Utils.disloadProgress(this);
			} else {
				// A non-200 status only closes the loader, which leaves point3 null so the radio
				// listener does nothing.
				Utils.disloadProgress(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.disloadProgress(this);
			Utils.showToastDialog("加载失败", this);
		}
	}

	/**
	 * productid is the selected tier's id, and request code 2 sends the reply to the handler's
	 * what 2 branch.
	 */
	public void buyhobby(String amount) {
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		params.put("amount", amount);
		params.put("type", "2");
		params.put("productid", id);
		ashc.postresult("https://www.appserver.example/knowme/index.php/goldcoin/costCoin", params, 2);
	}

	public void jsongethobby(String strcost) {
		try {
			JSONObject object = new JSONObject(strcost);
			int status = object.getInt("status");
			// Status 101 is treated as too few coins: a popup offers to open BuyGoldActivity, and
			// this screen stays open.
			if (status == 101) {
				final Cust_PopupWindowView popwindow = new Cust_PopupWindowView(KnowMeActivity.this,
						R.layout.popwindow_coinlack);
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
						Intent intent = new Intent(KnowMeActivity.this,
								BuyGoldActivity.class);
						startActivity(intent);
					}
				});
			} else if (status == 200) {
				// Maps the bought tier id to its display name. An id other than 1 to 3 leaves name
				// at its previous value, which is null before any purchase.
				if (id.equals("1")) {
					name = "知遇";
				} else if (id.equals("2")) {
					name = "知己";
				} else if (id.equals("3")) {
					name = "懂你";
				}
				// The result is written onto the launching intent and returned with code 1; a
				// status other than 101 or 200 changes nothing on screen.
				Intent intent = getIntent();
				intent.putExtra("point", point);
				intent.putExtra("name", name);
				setResult(1, intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
