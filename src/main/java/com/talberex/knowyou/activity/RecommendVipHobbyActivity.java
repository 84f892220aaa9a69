/*
 * Fetches one member's hobby lists from the server and shows each category as a line of names on
 * its own text view. onCreate shows a loading dialog, binds the views and creates the HTTP client
 * in initview, then sends the request in getdata. The reply arrives on mHandler as request code 1
 * and is passed to jsongetdata, which fills the views. Every outcome closes the loading dialog: a
 * network error, a non-200 status, a parse failure or success.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 获取指定会员爱好
 */
public class RecommendVipHobbyActivity extends BaseActivity {

	TextView head_alone_center_tv;
	/**
	 * Built in initview around mHandler, so it is null until initview has run; replies come back
	 * on that handler under the code passed to getresult.
	 */
	AsyncHttpClientClass ashc;
	/**
	 * Each view below receives one category from jsongetdata; the JSON key for each view is chosen
	 * there and does not always match the view's name.
	 */
	private TextView recommend_vip_food_cook_change;
	private TextView recommend_vip_food_taste_change;
	private TextView recommend_vip_house_type_change;
	private TextView recommend_vip_house_style_change;
	private TextView recommend_vip_shop_change;
	private TextView recommend_vip_travel_nature_change;
	private TextView recommend_vip_travel_history_change;
	private TextView recommend_vip_journey_sport_change;
	private TextView recommend_vip_journey_amusement_change;
	private TextView recommend_vip_journey_watch_change;
	private TextView recommend_vip_journey_culture_change;
	private TextView recommend_vip_traffic_change;
	private TextView recommend_vip_collect_change;
	private TextView recommend_vip_body_change;
	private TextView recommend_vip_love;
	private TextView recommend_vip_lovesex;
	private TextView recommend_vip_lovepartner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recommend_viphobby);

		// The dialog stays up until the handler or jsongetdata dismisses it, on the error branch,
		// the non-200 branch or the catch block.
		Utils.showloadProgress("加载中", RecommendVipHobbyActivity.this);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);

		// initview must come first because getdata uses ashc, which initview creates.
		initview();
		getdata();
	}

	public void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		recommend_vip_food_cook_change = (TextView) findViewById(R.id.recommend_vip_food_cook_change);
		recommend_vip_food_taste_change = (TextView) findViewById(R.id.recommend_vip_food_taste_change);
		recommend_vip_house_type_change = (TextView) findViewById(R.id.recommend_vip_house_type_change);
		recommend_vip_house_style_change = (TextView) findViewById(R.id.recommend_vip_house_style_change);
		recommend_vip_shop_change = (TextView) findViewById(R.id.recommend_vip_shop_change);
		recommend_vip_travel_nature_change = (TextView) findViewById(R.id.recommend_vip_travel_nature_change);
		recommend_vip_travel_history_change = (TextView) findViewById(R.id.recommend_vip_travel_history_change);
		recommend_vip_journey_sport_change = (TextView) findViewById(R.id.recommend_vip_journey_sport_change);
		recommend_vip_journey_amusement_change = (TextView) findViewById(R.id.recommend_vip_journey_amusement_change);
		recommend_vip_journey_watch_change = (TextView) findViewById(R.id.recommend_vip_journey_watch_change);
		recommend_vip_journey_culture_change = (TextView) findViewById(R.id.recommend_vip_journey_culture_change);
		recommend_vip_traffic_change = (TextView) findViewById(R.id.recommend_vip_traffic_change);
		recommend_vip_collect_change = (TextView) findViewById(R.id.recommend_vip_collect_change);
		recommend_vip_body_change = (TextView) findViewById(R.id.recommend_vip_body_change);
		recommend_vip_love = (TextView) findViewById(R.id.recommend_vip_love);
		recommend_vip_lovesex = (TextView) findViewById(R.id.recommend_vip_lovesex);
		recommend_vip_lovepartner = (TextView) findViewById(R.id.recommend_vip_lovepartner);
		head_alone_center_tv.setText("爱好");
		ashc = new AsyncHttpClientClass(this, mHandler);
	}

	public void getdata() {
		// The starting intent must carry a "memberid" extra; toString is called on it directly, so
		// a missing extra throws here.
		String memberid = getIntent().getSerializableExtra("memberid")
				.toString();
		RequestParams params = new RequestParams();
		// Token and VIP flag come from values cached in preferences, so they reflect whoever is
		// currently logged in.
		params.put("token", PreferenceUtils
				.getCachedToken(RecommendVipHobbyActivity.this));
		params.put("memberid", memberid);
		params.put("isvip",
				PreferenceUtils.getCachedVip(RecommendVipHobbyActivity.this));
		// Request code 1 is what the handler's switch matches to route the reply to jsongetdata.
		ashc.getresult("https://www.server.example/knowme/index.php/member/checkMoreHobby", params, 1);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only code 1 is handled; any other what value is ignored.
			switch (msg.what) {
			case 1: {
				String data = (String) msg.obj;
				// The client delivers the string "0x09" instead of a body when the request fails,
				// so this branch closes the dialog itself because jsongetdata will not run.
				if (data.equals("0x09")) {
					Utils.disloadProgress(RecommendVipHobbyActivity.this);
					Utils.showToastDialog("网络连接错误",
							RecommendVipHobbyActivity.this);
				} else {
					jsongetdata(data);
				}
			}
			}
		};
	};

	public void jsongetdata(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			// On any other status no view is touched, and control falls through to the dismissal
			// below.
			if (status == 200) {

				// Expected shape: info holds one object per category, each with its own "info"
				// array of objects that carry a "name" field.
				JSONObject json_info = json.getJSONObject("info");
				JSONObject json_food = json_info.getJSONObject("food");// 饮食
				JSONArray array_food = json_food.getJSONArray("info");
				// Each name is followed by two tab characters, trailing separator included; for
				// example [{"name":"A"},{"name":"B"}] gives "A\t\tB\t\t", and an empty array gives
				// "", which clears the view.
				String foodvalue = "";
				for (int i = 0; i < array_food.length(); i++) {
					JSONObject json_obj = array_food.getJSONObject(i);
					foodvalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_food_cook_change.setText(foodvalue);

				JSONObject json_taste = json_info.getJSONObject("taste");// 口味
				JSONArray array_taste = json_taste.getJSONArray("info");
				String tastevalue = "";
				for (int i = 0; i < array_taste.length(); i++) {
					JSONObject json_obj = array_taste.getJSONObject(i);
					tastevalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_food_taste_change.setText(tastevalue);

				JSONObject json_house = json_info.getJSONObject("house");// 户型
				JSONArray array_house = json_house
						.getJSONArray("info");
				String housevalue = "";
				for (int i = 0; i < array_house.length(); i++) {
					JSONObject json_obj = array_house.getJSONObject(i);
					housevalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_house_type_change.setText(housevalue);

				JSONObject json_housestyle = json_info
						.getJSONObject("housestyle");// 风格
				JSONArray array_housestyle = json_housestyle
						.getJSONArray("info");
				String housestylevalue = "";
				for (int i = 0; i < array_housestyle.length(); i++) {
					JSONObject json_obj = array_housestyle
							.getJSONObject(i);
					housestylevalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_house_style_change.setText(housestylevalue);

				JSONObject json_shopping = json_info.getJSONObject("shopping");// 购物
				JSONArray array_shopping = json_shopping.getJSONArray("info");
				String shoppingvalue = "";
				for (int i = 0; i < array_shopping.length(); i++) {
					JSONObject json_obj = array_shopping.getJSONObject(i);
					shoppingvalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_shop_change.setText(shoppingvalue);

				JSONObject json_tripnatural = json_info
						.getJSONObject("trip_natural");// 自然
				JSONArray array_tripnatural = json_tripnatural.getJSONArray("info");
				String tripnatural = "";
				for (int i = 0; i < array_tripnatural.length(); i++) {
					JSONObject json_obj = array_tripnatural.getJSONObject(i);
					tripnatural += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_travel_nature_change.setText(tripnatural);

				JSONObject json_triphistory = json_info
						.getJSONObject("trip_history");// 历史
				JSONArray array_triphistory = json_triphistory
						.getJSONArray("info");
				String triphistory = "";
				for (int i = 0; i < array_triphistory.length(); i++) {
					JSONObject json_obj = array_triphistory.getJSONObject(i);
					triphistory += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_travel_history_change.setText(triphistory);

				JSONObject json_travelsport = json_info
						.getJSONObject("travel_sport"); // 运动
				JSONArray array_travelsport = json_travelsport
						.getJSONArray("info");
				String travelsport = "";
				for (int i = 0; i < array_travelsport.length(); i++) {
					JSONObject json_obj = array_travelsport.getJSONObject(i);
					travelsport += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_journey_sport_change.setText(travelsport);

				JSONObject json_travelentertain = json_info
						.getJSONObject("travel_entertain"); // 娱乐
				JSONArray array_travelentertain = json_travelentertain
						.getJSONArray("info");
				String travelentertain = "";
				for (int i = 0; i < array_travelentertain.length(); i++) {
					JSONObject json_obj = array_travelentertain
							.getJSONObject(i);
					travelentertain += json_obj.getString("name") + "	" + "	";
				}
				// The "travel_entertain" list goes to the amusement view, and "travel_enjoy" goes
				// to the watch view below.
				recommend_vip_journey_amusement_change
						.setText(travelentertain);

				JSONObject json_travelenjoy = json_info
						.getJSONObject("travel_enjoy"); // 观赏
				JSONArray array_travelenjoy = json_travelenjoy
						.getJSONArray("info");
				String travelenjoy = "";
				for (int i = 0; i < array_travelenjoy.length(); i++) {
					JSONObject json_obj = array_travelenjoy.getJSONObject(i);
					travelenjoy += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_journey_watch_change.setText(travelenjoy);

				JSONObject json_travelculture = json_info
						.getJSONObject("travel_culture"); // 文化
				JSONArray array_travelculture = json_travelculture
						.getJSONArray("info");
				String travelculture = "";
				for (int i = 0; i < array_travelculture.length(); i++) {
					JSONObject json_obj = array_travelculture.getJSONObject(i);
					travelculture += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_journey_culture_change.setText(travelculture);

				JSONObject json_traffic = json_info.getJSONObject("traffic"); // 交通
				JSONArray array_traffic = json_traffic.getJSONArray("info");
				String trafficvalue = "";
				for (int i = 0; i < array_traffic.length(); i++) {
					JSONObject json_obj = array_traffic.getJSONObject(i);
					trafficvalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_traffic_change.setText(trafficvalue);

				JSONObject json_collection = json_info
						.getJSONObject("collection"); // 收藏
				JSONArray array_collection = json_collection
						.getJSONArray("info");
				String collectionvalue = "";
				for (int i = 0; i < array_collection.length(); i++) {
					JSONObject json_obj = array_collection.getJSONObject(i);
					collectionvalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_collect_change.setText(collectionvalue);

				JSONObject json_satisfypart = json_info
						.getJSONObject("satisfypart"); // 满足
				JSONArray array_satisfypart = json_satisfypart
						.getJSONArray("info");
				String satisfypartvalue = "";
				for (int i = 0; i < array_satisfypart.length(); i++) {
					JSONObject json_obj = array_satisfypart.getJSONObject(i);
					satisfypartvalue += json_obj.getString("name") + "	" + "	";
				}
				// The "satisfypart" list fills the body view; the three "about…" lists below fill
				// the love, lovesex and lovepartner views in that order.
				recommend_vip_body_change.setText(satisfypartvalue);

				JSONObject json_aboutlove = json_info
						.getJSONObject("aboutlove"); // 心态
				JSONArray array_aboutlove = json_aboutlove.getJSONArray("info");
				String aboutlovevalue = "";
				for (int i = 0; i < array_aboutlove.length(); i++) {
					JSONObject json_obj = array_aboutlove.getJSONObject(i);
					aboutlovevalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_love.setText(aboutlovevalue);

				JSONObject json_aboutsex = json_info.getJSONObject("aboutsex"); // 本性
				JSONArray array_aboutsex = json_aboutsex.getJSONArray("info");
				String aboutsexvalue = "";
				for (int i = 0; i < array_aboutsex.length(); i++) {
					JSONObject json_obj = array_aboutsex.getJSONObject(i);
					aboutsexvalue += json_obj.getString("name") + "	" + "	";
				}
				recommend_vip_lovesex.setText(aboutsexvalue);

				JSONObject json_aboutpartner = json_info
						.getJSONObject("aboutpartner"); // 配合
				JSONArray array_aboutpartner = json_aboutpartner
						.getJSONArray("info");
				String aboutpartnervalue = "";
				for (int i = 0; i < array_aboutpartner.length(); i++) {
					JSONObject json_obj = array_aboutpartner.getJSONObject(i);
					aboutpartnervalue += json_obj.getString("name") + "	"
							+ "	";
				}
				recommend_vip_lovepartner.setText(aboutpartnervalue);

			}
			// Reached after success and after a non-200 status alike.
			Utils.disloadProgress(RecommendVipHobbyActivity.this);
		} catch (JSONException e) {
			// A missing key or an item without "name" throws, which abandons all later categories;
			// views already filled keep their text.
			e.printStackTrace();
			Utils.disloadProgress(RecommendVipHobbyActivity.this);
		}

	}

}
