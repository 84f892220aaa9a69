/*
 * Shows the user's friends as a paged, pull-to-refresh XListView. senddata requests one page; the
 * reply arrives at mHandler as message 1, and jsongetdata parses it into Accost objects. Those
 * objects are posted back as message 2, which appends them to the shared data list behind the
 * adapter. Refresh clears the list and reloads page 1, while load-more increments page. isRefresh
 * and isLoadmore stop repeat triggers until the handler resets them.
 */
package com.talberex.knowyou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.adapter.AllAccostAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.Accost;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Utils;
import com.talberex.knowyou.xListview.XListView;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	XListView wd_myfriendslist_lv;
	AllAccostAdapter adapter;
	ArrayList<Accost> data = new ArrayList<Accost>();
	AsyncHttpClientClass ashc;
	Accost accost;
	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;
	/**
	 * Static, so the value is shared by every instance; onCreate and onRefresh reset it to 1.
	 */
	public static int page = 1;// 设置页码
	/**
	 * isRefresh and isLoadmore are false while a delayed request is pending, and only the handler
	 * sets them back to true.
	 */
	boolean isRefresh = true;// 修改刷新状态
	boolean isLoadmore = true;// 修改刷新状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriendslist);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(
				MyFriendsListActivity.this);
		initview();
		// The assignment resets page and passes 1. The reply reaches the adapter only through
		// queued mHandler messages, which run after onCreate has created the adapter.
		senddata(page = 1);// 请求网络数据
		adapter = new AllAccostAdapter(MyFriendsListActivity.this, data);
		wd_myfriendslist_lv.setAdapter(adapter);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Utils.showloadProgress("加载中", this);
		// Forces the flag true so this refresh is never skipped by the guard in onRefresh.
		isRefresh = true;
		onRefresh();
	}

	private void initview() {
		Utils.showloadProgress("加载中", this);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		wd_myfriendslist_lv = (XListView) findViewById(R.id.wd_myfriendslist_lv);
		head_alone_center_tv.setText("好友");
		head_alone_left_iv.setOnClickListener(this);
		wd_myfriendslist_lv.setXListViewListener(this);

		wd_myfriendslist_lv.setOnItemClickListener(listener);

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The row object comes from the adapter, and its fields are copied into extras for the
			// detail screen.
			accost = (Accost) parent.getItemAtPosition(position);
			Intent intent = new Intent(MyFriendsListActivity.this,
					RecommendDetailInfoActivity.class);
			intent.putExtra("memberid", accost.getMemberid());
			intent.putExtra("nickname", accost.getName());

			intent.putExtra("sex", accost.getSex());
			intent.putExtra("height", accost.getHeight());
			intent.putExtra("age", accost.getAge());
			intent.putExtra("from", "5");

			startActivity(intent);

		}
	};

	@Override
	public void onClick(View v) {
		if (v == head_alone_left_iv) {
			finish();
		}
	}

	/*
	 * 获取数据
	 */
	public void senddata(int pageNum) {
		// Each call makes a new client bound to mHandler.
		ashc = new AsyncHttpClientClass(this, mHandler);
		String url = "https://www.appserver.example/knowme/index.php/member/getAccost";
		RequestParams params = new RequestParams();
		String token = PreferenceUtils.getCachedToken(this);
		params.put("token", token);
		params.put("type", "3");
		params.put("pageNum", pageNum);
		ashc.getresult(url, params, 1);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ArrayList<Accost> result;
			String string;
			switch (msg.what) {
			case 1:
				// The flags reset here even on a network error, so the user can pull again right
				// away.
				isRefresh = true;
				isLoadmore = true;
				string = (String) msg.obj;
				if (string.equals("0x09")) {
					onLoad();
					Utils.disloadProgress(MyFriendsListActivity.this);
					Utils.showToastDialog("网络连接错误", MyFriendsListActivity.this);
				} else {
					jsongetdata(string);
				}
				break;
			case 2:
				try {
					result = (ArrayList<Accost>) msg.obj;
					// A page of 10 or more enables load-more. For example, 7 items disables it,
					// while exactly 10 keeps it on until a later page returns fewer.
					if (result != null && result.size() >= 10) {
						wd_myfriendslist_lv.setPullLoadEnable(true);
					} else {
						wd_myfriendslist_lv.setPullLoadEnable(false);
					}

					// A null list, from a non-200 status, appends nothing but still refreshes the
					// view.
					if (result != null) {
						data.addAll(result);
					}
					adapter.notifyDataSetChanged();
					isRefresh = true;
					isLoadmore = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		};
	};

	public void jsongetdata(String string) {
		// Stops the list animations and progress before parsing, so they close even when parsing
		// fails.
		onLoad();
		Utils.disloadProgress(MyFriendsListActivity.this);
		JSONObject object;
		ArrayList<Accost> list = null;
		try {
			object = new JSONObject(string);

			int status = object.getInt("status");
			if (status == 200) {

				list = new ArrayList<Accost>();
				JSONArray array = object.getJSONArray("members");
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
					list.add(accost);

				}
			} else {
				// On a non-200 status the empty view is attached and list stays null.
				wd_myfriendslist_lv.setEmptyView(findViewById(R.id.myfriends_empty));
			}

			// The parsed list goes back through the handler as message 2 instead of being appended
			// here.
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = list;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 停止刷新
	public void onLoad() {
		wd_myfriendslist_lv.stopRefresh();
		wd_myfriendslist_lv.stopLoadMore();
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// 防抖处理
		if (isRefresh) {
			isRefresh = false;
			// The reset and clear run only when the delayed task fires, 500 ms later, so the old
			// rows stay visible until then.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					page = 1;
					data.clear();
					adapter.notifyDataSetChanged();
					senddata(page);
				}
			}, 500);
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// 防抖处理
		if (isLoadmore) {
			isLoadmore = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The page number advances before the request is sent.
					page++;
					senddata(page);
				}
			}, 500);
		}
	}

}
