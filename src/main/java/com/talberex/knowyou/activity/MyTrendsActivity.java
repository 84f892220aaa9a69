/*
 * Lists posts page by page in an XListView, showing either the user's own posts (intent extra type
 * "0") or another member's posts, named by the memberid and nickname extras. Each page request
 * goes out through AsyncHttpClientClass, and its reply comes back to mHandler as message 1.
 * jsoninfo parses that reply and posts the parsed list back as message 2, which appends it to
 * dynamicList and refreshes the adapter. The page number p and the isLoadmore flag keep only one
 * load-more request in flight at a time, and a page with fewer than ten items turns further
 * loading off.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.talberex.knowyou.adapter.MyTrendsAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.DynamicInfo;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Utils;
import com.talberex.knowyou.xListview.XListView;
import com.talberex.knowyou.xListview.XListView.IXListViewListener;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的动态
 * 
 * 
 * 
 */

public class MyTrendsActivity extends BaseActivity implements
		IXListViewListener
{
	Context mContext;

	XListView xl_myTrends;

	TextView myTrends_emptyview;

	AsyncHttpClientClass asy;

	TextView head_alone_center_tv;

	/**
	 * Last page number requested; it starts at 1, and only onLoadMore raises it.
	 */
	public int p = 1;

	String type;

	/**
	 * Cleared when a load-more request is sent and set again when any reply arrives, so pulls made
	 * while waiting are ignored.
	 */
	boolean isLoadmore = true;

	/**
	 * MyTrendsAdapter
	 */
	private MyTrendsAdapter myTrendsAdapter;

	/**
	 * 动态实体类
	 */
	private DynamicInfo dynamicInfo;

	String id;

	/**
	 * 存放动态信息的集合
	 */
	private List<DynamicInfo> dynamicList = new ArrayList<DynamicInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytrends);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		// Built after initview has sent the first request; the reply is handled later on this same
		// thread, so the adapter already exists when message 2 arrives.
		myTrendsAdapter = new MyTrendsAdapter(mContext, dynamicList, type);
		xl_myTrends.setAdapter(myTrendsAdapter);
	}

	private void initview()
	{
		p = 1;
		mContext = this;
		asy = new AsyncHttpClientClass(mContext, mHandler);
		Utils.showloadProgress("加载中", mContext);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_center_tv.setText("我的动态");
		myTrends_emptyview = (TextView) findViewById(R.id.myTrends_emptyview);
		xl_myTrends = (XListView) findViewById(R.id.xl_myTrends);
		xl_myTrends.setXListViewListener(this);
		// Only loading more is used, which is why onRefresh is empty.
		xl_myTrends.setPullRefreshEnable(false);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// The intent must carry type, which also decides which request onLoadMore sends.
		if (type.equals("0"))
		{
			getinfo(1);
		}
		else
		{
			id = intent.getStringExtra("memberid");
			String nick = intent.getStringExtra("nickname");
			head_alone_center_tv.setText(nick + "的动态");
			getMemberInfo(1);
		}
	}

	public void getinfo(int page)
	{
		String token = PreferenceUtils.getCachedToken(mContext);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("page", page);
		// A type of 0 asks for the posts of the user identified by the token.
		params.put("type", 0);
		String url = "https://api.server.example/knowme/index.php/dynamic/getDynamic";
		asy.getresult(url, params, 1);
	}

	public void getMemberInfo(int page)
	{
		String token = PreferenceUtils.getCachedToken(mContext);
		RequestParams params = new RequestParams();
		params.put("token", token);

		params.put("page", page);
		// A type of 4 with hisid asks for the posts of the member given by id.
		params.put("type", 4);
		params.put("hisid", id);
		String url = "https://api.server.example/knowme/index.php/dynamic/getDynamic";
		asy.getresult(url, params, 1);
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ArrayList<DynamicInfo> list;
			switch (msg.what)
			{
			case 1:
				try
				{
					String response = (String) msg.obj;
					// Re-armed before the reply is checked, so a failed page can still be retried
					// by pulling again.
					isLoadmore = true;
					if (response.equals("0x09"))
					{
						p = Math.max(1, p - 1); // the failed page is asked for again
						onLoad();
						Utils.disloadProgress(mContext);
						Utils.showToastDialog("网络连接错误", MyTrendsActivity.this);
						return;
					}
					jsoninfo(response);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			case 2:
				try
				{
					list = (ArrayList<DynamicInfo>) msg.obj;
					// A page of ten or more items keeps load-more on; for example, 10 items
					// enables it and 7 disables it.
					if (list != null && list.size() >= 10)
					{
						xl_myTrends.setPullLoadEnable(true);
					}
					else
					{
						xl_myTrends.setPullLoadEnable(false);
					}
					dynamicList.addAll(list);
					myTrendsAdapter.notifyDataSetChanged();
					isLoadmore = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	public void jsoninfo(String response)
	{
		// Stays null when the status is not 200, and that null is what message 2 receives.
		ArrayList<DynamicInfo> jsonlist = null;
		try
		{
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			if (status == 200)
			{
				jsonlist = new ArrayList<DynamicInfo>();
				JSONArray arr = json.getJSONArray("dynamics");
				int arrlength = arr.length();
				for (int i = 0; i < arrlength; i++)
				{
					JSONObject obj = arr.getJSONObject(i);
					dynamicInfo = new DynamicInfo();
					dynamicInfo.setMemberid(obj.getString("memberid"));
					dynamicInfo.setId(obj.getString("id"));
					dynamicInfo.setIspraise(obj.getString("support"));
					dynamicInfo.setImage(obj.getString("headphoto"));
					dynamicInfo.setName(obj.getString("nickname"));
					dynamicInfo.setContent(obj.getString("content"));
					dynamicInfo.setPraise(obj.getString("praise"));
					dynamicInfo.setTime(obj.getString("publish_time"));
					JSONArray imagearr = obj.getJSONArray("pics");
					ArrayList<String> imageUrl = new ArrayList<String>();
					for (int j = 0; j < imagearr.length(); j++)
					{
						imageUrl.add(imagearr.getString(j));
					}
					dynamicInfo.setImagerUrl(imageUrl);
					JSONArray bigimagearr = obj.getJSONArray("bigpic");
					ArrayList<String> bigimage = new ArrayList<String>();
					for (int j = 0; j < bigimagearr.length(); j++)
					{
						bigimage.add(bigimagearr.getString(j));
					}
					dynamicInfo.setBigimage(bigimage);
					jsonlist.add(dynamicInfo);
				}
			}
			else
			{
				// The empty view is attached only on a non-200 status.
				xl_myTrends.setEmptyView(myTrends_emptyview);
			}
			// Stops the list's loading indicators before the parsed page is handed on.
			onLoad();
			// Appending is left to message 2, which also decides whether load-more stays enabled.
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = jsonlist;
			mHandler.sendMessage(msg);
			Utils.disloadProgress(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// a reply that cannot be read ends the request too
			onLoad();
			Utils.disloadProgress(this);
		}
	}

	public void onLoad()
	{
		xl_myTrends.stopRefresh();
		xl_myTrends.stopLoadMore();
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
		if (isLoadmore)
		{
			isLoadmore = false;
			// Both branches advance p by one; the branch only picks which request is sent.
			if (type.equals("0"))
			{
				p++;
				getinfo(p);
			}
			else
			{
				p = p + 1;
				getMemberInfo(p);
			}
		}
	}

}
