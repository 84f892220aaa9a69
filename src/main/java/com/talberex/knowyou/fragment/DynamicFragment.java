/*
 * Shows a paged feed of posts under three tabs (1 focus, 2 local, 3 recommended, with local as the
 * default) and a header button that opens the publish screen. Pages are fetched through asy, which
 * was built with mHandler. Message 1 carries the raw reply string, which jsoninfo parses into
 * DynamicInfo objects and posts back as message 2. Message 2 appends them to dynamicList and
 * notifies the adapter. The static p (page) and t (tab) are shared across steps, and the
 * isRefresh/isLoadmore flags allow one pull at a time until a reply, a parse failure or a network
 * error re-arms them. Switching tab clears the list and restarts at page 1.
 */
package com.talberex.knowyou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberex.knowyou.activity.ReleaseDynamicActivity;
import com.talberex.knowyou.adapter.DynamicAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.DynamicInfo;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Utils;
import com.talberex.knowyou.xListview.XListView;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态
 * */
public class DynamicFragment extends Fragment implements View.OnClickListener , XListView.IXListViewListener{
	/* 1 关注 2本地 3推荐 */
	private ImageView head_alone_left_iv;
	private TextView head_alone_center_tv;
	private TextView head_alone_right_tv;
	private RelativeLayout rl_focus_on;
	private RelativeLayout rl_local;
	private RelativeLayout rl_recommended;
	private View v_focus_on;
	private View v_local;
	private View v_recommended;
	private XListView xl_dynamic;
	/**
	 * Backing list owned by this fragment and handed to the adapter. It is only cleared on refresh
	 * or tab switch, and only appended to in message 2.
	 */
	private List<DynamicInfo> dynamicList = new ArrayList<DynamicInfo>();
	private DynamicAdapter dynamicAdapter;
	private View view;
	private Activity context;
	/**
	 * Current page number for the active tab. It is static, so all instances share it. onRefresh
	 * resets it to 1 and onLoadMore increments it before each request.
	 * A request that meets a network error steps it back, so load-more asks for that page again.
	 */
	public static int p = 1;
	/**
	 * 2 默认本地
	 * */
	public static int t = 2;
	/**
	 * Reused as a scratch reference while parsing. Each item gets a fresh object, so list entries
	 * do not alias.
	 */
	private DynamicInfo dynamicInfo; //动态信息
	/**
	 * 判断传回的type值，判断刷新的是哪一个界面
	 * */
	int type = 2; //默认本地界面
	/**
	 * The client is handed mHandler, and handleMessage case 1 reads the reply as a String.
	 */
	AsyncHttpClientClass asy;
	boolean	isRefresh = true ; //是否刷新
	boolean isLoadmore = true; //是否加载更多
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// mHandler is a field initializer, so it already exists when the client is built here.
		asy = new AsyncHttpClientClass(context , mHandler);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a later onCreateView returns the same tree without
		// refetching or resetting the list.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dynamic, container, false);
			initview();
			initlistenler();
			// Resets the shared static tab to local, matching the default of type.
			t = 2;
			getinfo(1,2);
			dynamicAdapter =new DynamicAdapter(context, dynamicList);
			xl_dynamic.setAdapter(dynamicAdapter);
		}

		return view;
	}

	private void initview() {
		head_alone_left_iv = (ImageView) view.findViewById(R.id.head_alone_left_iv);
		head_alone_left_iv.setVisibility(View.GONE);
		head_alone_center_tv = (TextView) view.findViewById(R.id.head_alone_center_tv);
		head_alone_center_tv.setText("动态");
		head_alone_right_tv = (TextView) view.findViewById(R.id.head_alone_right_tv);
		head_alone_right_tv.setText("发布");
		rl_focus_on = (RelativeLayout) view.findViewById(R.id.rl_focus_on);
		rl_local = (RelativeLayout) view.findViewById(R.id.rl_local);
		rl_recommended = (RelativeLayout) view.findViewById(R.id.rl_recommended);
		v_focus_on = view.findViewById(R.id.v_focus_on);
		v_local = view.findViewById(R.id.v_local);
		v_recommended = view.findViewById(R.id.v_recommended);
		xl_dynamic = (XListView) view.findViewById(R.id.xl_dynamic);
	}
	private void initlistenler() {
		head_alone_right_tv.setOnClickListener(this);
		rl_focus_on.setOnClickListener(this);
		rl_local.setOnClickListener(this);
		rl_recommended.setOnClickListener(this);
		xl_dynamic.setXListViewListener(this);
	}
	
	
	/**
	 * 联网获取动态信息
	 * */
	public void getinfo(int page , int type) {
		// Skips the request once the host activity is gone, so no reply arrives for a dead screen.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Records the requested page. For load-more this equals the value already incremented in
		// onLoadMore, and for a tab switch or refresh it resets to 1.
		p = page;
		String token = PreferenceUtils.getCachedToken(context);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("page", page);
		params.put("type", type);
		String url = "https://app.example/knowme/index.php/dynamic/getDynamic";
		asy.getresult(url, params, 1);
	}
	
	
	/**
	 * 动态信息json解析
	 * */
	public void jsoninfo(String str) 
	{	
		// Stays null when status is not 200. Message 2 then adds nothing and turns load-more off.
		ArrayList<DynamicInfo> jsonlist = null;
		
		try {
			JSONObject json = new JSONObject(str);
			// Any missing key or wrong type in any item throws, so the whole page is dropped
			// through the catch branch rather than partly shown.
			if (json.getInt("status")==200) {
				jsonlist = new ArrayList<DynamicInfo>();
				JSONArray arr = json.getJSONArray("dynamics");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					dynamicInfo = new DynamicInfo();
					dynamicInfo.setMemberid(obj.getString("memberid"));
					dynamicInfo.setId(obj.getString("id"));
					dynamicInfo.setAge(obj.getString("age"));
					dynamicInfo.setSex(obj.getString("gender"));
					dynamicInfo.setHeight(obj.getString("height"));
					dynamicInfo.setIspraise(obj.getString("support"));
					dynamicInfo.setImage(obj.getString("headphoto"));
					dynamicInfo.setName(obj.getString("nickname"));
					dynamicInfo.setContent(obj.getString("content"));
					dynamicInfo.setPraise(obj.getString("praise"));
					dynamicInfo.setTime(obj.getString("publish_time"));
					JSONArray imagearr = obj.getJSONArray("pics");
					ArrayList<String> images = new ArrayList<String>();
					for (int j = 0; j < imagearr.length(); j++) {
						images.add(imagearr.getString(j));
					}
					dynamicInfo.setImagerUrl(images);
					JSONArray bigimagearr = obj.getJSONArray("bigpic");
					ArrayList<String> bigimage = new ArrayList<String>();
					for (int j = 0; j < bigimagearr.length(); j++) {
						bigimage.add(bigimagearr.getString(j));
					}
					dynamicInfo.setBigimage(bigimage);
					jsonlist.add(dynamicInfo);
				}
			}else {
				// A non-200 status shows the empty placeholder view.
				xl_dynamic.setEmptyView(view.findViewById(R.id.dynamic_emptyview));
			}
			onLoad();
			// 将解析到的
			// 数据传给adapter

			Message msg = mHandler.obtainMessage();
			// The parsed page goes back through the handler as message 2 instead of being added
			// here directly.
			msg.what = 2;
			msg.obj = jsonlist;
			mHandler.sendMessage(msg);
			Utils.disloadProgress(context);
		} catch (Exception e) {
			e.printStackTrace();
			// a reply that cannot be read ends the request too
			onLoad();
			// Message 2 is never sent on this path, so the flags are re-armed here, or pulls would
			// stay blocked.
			isRefresh = true;
			isLoadmore = true;
			Utils.disloadProgress(context);
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_focus_on:// 关注
			// Tapping the tab that is already active does nothing, so no duplicate request is
			// sent.
			if (type != 1) {
				Utils.showtransparentProgress("加载中", context);
				v_focus_on.setVisibility(View.VISIBLE);
				v_local.setVisibility(View.GONE);
				v_recommended.setVisibility(View.GONE);
				t = 1;
				// Clearing and notifying before the reply empties the list at once. The new page
				// is appended later by message 2.
				dynamicList.clear();
				getinfo(1,1);
				dynamicAdapter.notifyDataSetChanged();
				// type is updated only after the request, and only on a real switch. t is what
				// refresh and load-more use.
				type = 1;
			}
			break;
		case R.id.rl_local:// 本地
			if (type != 2) {
				Utils.showtransparentProgress("加载中", context);
				v_focus_on.setVisibility(View.GONE);
				v_local.setVisibility(View.VISIBLE);
				v_recommended.setVisibility(View.GONE);
				t = 2;
				dynamicList.clear();
				getinfo(1,2);
				dynamicAdapter.notifyDataSetChanged();
				type = 2;
			}
			break;
		case R.id.rl_recommended: // 推荐
			if (type != 3) {
				Utils.showtransparentProgress("加载中", context);
				v_focus_on.setVisibility(View.GONE);
				v_local.setVisibility(View.GONE);
				v_recommended.setVisibility(View.VISIBLE);
				t = 3;
				dynamicList.clear();
				getinfo(1,3);
				dynamicAdapter.notifyDataSetChanged();
				type = 3;
			}
			break;
			// Publish button in the header.
			case R.id.head_alone_right_tv:
				startActivity( new Intent(context, ReleaseDynamicActivity.class));
				break;
		}

	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators. This is called after every reply
	 * or failure.
	 */
	public void onLoad() {
		xl_dynamic.stopRefresh();
		xl_dynamic.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The flag blocks repeated pulls until message 2 or the network-error branch sets it back
		// to true.
		// A reply that cannot be read sets it back too.
		if (isRefresh) {
			isRefresh = false;
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The 500 ms delay comes first, then page 1 of the current tab t is requested
					// with the list emptied.
					p = 1;
					dynamicList.clear();
					getinfo(1, t);
				}
			}, 500);
		}
	}

	@Override
	public void onLoadMore() {
		if(isLoadmore){
			isLoadmore = false;
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Pre-increments the shared page. For example, p = 3 requests page 4, and a
					// network error steps it back to 3.
					getinfo(++p, t);
				}
			}, 500);
		}
	}
	

	/**
	 * All callbacks run on the thread that created this handler, so list and adapter changes stay
	 * on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				try {
					String str = (String) msg.obj;
					// This exact reply string is treated as a network failure: the indicators
					// stop, the flags are re-armed and a toast is shown.
					if (str.equals("0x09")) {
						p = Math.max(1, p - 1); // the failed page is asked for again
						onLoad();
						isRefresh = true;
						isLoadmore = true;
						Utils.disloadProgress(context);
						Utils.showToastDialog("网络连接错误", context);
					}else {
						jsoninfo(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2:
				try {
					ArrayList<DynamicInfo> jsonlist = (ArrayList<DynamicInfo>) msg.obj;
					// A full page is taken as a sign of more data. For example, 10 items enable
					// pull-load and 7 or null disable it.
					if (jsonlist != null && jsonlist.size() >= 10) {
						xl_dynamic.setPullLoadEnable(true);
					}else {
						xl_dynamic.setPullLoadEnable(false);
					}
					if (jsonlist != null) {
						// Appends rather than replaces, so each load-more page follows the earlier
						// ones.
						dynamicList.addAll(jsonlist);
					}
					dynamicAdapter.notifyDataSetChanged();
					isRefresh = true;
					isLoadmore = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	};
	
	

}
