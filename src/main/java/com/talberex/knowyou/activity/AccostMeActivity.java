/*
 * Shows a paged, pull-to-refresh list of members fetched from a server, with two tabs that request
 * list type "2" or "5". senddata posts the token, type and page through AsyncHttpClientClass, and
 * mHandler receives the reply as message 1. jsongetdata parses that reply into Accost objects and
 * posts them back as message 2, which appends them to the shared data list the adapter displays.
 * The static page counter, the type field and btnflag together record which tab and page are
 * loaded. isRefresh and isLoadmore block further refresh and load-more requests until a reply or
 * error reopens them.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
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
import com.talberex.knowyou.widget.LoadDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.knowyou.xListview.XListView;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搭讪我的
 *
 */
public class AccostMeActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {

	Context mContext;
	
	TextView head_alone_center_tv,accostme_friends_tv,accostme_wedding_tv;
	ImageView head_alone_left_iv;
	XListView wd_accostme_lv;
	LoadDialog mLoadDialog;
	
	/**
	 * Backing list shared with AllAccostAdapter. It is cleared on a tab switch or refresh and
	 * appended to once per page, so the adapter must be notified after each change.
	 */
	List<Accost> data =new ArrayList<Accost>();
	
	/**
	 * Static, so the page number is shared by every instance of this activity; onCreate and every
	 * tab switch reset it to 1.
	 */
	public static int page=1;
	
	AllAccostAdapter adapter;
	Accost accost;
	AsyncHttpClientClass ashc;
	
	/**
	 * List type sent by refresh and load-more. It is kept in step with btnflag: "2" while btnflag
	 * is true, "5" while it is false.
	 */
	String type="2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accostme);
	
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		
		initview();
		senddata(page = 1, "2");
		
		adapter=new AllAccostAdapter(this,data);
		wd_accostme_lv.setAdapter(adapter);
	} 
	
	private void initview() {
		mContext=this;
		ashc=new AsyncHttpClientClass(this, mHandler);
		
		Utils.showActivityAccost("加载中",this);
		
		head_alone_center_tv=(TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv=(ImageView) findViewById(R.id.head_alone_left_iv);
		wd_accostme_lv=(XListView) findViewById(R.id.wd_accostme_lv);
		accostme_friends_tv=(TextView)findViewById(R.id.accostme_friends_tv);
		accostme_wedding_tv=(TextView)findViewById(R.id.accostme_wedding_tv);
		head_alone_center_tv.setText("搭讪我的");
		
		accostme_friends_tv.setTextColor(getResources().getColor(R.color.pink));
		accostme_friends_tv.setOnClickListener(this);
		accostme_wedding_tv.setOnClickListener(this);
		head_alone_left_iv.setOnClickListener(this);
		wd_accostme_lv.setXListViewListener(this);
		wd_accostme_lv.setOnItemClickListener(listener);
	}
	/**
	 * True while the type "2" tab is selected. Tapping the tab that is already selected does
	 * nothing, and the flag also decides the "from" extra passed to the detail screen.
	 */
	private boolean btnflag=true;
	@Override
	public void onClick(View v) {
		if(v==head_alone_left_iv){
			finish();
		}else if(v==accostme_friends_tv){
			// Switching tabs clears data, resets page to 1 and requests the first page of the
			// other type.
			if(!btnflag){
			Utils.showActivityAccost("加载中",mContext);
			accostme_friends_tv.setTextColor(getResources().getColor(R.color.pink));
			accostme_wedding_tv.setTextColor(getResources().getColor(R.color.black));
			btnflag=true;
			type="2";
			data.clear();
			senddata(page = 1, "2");
			adapter.notifyDataSetChanged();
			}
		}else if(v==accostme_wedding_tv){
			if(btnflag){
			Utils.showActivityAccost("加载中",mContext);
			accostme_wedding_tv.setTextColor(getResources().getColor(R.color.pink));
			accostme_friends_tv.setTextColor(getResources().getColor(R.color.black));
			type="5";
			data.clear();
			senddata(page = 1, "5");
			adapter.notifyDataSetChanged();
			btnflag=false;
			}
		}
	}

	Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 carries the raw reply string.
			case 1:
				String string=(String) msg.obj;
				// On the "0x09" reply, the list indicators are stopped and both gates are reopened
				// so the user can retry, then an error toast is shown instead of parsing.
				if(string.equals("0x09")){
					onLoad();
					isRefresh=true;
					isLoadmore=true;
					Utils.disloadProgress(AccostMeActivity.this);
					Utils.showToastDialog("网络连接错误", AccostMeActivity.this);
				}else{
				jsongetdata(string);
				}
				break;
			// Message 2 carries the parsed page, which is null when the status was not 200.
			case 2://更新列表
				try {
					ArrayList<Accost> list = (ArrayList<Accost>) msg.obj;
					
					// A page of 10 or more entries enables pull-to-load-more; for example, 7
					// entries disables it because no further page is expected.
					if (list!=null&&list.size() >= 10) {
						// 大于10才有下一页
						wd_accostme_lv.setPullLoadEnable(true);
					} else {
						// 小于10不够一页
						wd_accostme_lv.setPullLoadEnable(false);
					}
					if (list != null) {
						data.addAll(list);
					}
					adapter.notifyDataSetChanged();
					// Reopening both gates here is what lets the next onRefresh or onLoadMore run.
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
	
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked row comes from the adapter and is stored in the shared accost field,
			// which jsongetdata also overwrites while parsing.
			accost=(Accost) parent.getItemAtPosition(position);
			
			Intent i =new Intent(AccostMeActivity.this,RecommendDetailInfoActivity.class);
			// "from" is "1" for the type "2" tab and "2" for the type "5" tab.
			if(btnflag){
				i.putExtra("from", "1");
			}else{
				i.putExtra("from", "2");
			}
			
			i.putExtra("memberid", accost.getMemberid());
			i.putExtra("nickname",accost.getName() );
			i.putExtra("sex", accost.getSex());
			i.putExtra("height", accost.getHeight());
			i.putExtra("age", accost.getAge());
			
			startActivity(i);
		}
	};

	/**
	 * Sends the cached token, the list type and the page number; the reply is handled in
	 * mHandler's case 1.
	 */
	public void senddata(int pageNum,String listType) {
		RequestParams params =new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		params.put("type", listType);
		params.put("pageNum", pageNum);
		ashc.getresult("https://www.app.example/knowme/index.php/member/getAccost", params, 1);
	}
	
	public void jsongetdata(String string){
		try {
			Utils.disloadProgress(AccostMeActivity.this);
			// Stays null when the status is not 200, so the later message 2 adds nothing and
			// disables load-more.
			ArrayList<Accost> jsonfriendslist = null;

			JSONObject object=new JSONObject(string);
			if(object.getInt("status")==200){
				jsonfriendslist=new ArrayList<Accost>();
				JSONArray array=object.getJSONArray("members");
				// Each member object must contain all ten keys. A missing key throws
				// JSONException, which drops the whole page.
				for(int i=0;i<array.length();i++){
					accost=new Accost();
					accost.setMemberid(array.getJSONObject(i).getString("member_id"));
					accost.setVip(array.getJSONObject(i).getString("isvip"));
					accost.setPhoto(array.getJSONObject(i).getString("headphoto"));
					accost.setSex(array.getJSONObject(i).getString("gender"));
					accost.setName(array.getJSONObject(i).getString("nickname"));
					accost.setProfession(array.getJSONObject(i).getString("profession"));
					accost.setCity(array.getJSONObject(i).getString("city"));
					accost.setWeight(array.getJSONObject(i).getString("weight"));
					accost.setHeight(array.getJSONObject(i).getString("height"));
					accost.setAge(array.getJSONObject(i).getString("age"));
					jsonfriendslist.add(accost);
				}
			}else{
				// A non-200 status makes the list show the accostme_empty view.
				wd_accostme_lv.setEmptyView(findViewById(R.id.accostme_empty));
			}
			onLoad();
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = jsonfriendslist;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			onLoad();
			isRefresh=true;
			isLoadmore=true;
		}
		}
	
	/**
	 * Ends both the pull-down and the pull-up indicator, whichever one was active.
	 */
	public void onLoad() {
		wd_accostme_lv.stopRefresh();
		wd_accostme_lv.stopLoadMore();
	}

	boolean isRefresh = true;
	boolean isLoadmore = true;
	@Override
	public void onRefresh() {
		// While isRefresh is false, further pull-downs are ignored; a reply or an error sets it
		// back to true.
		if (isRefresh) {
			isRefresh = false; // 防止连续多次刷新
			// After 500 ms on the handler's thread, the reload resets page to 1, clears data and
			// requests page 1 of the current type.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 下拉刷新,要重置页面为 1
					page = 1;
					data.clear();
					adapter.notifyDataSetChanged();
					senddata(1,type);
				}
			}, 500);
		}
	}

	@Override
	public void onLoadMore() {
		// For example, after page 1 is shown, load-more raises page to 2 and requests page 2,
		// whose rows message 2 appends below the existing ones.
		if (isLoadmore) {
			isLoadmore = false; // 防止连续多次加载
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 上拉加载更多 调取获取数据的方法
					// 加载更多，上拉加载，要加载第2页，就传2 page+1
					page += 1;
					senddata(page,type);
				}
			}, 500);
		}
	}

}
