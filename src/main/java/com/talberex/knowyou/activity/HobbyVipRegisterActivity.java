/*
 * Collects a user's hobby and attitude profile and submits it, chaining three network calls
 * through one main-thread handler. initdata posts the first request, and the handler passes each
 * reply to a parser chosen by its what value. A successful hobby reply triggers the label request,
 * whose parser builds three tag grids and closes the loading progress. Nine category labels each
 * open allhobby, a checkbox dialog that commits at most three picks into that category's choice
 * list, alongside running checkNum counters. Submission checks every list, posts them with the
 * cached token, and on success caches a hobby flag and navigates by the mark and choice extras.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.knowyou.adapter.MulAdapter;
import com.talberex.knowyou.adapter.SelectLikeAdapter;
import com.talberex.knowyou.adapter.SelectLikeAdapter.ViewHolder;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.HintExitDialog;
import com.talberex.knowyou.widget.MyDialog;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. onClick sends each of the nine category labels to
 * allhobby with a fixed category index from 0 to 8, and sends the submit button to
 * allinfocomplete.
 */
public class HobbyVipRegisterActivity extends BaseActivity implements
		OnClickListener {
	TextView head_alone_center_tv;
	Button register_hobbyvip_allinfo_gv;
	/**
	 * Free-text answers that can replace an empty tag selection in the matching love, sex and
	 * partner grids when allinfocomplete checks the form.
	 */
	EditText register_hobbyvip_love_et, register_hobbyvip_sex_et,
			register_hobbyvip_partner_et;

	Context mContext;
	/**
	 * Built in initview with mHandler as its target, so replies to postresult are handled by
	 * mHandler.
	 */
	AsyncHttpClientClass aync;
	// 完成后跳转的目标标识
	int mark;

	/**
	 * Nine category labels; each opens the selection dialog for its list, and afterwards its text
	 * shows whether that category has any committed picks.
	 */
	TextView register_vip_nature_choice;
	TextView register_vip_history_choice;
	TextView register_vip_sports_choice;
	TextView register_vip_happy_choice;
	TextView register_vip_watch_choice;
	TextView register_vip_culture_choice;
	TextView register_vip_traffic_choice;
	TextView register_vip_collect_choice;
	TextView register_vip_body_choice;
	// 自然风光
	ArrayList<String> naturedata = new ArrayList<String>();
	// 人文历史
	ArrayList<String> historydata = new ArrayList<String>();
	// 运动保健
	ArrayList<String> sportsdata = new ArrayList<String>();
	// 娱乐刺激
	ArrayList<String> happydata = new ArrayList<String>();
	// 观赏体验
	ArrayList<String> watchdata = new ArrayList<String>();
	// 文化休闲
	ArrayList<String> culturedata = new ArrayList<String>();
	// 出行方式
	ArrayList<String> trafficdata = new ArrayList<String>();
	// 收藏
	ArrayList<String> collectdata = new ArrayList<String>();
	// 性格
	ArrayList<String> characterdata = new ArrayList<String>();
	// 馋身体
	ArrayList<String> bodydata = new ArrayList<String>();
	// 自然风光
	ArrayList<String> naturechoice = new ArrayList<String>();
	// 人文历史
	ArrayList<String> historychoice = new ArrayList<String>();
	// 运动保健
	ArrayList<String> sportschoice = new ArrayList<String>();
	// 娱乐刺激
	ArrayList<String> happychoice = new ArrayList<String>();
	// 观赏体验
	ArrayList<String> watchchoice = new ArrayList<String>();
	// 文化休闲
	ArrayList<String> culturechoice = new ArrayList<String>();
	// 出行方式
	ArrayList<String> trafficchoice = new ArrayList<String>();
	// 收藏
	ArrayList<String> collectchoice = new ArrayList<String>();
	// 性格
	ArrayList<String> characterchoice = new ArrayList<String>();
	// 馋身体
	ArrayList<String> bodychoice = new ArrayList<String>();

	/**
	 * These grids get adapters only after the label reply parses, in lovelabel, sexlabel and
	 * partnerlabel.
	 */
	private GridView register_hobbyvip_love_gv, register_hobbyvip_sex_gv,
			register_hobbyvip_partner_gv;

	// 返回的对于爱情标签
	private ArrayList<String> loveList;
	/**
	 * Grid positions currently ticked. This list is passed to loveadapter when it is built, then
	 * changed in place by the click listener before notifyDataSetChanged. lovelabel replaces it
	 * with a new list each time it runs.
	 */
	private ArrayList<Integer> lovepositions;
	/**
	 * Tag names kept in step with lovepositions; this is the list sent as aboutlove, and its size
	 * enforces the three-tag cap.
	 */
	private ArrayList<String> lovechoice = new ArrayList<String>();
	private MulAdapter loveadapter;

	// 返回的对于性的标签
	private ArrayList<String> sexList;
	private ArrayList<Integer> sexpositions;
	private ArrayList<String> sexchoice = new ArrayList<String>();
	private MulAdapter sexadapter;

	// 返回的对于伴侣标签
	private ArrayList<String> partnerList;
	private ArrayList<Integer> partnerpositions;
	private ArrayList<String> partnerchoice = new ArrayList<String>();
	private MulAdapter partneradapter;
	/**
	 * Read from the choice extra, default 1; it is consulted only when mark is 1 after a
	 * successful submit, where it picks between two next screens.
	 */
	int choice;

	/**
	 * Running count of ticked boxes per category while a dialog is open, raised or lowered on
	 * every toggle. OK compares the count for the dialog's own category against 3. Cancel and
	 * dismissal reset every count to the size of its committed list, and an over-limit OK resets
	 * the count to 0.
	 */
	private int checkNumnature = 0;
	private int checkNumhistory = 0;
	private int checkNumsports = 0;
	private int checkNumhappy = 0;
	private int checkNumwatch = 0;
	private int checkNumculture = 0;
	private int checkNumtraffic = 0;
	private int checkNumcollect = 0;
	private int checkNumbody = 0;

	/**
	 * Created on the main thread without a looper argument, so it binds to the main looper and
	 * every reply is processed on the UI thread. Branches 1, 2 and 3 match the last argument given
	 * to the three postresult calls; 4 is the prompt queued from initview.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String result = (String) msg.obj;
				// A reply equal to this marker string is treated as a connection failure. The
				// progress opened by initdata is closed and an error dialog appears, and the chain
				// stops there because the label request is never sent.
				if (result.equals("0x09")) {
					Utils.disloadProgress(HobbyVipRegisterActivity.this);
					Utils.showToastDialog("网络连接错误", HobbyVipRegisterActivity.this);
				} else {
					analysishobbyallinfo(result);
				}
			} else if (msg.what == 2) {
				String result = (String) msg.obj;
				// Same failure handling for the label reply; the three grids are left without
				// adapters.
				if (result.equals("0x09")) {
					Utils.disloadProgress(HobbyVipRegisterActivity.this);
					Utils.showToastDialog("网络连接错误", HobbyVipRegisterActivity.this);
				} else {
					analysislabelallinfo(result);
				}
			} else if (msg.what == 3) {
				String result = (String) msg.obj;
				// For the submit reply, the dialog shown by allinfocomplete is closed instead of
				// the loading progress.
				if (result.equals("0x09")) {
					SendInfoDialog.disDialog(HobbyVipRegisterActivity.this);
					Utils.showToastDialog("网络连接错误", HobbyVipRegisterActivity.this);
				} else {
					analysisvipallinfo(result);
				}
			} else if (msg.what == 4) {
				// Prompt dialog asking the user to fill in hobbies; its only button just dismisses
				// it.
				final HintExitDialog dialog = new HintExitDialog(
						HobbyVipRegisterActivity.this, R.style.dialogshow,
						R.layout.popwindow_vipprompt);
				TextView vipprompt_tv = (TextView) dialog
						.findViewById(R.id.vipprompt_tv);
				Button vipprompt_bn = (Button) dialog
						.findViewById(R.id.vipprompt_bn);
				vipprompt_tv.setText("填写您的兴趣爱好将更容易找到你");
				dialog.show();
				vipprompt_bn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hobbyvipregister);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		// The order matters: initview creates aync and finds the views before initlistener
		// attaches to them and initdata uses aync.
		initview();
		initlistener();
		initdata();
	}

	public void initview() {
		mContext = this;
		aync = new AsyncHttpClientClass(mContext, mHandler);
		Intent intent = getIntent();
		// mark defaults to 0, in which case a successful submit leaves the user on this screen; 1
		// and 2 select the next activity in analysisvipallinfo.
		mark = intent.getIntExtra("mark", 0);
		choice = intent.getIntExtra("choice", 1);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		register_hobbyvip_allinfo_gv = (Button) findViewById(R.id.register_hobbyvip_allinfo_gv);
		register_hobbyvip_love_et = (EditText) findViewById(R.id.register_hobbyvip_love_et);
		register_hobbyvip_sex_et = (EditText) findViewById(R.id.register_hobbyvip_sex_et);
		register_hobbyvip_partner_et = (EditText) findViewById(R.id.register_hobbyvip_partner_et);
		register_vip_nature_choice = (TextView) findViewById(R.id.register_vip_nature_choice);
		register_vip_history_choice = (TextView) findViewById(R.id.register_vip_history_choice);
		register_vip_sports_choice = (TextView) findViewById(R.id.register_vip_sports_choice);
		register_vip_happy_choice = (TextView) findViewById(R.id.register_vip_happy_choice);
		register_vip_watch_choice = (TextView) findViewById(R.id.register_vip_watch_choice);
		register_vip_culture_choice = (TextView) findViewById(R.id.register_vip_culture_choice);
		register_vip_traffic_choice = (TextView) findViewById(R.id.register_vip_traffic_choice);
		register_vip_collect_choice = (TextView) findViewById(R.id.register_vip_collect_choice);
		register_vip_body_choice = (TextView) findViewById(R.id.register_vip_body_choice);
		head_alone_center_tv.setText("爱好");
		// The message is queued rather than handled now, so the prompt dialog appears after
		// onCreate has returned and the layout is in place.
		mHandler.sendEmptyMessage(4);
		register_hobbyvip_love_gv = (GridView) findViewById(R.id.register_hobbyvip_love_gv);
		register_hobbyvip_sex_gv = (GridView) findViewById(R.id.register_hobbyvip_sex_gv);
		register_hobbyvip_partner_gv = (GridView) findViewById(R.id.register_hobbyvip_partner_gv);

	}

	public void initlistener() {
		register_hobbyvip_allinfo_gv.setOnClickListener(this);
		register_vip_nature_choice.setOnClickListener(this);
		register_vip_history_choice.setOnClickListener(this);
		register_vip_sports_choice.setOnClickListener(this);
		register_vip_happy_choice.setOnClickListener(this);
		register_vip_watch_choice.setOnClickListener(this);
		register_vip_culture_choice.setOnClickListener(this);
		register_vip_traffic_choice.setOnClickListener(this);
		register_vip_collect_choice.setOnClickListener(this);
		register_vip_body_choice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_vip_nature_choice:
			if (naturechoice.size() == 0) {
				allhobby(v, naturedata, null, 0);
			} else {
				allhobby(v, naturedata, naturechoice, 0);
			}
			break;
		case R.id.register_vip_history_choice:
			if (historychoice.size() == 0) {
				allhobby(v, historydata, null, 1);
			} else {
				allhobby(v, historydata, historychoice, 1);
			}
			break;
		case R.id.register_vip_sports_choice:
			if (sportschoice.size() == 0) {
				allhobby(v, sportsdata, null, 2);
			} else {
				allhobby(v, sportsdata, sportschoice, 2);
			}

			break;
		case R.id.register_vip_happy_choice:
			if (happychoice.size() == 0) {
				allhobby(v, happydata, null, 3);
			} else {
				allhobby(v, happydata, happychoice, 3);
			}
			break;
		case R.id.register_vip_watch_choice:
			if (watchchoice.size() == 0) {
				allhobby(v, watchdata, null, 4);
			} else {
				allhobby(v, watchdata, watchchoice, 4);
			}
			break;
		case R.id.register_vip_culture_choice:
			if (culturechoice.size() == 0) {
				allhobby(v, culturedata, null, 5);
			} else {
				allhobby(v, culturedata, culturechoice, 5);
			}
			break;
		case R.id.register_vip_traffic_choice:
			if (trafficchoice.size() == 0) {
				allhobby(v, trafficdata, null, 6);
			} else {
				allhobby(v, trafficdata, trafficchoice, 6);
			}
			break;
		case R.id.register_vip_collect_choice:
			if (collectchoice.size() == 0) {
				allhobby(v, collectdata, null, 7);
			} else {
				allhobby(v, collectdata, collectchoice, 7);
			}
			break;
		case R.id.register_vip_body_choice:
			if (bodychoice.size() == 0) {
				allhobby(v, bodydata, null, 8);
			} else {
				allhobby(v, bodydata, bodychoice, 8);
			}
			break;
		case R.id.register_hobbyvip_allinfo_gv:
			allinfocomplete();
			break;
		}

	}

	/**
	 * Shows a checkbox list for one category. data holds every label, and datachoice holds the
	 * committed picks, or null when there are none. The parameter mark (0 to 8) names the category
	 * and hides the activity's mark field inside this method and its listeners. Tick state lives
	 * in SelectLikeAdapter's static selection map, keyed by list position, which OK reads back to
	 * rebuild the category's choice list.
	 */
	public void allhobby(View v, final ArrayList<String> data,
			final ArrayList<String> datachoice, final int mark) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.activity_selectall, null);

		int width = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度

		// The dialog is 20/22 of the screen width with a fixed height of 700. On a 1080-wide
		// screen, integer math gives 1080*20/22 = 981.
		final MyDialog myDialog = new MyDialog(this, width * 20 / 22, 700,
				layout, R.style.dialogshow);

		// 给弹出框口的布局中的控件获取ID
		ListView list = (ListView) layout.findViewById(R.id.selectall_ll);
		Button OK = (Button) layout.findViewById(R.id.dialog_OK);
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);

		final SelectLikeAdapter adapter = new SelectLikeAdapter(data,
				datachoice, this);
		list.setAdapter(adapter);
		// 将ListView的选中背景透明
		list.setSelector(new ColorDrawable(0));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag is cast to SelectLikeAdapter.ViewHolder. The box is toggled and
				// its new state is written into the shared map at this position, which is what OK
				// later reads.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.cb.toggle();
				SelectLikeAdapter.getIsSelected().put(position,
						holder.cb.isChecked());
				// Only the counter for this dialog's category moves. Example: ticking three nature
				// boxes takes checkNumnature from 0 to 3, and unticking one brings it back to 2.
				if (mark == 0) {
					if (holder.cb.isChecked()) {
						checkNumnature += 1;
					} else {
						checkNumnature -= 1;
					}
				} else if (mark == 1) {
					if (holder.cb.isChecked()) {
						checkNumhistory += 1;

					} else {
						checkNumhistory -= 1;
					}
				} else if (mark == 2) {
					if (holder.cb.isChecked()) {
						checkNumsports += 1;
					} else {
						checkNumsports -= 1;
					}
				} else if (mark == 3) {
					if (holder.cb.isChecked()) {
						checkNumhappy += 1;
					} else {
						checkNumhappy -= 1;
					}
				} else if (mark == 4) {
					if (holder.cb.isChecked()) {
						checkNumwatch += 1;
					} else {
						checkNumwatch -= 1;
					}
				} else if (mark == 5) {
					if (holder.cb.isChecked()) {
						checkNumculture += 1;
					} else {
						checkNumculture -= 1;
					}
				} else if (mark == 6) {
					if (holder.cb.isChecked()) {
						checkNumtraffic += 1;
					} else {
						checkNumtraffic -= 1;
					}
				} else if (mark == 7) {
					if (holder.cb.isChecked()) {
						checkNumcollect += 1;
					} else {
						checkNumcollect -= 1;
					}
				} else if (mark == 8) {
					if (holder.cb.isChecked()) {
						checkNumbody += 1;
					} else {
						checkNumbody -= 1;
					}
				}

			}
		});
		// 确定按钮的监听器
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each branch needs both its own category index and a count of at most 3, so a
				// category over the limit matches no branch and falls through to the final else.
				// Example: mark 2 with checkNumsports at 4 skips every branch and resets the
				// sports picks.
				if (checkNumnature <= 3 && mark == 0) {
					if (naturechoice.size() > 0) {
						// The committed list is rebuilt from scratch: each position whose map
						// entry is true is appended in list order, so the result follows the
						// dialog's ticks.
						naturechoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						// get(i) is unboxed to boolean, so every position from 0 to data.size()-1
						// must have an entry in the selection map.
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String nature = naturedata.get(i);
							naturechoice.add(nature);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String naturefalse = naturedata.get(i);
							for (int j = 0; j < naturechoice.size(); j++) {
								if (naturechoice.get(j).equals(naturefalse)) {
									naturechoice.remove(j);
								}
							}
						}
					}
					// The label switches between the selected and please-select prompts depending
					// on whether anything was committed.
					if (naturechoice.size() > 0) {
						register_vip_nature_choice.setText("已选择");
					} else {
						register_vip_nature_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumhistory <= 3 && mark == 1) {
					if (historychoice.size() > 0) {
						historychoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String history = historydata.get(i);
							historychoice.add(history);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String historyfalse = historydata.get(i);
							for (int j = 0; j < historychoice.size(); j++) {
								if (historychoice.get(j).equals(historyfalse)) {
									historychoice.remove(j);
								}
							}
						}
					}
					if (historychoice.size() > 0) {
						register_vip_history_choice.setText("已选择");
					} else {
						register_vip_history_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumsports <= 3 && mark == 2) {
					if (sportschoice.size() > 0) {
						sportschoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String sports = sportsdata.get(i);
							sportschoice.add(sports);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String sportsfalse = sportsdata.get(i);
							for (int j = 0; j < sportschoice.size(); j++) {
								if (sportschoice.get(j).equals(sportsfalse)) {
									sportschoice.remove(j);
								}
							}
						}
					}
					if (sportschoice.size() > 0) {
						register_vip_sports_choice.setText("已选择");
					} else {
						register_vip_sports_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumhappy <= 3 && mark == 3) {
					if (happychoice.size() > 0) {
						happychoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String happy = happydata.get(i);
							happychoice.add(happy);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String happyfalse = happydata.get(i);
							for (int j = 0; j < happychoice.size(); j++) {
								if (happychoice.get(j).equals(happyfalse)) {
									happychoice.remove(j);
								}
							}
						}
					}
					if (happychoice.size() > 0) {
						register_vip_happy_choice.setText("已选择");
					} else {
						register_vip_happy_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumwatch <= 3 && mark == 4) {
					if (watchchoice.size() > 0) {
						watchchoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String watch = watchdata.get(i);
							watchchoice.add(watch);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String watchfalse = watchdata.get(i);
							for (int j = 0; j < watchchoice.size(); j++) {
								if (watchchoice.get(j).equals(watchfalse)) {
									watchchoice.remove(j);
								}
							}
						}
					}
					if (watchchoice.size() > 0) {
						register_vip_watch_choice.setText("已选择");
					} else {
						register_vip_watch_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumculture <= 3 && mark == 5) {
					if (culturechoice.size() > 0) {
						culturechoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String culture = culturedata.get(i);
							culturechoice.add(culture);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String culturefalse = culturedata.get(i);
							for (int j = 0; j < culturechoice.size(); j++) {
								if (culturechoice.get(j).equals(culturefalse)) {
									culturechoice.remove(j);
								}
							}
						}
					}
					if (culturechoice.size() > 0) {
						register_vip_culture_choice.setText("已选择");
					} else {
						register_vip_culture_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumtraffic <= 3 && mark == 6) {
					if (trafficchoice.size() > 0) {
						trafficchoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String traffic = trafficdata.get(i);
							trafficchoice.add(traffic);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String trafficfalse = trafficdata.get(i);
							for (int j = 0; j < trafficchoice.size(); j++) {
								if (trafficchoice.get(j).equals(trafficfalse)) {
									trafficchoice.remove(j);
								}
							}
						}
					}
					if (trafficchoice.size() > 0) {
						register_vip_traffic_choice.setText("已选择");
					} else {
						register_vip_traffic_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumcollect <= 3 && mark == 7) {
					if (collectchoice.size() > 0) {
						collectchoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String collect = collectdata.get(i);
							collectchoice.add(collect);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String collectfalse = collectdata.get(i);
							for (int j = 0; j < collectchoice.size(); j++) {
								if (collectchoice.get(j).equals(collectfalse)) {
									collectchoice.remove(j);
								}
							}
						}
					}
					if (collectchoice.size() > 0) {
						register_vip_collect_choice.setText("已选择");
					} else {
						register_vip_collect_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumbody <= 3 && mark == 8) {
					if (bodychoice.size() > 0) {
						bodychoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i)) {
							String body = bodydata.get(i);
							bodychoice.add(body);
						} else if (!SelectLikeAdapter.getIsSelected().get(i)) {
							String bodyfalse = bodydata.get(i);
							for (int j = 0; j < bodychoice.size(); j++) {
								if (bodychoice.get(j).equals(bodyfalse)) {
									bodychoice.remove(j);
								}
							}
						}
					}
					if (bodychoice.size() > 0) {
						register_vip_body_choice.setText("已选择");
					} else {
						register_vip_body_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else {
					// Over the limit, the whole category is cleared rather than trimmed. Every map
					// entry is set to false, and below, the counter goes to 0, the committed list
					// is emptied and the label returns to the please-select prompt.
					Toast.makeText(mContext, "最多选择三个请重新选择", 8000).show();
					for (int i = 0; i < data.size(); i++) {
						SelectLikeAdapter.getIsSelected().put(i, false);
					}
					if (mark == 0) {
						checkNumnature = 0;
						naturechoice.clear();
						register_vip_nature_choice.setText("请选择");
					} else if (mark == 1) {
						checkNumhistory = 0;
						historychoice.clear();
						register_vip_history_choice.setText("请选择");
					} else if (mark == 2) {
						checkNumsports = 0;
						sportschoice.clear();
						register_vip_sports_choice.setText("请选择");
					} else if (mark == 3) {
						checkNumhappy = 0;
						happychoice.clear();
						register_vip_happy_choice.setText("请选择");
					} else if (mark == 4) {
						checkNumwatch = 0;
						watchchoice.clear();
						register_vip_watch_choice.setText("请选择");
					} else if (mark == 5) {
						checkNumculture = 0;
						culturechoice.clear();
						register_vip_culture_choice.setText("请选择");
					} else if (mark == 6) {
						checkNumtraffic = 0;
						trafficchoice.clear();
						register_vip_traffic_choice.setText("请选择");
					} else if (mark == 7) {
						checkNumcollect = 0;
						collectchoice.clear();
						register_vip_collect_choice.setText("请选择");
					} else if (mark == 8) {
						checkNumbody = 0;
						bodychoice.clear();
						register_vip_body_choice.setText("请选择");
					}
					// Redraws the rows from the cleared map before the dialog is dismissed.
					adapter.notifyDataSetChanged();
					myDialog.dismiss();
				}
			}
		});
		// 取消按钮的监听器
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel throws away this session's tick counts by resetting all nine counters to
				// the sizes of their committed lists. The next limit check then starts from what
				// was last accepted. Example: with two committed history picks and a third ticked
				// (count 3), cancel puts checkNumhistory back to 2.
				checkNumnature = naturechoice.size(); checkNumhistory = historychoice.size(); checkNumsports = sportschoice.size(); checkNumhappy = happychoice.size(); checkNumwatch = watchchoice.size();
				checkNumculture = culturechoice.size(); checkNumtraffic = trafficchoice.size(); checkNumcollect = collectchoice.size(); checkNumbody = bodychoice.size();
				myDialog.dismiss();
			}
		});
		// Cancelling the dialog, for example with Back, goes through the cancel button, so both
		// paths restore the counters the same way.
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel.performClick();
			}
		});
		myDialog.show();
	}

	/**
	 * Starts the load chain. It shows the loading progress, which stays up until
	 * analysislabelallinfo or a failure path closes it, and posts a request with empty parameters
	 * tagged 1.
	 */
	public void initdata() {
		Utils.showloadProgress("加载中", this);
		RequestParams params1 = new RequestParams();
		aync.postresult("https://www.app-server.example/knowme/index.php/info/getInfo", params1, 1);
	}

	// 爱情
	public void lovelabel() {
		// New lists on each call, so running this again drops earlier picks; the adapter receives
		// this same positions list.
		lovepositions = new ArrayList<Integer>();
		lovechoice = new ArrayList<String>();
		loveadapter = new MulAdapter(loveList, lovepositions, mContext);
		register_hobbyvip_love_gv.setAdapter(loveadapter);
		register_hobbyvip_love_gv
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap toggles the tag: a ticked position is removed from both lists;
						// otherwise it is added unless three are already chosen. Example: with
						// positions [0, 4, 7], a tap on 2 only shows the limit dialog, while a tap
						// on 4 leaves [0, 7].
						String name = loveList.get(position);
						if (lovepositions.contains(position)) {
							for (int i = 0; i < lovepositions.size(); i++) {
								// position is compared with the unboxed Integer stored at index i.
								if (position == lovepositions.get(i)) {
									// remove(i) uses the int overload, so it removes by index,
									// while lovechoice.remove(name) removes the first equal
									// string.
									lovepositions.remove(i);
									lovechoice.remove(name);
								}
							}
						} else {
							if (lovechoice.size() < 3) {
								lovepositions.add(position);
								lovechoice.add(name);
							} else {
								Utils.showToastDialog("最多选择3个标签",
										HobbyVipRegisterActivity.this);
							}
						}
						loveadapter.notifyDataSetChanged();
					}
				});
	}

	// 性
	public void sexlabel() {
		// Same toggle scheme with a cap of three as lovelabel, applied to the sex grid; the result
		// is sent as aboutsex.
		sexpositions = new ArrayList<Integer>();
		sexchoice = new ArrayList<String>();
		sexadapter = new MulAdapter(sexList, sexpositions, mContext);
		register_hobbyvip_sex_gv.setAdapter(sexadapter);
		register_hobbyvip_sex_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = sexList.get(position);
				if (sexpositions.contains(position)) {
					for (int i = 0; i < sexpositions.size(); i++) {
						if (position == sexpositions.get(i)) {
							sexpositions.remove(i);
							sexchoice.remove(name);
						}
					}
				} else {
					if (sexchoice.size() < 3) {
						sexpositions.add(position);
						sexchoice.add(name);
					} else {
						Utils.showToastDialog("最多选择3个标签",
								HobbyVipRegisterActivity.this);
					}
				}
				sexadapter.notifyDataSetChanged();
			}
		});
	}

	// 伴侣
	public void partnerlabel() {
		// Same toggle scheme with a cap of three as lovelabel, applied to the partner grid; the
		// result is sent as aboutpartner.
		partnerpositions = new ArrayList<Integer>();
		partnerchoice = new ArrayList<String>();
		partneradapter = new MulAdapter(partnerList, partnerpositions, mContext);
		register_hobbyvip_partner_gv.setAdapter(partneradapter);
		register_hobbyvip_partner_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = partnerList.get(position);
				if (partnerpositions.contains(position)) {
					for (int i = 0; i < partnerpositions.size(); i++) {
						if (position == partnerpositions.get(i)) {
							partnerpositions.remove(i);
							partnerchoice.remove(name);
						}
					}
				} else {
					if (partnerchoice.size() < 3) {
						partnerpositions.add(position);
						partnerchoice.add(name);
					} else {
						Utils.showToastDialog("最多选择3个标签",
								HobbyVipRegisterActivity.this);
					}
				}
				partneradapter.notifyDataSetChanged();
			}
		});
	}

	// 解析爱好的数据
	public void analysishobbyallinfo(String json) {
		// Only a status of 200 fills the lists. The infos object holds one array per category
		// under the keys below, and each element adds its labelname string.
		try {
			JSONObject parent = new JSONObject(json);
			int status = parent.getInt("status");
			if (status == 200) {
				JSONObject object = parent.getJSONObject("infos");
				// 18自然风光
				JSONArray natureobj = object.getJSONArray("18");
				for (int i = 0; i < natureobj.length(); i++) {
					String naturestr = natureobj.getJSONObject(i).getString(
							"labelname");
					// Entries are appended without clearing, so the lists keep earlier entries if
					// this runs again.
					naturedata.add(naturestr);
				}
				// 19人文历史
				JSONArray historyobj = object.getJSONArray("19");
				for (int i = 0; i < historyobj.length(); i++) {
					String historystr = historyobj.getJSONObject(i).getString(
							"labelname");
					historydata.add(historystr);
				}
				// 14运动保健
				JSONArray sportsobj = object.getJSONArray("14");
				for (int i = 0; i < sportsobj.length(); i++) {
					String sportsstr = sportsobj.getJSONObject(i).getString(
							"labelname");
					sportsdata.add(sportsstr);
				}
				// 15娱乐刺激
				JSONArray happyobj = object.getJSONArray("15");
				for (int i = 0; i < happyobj.length(); i++) {
					String happystr = happyobj.getJSONObject(i).getString(
							"labelname");
					happydata.add(happystr);
				}
				// 17观赏体验
				JSONArray watchobj = object.getJSONArray("17");
				for (int i = 0; i < watchobj.length(); i++) {
					String watchstr = watchobj.getJSONObject(i).getString(
							"labelname");
					watchdata.add(watchstr);
				}
				// 16文化休闲
				JSONArray cultureobj = object.getJSONArray("16");
				for (int i = 0; i < cultureobj.length(); i++) {
					String culturestr = cultureobj.getJSONObject(i).getString(
							"labelname");
					culturedata.add(culturestr);
				}
				// 13出行方式
				JSONArray trafficairobj = object.getJSONArray("13");
				for (int i = 0; i < trafficairobj.length(); i++) {
					String trafficairstr = trafficairobj.getJSONObject(i)
							.getString("labelname");
					trafficdata.add(trafficairstr);
				}
				// 8收藏
				JSONArray collectobj = object.getJSONArray("8");
				for (int i = 0; i < collectobj.length(); i++) {
					String collectstr = collectobj.getJSONObject(i).getString(
							"labelname");
					collectdata.add(collectstr);
				}
				// 22馋身体
				JSONArray bodyobj = object.getJSONArray("22");
				for (int i = 0; i < bodyobj.length(); i++) {
					String bodystr = bodyobj.getJSONObject(i).getString(
							"labelname");
					bodydata.add(bodystr);
				}
				// The label request is sent only after every category has parsed, which makes the
				// two loads strictly sequential. A missing key throws and ends processing in the
				// catch below.
				RequestParams params2 = new RequestParams();
				aync.postresult("https://www.app-server.example/knowme/index.php/public/getLabel",
						params2, 2);
			} else {
				// On a status other than 200, the server's msg is shown and the progress closed,
				// and no label request follows.
				Utils.disloadProgress(this);
				Utils.showToastDialog(parent.getString("msg"), mContext);
			}
		} catch (JSONException e) {
			// A parse failure closes the progress; lists up to the failing category may be left
			// partly filled.
			Utils.disloadProgress(this);
			e.printStackTrace();
		}
	}

	// 解析所有标签的数据
	public void analysislabelallinfo(String json) {
		try {
			// The three tag lists are replaced before parsing, so even a failed reply leaves empty
			// lists rather than old ones.
			loveList = new ArrayList<String>();
			sexList = new ArrayList<String>();
			partnerList = new ArrayList<String>();
			JSONObject parent = new JSONObject(json);
			int status = parent.getInt("status");
			if (status == 200) {
				JSONObject object = parent.getJSONObject("infos");
				// 4爱情
				JSONArray loveobj = object.getJSONArray("4");
				for (int i = 0; i < loveobj.length(); i++) {
					// Tag entries use the name field, unlike the labelname field read for the
					// hobby categories.
					String lovestr = loveobj.getJSONObject(i).getString("name");
					loveList.add(lovestr);
				}
				// 3性
				JSONArray sexobj = object.getJSONArray("3");
				for (int i = 0; i < sexobj.length(); i++) {
					String sexstr = sexobj.getJSONObject(i).getString("name");
					sexList.add(sexstr);
				}
				// 2伴侣
				JSONArray partnerobj = object.getJSONArray("2");
				for (int i = 0; i < partnerobj.length(); i++) {
					String partnerstr = partnerobj.getJSONObject(i).getString(
							"name");
					partnerList.add(partnerstr);
				}
				// Grids are wired only after all three lists parse, and the progress opened by
				// initdata closes here on success.
				lovelabel();
				sexlabel();
				partnerlabel();
				Utils.disloadProgress(this);
			} else {
				Utils.disloadProgress(this);
				Utils.showToastDialog(parent.getString("msg"), mContext);
			}
		} catch (JSONException e) {
			Utils.disloadProgress(this);
			e.printStackTrace();
		}
	}

	// 校验并提交全部资料
	public void allinfocomplete() {
		// Checks run in a fixed order, and only the first empty field is reported. Each of the
		// nine hobby categories needs at least one committed pick.
		if (naturechoice.size() == 0) {
			Utils.showToastDialog("自然风光不能为空", mContext);
		} else if (historychoice.size() == 0) {
			Utils.showToastDialog("人文历史不能为空", mContext);
		} else if (sportschoice.size() == 0) {
			Utils.showToastDialog("运动保健不能为空", mContext);
		} else if (happychoice.size() == 0) {
			Utils.showToastDialog("娱乐刺激不能为空", mContext);
		} else if (watchchoice.size() == 0) {
			Utils.showToastDialog("观赏体验不能为空", mContext);
		} else if (culturechoice.size() == 0) {
			Utils.showToastDialog("文化休闲不能为空", mContext);
		} else if (trafficchoice.size() == 0) {
			Utils.showToastDialog("出行方式不能为空", mContext);
		} else if (collectchoice.size() == 0) {
			Utils.showToastDialog("收藏类别不能为空", mContext);
		} else if (bodychoice.size() == 0) {
			Utils.showToastDialog("满意部位不能为空", mContext);
		} else if (lovechoice.size() == 0
				&& register_hobbyvip_love_et.getText().toString().equals("")) {
			// For the three attitude questions, either a tag or non-empty text is enough; the
			// check fails only when both are empty.
			Utils.showToastDialog("对爱情的看法不能为空", mContext);
		} else if (sexchoice.size() == 0
				&& register_hobbyvip_sex_et.getText().toString().equals("")) {
			Utils.showToastDialog("对性的看法不能为空", mContext);
		} else if (partnerchoice.size() == 0
				&& register_hobbyvip_partner_et.getText().toString().equals("")) {
			Utils.showToastDialog("对伴侣的要求不能为空", mContext);
		} else {
			// The cached token is sent together with every picked list and all three texts, even
			// when a text is empty.
			RequestParams params = new RequestParams();
			params.put("token", PreferenceUtils.getCachedToken(mContext));
			params.put("trip_natural", naturechoice);
			params.put("trip_history", historychoice);
			params.put("travel_sport", sportschoice);
			params.put("travel_entertain", happychoice);
			params.put("travel_enjoy", watchchoice);
			params.put("travel_culture", culturechoice);
			params.put("traffic", trafficchoice);
			params.put("collection", collectchoice);
			params.put("satisfypart", bodychoice);
			params.put("aboutlove", lovechoice);
			params.put("aboutsex", sexchoice);
			params.put("aboutpartner", partnerchoice);
			params.put("aboutlovetext", register_hobbyvip_love_et.getText()
					.toString());
			params.put("aboutsextext", register_hobbyvip_sex_et.getText()
					.toString());
			params.put("aboutpartnertext", register_hobbyvip_partner_et
					.getText().toString());
			aync.postresult("https://www.app-server.example/knowme/index.php/vip/improveProfile",
					params, 3);
			// The submit dialog opens after the post is queued; analysisvipallinfo or the
			// handler's failure branch closes it.
			SendInfoDialog.showDialog("提交中", this);
		}
	}

	// 解析字符串
	public void analysisvipallinfo(String json) {
		// The submit dialog is closed first, so every outcome, including a parse failure, leaves
		// it closed.
		SendInfoDialog.disDialog(this);
		try {
			JSONObject parent = new JSONObject(json);
			int status = parent.getInt("status");
			if (status == 200) {
				// A successful submit records the hobby flag before any navigation.
				PreferenceUtils.cacheHobby(mContext,true);
				// Navigation follows the mark extra. 1 goes to DatingActivity when choice is 1 and
				// to TestActivity otherwise; 2 goes to OnlyOpenVipActivity. Any other value,
				// including the default 0, keeps this activity open.
				if (mark == 1) {
					if (choice == 1) {
						Intent intent = new Intent(HobbyVipRegisterActivity.this,
								DatingActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(HobbyVipRegisterActivity.this,
								TestActivity.class);
						startActivity(intent);
						finish();
					}
				} else if (mark == 2) {
					Intent intent = new Intent(HobbyVipRegisterActivity.this,
							OnlyOpenVipActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				// A status other than 200 shows the server's msg and leaves all picks in place for
				// another attempt.
				String msg = parent.getString("msg");
				Utils.showToastDialog(msg, mContext);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
