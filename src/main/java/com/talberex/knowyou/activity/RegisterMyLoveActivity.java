/*
 * Runs the hobby step of registration. On creation it fetches five option categories and a set of
 * hobby labels from the server, one request after another. Each reply arrives at mHandler tagged
 * with the what code given to AsyncHttpClientClass, and the matching parser fills its lists and
 * then starts the next request. Each category is picked in a checkbox dialog capped at three, and
 * the hobby labels are toggled in a grid with the same cap. On submit the picks are comma-joined
 * and posted. A 200 reply caches the session, uploads the push device token, logs into chat and
 * opens the main screen, while 201 sends the user to the login screen.
 */
package com.talberex.knowyou.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.talberex.knowyou.adapter.MulAdapter;
import com.talberex.knowyou.adapter.SelectLikeAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.knowyou.widget.MyDialog;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注册的爱好界面
 *
 */
@SuppressLint("HandlerLeak")
public class RegisterMyLoveActivity extends BaseActivity implements OnClickListener {
	private TextView head_alone_center_tv, rg_foodmenuselect_tv,rg_tasteselect_tv,rg_housetypeselect_tv,rg_decorationtypeselect_tv,rg_shoppingselect_tv;
	ImageView head_alone_left_iv;
	private EditText rg_writedownspeciallylike_et;
	private Button rg_writeinfocomplete_bt;
	private GridView register_novip_fondness_gv;
	/**
	 * Grid positions of the picked hobby labels. It is recreated in fondnesslabel and handed to
	 * MulAdapter, so the grid adapter and the click handler share one instance.
	 */
	private ArrayList<Integer> fondnesspositions;
	/**
	 * Names of the picked hobby labels, in tap order. sendinfo joins them into the hobby field and
	 * needs this list or the free text to be non-empty.
	 */
	private ArrayList<String> fondnesschoice = new ArrayList<String>();
	AsyncHttpClientClass ashc;
	private ArrayList<String> fondnessList;
	private MulAdapter fondnessadapter;
	Detail_PopopWindowView popwindow;
	/**
	 * Scratch one-entry maps from label name to label id. Each parsed item gets a new map, which
	 * is appended to the matching timesend list.
	 */
	HashMap<String, String> foodid, tasteid, houseid, decorationid, shoppingid, specialid;
	/**
	 * Each category keeps two lists. The first holds option names in server order, so a dialog row
	 * position indexes it; the second (getfoodmenu and so on) holds the committed picks, rebuilt
	 * whenever OK is accepted.
	 */
	ArrayList<String> food=new ArrayList<String>();
	ArrayList<String> getfoodmenu=new ArrayList<String>();
	ArrayList<String> taste=new ArrayList<String>();
	ArrayList<String> gettaste=new ArrayList<String>();
	ArrayList<String> house=new ArrayList<String>();
	ArrayList<String> gethouse=new ArrayList<String>();
	ArrayList<String> decoration=new ArrayList<String>();
	ArrayList<String> getdecoration=new ArrayList<String>();
	ArrayList<String> shopping=new ArrayList<String>();
	ArrayList<String> getshopping=new ArrayList<String>();
	ArrayList<String> speciallylove=new ArrayList<String>();
	/**
	 * Collects the ids of the picked hobby labels, kept alongside the names in fondnesschoice.
	 */
	ArrayList<String> getspeciallylove=new ArrayList<String>();
	/**
	 * Reassigned in fondnesslabel to the very list object timesendspecial, so index i holds the
	 * name-to-id map for grid position i.
	 */
	ArrayList<HashMap<String, String>> sendspeciallylove=new ArrayList<HashMap<String,String>>();
	/**
	 * Running count of ticked boxes per category dialog. OK compares it with the cap of three, and
	 * cancel resets it to the number of committed picks.
	 */
	private int checkNumfood = 0, checkNumtaste = 0, checkNumhouse = 0, checkNumfitment = 0, checkNumshopping = 0;
	/**
	 * One name-to-id map per option, appended in the same order as the option names, so entry i
	 * pairs with option i of the category.
	 */
	ArrayList<HashMap<String, String>> timesendfoodmenu=new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> timesendtaste=new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> timesendhouse=new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> timesenddecoration=new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> timesendshopping=new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> timesendspecial=new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> sendfoodmenu,sendtaste,sendhouse,senddecoration,sendshopping;
	private String id;
	/**
	 * Comma-joined values built by sendinfo and posted as form fields; device_token is set in
	 * onStart.
	 */
	String postfood,posttaste,posthouse,poststyle,postshopping,postspecially, device_token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registermylove);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		// initview must run first, because it creates ashc and reads id, and getfoodmenu needs
		// both to start the request chain.
		initview();
		getfoodmenu();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs before the user can tap submit, so device_token is filled before a
		// successful registration reaches senddevicetoken.
		device_token = UmengRegistrar.getRegistrationId(this);//推送用的设备标识
	}

	/**
	 * Binds the header, the five category pickers, the free-text field, the hobby grid and the
	 * submit button, and routes every click to onClick.
	 */
	private void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		rg_writeinfocomplete_bt = (Button) findViewById(R.id.rg_writeinfocomplete_bt);
		rg_foodmenuselect_tv = (TextView) findViewById(R.id.rg_foodmenuselect_tv);
		rg_tasteselect_tv = (TextView) findViewById(R.id.rg_tasteselect_tv);
		rg_housetypeselect_tv = (TextView) findViewById(R.id.rg_housetypeselect_tv);
		rg_decorationtypeselect_tv = (TextView) findViewById(R.id.rg_decorationtypeselect_tv);
		rg_writedownspeciallylike_et = (EditText) findViewById(R.id.rg_writedownspeciallylike_et);
		rg_shoppingselect_tv = (TextView) findViewById(R.id.rg_shoppingselect_tv);
		register_novip_fondness_gv = (GridView) findViewById(R.id.register_novip_fondness_gv);
		head_alone_center_tv.setText("爱好");
		head_alone_left_iv.setOnClickListener(this);
		rg_writeinfocomplete_bt.setOnClickListener(this);
		rg_foodmenuselect_tv.setOnClickListener(this);
		rg_tasteselect_tv.setOnClickListener(this);
		rg_housetypeselect_tv.setOnClickListener(this);
		rg_decorationtypeselect_tv.setOnClickListener(this);
		rg_shoppingselect_tv.setOnClickListener(this);
		// mHandler is a field initializer, so it already exists when initview runs; every reply
		// from ashc is delivered to it.
		ashc = new AsyncHttpClientClass(this, mHandler);
		// The starting intent must carry an "id" extra, or getSerializableExtra returns null and
		// toString throws a NullPointerException. The value goes into every request.
		id = getIntent().getSerializableExtra("id").toString();
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares view identity: back closes the screen, the category labels open their
		// dialogs, and the button validates and posts.
		if (v == head_alone_left_iv) {
			finish();
		} else if (v == rg_writeinfocomplete_bt) {
			sendinfo(v);
		} else if (v == rg_foodmenuselect_tv) {
			selectfoodmenu(v);
		} else if (v == rg_tasteselect_tv) {
			selecttaste(v);
		} else if (v == rg_housetypeselect_tv){
			selecthouse(v);
		} else if (v == rg_decorationtypeselect_tv) {
			selectdecoration(v);
		} else if (v == rg_shoppingselect_tv) {
			selectshopping(v);
		}
	}
	
	/**
	 * Receives every HTTP reply from ashc. msg.what is the code passed with the request and
	 * msg.obj is the reply body as a String. Codes 1 to 6 form the loading chain, 7 is the
	 * submission and 8 is the device token upload.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String code = (String) msg.obj;
					// The string "0x09" is treated as a network error. The indicator is hidden and
					// the chain stops there, because the next request is only issued from a
					// parser.
					if (code.equals("0x09")) {
						Utils.disloadProgress(RegisterMyLoveActivity.this);
						Utils.showToastDialog("网络连接错误", RegisterMyLoveActivity.this);
					} else {
						jsongetfoodmenudata(code);
					}
					break;
				case 2:
					String code2 = (String) msg.obj;
					if (code2.equals("0x09")) {
						Utils.disloadProgress(RegisterMyLoveActivity.this);
						Utils.showToastDialog("网络连接错误", RegisterMyLoveActivity.this);
					} else {
						jsongettastedata(code2);
					}
					break;
				case 3:
					String code3 = (String) msg.obj;
					if (code3.equals("0x09")) {
						Utils.disloadProgress(RegisterMyLoveActivity.this);
						Utils.showToastDialog("网络连接错误", RegisterMyLoveActivity.this);
					} else {
						jsongethousedata(code3);
					}
					break;
				case 4:
					String code4 = (String) msg.obj;
					if (code4.equals("0x09")) {
						Utils.disloadProgress(RegisterMyLoveActivity.this);
						Utils.showToastDialog("网络连接错误", RegisterMyLoveActivity.this);
					} else {
						jsongetdecorationtypedata(code4);
					}
					break;
				case 5:
					String code5 = (String) msg.obj;
					if (code5.equals("0x09")) {
						Utils.disloadProgress(RegisterMyLoveActivity.this);
						Utils.showToastDialog("网络连接错误", RegisterMyLoveActivity.this);
					} else {
						jsongetshoppingdata(code5);
					}
					break;
				case 6:
					String code6 = (String) msg.obj;
					if (code6.equals("0x09")) {
						Utils.disloadProgress(RegisterMyLoveActivity.this);
						Utils.showToastDialog("网络连接错误", RegisterMyLoveActivity.this);
					} else {
						jsongetspeciallylovedata(code6);
					}
					break;
				case 7:
					String code7 = (String) msg.obj;
					if (code7.equals("0x09")) {
						// The submission shows SendInfoDialog rather than the loading indicator,
						// so that dialog is the one dismissed here.
						SendInfoDialog.disDialog(RegisterMyLoveActivity.this);
						Utils.showToastDialog("网络连接错误", RegisterMyLoveActivity.this);
					} else {
						jsongetinfodata(code7);
					}
					break;
				case 8:
					String code8 = (String) msg.obj;
					// Code 8 has no error branch; the body goes straight to jsondevicedata.
					jsondevicedata(code8);
					break;

				default:
					break;
			}
		};
	};

	/**
	 * 菜系
	 */

	public void getfoodmenu() {
		// Shown once for the whole loading chain; fondnesslabel hides it when the last list has
		// arrived.
		Utils.showloadProgress("加载中", RegisterMyLoveActivity.this);
		RequestParams params = new RequestParams();
		params.put("id", id);
		// Category type code for the shared getInfo endpoint; each category request sends its own
		// code.
		params.put("type", "20");
		// The what code 1 makes mHandler pass the reply to jsongetfoodmenudata.
		ashc.getresult("https://www.app-server.example/knowme/index.php/info/getInfo", params, 1);
	}

	/**
	 * Expects a body with status and an infos array of objects holding labelname and id. On status
	 * 200 it appends each name to food and a name-to-id map to timesendfoodmenu in the same order,
	 * then requests tastes. Any other status shows msg and the chain ends. A malformed body throws
	 * JSONException, which is only printed, so the chain ends there too.
	 */
	public void jsongetfoodmenudata(String code) {
		try {
			JSONObject objecta = new JSONObject(code);
			if (objecta.getInt("status") == 200) {
				JSONArray jsArray = objecta.getJSONArray("infos");
				for (int i = 0; i < jsArray.length(); i++) {
					String labelname = jsArray.getJSONObject(i).getString("labelname");
					String labelname_id = jsArray.getJSONObject(i).getString("id");
					foodid=new HashMap<String, String>();
					foodid.put(labelname, labelname_id);
					// The lists are appended to, not cleared, so both grow in step for each parsed
					// item.
					timesendfoodmenu.add(foodid);
					food.add(labelname);
				}
				gettaste();
			} else {
				String msg = objecta.getString("msg");
				Utils.showToastDialog(msg, RegisterMyLoveActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a checkbox list over food, with getfoodmenu as the current picks. A row tap toggles
	 * the box, records the state by position in the static SelectLikeAdapter.getIsSelected() map
	 * and moves checkNumfood. OK commits when at most three are ticked and otherwise clears
	 * everything. Cancel, or dismissing the dialog, keeps the committed picks.
	 */
	public void selectfoodmenu(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_selectall, null);
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The width argument is 20/22 of the display width with integer arithmetic; a 1080-pixel
		// display gives 21600 / 22 = 981.
		final MyDialog myDialog = new MyDialog(this, (mWidth * 20 / 22), 700, view, R.style.dialogshow);
		final ListView list = (ListView) view.findViewById(R.id.selectall_ll);
		Button OK = (Button) view.findViewById(R.id.dialog_OK);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		final SelectLikeAdapter adapter = new SelectLikeAdapter(food, getfoodmenu, RegisterMyLoveActivity.this);
		list.setAdapter(adapter);
		// A fully transparent selector, so a tap shows only the checkbox change and no row
		// highlight.
		list.setSelector(new ColorDrawable(0x00000000));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ViewHolder is read from the row tag. The checkbox and the shared map are
				// updated together, because the OK handler reads only the map.
				SelectLikeAdapter.ViewHolder holder = (SelectLikeAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();
				SelectLikeAdapter.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					checkNumfood++;
				} else {
					checkNumfood--;
				}
			}
		});
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With two committed picks and one more ticked, the count is 3 and the picks are
				// accepted. Ticking a fourth makes it 4 and sends control to the reset branch.
				if (checkNumfood <= 3) {
					if (getfoodmenu.size() > 0) {
						// The picks are rebuilt from the map, so the committed list follows option
						// order rather than tap order.
						getfoodmenu.clear();
					}
					for (int i = 0; i < food.size(); i++) {
						// get(i) is unboxed to a boolean, so the map needs an entry for every
						// index below food.size().
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String chosen = food.get(i);
							getfoodmenu.add(chosen);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String unchosen = food.get(i);
							for (int j = 0; j < getfoodmenu.size(); j++) {
								if (getfoodmenu.get(j).equals(unchosen)) {
									getfoodmenu.remove(j);
								}
							}
						}
					}
					// The label only tells whether anything is chosen; sendinfo reads the names
					// from getfoodmenu.
					if (getfoodmenu.size() > 0) {
						rg_foodmenuselect_tv.setText("已选择");
					} else {
						rg_foodmenuselect_tv.setText("请选择");
					}
					myDialog.dismiss();
				} else {
					Utils.showToastDialog("最多选择三个请重新选择", RegisterMyLoveActivity.this);
					// Over the cap: every box is cleared, the counter and committed picks are
					// reset, and the list is redrawn, so the user starts again from an empty
					// choice.
					for (int i = 0; i < food.size(); i++) {
						SelectLikeAdapter.getIsSelected().put(i, false);
					}
					checkNumfood = 0;
					getfoodmenu.clear();
					rg_foodmenuselect_tv.setText("请选择");
					adapter.notifyDataSetChanged();
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the counter to the committed count, so taps in a dismissed dialog do
				// not count against the cap next time.
				checkNumfood = getfoodmenu.size();
				myDialog.dismiss();
			}
		});
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Back or an outside touch cancels the dialog; routing that through the cancel
				// button gives both paths the same reset.
				cancel.performClick();
			}
		});
		myDialog.show();
	}
	
	/**
	 * 口味
	 */
	public void gettaste() {
		// Second request of the chain, issued only after the food list parsed with status 200. The
		// what code 2 sends the reply to jsongettastedata.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", "21");
		ashc.getresult("https://www.app-server.example/knowme/index.php/info/getInfo", params, 2);
	}

	/**
	 * Same parse as the food list, filling taste and timesendtaste in step, then starts the
	 * housing request.
	 */
	public void jsongettastedata(String code) {
		try {
			JSONObject objecta = new JSONObject(code);
			if (objecta.getInt("status") == 200) {
				JSONArray jsArray = objecta.getJSONArray("infos");
				for (int i = 0; i < jsArray.length(); i++) {
					String labelname = jsArray.getJSONObject(i).getString("labelname");
					String labelname_id = jsArray.getJSONObject(i).getString("id");
					tasteid=new HashMap<String, String>();
					tasteid.put(labelname, labelname_id);
					timesendtaste.add(tasteid);
					taste.add(labelname);
				}
				gethouse();
			} else {
				String msg = objecta.getString("msg");
				Utils.showToastDialog(msg, RegisterMyLoveActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same dialog as the food picker, over taste and gettaste and counted in checkNumtaste. It
	 * touches only this category's counter, picks and label, so the categories stay independent.
	 */
	public void selecttaste(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_selectall, null);
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();
		final MyDialog myDialog = new MyDialog(this, (mWidth * 20 / 22), 700, view, R.style.dialogshow);
		final ListView list = (ListView) view.findViewById(R.id.selectall_ll);
		Button OK = (Button) view.findViewById(R.id.dialog_OK);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		final SelectLikeAdapter adapter = new SelectLikeAdapter(taste, gettaste, RegisterMyLoveActivity.this);
		list.setAdapter(adapter);
		list.setSelector(new ColorDrawable(0x00000000));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectLikeAdapter.ViewHolder holder = (SelectLikeAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();
				SelectLikeAdapter.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					checkNumtaste++;
				} else {
					checkNumtaste--;
				}
			}
		});
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same cap of three, checked against the taste counter only.
				if (checkNumtaste <= 3) {
					if (gettaste.size() > 0) {
						gettaste.clear();
					}
					for (int i = 0; i < taste.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String chosen = taste.get(i);
							gettaste.add(chosen);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String unchosen = taste.get(i);
							for (int j = 0; j < gettaste.size(); j++) {
								if (gettaste.get(j).equals(unchosen)) {
									gettaste.remove(j);
								}
							}
						}
					}
					if (gettaste.size() > 0) {
						rg_tasteselect_tv.setText("已选择");
					} else {
						rg_tasteselect_tv.setText("请选择");
					}
					myDialog.dismiss();
				} else {
					Utils.showToastDialog("最多选择三个请重新选择", RegisterMyLoveActivity.this);
					for (int i = 0; i < taste.size(); i++) {
						SelectLikeAdapter.getIsSelected().put(i, false);
					}
					checkNumtaste = 0;
					gettaste.clear();
					rg_tasteselect_tv.setText("请选择");
					adapter.notifyDataSetChanged();
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the taste counter to the committed count when the dialog closes without
				// OK.
				checkNumtaste = gettaste.size();
				myDialog.dismiss();
			}
		});
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel.performClick();
			}
		});
		myDialog.show();
	}

	/**
	 * 住房类型
	 */
	public void gethouse() {
		// Third request of the chain; the what code 3 sends the reply to jsongethousedata.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", "9");
		ashc.getresult("https://www.app-server.example/knowme/index.php/info/getInfo", params, 3);
	}

	/**
	 * Fills house and timesendhouse in step, then starts the decoration request.
	 */
	public void jsongethousedata(String code) {
		try {
			JSONObject objecta = new JSONObject(code);
			if (objecta.getInt("status") == 200) {
				JSONArray jsArray = objecta.getJSONArray("infos");
				for (int i = 0; i < jsArray.length(); i++) {
					String labelname = jsArray.getJSONObject(i).getString("labelname");
					String labelname_id = jsArray.getJSONObject(i).getString("id");
					houseid=new HashMap<String, String>();
					houseid.put(labelname, labelname_id);
					timesendhouse.add(houseid);
					house.add(labelname);
				}
				getdecorationtype();
			} else {
				String msg = objecta.getString("msg");
				Utils.showToastDialog(msg, RegisterMyLoveActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same dialog as the food picker, over house and gethouse and counted in checkNumhouse.
	 */
	public void selecthouse(View v){
		View view = LayoutInflater.from(this).inflate(R.layout.activity_selectall, null);
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();
		final MyDialog myDialog = new MyDialog(this, (mWidth * 20 / 22), 700, view, R.style.dialogshow);
		final ListView list = (ListView) view.findViewById(R.id.selectall_ll);
		Button OK = (Button) view.findViewById(R.id.dialog_OK);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		final SelectLikeAdapter adapter = new SelectLikeAdapter(house, gethouse, RegisterMyLoveActivity.this);
		list.setAdapter(adapter);
		list.setSelector(new ColorDrawable(0x00000000));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectLikeAdapter.ViewHolder holder = (SelectLikeAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();
				SelectLikeAdapter.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					checkNumhouse++;
				} else {
					checkNumhouse--;
				}
			}
		});
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same cap of three; over it, the housing picks are cleared and the label shows
				// "请选择" again.
				if (checkNumhouse <= 3) {
					if (gethouse.size() > 0) {
						gethouse.clear();
					}
					for (int i = 0; i < house.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String chosen = house.get(i);
							gethouse.add(chosen);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String unchosen = house.get(i);
							for (int j = 0; j < gethouse.size(); j++) {
								if (gethouse.get(j).equals(unchosen)) {
									gethouse.remove(j);
								}
							}
						}
					}
					if (gethouse.size() > 0) {
						rg_housetypeselect_tv.setText("已选择");
					} else {
						rg_housetypeselect_tv.setText("请选择");
					}
					myDialog.dismiss();
				} else {
					Utils.showToastDialog("最多选择三个请重新选择", RegisterMyLoveActivity.this);
					for (int i = 0; i < house.size(); i++) {
						SelectLikeAdapter.getIsSelected().put(i, false);
					}
					checkNumhouse = 0;
					gethouse.clear();
					rg_housetypeselect_tv.setText("请选择");
					adapter.notifyDataSetChanged();
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the housing counter to the committed count on cancel or dismissal.
				checkNumhouse = gethouse.size();
				myDialog.dismiss();
			}
		});
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel.performClick();
			}
		});
		myDialog.show();
	}
	
	/**
	 * 装修风格
	 */
	public void getdecorationtype() {
		// Fourth request of the chain; the what code 4 sends the reply to
		// jsongetdecorationtypedata.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", "10");
		ashc.getresult("https://www.app-server.example/knowme/index.php/info/getInfo", params, 4);
	}

	/**
	 * Fills decoration and timesenddecoration in step, then starts the shopping request.
	 */
	public void jsongetdecorationtypedata(String code) {
		try {
			JSONObject objecta = new JSONObject(code);
			if (objecta.getInt("status") == 200) {
				JSONArray jsArray = objecta.getJSONArray("infos");
				for (int i = 0; i < jsArray.length(); i++) {
					String labelname = jsArray.getJSONObject(i).getString("labelname");
					String labelname_id = jsArray.getJSONObject(i).getString("id");
					decorationid=new HashMap<String, String>();
					decorationid.put(labelname, labelname_id);
					timesenddecoration.add(decorationid);
					decoration.add(labelname);
				}
				getshopping();
			} else {
				String msg = objecta.getString("msg");
				Utils.showToastDialog(msg, RegisterMyLoveActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same dialog as the food picker, over decoration and getdecoration. Its counter is the field
	 * checkNumfitment.
	 */
	public void selectdecoration(View v){
		View view = LayoutInflater.from(this).inflate(R.layout.activity_selectall, null);
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();
		final MyDialog myDialog = new MyDialog(this, (mWidth * 20 / 22), 700, view, R.style.dialogshow);
		final ListView list = (ListView) view.findViewById(R.id.selectall_ll);
		Button OK = (Button) view.findViewById(R.id.dialog_OK);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		final SelectLikeAdapter adapter = new SelectLikeAdapter(decoration, getdecoration, RegisterMyLoveActivity.this);
		list.setAdapter(adapter);
		list.setSelector(new ColorDrawable(0x00000000));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectLikeAdapter.ViewHolder holder = (SelectLikeAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();
				SelectLikeAdapter.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					checkNumfitment++;
				} else {
					checkNumfitment--;
				}
			}
		});
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same cap of three, checked against checkNumfitment.
				if (checkNumfitment <= 3) {
					if (getdecoration.size() > 0) {
						getdecoration.clear();
					}
					for (int i = 0; i < decoration.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String chosen = decoration.get(i);
							getdecoration.add(chosen);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String unchosen = decoration.get(i);
							for (int j = 0; j < getdecoration.size(); j++) {
								if (getdecoration.get(j).equals(unchosen)) {
									getdecoration.remove(j);
								}
							}
						}
					}
					if (getdecoration.size() > 0) {
						rg_decorationtypeselect_tv.setText("已选择");
					} else {
						rg_decorationtypeselect_tv.setText("请选择");
					}
					myDialog.dismiss();
				} else {
					Utils.showToastDialog("最多选择三个请重新选择", RegisterMyLoveActivity.this);
					for (int i = 0; i < decoration.size(); i++) {
						SelectLikeAdapter.getIsSelected().put(i, false);
					}
					checkNumfitment = 0;
					getdecoration.clear();
					rg_decorationtypeselect_tv.setText("请选择");
					adapter.notifyDataSetChanged();
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets checkNumfitment to the committed decoration count on cancel or dismissal.
				checkNumfitment = getdecoration.size();
				myDialog.dismiss();
			}
		});
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel.performClick();
			}
		});
		myDialog.show();
	}
	
	/**
	 * 购物
	 */
	public void getshopping() {
		// Fifth request of the chain; the what code 5 sends the reply to jsongetshoppingdata.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", "5");
		ashc.getresult("https://www.app-server.example/knowme/index.php/info/getInfo", params, 5);
	}

	/**
	 * Fills shopping and timesendshopping in step, then starts the hobby label request, the last
	 * of the chain.
	 */
	public void jsongetshoppingdata(String code) {
		try {
			JSONObject objecta = new JSONObject(code);
			if (objecta.getInt("status") == 200) {
				JSONArray jsArray = objecta.getJSONArray("infos");
				for (int i = 0; i < jsArray.length(); i++) {
					String labelname = jsArray.getJSONObject(i).getString("labelname");
					String labelname_id = jsArray.getJSONObject(i).getString("id");
					shoppingid=new HashMap<String, String>();
					shoppingid.put(labelname, labelname_id);
					timesendshopping.add(shoppingid);
					shopping.add(labelname);
				}
				getspeciallylove();
			} else {
				String msg = objecta.getString("msg");
				Utils.showToastDialog(msg, RegisterMyLoveActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same dialog as the food picker, over shopping and getshopping and counted in
	 * checkNumshopping.
	 */
	public void selectshopping(View v){
		View view = LayoutInflater.from(this).inflate(R.layout.activity_selectall, null);
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();
		final MyDialog myDialog = new MyDialog(this, (mWidth * 20 / 22), 700, view, R.style.dialogshow);
		final ListView list = (ListView) view.findViewById(R.id.selectall_ll);
		Button OK = (Button) view.findViewById(R.id.dialog_OK);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		final SelectLikeAdapter adapter = new SelectLikeAdapter(shopping, getshopping, RegisterMyLoveActivity.this);
		list.setAdapter(adapter);
		list.setSelector(new ColorDrawable(0x00000000));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectLikeAdapter.ViewHolder holder = (SelectLikeAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();
				SelectLikeAdapter.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					checkNumshopping++;
				} else {
					checkNumshopping--;
				}
			}
		});
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same cap of three, checked against the shopping counter.
				if (checkNumshopping <= 3) {
					if (getshopping.size() > 0) {
						getshopping.clear();
					}
					for (int i = 0; i < shopping.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String chosen = shopping.get(i);
							getshopping.add(chosen);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String unchosen = shopping.get(i);
							for (int j = 0; j < getshopping.size(); j++) {
								if (getshopping.get(j).equals(unchosen)) {
									getshopping.remove(j);
								}
							}
						}
					}
					if (getshopping.size() > 0) {
						rg_shoppingselect_tv.setText("已选择");
					} else {
						rg_shoppingselect_tv.setText("请选择");
					}
					myDialog.dismiss();
				} else {
					Utils.showToastDialog("最多选择三个请重新选择", RegisterMyLoveActivity.this);
					for (int i = 0; i < shopping.size(); i++) {
						SelectLikeAdapter.getIsSelected().put(i, false);
					}
					checkNumshopping = 0;
					getshopping.clear();
					rg_shoppingselect_tv.setText("请选择");
					adapter.notifyDataSetChanged();
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the shopping counter to the committed count on cancel or dismissal.
				checkNumshopping = getshopping.size();
				myDialog.dismiss();
			}
		});
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel.performClick();
			}
		});
		myDialog.show();
	}
	
	/**
	 * 特别喜欢的乐子
	 */
	public void getspeciallylove() {
		// Last request of the chain. It goes to the getLabel endpoint instead of getInfo, and the
		// what code 6 sends the reply to jsongetspeciallylovedata.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", "5");
		ashc.getresult("https://www.app-server.example/knowme/index.php/public/getLabel", params, 6);
	}

	/**
	 * Expects status and an info array of objects holding word and id, which differ from the
	 * category replies. On 200 it builds fondnessList and the name-to-id maps in the same order,
	 * then hands over to fondnesslabel.
	 */
	public void jsongetspeciallylovedata(String code) {
		try {

			// fondnessList is replaced on each call, while timesendspecial is appended to.
			fondnessList = new ArrayList<String>();
			String idd;
			String fondness;
			JSONObject objecta = new JSONObject(code);
			if (objecta.getInt("status") == 200) {
				JSONArray jsArray = objecta.getJSONArray("info");
				for (int i = 0; i < jsArray.length(); i++) {
					fondness = jsArray.getJSONObject(i).getString("word");
					idd = jsArray.getJSONObject(i).getString("id");
					fondnessList.add(fondness);
					specialid = new HashMap<String, String>();
					specialid.put(fondness, idd);
					timesendspecial.add(specialid);
				}
				fondnesslabel();
			} else {
				String msg = objecta.getString("msg");
				Utils.showToastDialog(msg, RegisterMyLoveActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};
	
	//特别喜欢的乐子
	public void fondnesslabel() {
		// Fresh lists, so each call starts with no hobby label picked.
		fondnesspositions = new ArrayList<Integer>();
		fondnesschoice = new ArrayList<String>();
		// This assignment aliases and does not copy: both names now refer to one list.
		sendspeciallylove=timesendspecial;
		// The adapter receives fondnessList and the live fondnesspositions list, and
		// notifyDataSetChanged after each tap makes the grid rebind.
		fondnessadapter = new MulAdapter(fondnessList, fondnesspositions, RegisterMyLoveActivity.this);
		register_novip_fondness_gv.setAdapter(fondnessadapter);
		register_novip_fondness_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The label id comes from the map at this grid position, looked up by the label
				// name. That works because fondnessList and the maps share their order.
				String fondness = fondnessList.get(position);
				String fondness_id = sendspeciallylove.get(position).get(fondness);
				// Tapping a picked label unpicks it. fondnesspositions.remove(i) takes an int, so
				// it removes by index, which is why the loop first finds the index; the name and
				// id lists are removed by value.
				if (fondnesspositions.contains(position)) {
					for (int i = 0; i < fondnesspositions.size(); i++) {
						if (position == fondnesspositions.get(i)) {
							fondnesspositions.remove(i);
							fondnesschoice.remove(fondness);
							getspeciallylove.remove(fondness_id);
						}
					}
				} else {
					// Cap of three: a fourth pick is refused with a message and nothing changes.
					if (fondnesschoice.size() < 3) {
						fondnesspositions.add(position);
						fondnesschoice.add(fondness);
						getspeciallylove.add(fondness_id);
					} else {
						Utils.showToastDialog("最多选择3个标签", RegisterMyLoveActivity.this);
					}
				}
				fondnessadapter.notifyDataSetChanged();
			}
		});
		// Hides the loading indicator started in getfoodmenu, ending the loading chain.
		Utils.disloadProgress(this);
	}
	
	/**
	 * 发送注册信息
	 */
	public void sendinfo(View v) {
		// Checks the categories in a fixed order and reports only the first one missing. The hobby
		// check passes if a label is picked or any text is typed.
		if (getfoodmenu.size() <= 0) {
			Utils.showToastDialog("请选择菜系", RegisterMyLoveActivity.this);
		} else if (gettaste.size() <= 0) {
			Utils.showToastDialog("请选择口味", RegisterMyLoveActivity.this);
		} else if (gethouse.size() <= 0) {
			Utils.showToastDialog("请选择住宅类型", RegisterMyLoveActivity.this);
		} else if (getdecoration.size() <= 0) {
			Utils.showToastDialog("请选择装修风格", RegisterMyLoveActivity.this);
		} else if (getshopping.size() <= 0) {
			Utils.showToastDialog("请选择购物", RegisterMyLoveActivity.this);
		} else if (fondnesschoice.size() <= 0 && rg_writedownspeciallylike_et.getText().toString().equals("")) {
			Utils.showToastDialog("请选择或填写特殊嗜好", RegisterMyLoveActivity.this);
		} else {
			// Joins one to three picks with commas; for example ["A","B"] gives "A,B". The same
			// pattern repeats for each field below.
			if (getfoodmenu.size()==1) {
				postfood=getfoodmenu.get(0);
			}else if (getfoodmenu.size()==2) {
				postfood=getfoodmenu.get(0)+","+getfoodmenu.get(1);
			}else if (getfoodmenu.size()==3) {
				postfood=getfoodmenu.get(0)+","+getfoodmenu.get(1)+","+getfoodmenu.get(2);
			}
			if (gettaste.size()==1) {
				posttaste=gettaste.get(0);
			}else if (gettaste.size()==2) {
				posttaste=gettaste.get(0)+","+gettaste.get(1);
			}else if (gettaste.size()==3) {
				posttaste=gettaste.get(0)+","+gettaste.get(1)+","+gettaste.get(2);
			}
			if (gethouse.size()==1) {
				posthouse=gethouse.get(0);
			}else if (gethouse.size()==2) {
				posthouse=gethouse.get(0)+","+gethouse.get(1);
			}else if (gethouse.size()==3) {
				posthouse=gethouse.get(0)+","+gethouse.get(1)+","+gethouse.get(2);
			}
			if (getdecoration.size()==1) {
				poststyle=getdecoration.get(0);
			}else if (getdecoration.size()==2) {
				poststyle=getdecoration.get(0)+","+getdecoration.get(1);
			}else if (getdecoration.size()==3) {
				poststyle=getdecoration.get(0)+","+getdecoration.get(1)+","+getdecoration.get(2);
			}
			if (getshopping.size()==1) {
				postshopping=getshopping.get(0);
			}else if (getshopping.size()==2) {
				postshopping=getshopping.get(0)+","+getshopping.get(1);
			}else if (getshopping.size()==3) {
				postshopping=getshopping.get(0)+","+getshopping.get(1)+","+getshopping.get(2);
			}
			// postspecially is set only when labels are picked. With free text alone it keeps its
			// earlier value, which is null before the first assignment.
			if (fondnesschoice.size()==1) {
				postspecially=fondnesschoice.get(0);
			}else if (fondnesschoice.size()==2) {
				postspecially=fondnesschoice.get(0)+","+fondnesschoice.get(1);
			}else if (fondnesschoice.size()==3) {
				postspecially=fondnesschoice.get(0)+","+fondnesschoice.get(1)+","+fondnesschoice.get(2);
			}
			// SendInfoDialog stays up until the reply; jsongetinfodata or the error branch of code
			// 7 dismisses it.
			SendInfoDialog.showDialog("提交中", RegisterMyLoveActivity.this);
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("food", postfood);
			params.put("taste", posttaste);
			params.put("house", posthouse);
			params.put("housestyle", poststyle);
			params.put("shopping", postshopping);
			// Picked label names go in hobby and the typed text in hobbytext, so both can be sent
			// together.
			params.put("hobby", postspecially);
			params.put("hobbytext", rg_writedownspeciallylike_et.getText().toString());
			// Sent as a POST, unlike the loading requests; the what code 7 sends the reply to
			// jsongetinfodata.
			ashc.postresult("https://www.app-server.example/knowme/index.php/public/regUser2IOS", params, 7);
		}
	}
	
	public void jsongetinfodata(String code) {
		try {
			// Dismissed first, so the dialog closes on every outcome, including a body that fails
			// to parse.
			SendInfoDialog.disDialog(this);
			JSONObject objecta = new JSONObject(code);
			int status = objecta.getInt("status");
			// Status 200: the token, member id, VIP flag "0", hobby flag and login flag are cached
			// before anything reads them.
			if (status == 200) {
				String token=objecta.getString("token");
				String member=objecta.getString("memberid");
				PreferenceUtils.cacheToken(this, token);
				PreferenceUtils.cacheVip(this, "0");
				PreferenceUtils.cachMineId(this, member);
				PreferenceUtils.cacheHobby(this,false);
				PreferenceUtils.cacheLogin(this, true);
				// Must follow cachMineId, because senddevicetoken reads the member id back from
				// preferences.
				senddevicetoken();
				// Chat login uses the name and password read from preferences. Its callbacks do
				// nothing, and the main screen opens without waiting for the result.
				String name = PreferenceUtils.getCachedName(this);
				String password = PreferenceUtils.getCachedPsw(this);
				EMChatManager.getInstance().login(name, password, new EMCallBack() {
					@Override
					public void onSuccess() {
					}
					
					@Override
					public void onProgress(int arg0, String arg1) {
					}
					
					@Override
					public void onError(int code, String message) {
						
					}
				});
				Intent intent=new Intent(this,FragmentControlActivity.class);
				startActivity(intent);
				this.finish();
			}else if (status==201) {
				Utils.showToastDialog("资料已保存，请登录", this);
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				// Any other status shows the server msg and leaves the user on this screen to try
				// again.
				String msg = objecta.getString("msg");
				Utils.showToastDialog(msg,this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 提交用户的device_token,用于推送消息
	 */
	public void senddevicetoken(){
		// Called only from jsongetinfodata after a successful registration; the reply comes back
		// with what code 8.
		RequestParams params = new RequestParams();
		params.put("id", PreferenceUtils.getCachedMineId(this));
		params.put("type", "1");
		params.put("deviceToken", device_token);
		ashc.postresult("https://www.app-server.example/knowme/index.php/push/uploadDeviceToken",params,8);
	}
	
	public void jsondevicedata(String code){
		try {
			// Reads status and msg. getString("msg") throws if the key is absent, so such a reply
			// ends in the catch. Only a 200 status is logged, and no outcome changes any state.
			JSONObject jso = new JSONObject(code);			
			int token_state = jso.getInt("status");
			jso.getString("msg");
			if (token_state == 200) {
				System.out.println("successshebei");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
