/*
 * Shows two paged recommendation lists, friends and marriage, plus a grid of headline profiles,
 * each loaded for the city shown in the header. The request methods give asy a URL, parameters and
 * a numeric tag. asy was built with mHandler, whose cases use the same numbers: they send raw
 * response text to the matching parser and append parsed row lists to the adapter-backed lists.
 * Each parser builds its rows and posts them back to the handler, which appends them, switches
 * pull-to-load on or off and re-arms the isRefresh and isLoadmore guards. The static choice and
 * page fields are shared by both lists. choice picks which list refresh, load-more, headline and
 * filter calls act on, and page goes back to 1 whenever a list is rebuilt.
 */
package com.talberex.knowyou.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.talberex.knowyou.activity.DatingActivity;
import com.talberex.knowyou.activity.LocationActivity;
import com.talberex.knowyou.activity.LoginActivity;
import com.talberex.knowyou.activity.OnlyOpenVipActivity;
import com.talberex.knowyou.activity.RecommendDetailInfoActivity;
import com.talberex.knowyou.activity.TestActivity;
import com.talberex.knowyou.adapter.HeadPhotoAdapter;
import com.talberex.knowyou.adapter.RecommendFriendAdapter;
import com.talberex.knowyou.adapter.RecommendWeddingAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.HeadPhotoInfo;
import com.talberex.knowyou.info.RecommendInfo;
import com.talberex.knowyou.info.RecommendWeddingInfo;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.knowyou.widget.HintExitDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.knowyou.xListview.XListView;
import com.talberex.knowyou.xListview.XListView.IXListViewListener;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the tab titles, the city area, the header right label and the filter
 * label, and as the refresh and load-more listener for both XListViews; onClick tells them apart
 * by comparing the view, the list callbacks by choice.
 */
public class RecommendFragment extends Fragment implements OnClickListener,
		IXListViewListener {
	private View view;
	private XListView recommend_xlv;
	private XListView recommend_xlv1;
	private GridView recommend_high_vip_gv;
	private RecommendFriendAdapter friendadapter;
	private RecommendWeddingAdapter weddingadapter;
	private HeadPhotoAdapter headphotoadapter;
	/**
	 * These three lists are the adapters' backing lists; they are always cleared and refilled in
	 * place and never replaced, so each adapter keeps seeing the same reference.
	 */
	private ArrayList<HeadPhotoInfo> headphotolist = new ArrayList<HeadPhotoInfo>();
	private ArrayList<RecommendInfo> recommendinfolist = new ArrayList<RecommendInfo>();
	private ArrayList<RecommendWeddingInfo> recommendweddinginfolist = new ArrayList<RecommendWeddingInfo>();
	private TextView fragment_head_alone_right_tv, fragment_head_alone_left_tv,
			wedding_title_tv, friend_title_tv;
	private ImageView fragment_head_alone_left_iv;
	Detail_PopopWindowView popwindow;
	/**
	 * Static, so shared by both lists and every instance; onLoadMore increments it and every full
	 * reload sets it back to 1.
	 */
	public static int page = 1;
	AsyncHttpClientClass asy;
	private Activity context;
	/**
	 * Re-entry guards: set false when a refresh or load-more is scheduled and set true again only
	 * when a response is handled or fails, so pulls made while a request is pending are ignored.
	 */
	boolean isRefresh = true, isLoadmore = true;
	TextView fragment_name_tv;
	ImageView fragment_icon;
	private RelativeLayout fragment_head_alone_left_srceen;
	/**
	 * 1 while the friend list is shown, 2 while the marriage list is shown; it also selects the
	 * headline type, the filter type, the "from" extra and which screen the header right label
	 * opens.
	 */
	private static int choice = 1;
	/**
	 * True while the friend tab is active; onClick checks it so a tap on the tab that is already
	 * active does nothing.
	 */
	private boolean btnflag = true;
	Detail_PopopWindowView ppp;
	HeadPhotoInfo headphotoinfo;
	RecommendInfo recommendinfo;
	RecommendWeddingInfo recommendweddinginfo;
	private static int defaultchoice = 1;
	DisplayImageOptions options;
	private LinearLayout high_vip_srceen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		asy = new AsyncHttpClientClass(context, mHandler);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.recommenddefault)
				.showImageOnFail(R.drawable.recommenddefault).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated tree is kept in a field, so later calls return the same views without
		// repeating any request; only the first inflation resets choice and page and starts
		// loading.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_recommend, container, false);
			initview();
			choice = page = 1;
			// Headline, friend and marriage requests all start for page 1 before the adapters are
			// attached; handler cases 2, 4 and 5 notify those adapters, so they must exist before
			// any result is processed.
			headdata("1");
			getdata1(1);
			getdata2(1);
			friendadapter = new RecommendFriendAdapter(context, recommendinfolist);
			weddingadapter = new RecommendWeddingAdapter(context,
					recommendweddinginfolist);
			recommend_xlv.setAdapter(friendadapter);
			recommend_xlv1.setAdapter(weddingadapter);
			headphotoadapter = new HeadPhotoAdapter(context, headphotolist);
			recommend_high_vip_gv.setAdapter(headphotoadapter);
		}
		return view;
	}

	public void initview() {
		recommend_xlv = (XListView) view.findViewById(R.id.recommend_xlv);
		recommend_xlv1 = (XListView) view.findViewById(R.id.recommend_xlv1);
		recommend_high_vip_gv = (GridView) view
				.findViewById(R.id.recommend_high_vip_gv);
		fragment_head_alone_right_tv = (TextView) view
				.findViewById(R.id.fragment_head_alone_right_tv);
		fragment_name_tv = (TextView) view.findViewById(R.id.fragment_name_tv);
		fragment_head_alone_left_iv = (ImageView) view
				.findViewById(R.id.fragment_head_alone_left_iv);
		fragment_head_alone_left_tv = (TextView) view
				.findViewById(R.id.fragment_head_alone_left_tv);
		fragment_head_alone_left_srceen = (RelativeLayout) view
				.findViewById(R.id.fragment_head_alone_left_srceen);
		friend_title_tv = (TextView) view.findViewById(R.id.friend_title_tv);
		wedding_title_tv = (TextView) view.findViewById(R.id.wedding_title_tv);
		high_vip_srceen= (LinearLayout) view.findViewById(R.id.high_vip_srceen);
		fragment_head_alone_right_tv.setText("智能交友");
		// The city label is seeded from the cached city; every request builder reads its city
		// parameter from this label, so it must be filled before the first fetch.
		fragment_head_alone_left_tv.setText(PreferenceUtils
				.getCachedCity(context));
		fragment_head_alone_left_iv.setImageResource(R.drawable.recommend_location);
		// Pink on the friend title marks the friend tab as active, matching the initial btnflag of
		// true.
		friend_title_tv.setTextColor(getResources().getColor(R.color.pink));
		fragment_name_tv = (TextView) view.findViewById(R.id.fragment_name_tv);
		fragment_icon = (ImageView) view.findViewById(R.id.fragment_icon);
		friend_title_tv.setOnClickListener(this);
		wedding_title_tv.setOnClickListener(this);
		fragment_head_alone_left_srceen.setOnClickListener(this);
		fragment_head_alone_right_tv.setOnClickListener(this);
		fragment_name_tv.setOnClickListener(this);
		recommend_xlv.setXListViewListener(this);
		recommend_xlv1.setXListViewListener(this);
		// Opens the detail screen for the tapped headline profile, passing its id, name, sex,
		// height and age, plus a "from" extra of "1" or "2" taken from the active tab.
		recommend_high_vip_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						RecommendDetailInfoActivity.class);
				// Any exception from the list lookup or startActivity is only logged, so the tap
				// then does nothing.
				try {
					intent.putExtra("memberid", headphotolist.get(position)
							.getMemberid());
					intent.putExtra("nickname", headphotolist.get(position)
							.getNickname());
					intent.putExtra("sex", headphotolist.get(position).getSex());
					intent.putExtra("height", headphotolist.get(position).getHeight());
					intent.putExtra("age", headphotolist.get(position).getAge());
					if(choice == 1){
						intent.putExtra("from", "1");
					}else if(choice == 2){
						intent.putExtra("from", "2");
					}
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void getdata1(int page) {
		// Skipped when the fragment has no activity or it is finishing; otherwise it sends tag 1,
		// the code that handler case 1 parses with data1.
		if (getActivity() != null && !getActivity().isFinishing()) {
			String token = PreferenceUtils.getCachedToken(context);
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("page", page);
			// The city comes from the header label text, trimmed, not from preferences.
			params.put("city", fragment_head_alone_left_tv.getText()
					.toString().trim());
			String url = "https://api.example/knowme/index.php/recommend/recomfriendToAndroid";
			asy.getresult(url, params, 1);
		}
	}

	// 推荐好友
	public void data1(String str) {
		// status and filterFriend are read first, so a response missing either goes straight to
		// the catch path and posts nothing. filterFriend "N" paints the filter label pink with the
		// down icon; any other value paints it black with the up icon.
		try {
			ArrayList<RecommendInfo> jsonlist = null;
			String filterfriend;
			JSONObject json = new JSONObject(str);
			int code = json.getInt("status");
			filterfriend = json.getString("filterFriend");
			if (filterfriend.equals("N")) {
				fragment_name_tv.setTextColor(getActivity().getResources()
						.getColor(R.color.pink));
				fragment_icon.setImageResource(R.drawable.icon_down);
			} else {
				fragment_name_tv.setTextColor(getActivity().getResources()
						.getColor(R.color.black));
				fragment_icon.setImageResource(R.drawable.icon_up);
			}
			// Each entry of members is itself an array of one to three profiles that fill the
			// slots of one row object, and length records how many are filled. Entries of any
			// other size add no row. Profession "teacher" with height "170" gives the three-info
			// text "teacher，170cm".
			if (code == 200) {
				jsonlist = new ArrayList<RecommendInfo>();
				JSONArray members = json.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					JSONArray arr = members.getJSONArray(i);
					recommendinfo = new RecommendInfo();
					int l = arr.length();
					if (l == 1) {
						JSONObject obj1 = arr.getJSONObject(0);
						recommendinfo.setLength("1");
						recommendinfo.setFirstid(obj1.getString("memberid"));
						recommendinfo.setFirstsex(obj1.getString("gender"));
						recommendinfo.setFirstname(obj1.getString("nickname"));
						recommendinfo.setFirstage(obj1.getString("age"));
						recommendinfo.setFirstheight(obj1.getString("height"));
						recommendinfo.setFirstthreeinfo(obj1
								.getString("profession")
								+ "，"
								+ obj1.getString("height") + "cm");
						recommendinfo.setFirstphoto(obj1.getString("headphoto"));
						jsonlist.add(recommendinfo);
					} else if (l == 2) {
						JSONObject obj1 = arr.getJSONObject(0);
						recommendinfo.setLength("2");
						recommendinfo.setFirstid(obj1.getString("memberid"));
						recommendinfo.setFirstsex(obj1.getString("gender"));
						recommendinfo.setFirstname(obj1.getString("nickname"));
						recommendinfo.setFirstage(obj1.getString("age"));
						recommendinfo.setFirstheight(obj1.getString("height"));
						recommendinfo.setFirstthreeinfo(obj1
								.getString("profession")
								+ "，"
								+ obj1.getString("height") + "cm");
						recommendinfo.setFirstphoto(obj1.getString("headphoto"));

						JSONObject obj2 = arr.getJSONObject(1);
						recommendinfo.setSecondid(obj2.getString("memberid"));
						recommendinfo.setSecondsex(obj2.getString("gender"));
						recommendinfo.setSecondname(obj2.getString("nickname"));
						recommendinfo.setSecondage(obj2.getString("age"));
						recommendinfo.setSecondheight(obj2.getString("height"));
						recommendinfo.setSecondthreeinfo(obj2
								.getString("profession")
								+ "，"
								+ obj2.getString("height") + "cm");
						recommendinfo.setSecondphoto(obj2.getString("headphoto"));
						jsonlist.add(recommendinfo);
					} else if (l == 3) {
						JSONObject obj1 = arr.getJSONObject(0);
						recommendinfo.setLength("3");
						recommendinfo.setFirstid(obj1.getString("memberid"));
						recommendinfo.setFirstsex(obj1.getString("gender"));
						recommendinfo.setFirstname(obj1.getString("nickname"));
						recommendinfo.setFirstage(obj1.getString("age"));
						recommendinfo.setFirstheight(obj1.getString("height"));
						recommendinfo.setFirstthreeinfo(obj1
								.getString("profession")
								+ "，"
								+ obj1.getString("height") + "cm");
						recommendinfo.setFirstphoto(obj1.getString("headphoto"));

						JSONObject obj2 = arr.getJSONObject(1);
						recommendinfo.setSecondid(obj2.getString("memberid"));
						recommendinfo.setSecondsex(obj2.getString("gender"));
						recommendinfo.setSecondname(obj2.getString("nickname"));
						recommendinfo.setSecondage(obj2.getString("age"));
						recommendinfo.setSecondheight(obj2.getString("height"));
						recommendinfo.setSecondthreeinfo(obj2
								.getString("profession")
								+ "，"
								+ obj2.getString("height") + "cm");
						recommendinfo.setSecondphoto(obj2.getString("headphoto"));

						JSONObject obj3 = arr.getJSONObject(2);
						recommendinfo.setThirdid(obj3.getString("memberid"));
						recommendinfo.setThirdsex(obj3.getString("gender"));
						recommendinfo.setThirdname(obj3.getString("nickname"));
						recommendinfo.setThirdage(obj3.getString("age"));
						recommendinfo.setThirdheight(obj3.getString("height"));
						recommendinfo.setThirdthreeinfo(obj3
								.getString("profession")
								+ "，"
								+ obj3.getString("height") + "cm");
						recommendinfo.setThirdphoto(obj3.getString("headphoto"));
						jsonlist.add(recommendinfo);
					}
				}
			} else if (code == 400 && choice == 1) {
				recommend_xlv.setEmptyView(view
						.findViewById(R.id.recomment_emptyview));
			}
			// Stops the pull header and footer, then posts the rows as message 2 so the append
			// happens in the handler; a null list still arrives there, where it only disables
			// load-more and re-arms the guards.
			onLoad();
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = jsonlist;
			mHandler.sendMessage(msg);
			Utils.disloadProgress(context);
		} catch (Exception e) {
			e.printStackTrace();
			onLoad();
			isRefresh = true;
			isLoadmore = true;
			Utils.disloadProgress(context);
		}
	}

	/**
	 * Requests one page of marriage recommendations for the header city with tag 3, the code that
	 * handler case 3 passes to jsongetdata2.
	 */
	public void getdata2(int page) {
		String url;
		String token = PreferenceUtils.getCachedToken(context);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("page", page);
		params.put("city", fragment_head_alone_left_tv.getText().toString()
				.trim());
		url = "https://api.example/knowme/index.php/recommend/recomMarriageToAndroid";
		asy.getresult(url, params, 3);
	}

	// 推荐婚恋
	public void jsongetdata2(String string) {
		// Reads status and filterMarry first, and colors the filter label by the same "N" rule as
		// data1. Only JSONException is caught here; other exceptions reach the handler case that
		// called this method.
		try {
			ArrayList<RecommendWeddingInfo> jsonweddinglist = null;
			JSONObject object = new JSONObject(string);
			int code = object.getInt("status");
			String firstfilter = object.getString("filterMarry");
			if (firstfilter.equals("N")) {
				fragment_name_tv.setTextColor(getActivity().getResources()
						.getColor(R.color.pink));
				fragment_icon.setImageResource(R.drawable.icon_down);
			} else {
				fragment_name_tv.setTextColor(getActivity().getResources()
						.getColor(R.color.black));
				fragment_icon.setImageResource(R.drawable.icon_up);
			}
			// Rows are grouped as in data1, but only the first slot's three-info starts with the
			// age: age "28", profession "teacher", height "165" gives "28岁，teacher，165cm", while
			// the second and third slots give "teacher，165cm".
			if (code == 200) {
				jsonweddinglist = new ArrayList<RecommendWeddingInfo>();
				JSONArray array = object.getJSONArray("members");
				for (int i = 0; i < array.length(); i++) {
					JSONArray arr = array.getJSONArray(i);
					recommendweddinginfo = new RecommendWeddingInfo();
					int l = arr.length();
					if (l == 1) {
						JSONObject obj1 = arr.getJSONObject(0);
						recommendweddinginfo.setLength("1");
						recommendweddinginfo.setFirstphoto(obj1
								.getString("headphoto"));
						recommendweddinginfo.setFirstname(obj1
								.getString("nickname"));
						recommendweddinginfo.setFirstsex(obj1
								.getString("gender"));
						recommendweddinginfo.setFirstage(obj1.getString("age"));
						recommendweddinginfo.setFirstmemberid(obj1
								.getString("memberid"));
						recommendweddinginfo.setFirstheight(obj1
								.getString("height"));
						recommendweddinginfo.setFirstthreeinfo(obj1
								.getString("age")
								+ "岁，"
								+ obj1.getString("profession")
								+ "，"
								+ obj1.getString("height") + "cm");
						jsonweddinglist.add(recommendweddinginfo);
					} else if (l == 2) {
						JSONObject obj1 = arr.getJSONObject(0);
						recommendweddinginfo.setLength("2");
						recommendweddinginfo.setFirstphoto(obj1
								.getString("headphoto"));
						recommendweddinginfo.setFirstname(obj1
								.getString("nickname"));
						recommendweddinginfo.setFirstsex(obj1
								.getString("gender"));
						recommendweddinginfo.setFirstage(obj1.getString("age"));
						recommendweddinginfo.setFirstmemberid(obj1
								.getString("memberid"));
						recommendweddinginfo.setFirstheight(obj1
								.getString("height"));
						recommendweddinginfo.setFirstthreeinfo(obj1
								.getString("age")
								+ "岁，"
								+ obj1.getString("profession")
								+ "，"
								+ obj1.getString("height") + "cm");

						JSONObject obj2 = arr.getJSONObject(1);
						recommendweddinginfo.setSecondphoto(obj2
								.getString("headphoto"));
						recommendweddinginfo.setSecondname(obj2
								.getString("nickname"));
						recommendweddinginfo.setSecondsex(obj2
								.getString("gender"));
						recommendweddinginfo.setSecondage(obj2
								.getString("age"));
						recommendweddinginfo.setSecondmemberid(obj2
								.getString("memberid"));
						recommendweddinginfo.setSecondheight(obj2
								.getString("height"));
						recommendweddinginfo.setSecondthreeinfo(obj2
								.getString("profession")
								+ "，" + obj2.getString("height") + "cm");
						jsonweddinglist.add(recommendweddinginfo);
					} else if (l == 3) {
						JSONObject obj1 = arr.getJSONObject(0);
						recommendweddinginfo.setLength("3");
						recommendweddinginfo.setFirstphoto(obj1
								.getString("headphoto"));
						recommendweddinginfo.setFirstname(obj1
								.getString("nickname"));
						recommendweddinginfo.setFirstsex(obj1
								.getString("gender"));
						recommendweddinginfo.setFirstage(obj1.getString("age"));
						recommendweddinginfo.setFirstmemberid(obj1
								.getString("memberid"));
						recommendweddinginfo.setFirstheight(obj1
								.getString("height"));
						recommendweddinginfo.setFirstthreeinfo(obj1
								.getString("age")
								+ "岁，"
								+ obj1.getString("profession")
								+ "，"
								+ obj1.getString("height") + "cm");

						JSONObject obj2 = arr.getJSONObject(1);
						recommendweddinginfo.setSecondphoto(obj2
								.getString("headphoto"));
						recommendweddinginfo.setSecondname(obj2
								.getString("nickname"));
						recommendweddinginfo.setSecondsex(obj2
								.getString("gender"));
						recommendweddinginfo.setSecondage(obj2
								.getString("age"));
						recommendweddinginfo.setSecondmemberid(obj2
								.getString("memberid"));
						recommendweddinginfo.setSecondheight(obj2
								.getString("height"));
						recommendweddinginfo.setSecondthreeinfo(obj2
								.getString("profession")
								+ "，" + obj2.getString("height") + "cm");

						JSONObject obj3 = arr.getJSONObject(2);
						recommendweddinginfo.setThirdphoto(obj3
								.getString("headphoto"));
						recommendweddinginfo.setThirdname(obj3
								.getString("nickname"));
						recommendweddinginfo.setThirdsex(obj3
								.getString("gender"));
						recommendweddinginfo.setThirdage(obj3
								.getString("age"));
						recommendweddinginfo.setThirdmemberid(obj3
								.getString("memberid"));
						recommendweddinginfo.setThirdheight(obj3
								.getString("height"));
						recommendweddinginfo.setThirdthreeinfo(obj3
								.getString("profession")
								+ "，" + obj3.getString("height") + "cm");
						jsonweddinglist.add(recommendweddinginfo);
					}
				}
			} else if (code == 400 && choice == 2) {
				recommend_xlv1.setEmptyView(view
						.findViewById(R.id.recomment_emptyview));
			}
			// Posted as message 4; handler case 4 appends the rows to recommendweddinginfolist and
			// sets pull-to-load.
			onLoad1();
			Message msg = mHandler.obtainMessage();
			msg.what = 4;
			msg.obj = jsonweddinglist;
			mHandler.sendMessage(msg);
			Utils.disloadProgress(context);
		} catch (JSONException e) {
			e.printStackTrace();
			onLoad1();
			isRefresh = true;
			isLoadmore = true;
			Utils.disloadProgress(context);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v == friend_title_tv) {
			// Switching to the friend tab: the friend list and headline grid are cleared and
			// reloaded from page 1, and the marriage rows stay in memory.
			if (btnflag == false) {
				Utils.showtransparentProgress("加载中", context);
				friend_title_tv.setTextColor(getResources().getColor(
						R.color.pink));
				wedding_title_tv.setTextColor(getResources().getColor(
						R.color.black));
				fragment_head_alone_right_tv.setText("精准交友");
				fragment_name_tv.setText("推荐交友");
				// Taking the other list's empty view before clearing it keeps one empty view that
				// moves between the two lists.
				recommend_xlv.setEmptyView(recommend_xlv1.getEmptyView());
				recommend_xlv1.setEmptyView(null);
				recommend_xlv.setVisibility(View.VISIBLE);
				recommend_xlv1.setVisibility(View.GONE);
				choice = 1;
				// Lists are cleared and notified before the new requests go out, so old rows
				// disappear at once and the responses append to empty lists.
				headphotolist.clear();
				headphotoadapter.notifyDataSetChanged();
				headdata("1");
				recommendinfolist.clear();
				// page is shared by both tabs, so it is reset before page 1 is requested.
				page = 1;
				getdata1(1);
				friendadapter.notifyDataSetChanged();
				btnflag = true;
			}
		} else if (v == wedding_title_tv) {
			// Switching to the marriage tab mirrors the friend branch, with choice 2, headline
			// type "2" and the marriage list.
			if (btnflag == true) {
				Utils.showtransparentProgress("加载中", context);
				wedding_title_tv.setTextColor(getResources().getColor(
						R.color.pink));
				friend_title_tv.setTextColor(getResources().getColor(
						R.color.black));
				fragment_head_alone_right_tv.setText("智能匹配");
				fragment_name_tv.setText("推荐婚恋");
				recommend_xlv1.setEmptyView(recommend_xlv.getEmptyView());
				recommend_xlv.setEmptyView(null);
				recommend_xlv.setVisibility(View.GONE);
				recommend_xlv1.setVisibility(View.VISIBLE);
				choice = 2;
				headphotolist.clear();
				headphotoadapter.notifyDataSetChanged();
				headdata("2");
				recommendweddinginfolist.clear();
				page = 1;
				getdata2(1);
				weddingadapter.notifyDataSetChanged();
				btnflag = false;
			}
		} else if (v == fragment_head_alone_left_srceen) {
			// Opens the city picker with request code 1; onActivityResult takes the chosen city.
			intent = new Intent(context, LocationActivity.class);
			startActivityForResult(intent, 1);
		} else if (v == fragment_head_alone_right_tv) {
			// Only VIP value "1" with hobby true opens a matching screen, chosen by the active
			// tab. A VIP with hobby false gets a toast, and anyone else gets a popup offering to
			// open VIP.
			Boolean hobby = PreferenceUtils.getCachedHobby(context);
			String vip = PreferenceUtils.getCachedVip(context);
			if (vip.equals("1")) {
				if (hobby == true) {
					if (choice == 1) {
						intent = new Intent(context, DatingActivity.class);
						startActivity(intent);
					} else {
						intent = new Intent(context, TestActivity.class);
						startActivity(intent);
					}
				} else {
					Utils.showToastDialog("资料未完善请先完善资料", context);
				}
			} else {
				// ppp is kept in a field so the two button listeners can dismiss it.
				ppp = new Detail_PopopWindowView(getActivity(),
						R.layout.popwindow_ispayvip);
				ppp.showAtLocation(v,Gravity.CENTER, 0, 0);
				Button ispayvip_cancel_btn = (Button) ppp.getRootView()
						.findViewById(R.id.ispayvip_cancel_btn);
				Button ispayvip_sure_btn = (Button) ppp.getRootView()
						.findViewById(R.id.ispayvip_sure_btn);
				ispayvip_cancel_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ppp.dismiss();
					}
				});
				ispayvip_sure_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ppp.dismiss();
						Intent intent = new Intent(getActivity(),
								OnlyOpenVipActivity.class);
						startActivity(intent);
					}
				});
			}
		} else if (v == fragment_name_tv) {
			// The filter label turns pink with the down icon right away, then the ignore request
			// is sent with the active tab as its type; jsonignf reloads the list once the server
			// answers 200.
			fragment_name_tv.setTextColor(getActivity().getResources().getColor(
					R.color.pink));
			fragment_icon.setImageResource(R.drawable.icon_down);
			Utils.showtransparentProgress("加载中", context);
			if (choice == 1) {
				ignorefriend(1);
			} else {
				ignorefriend(2);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with data, request code 1 and result code 1 counts as a city choice.
		if (data != null) {
			if (requestCode == 1 && resultCode == 1) {
				String city = data.getExtras().getString("city");
				// The label is set first because getdata1, getdata2 and headdata all read the city
				// from it; then both lists are rebuilt from page 1 and the headline grid is
				// reloaded for the active tab.
				fragment_head_alone_left_tv.setText(city);
				page = 1;
				recommendinfolist.clear();
				friendadapter.notifyDataSetChanged();
				getdata1(page);
				recommendweddinginfolist.clear();
				weddingadapter.notifyDataSetChanged();
				getdata2(page);
				headphotolist.clear();
				headphotoadapter.notifyDataSetChanged();
				if (choice == 1) {
					headdata("1");
				} else if (choice == 2) {
					headdata("2");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ends the friend list's refresh and load-more indicators; onLoad1 does the same for the
	 * marriage list.
	 */
	public void onLoad() {
		recommend_xlv.stopRefresh();
		recommend_xlv.stopLoadMore();
	}

	public void onLoad1() {
		recommend_xlv1.stopRefresh();
		recommend_xlv1.stopLoadMore();
	}

	@Override
	public void onRefresh() {

		// Runs only when no refresh is pending. After 500 ms it clears and reloads page 1 of the
		// active list. The guard stays false until a handler case or a parse failure sets it back.
		if (isRefresh) {
			isRefresh = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					page = 1;
					if (choice == 1) {
						recommendinfolist.clear();
						friendadapter.notifyDataSetChanged();
						getdata1(1);
					} else if (choice == 2) {
						recommendweddinginfolist.clear();
						weddingadapter.notifyDataSetChanged();
						getdata2(1);
					}
				}
			}, 500);
		}

	}

	@Override
	public void onLoadMore() {
		// Keeps the current rows and asks for the next page: page 1 becomes 2 on the first
		// load-more, 3 on the next. A tab switch, city change or refresh sets it back to 1.
		if (isLoadmore) {
			isLoadmore = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (choice == 1) {
						page++;
						getdata1(page);
					} else if (choice == 2) {
						page++;
						getdata2(page);
					}

				}
			}, 500);
		}
	}

	/**
	 * Dispatches on msg.what. Codes 1, 3, 5, 6 and 7 carry raw response text; codes 2 and 4 carry
	 * the row lists posted by data1 and jsongetdata2. Each case has its own try/catch, so a bad
	 * message is logged and later messages still run.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String result = (String) msg.obj;
					// The string "0x09" counts as a failed request: the pull views stop, the
					// guards are re-armed, the progress is dismissed and an error toast is shown
					// instead of parsing.
					if (result.equals("0x09")) {
						onLoad();
						isRefresh = true;
						isLoadmore = true;
						Utils.disloadProgress(context);
						Utils.showToastDialog("网络连接错误", context);
					} else {
						data1(result);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 推荐好友
			case 2:
				try {
					ArrayList<RecommendInfo> list = (ArrayList<RecommendInfo>) msg.obj;
					// Load-more is enabled only when the page held at least three rows. For
					// example, 5 rows enable it, while 2 rows or a null list disable it, so a
					// short page ends paging.
					if (list != null && list.size() >= 3) {
						recommend_xlv.setPullLoadEnable(true);
					} else {
						recommend_xlv.setPullLoadEnable(false);
					}
					if (list != null) {
						recommendinfolist.addAll(list);
					}
					friendadapter.notifyDataSetChanged();
					// Re-arming both guards here ends the pending state started by onRefresh or
					// onLoadMore.
					isRefresh = true;
					isLoadmore = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					String result = (String) msg.obj;
					if (result.equals("0x09")) {
						onLoad1();
						isRefresh = true;
						isLoadmore = true;
						Utils.disloadProgress(context);
						Utils.showToastDialog("网络连接错误", context);
					} else {
						jsongetdata2(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 推荐婚恋
			case 4:
				try {
					ArrayList<RecommendWeddingInfo> list = (ArrayList<RecommendWeddingInfo>) msg.obj;
					if (list != null && list.size() >= 3) {
						recommend_xlv1.setPullLoadEnable(true);
					} else {
						recommend_xlv1.setPullLoadEnable(false);
					}
					if (list != null) {
						recommendweddinginfolist.addAll(list);
					}
					weddingadapter.notifyDataSetChanged();
					isRefresh = true;
					isLoadmore = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Headline text has no "0x09" check; such a reply fails JSON parsing inside
			// analysishead and is logged there.
			case 5:
				try {
					String result = (String) msg.obj;
					analysishead(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					String result = (String) msg.obj;
					// A failed ignore request only shows the toast; otherwise jsonignf decides
					// whether to reload.
					if (result.equals("0x09")) {
						Utils.showToastDialog("网络连接错误", getActivity());
					} else {
						jsonignf(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				try {
					String result = (String) msg.obj;
					
					// Parsed like case 3, but a failed request only shows the toast, with no
					// pull-view or guard reset.
					if (result.equals("0x09")) {
						Utils.showToastDialog("网络连接错误", getActivity());
					} else {
						jsongetdata2(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Posts for headline profiles; page is always "1" and type is "1" or "2" to match choice.
	 * analysishead appends to headphotolist, so every caller clears it first.
	 */
	public void headdata(String type) {
		RequestParams params = new RequestParams();
		params.put("token",
				PreferenceUtils.getCachedToken(context));
		params.put("page", "1");
		params.put("type", type);
		params.put("city", fragment_head_alone_left_tv.getText().toString().trim());
		asy.postresult("https://api.example/knowme/index.php/recommend/getHeadLineFriend", params, 5);
	}

	public void analysishead(String str) {
		try {
			JSONObject json = new JSONObject(str);
			int status = json.getInt("status");
			// Only status 200 changes the grid: each member object becomes one HeadPhotoInfo
			// appended to headphotolist, then the grid adapter is notified once.
			if (status == 200) {
				JSONArray arr = json.getJSONArray("members");
				for (int i = 0; i < arr.length(); i++) {
					headphotoinfo = new HeadPhotoInfo();
					String memberid = arr.getJSONObject(i).getString(
							"memberid");
					String image = arr.getJSONObject(i).getString(
							"headphoto");
					String name = arr.getJSONObject(i).getString(
							"nickname");
					String sex = arr.getJSONObject(i).getString(
							"gender");
					String height = arr.getJSONObject(i).getString(
							"height");
					String age = arr.getJSONObject(i).getString(
							"age");
					headphotoinfo.setMemberid(memberid);
					headphotoinfo.setImage(image);
					headphotoinfo.setNickname(name);
					headphotoinfo.setSex(sex);
					headphotoinfo.setHeight(height);
					headphotoinfo.setAge(age);
					headphotolist.add(headphotoinfo);
				}
				headphotoadapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a non-cancelable notice that the account is signed in elsewhere. The confirm button is
	 * the only way out: it clears the tracked activities, logs out of the chat manager and opens
	 * LoginActivity.
	 */
	public void hintexit(View v) {
		final HintExitDialog dialog = new HintExitDialog(context,
				R.style.dialogshow, R.layout.hintexitdialog);
		TextView hintexit = (TextView) dialog.findViewById(R.id.dialog_message);
		Button sure = (Button) dialog.findViewById(R.id.dialog_sure);
		hintexit.setText("同一帐号已在其他设备登录");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keylistener);
		dialog.show();

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ExitMultipleActivity.getExitMultipleActivity().removeActivity();
				EMChatManager.getInstance().logout();
				// 服务器连接中单点登录重复互踢通知
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Static, so one instance serves every dialog. It consumes back-key events with repeat count
	 * 0, so back cannot close the dialog, and returns false for other keys and for auto-repeated
	 * back events.
	 */
	static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}

	};

	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * Sends the ignore request with type 1 or 2 and tag 6; handler case 6 passes the answer to
	 * jsonignf.
	 */
	public void ignorefriend(int type) {
		String token = PreferenceUtils.getCachedToken(context);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", type);
		String url = "https://api.example/knowme/index.php/recommend/setfriendignore";
		asy.getresult(url, params, 6);
	}

	public void jsonignf(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			int status = obj.getInt("status");
			// On status 200 both guards are forced true so a pending pull cannot block onRefresh;
			// the active list then reloads from page 1 after the 500 ms delay. Other statuses
			// change nothing.
			if (status == 200) {
				isRefresh = true;
				isLoadmore = true;
				onRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
