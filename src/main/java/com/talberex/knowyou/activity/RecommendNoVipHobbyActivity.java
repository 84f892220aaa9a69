/*
 * Shows another member's hobby lists in five text views. onCreate shows a loading indicator,
 * builds the views, then requests the hobbies for the memberid extra along with the cached token
 * and cached vip flag. The GET reply comes back through mHandler with tag 1. jsongetdata then
 * fills each view from one section of the info object and closes the indicator.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendNoVipHobbyActivity extends BaseActivity {
	TextView head_alone_center_tv;
	private TextView recommend_novip_food_cook_change;
	private TextView recommend_novip_food_taste_change;
	private TextView recommend_novip_house_type_change;
	private TextView recommend_novip_house_style_change;
	private TextView recommend_novip_shop_change;
	AsyncHttpClientClass ashc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_noviphobby);
		// The indicator shown here is closed either by mHandler's network-error branch or at the
		// end of jsongetdata, whether parsing succeeds or fails.
		Utils.showloadProgress("加载中", RecommendNoVipHobbyActivity.this);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		getdata();
	}

	public void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		recommend_novip_food_cook_change = (TextView) findViewById(R.id.recommend_novip_food_cook_change);
		recommend_novip_food_taste_change = (TextView) findViewById(R.id.recommend_novip_food_taste_change);
		recommend_novip_house_type_change = (TextView) findViewById(R.id.recommend_novip_house_type_change);
		recommend_novip_house_style_change = (TextView) findViewById(R.id.recommend_novip_house_style_change);
		recommend_novip_shop_change = (TextView) findViewById(R.id.recommend_novip_shop_change);
		head_alone_center_tv.setText("爱好");
	
		// mHandler's case 1 matches the tag 1 that getdata passes to getresult.
		ashc = new AsyncHttpClientClass(this, mHandler);
	}
	/**
	 * For tag 1, the sentinel result string means a network failure, so the indicator is closed
	 * and an error toast shown instead of parsing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				if (result.equals("0x09")) {
					Utils.disloadProgress(RecommendNoVipHobbyActivity.this);
					Utils.showToastDialog("网络连接错误",RecommendNoVipHobbyActivity.this);
				}else{
					jsongetdata(result);
				}
				break;
			}
		};
	};
	public void getdata() {
		// memberid is read as a Serializable and sent in its toString form, so either a number or
		// a string extra produces the same parameter.
		Object memberid = getIntent().getSerializableExtra("memberid");
		String url = "https://www.app-server.example/knowme/index.php/member/checkMoreHobby";
		RequestParams params = new RequestParams();
		params.put("token",PreferenceUtils.getCachedToken(RecommendNoVipHobbyActivity.this));
		params.put("memberid", memberid.toString());
		params.put("isvip", PreferenceUtils.getCachedVip(RecommendNoVipHobbyActivity.this));
		ashc.getresult(url, params,1);

	}
	/**
	 * Expects info to hold food, taste, house, housestyle and shopping objects, each with an info
	 * array of objects carrying name. These fill the cooking, taste, house type, house style and
	 * shopping views, in that order.
	 */
	public void jsongetdata(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int status = object.getInt("status");
			// For any status other than 200, the views keep their layout text and only the
			// indicator is closed.
			if (status == 200) {
				JSONObject json_info = object.getJSONObject("info");
				JSONObject json_food = json_info.getJSONObject("food");
				JSONArray array_food = json_food.getJSONArray("info");
				// Each name is followed by two tabs; for example, [{name:A},{name:B}] gives
				// "A\t\tB\t\t", and an empty array leaves the view blank. names is reset before
				// every section so the sections don't run together.
				String names = "";
				for (int i = 0; i < array_food.length(); i++) {
					JSONObject json_obj = array_food.getJSONObject(i);
					names = names + json_obj.getString("name")+"\t"+"\t";
				}
				recommend_novip_food_cook_change.setText(names);
				JSONObject json_taste = json_info.getJSONObject("taste");
				JSONArray array_taste = json_taste.getJSONArray("info");
				names = "";
				for (int i = 0; i < array_taste.length(); i++) {
					JSONObject json_obj = array_taste.getJSONObject(i);
					names = names + json_obj.getString("name")+"\t"+"\t";
				}
				recommend_novip_food_taste_change.setText(names);
				JSONObject json_house = json_info.getJSONObject("house");
				JSONArray array_house = json_house.getJSONArray("info");
				names = "";
				for (int i = 0; i < array_house.length(); i++) {
					JSONObject json_obj = array_house.getJSONObject(i);
					names = names + json_obj.getString("name")+"\t"+"\t";
				}
				recommend_novip_house_type_change.setText(names);
				JSONObject json_housestyle = json_info.getJSONObject("housestyle");
				JSONArray array_housestyle = json_housestyle.getJSONArray("info");
				names = "";
				for (int i = 0; i < array_housestyle.length(); i++) {
					JSONObject json_obj = array_housestyle.getJSONObject(i);
					names = names + json_obj.getString("name")+"\t"+"\t";
				}
				recommend_novip_house_style_change.setText(names);
				JSONObject json_shopping = json_info.getJSONObject("shopping");
				JSONArray array_shopping = json_shopping.getJSONArray("info");
				names = "";
				for (int i = 0; i < array_shopping.length(); i++) {
					JSONObject json_obj = array_shopping.getJSONObject(i);
					names = names + json_obj.getString("name")+"\t"+"\t";
				}
				recommend_novip_shop_change.setText(names);
			}
			// The catch also closes the indicator, so a missing key still dismisses it. Views
			// filled before the failing section keep their new text.
			Utils.disloadProgress(RecommendNoVipHobbyActivity.this);
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.disloadProgress(RecommendNoVipHobbyActivity.this);
		}
	}
}
