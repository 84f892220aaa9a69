/*
 * Shows a paged list of the members the user has accosted, with two tabs that request list type
 * "1" or type "4". Each page is fetched with a GET that reports to mHandler as message 1.
 * jsongetdata parses the response and posts the parsed list back as message 2, which appends it to
 * data. Pull-to-refresh and load-more are guarded by flags that block new requests until a
 * response arrives. Tapping a row opens the member's detail screen, and returning to this screen
 * triggers a refresh.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.adapter.AllAccostAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.Accost;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Utils;
import com.talberex.knowyou.xListview.XListView;
import com.talberex.knowyou.xListview.XListView.IXListViewListener;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我搭讪的
public class IAccostActivity extends BaseActivity implements IXListViewListener, OnClickListener {
	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;
	TextView iaccost_friends_tv;
	TextView iaccost_wedding_tv;
	XListView wd_iaccost_lv;
	AllAccostAdapter adapter;
	ArrayList<Accost> data = new ArrayList<>();
	AsyncHttpClientClass ashc;
	Accost accost;
	String type = "1";
	/**
	 * These flags are cleared when a refresh or load-more starts. They are set back to true when
	 * message 1 or message 2 is handled, so a second pull is ignored while a request is
	 * outstanding.
	 */
	boolean isRefresh = true;
	boolean isLoadmore = true;
	/**
	 * True while the type "1" tab is selected. A tap on the tab that is already selected does
	 * nothing.
	 */
	private boolean btnflag = true;
	/**
	 * Static, so its value is shared across instances. It is reset to 1 on a tab switch or refresh
	 * and increased by load-more.
	 */
	public static int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iaccost);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		type = "1";
		// Sets page to 1 and requests the first page of type "1".
		senddata(page = 1, "1");
		adapter = new AllAccostAdapter(this, data);
		wd_iaccost_lv.setAdapter(adapter);
	}

	private void initview() {
		Utils.showActivityAccost("加载中", this);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		wd_iaccost_lv = (XListView) findViewById(R.id.wd_iaccost_lv);
		iaccost_friends_tv = (TextView) findViewById(R.id.iaccost_friends_tv);
		iaccost_wedding_tv = (TextView) findViewById(R.id.iaccost_wedding_tv);
		head_alone_center_tv.setText("我搭讪的");
		iaccost_friends_tv.setTextColor(getResources().getColor(R.color.pink));
		head_alone_left_iv.setOnClickListener(this);
		wd_iaccost_lv.setXListViewListener(this);
		wd_iaccost_lv.setOnItemClickListener(listener);

		iaccost_friends_tv.setOnClickListener(this);
		iaccost_wedding_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == head_alone_left_iv) {
			finish();
		} else if (v == iaccost_friends_tv) {
			if (!btnflag) {
				Utils.showActivityAccost("加载中", this);
				iaccost_friends_tv.setTextColor(getResources().getColor(R.color.pink));
				iaccost_wedding_tv.setTextColor(getResources().getColor(R.color.black));
				btnflag = true;
				type = "1";
				// The old tab's rows are cleared and the adapter notified right away, so the list
				// is empty while the new tab's first page loads.
				data.clear();
				senddata(page = 1, "1");
				adapter.notifyDataSetChanged();
			}
		} else if (v == iaccost_wedding_tv) {
			if (btnflag) {
				Utils.showActivityAccost("加载中", this);
				iaccost_wedding_tv.setTextColor(getResources().getColor(R.color.pink));
				iaccost_friends_tv.setTextColor(getResources().getColor(R.color.black));
				type = "4";
				data.clear();
				senddata(page = 1, "4");
				adapter.notifyDataSetChanged();
				btnflag = false;
			}

		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String s = (String) msg.obj;
				isRefresh = true;
				isLoadmore = true;
				if (s.equals("0x09")) {
					onLoad();
					Utils.disloadProgress(IAccostActivity.this);
					Utils.showToastDialog("网络连接错误", IAccostActivity.this);
				} else {
					jsongetdata(s);
				}
				break;
			case 2:
				try {
					ArrayList<Accost> list = (ArrayList) msg.obj;
					// Load-more is enabled only when a page has at least 10 rows. For example, a
					// page of 7 rows is taken as the last one and load-more is turned off.
					if (list != null && list.size() >= 10) {
						wd_iaccost_lv.setPullLoadEnable(true);
					} else {
						wd_iaccost_lv.setPullLoadEnable(false);
					}
					if (list != null) {
						// Rows are appended, so a refresh or tab switch must clear data first, as
						// those paths do.
						data.addAll(list);
					}
					adapter.notifyDataSetChanged();
					isRefresh = true;
					isLoadmore = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		};
	};

	public void senddata(int pageNum, String listType) {
		// A new client is created for every request, each bound to mHandler.
		ashc = new AsyncHttpClientClass(this, mHandler);
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		params.put("type", listType);
		params.put("pageNum", pageNum);
		ashc.getresult("https://www.service.example/knowme/index.php/member/getAccost", params, 1);
	}

	public void jsongetdata(String s) {
		JSONObject object;
		JSONArray array;
		ArrayList<Accost> jsonlist = null;
		Utils.disloadProgress(IAccostActivity.this);
		try {
			object = new JSONObject(s);
			int code = object.getInt("status");
			if (code == 200) {
				jsonlist = new ArrayList<>();
				array = object.getJSONArray("members");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					accost = new Accost();
					accost.setMemberid(obj.getString("member_id"));
					accost.setVip(obj.getString("isvip"));

					accost.setPhoto(obj.getString("headphoto"));
					accost.setSex(obj.getString("gender"));

					accost.setName(obj.getString("nickname"));
					accost.setProfession(obj.getString("profession"));
					accost.setCity(obj.getString("city"));

					accost.setWeight(obj.getString("weight"));
					accost.setHeight(obj.getString("height"));
					accost.setAge(obj.getString("age"));
					jsonlist.add(accost);
				}
			} else {
				// With any status other than 200, jsonlist stays null. Message 2 then disables
				// load-more and adds no rows.
				wd_iaccost_lv.setEmptyView(findViewById(R.id.iaccost_empty));
			}
			onLoad();
			// The list is null unless the status was 200. It is handed to the handler as message
			// 2, which appends it unless it is null.
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = jsonlist;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			onLoad();
		}

	}

	public void onLoad() {
		wd_iaccost_lv.stopRefresh();
		wd_iaccost_lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		if (isRefresh) {
			isRefresh = false;
			// The request runs after 500 ms. It resets page to 1 and clears the rows before
			// fetching.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					page = 1;
					data.clear();
					adapter.notifyDataSetChanged();
					senddata(1, type);
				}
			}, 500);

		}
	}

	@Override
	public void onLoadMore() {
		if (isLoadmore) {
			isLoadmore = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// page is increased before the request, so the next page of the current type
					// is requested.
					page += 1;
					senddata(page, type);
				}
			}, 500);
		}
	}

	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			accost = (Accost) parent.getItemAtPosition(position);
			Intent intent = new Intent(IAccostActivity.this, RecommendDetailInfoActivity.class);
			// "from" is "1" for the type "1" tab and "2" for the type "4" tab.
			if (btnflag) {
				intent.putExtra("from", "1");
			} else {
				intent.putExtra("from", "2");
			}
			intent.putExtra("memberid", accost.getMemberid());
			intent.putExtra("nickname", accost.getName());
			intent.putExtra("sex", accost.getSex());
			intent.putExtra("height", accost.getHeight());
			intent.putExtra("age", accost.getAge());
			startActivity(intent);
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		Utils.showActivityAccost("加载中", this);
		// Sets isRefresh first so onRefresh's guard cannot skip the reload when the user comes
		// back to this screen.
		isRefresh = true;
		onRefresh();
	}
}
