/*
 * Lets the user pick a city. On create it shows a progress dialog and requests the city list with
 * the cached token. The handler fills citylist from the reply's "city" array and refreshes the
 * list. A tap returns the chosen name under "city" with result code 1 and closes the screen. The
 * adapter is bound to the same citylist object, so adding to it and then notifying shows the new
 * rows.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;

/**
 * 选择城市
 */
public class LocationActivity extends BaseActivity {
	TextView head_alone_center_tv;
	ListView country_lvcountry;
	ArrayList<String> citylist = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		country_lvcountry = (ListView) findViewById(R.id.country_lvcountry);
		head_alone_center_tv.setText("选择城市");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citylist);
		country_lvcountry.setAdapter(adapter);
		country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("city", citylist.get(position));
				// Result code 1, not RESULT_OK, so callers must check for 1.
				setResult(1, data);
				finish();
			}
		});
		Utils.showloadProgress("加载中", this);
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		// The only request here; the handler does not read msg.what.
		new AsyncHttpClientClass(this, mHandler).getresult(
				"https://www.app-server.example/knowme/index.php/info/getCity", params, 1);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The HTTP helper delivers the reply text in msg.obj.
			String s = (String) msg.obj;
			Utils.disloadProgress(LocationActivity.this);
			// This reply string is reported as a network error, and it is checked before any JSON
			// parsing.
			if (s.equals("0x09")) {
				Utils.showToastDialog("网络连接错误", LocationActivity.this);
				return;
			}
			try {
				JSONObject json = new JSONObject(s);
				// Status 200 fills the list; any other status shows the server's msg text instead.
				if (json.getInt("status") == 200) {
					JSONArray array = json.getJSONArray("city");
					for (int i = 0; i < array.length(); i++) {
						citylist.add(array.getString(i));
					}
					adapter.notifyDataSetChanged();
				} else {
					Utils.showToastDialog(json.getString("msg"), LocationActivity.this);
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is only logged, and the list stays as it was.
				e.printStackTrace();
			}
		}
	};
}
