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
	
		ashc = new AsyncHttpClientClass(this, mHandler);
	}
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
		Object memberid = getIntent().getSerializableExtra("memberid");
		String url = "https://www.app-server.example/knowme/index.php/member/checkMoreHobby";
		RequestParams params = new RequestParams();
		params.put("token",PreferenceUtils.getCachedToken(RecommendNoVipHobbyActivity.this));
		params.put("memberid", memberid.toString());
		params.put("isvip", PreferenceUtils.getCachedVip(RecommendNoVipHobbyActivity.this));
		ashc.getresult(url, params,1);

	}
	public void jsongetdata(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int status = object.getInt("status");
			if (status == 200) {
				JSONObject jobject1 = object.getJSONObject("info");
				JSONObject jobject2 = jobject1.getJSONObject("food");
				JSONArray jarray = jobject2.getJSONArray("info");
				String foodname = "";
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject str = jarray.getJSONObject(i);
					foodname = foodname + str.getString("name")+"\t"+"\t";
				}
				recommend_novip_food_cook_change.setText(foodname);
				JSONObject jobject3 = jobject1.getJSONObject("taste");
				JSONArray jarray2 = jobject3.getJSONArray("info");
				foodname = "";
				for (int i = 0; i < jarray2.length(); i++) {
					JSONObject str = jarray2.getJSONObject(i);
					foodname = foodname + str.getString("name")+"\t"+"\t";
				}
				recommend_novip_food_taste_change.setText(foodname);
				JSONObject jobject4 = jobject1.getJSONObject("house");
				JSONArray jarray3 = jobject4.getJSONArray("info");
				foodname = "";
				for (int i = 0; i < jarray3.length(); i++) {
					JSONObject str = jarray3.getJSONObject(i);
					foodname = foodname + str.getString("name")+"\t"+"\t";
				}
				recommend_novip_house_type_change.setText(foodname);
				JSONObject jobject5 = jobject1.getJSONObject("housestyle");
				JSONArray jarray5 = jobject5.getJSONArray("info");
				foodname = "";
				for (int i = 0; i < jarray5.length(); i++) {
					JSONObject str = jarray5.getJSONObject(i);
					foodname = foodname + str.getString("name")+"\t"+"\t";
				}
				recommend_novip_house_style_change.setText(foodname);
				JSONObject jobject6 = jobject1.getJSONObject("shopping");
				JSONArray jarray6 = jobject6.getJSONArray("info");
				foodname = "";
				for (int i = 0; i < jarray6.length(); i++) {
					JSONObject str = jarray6.getJSONObject(i);
					foodname = foodname + str.getString("name")+"\t"+"\t";
				}
				recommend_novip_shop_change.setText(foodname);
			}
			Utils.disloadProgress(RecommendNoVipHobbyActivity.this);
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.disloadProgress(RecommendNoVipHobbyActivity.this);
		}
	}
}
