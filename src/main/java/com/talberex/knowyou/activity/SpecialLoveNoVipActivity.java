/*
 * Lets the user edit a hobby profile and save it to the server: five categories picked from
 * checkbox lists in pop-up dialogs, up to three tags picked in a grid, and a free-text note.
 * onCreate sends two requests, and their replies reach mHandler under codes 1 to 4, which routes
 * each one to its parse method. The label reply (2) builds the tag grid and only then requests the
 * user's saved hobbies (3), which prefill the choice lists, counters and grid picks. The dialogs
 * and the upload share the per-category option lists, choice lists and checkNum counters held in
 * fields.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.knowyou.adapter.MulAdapter;
import com.talberex.knowyou.adapter.SelectLikeAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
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
 * Implements View.OnClickListener itself, so the five category rows and the save button all go
 * through onClick.
 */
public class SpecialLoveNoVipActivity extends BaseActivity implements
		View.OnClickListener {
	TextView head_alone_center_tv, head_alone_right_tv;
	EditText special_novip_fondness_et;
	TextView special_novip_food_choice, special_novip_taste_choice,
			special_novip_house_choice, special_novip_fitment_choice,
			special_novip_shopping_choice;
	private GridView special_novip_fondness_gv;
	/**
	 * Indexes into fondnessList of the tags picked in the grid, kept in step with fondnesschoice,
	 * which holds the same picks as names.
	 */
	private ArrayList<Integer> fondnesspositions;
	private ArrayList<String> fondnesschoice;
	Context mContext;
	AsyncHttpClientClass aync;
	/**
	 * Option lists, one per category, filled by analysisallhobby from the reply to request 1 and
	 * read by position in the dialogs.
	 */
	ArrayList<String> fooddata = new ArrayList<String>();
	ArrayList<String> tastedata = new ArrayList<String>();
	ArrayList<String> housedata = new ArrayList<String>();
	ArrayList<String> fitmentdata = new ArrayList<String>();
	ArrayList<String> shoppingdata = new ArrayList<String>();
	/**
	 * Current picks per category, as option names. They are seeded from the saved hobbies, rebuilt
	 * when a dialog's OK is pressed, and uploaded as they stand by uploadallinfo.
	 */
	ArrayList<String> foodchoice = new ArrayList<String>();
	ArrayList<String> tastechoice = new ArrayList<String>();
	ArrayList<String> housechoice = new ArrayList<String>();
	ArrayList<String> fitmentchoice = new ArrayList<String>();
	ArrayList<String> shoppingchoice = new ArrayList<String>();
	/**
	 * While a dialog is open these counters move with every toggle, so they can run ahead of the
	 * choice list sizes; the cancel path resets them to those sizes.
	 */
	private int checkNumfood;// 记录选中的条目数量
	private int checkNumtaste;// 记录选中的条目数量
	private int checkNumhouse;// 记录选中的条目数量
	private int checkNumfitment;// 记录选中的条目数量
	private int checkNumshopping;// 记录选中的条目数量
	/**
	 * Tag names from the label reply; the positions in fondnesspositions are indexes into this
	 * list.
	 */
	private ArrayList<String> fondnessList;
	private MulAdapter fondnessadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading progress stays up until analysisallgetinfo hides it or mHandler hides it for
		// a failed request.
		Utils.showloadProgress("加载中", SpecialLoveNoVipActivity.this);
		setContentView(R.layout.activity_speciallovenovip);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		initlistener();
		initdata();
	}

	public void initview() {
		mContext = this;
		// mHandler is a field initializer, so it already exists here; the client reports each
		// reply to it under the code given with each request.
		aync = new AsyncHttpClientClass(mContext, mHandler);
		special_novip_food_choice = (TextView) findViewById(R.id.special_novip_food_choice);
		special_novip_taste_choice = (TextView) findViewById(R.id.special_novip_taste_choice);
		special_novip_house_choice = (TextView) findViewById(R.id.special_novip_house_choice);
		special_novip_fitment_choice = (TextView) findViewById(R.id.special_novip_fitment_choice);
		special_novip_shopping_choice = (TextView) findViewById(R.id.special_novip_shopping_choice);
		special_novip_fondness_gv = (GridView) findViewById(R.id.special_novip_fondness_gv);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_right_tv = (TextView) findViewById(R.id.head_alone_right_tv);
		special_novip_fondness_et = (EditText) findViewById(R.id.special_novip_fondness_et);
		head_alone_center_tv.setText("爱好");
		head_alone_right_tv.setText("保存");
		head_alone_right_tv.setTextColor(getResources().getColor(R.color.pink));
	}

	public void initlistener() {
		special_novip_food_choice.setOnClickListener(this);
		special_novip_taste_choice.setOnClickListener(this);
		special_novip_house_choice.setOnClickListener(this);
		special_novip_fitment_choice.setOnClickListener(this);
		special_novip_shopping_choice.setOnClickListener(this);
		head_alone_right_tv.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_novip_food_choice:
			// An empty choice list is passed as null to SelectLikeAdapter; mark 0 to 4 tells
			// allhobby which category's counter, choice list and row label to update.
			if (foodchoice.size() == 0) {
				allhobby(v, fooddata, null, 0);
			} else {
				allhobby(v, fooddata, foodchoice, 0);
			}
			break;
		case R.id.special_novip_taste_choice:
			if (tastechoice.size() == 0) {
				allhobby(v, tastedata, null, 1);
			} else {
				allhobby(v, tastedata, tastechoice, 1);
			}
			break;
		case R.id.special_novip_house_choice:
			if (housechoice.size() == 0) {
				allhobby(v, housedata, null, 2);
			} else {
				allhobby(v, housedata, housechoice, 2);
			}
			break;

		case R.id.special_novip_fitment_choice:
			if (fitmentchoice.size() == 0) {
				allhobby(v, fitmentdata, null, 3);
			} else {
				allhobby(v, fitmentdata, fitmentchoice, 3);
			}
			break;
		case R.id.special_novip_shopping_choice:
			if (shoppingchoice.size() == 0) {
				allhobby(v, shoppingdata, null, 4);
			} else {
				allhobby(v, shoppingdata, shoppingchoice, 4);
			}
			break;
		case R.id.head_alone_right_tv:
			uploadallinfo();
			break;
		default:
			break;
		}
	}

	// 所有爱好的dialog
	public void allhobby(final View v, final ArrayList<String> data,
			final ArrayList<String> datachoice, final int mark) {
		// Shows data as a checkbox list in a dialog 20/22 of the screen width wide and 700 high.
		// Checked states live in SelectLikeAdapter's static getIsSelected() map, keyed by position
		// and shared by every dialog, and OK reads them back into the category's choice list.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.activity_selectall, null);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		final MyDialog myDialog = new MyDialog(this, width * 20 / 22, 700,
				view, R.style.dialogshow);
		ListView list = (ListView) view.findViewById(R.id.selectall_ll);
		Button OK = (Button) view.findViewById(R.id.dialog_OK);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		final SelectLikeAdapter adapter = new SelectLikeAdapter(data,
				datachoice, this);
		list.setAdapter(adapter);
		// A ColorDrawable of 0 is fully transparent, so tapped rows get no selector highlight and
		// only the checkbox shows the state.
		list.setSelector(new ColorDrawable(0));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag is expected to be a SelectLikeAdapter.ViewHolder; toggling the box
				// and then writing the map keeps the map in step with what the row shows.
				SelectLikeAdapter.ViewHolder holder = (SelectLikeAdapter.ViewHolder) view
						.getTag();
				// 改变CheckBox的状态
				holder.cb.toggle();
				// 将CheckBox的选中状况记录下来
				SelectLikeAdapter.getIsSelected().put(position,
						holder.cb.isChecked());
				// Each toggle adds or takes one from the category's counter, so the counter is its
				// starting value plus net checks. For example, 2 saved foods plus 2 new checks
				// gives checkNumfood 4.
				if (mark == 0) {
					if (holder.cb.isChecked() == true) {
						checkNumfood++;
					} else {
						checkNumfood--;
					}
				} else if (mark == 1) {
					if (holder.cb.isChecked() == true) {
						checkNumtaste++;
					} else {
						checkNumtaste--;
					}
				} else if (mark == 2) {
					if (holder.cb.isChecked() == true) {
						checkNumhouse++;
					} else {
						checkNumhouse--;
					}
				} else if (mark == 3) {
					if (holder.cb.isChecked() == true) {
						checkNumfitment++;
					} else {
						checkNumfitment--;
					}
				} else if (mark == 4) {
					if (holder.cb.isChecked() == true) {
						checkNumshopping++;
					} else {
						checkNumshopping--;
					}
				}
			}
		});
		OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chain takes the branch whose mark matches and whose counter is at most 3.
				// With mark 1 and checkNumtaste 4, every branch fails and the final else resets
				// that category.
				if (checkNumfood <= 3 && mark == 0) {
					if (foodchoice.size() > 0) {
						foodchoice.clear();
					}
					// Rebuilds the choice list from the map for every position from 0 to
					// data.size()-1, so the map must hold a Boolean for each of those positions.
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i) == true) {
							String food = fooddata.get(i);
							foodchoice.add(food);
						} else if (SelectLikeAdapter.getIsSelected().get(i) == false) {
							String foodfalse = fooddata.get(i);
							// Drops every entry equal to the unchecked option, so the list ends up
							// holding only checked names, in data order.
							for (int j = 0; j < foodchoice.size(); j++) {
								if (foodchoice.get(j).equals(foodfalse)) {
									foodchoice.remove(j);
								}
							}
						}
					}
					// The row label only says whether anything is chosen, not what was chosen.
					if (foodchoice.size() > 0) {
						special_novip_food_choice.setText("已选择");
					} else {
						special_novip_food_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumtaste <= 3 && mark == 1) {
					if (tastechoice.size() > 0) {
						tastechoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i) == true) {
							String taste = tastedata.get(i);
							tastechoice.add(taste);
						} else if (SelectLikeAdapter.getIsSelected().get(i) == false) {
							String tastefalse = tastedata.get(i);
							for (int j = 0; j < tastechoice.size(); j++) {
								if (tastechoice.get(j).equals(tastefalse)) {
									tastechoice.remove(j);
								}
							}
						}
					}
					if (tastechoice.size() > 0) {
						special_novip_taste_choice.setText("已选择");
					} else {
						special_novip_taste_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumhouse <= 3 && mark == 2) {
					if (housechoice.size() > 0) {
						housechoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i) == true) {
							String house = housedata.get(i);
							housechoice.add(house);
						} else if (SelectLikeAdapter.getIsSelected().get(i) == false) {
							String housefalse = housedata.get(i);
							for (int j = 0; j < housechoice.size(); j++) {
								if (housechoice.get(j).equals(housefalse)) {
									housechoice.remove(j);
								}
							}
						}
					}
					if (housechoice.size() > 0) {
						special_novip_house_choice.setText("已选择");
					} else {
						special_novip_house_choice.setText("请选择");
					}

					myDialog.dismiss();
				} else if (checkNumfitment <= 3 && mark == 3) {
					if (fitmentchoice.size() > 0) {
						fitmentchoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i) == true) {
							String fitment = fitmentdata.get(i);
							fitmentchoice.add(fitment);
						} else if (SelectLikeAdapter.getIsSelected().get(i) == false) {
							String fitmentfalse = fitmentdata.get(i);
							for (int j = 0; j < fitmentchoice.size(); j++) {
								if (fitmentchoice.get(j).equals(fitmentfalse)) {
									fitmentchoice.remove(j);
								}
							}
						}
					}
					if (fitmentchoice.size() > 0) {
						special_novip_fitment_choice.setText("已选择");
					} else {
						special_novip_fitment_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else if (checkNumshopping <= 3 && mark == 4) {
					if (shoppingchoice.size() > 0) {
						shoppingchoice.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						if (SelectLikeAdapter.getIsSelected().get(i) == true) {
							String shopping = shoppingdata.get(i);
							shoppingchoice.add(shopping);
						} else if (SelectLikeAdapter.getIsSelected().get(i) == false) {
							String shoppingfalse = shoppingdata.get(i);
							for (int j = 0; j < shoppingchoice.size(); j++) {
								if (shoppingchoice.get(j).equals(shoppingfalse)) {
									shoppingchoice.remove(j);
								}
							}
						}
					}
					if (shoppingchoice.size() > 0) {
						special_novip_shopping_choice.setText("已选择");
					} else {
						special_novip_shopping_choice.setText("请选择");
					}
					myDialog.dismiss();
				} else {
					// Over the limit, the category is reset rather than trimmed: every map entry
					// becomes false, the counter drops to 0 and the choice list is emptied, so the
					// user starts that category over.
					Toast.makeText(mContext, "最多选择三个请重新选择", 8000).show();
					for (int i = 0; i < data.size(); i++) {
						SelectLikeAdapter.getIsSelected().put(i, false);
					}
					if (mark == 0) {
						checkNumfood = 0;
						foodchoice.clear();
						special_novip_food_choice.setText("请选择");
					} else if (mark == 1) {
						checkNumtaste = 0;
						tastechoice.clear();
						special_novip_taste_choice.setText("请选择");
					} else if (mark == 2) {
						checkNumhouse = 0;
						housechoice.clear();
						special_novip_house_choice.setText("请选择");
					} else if (mark == 3) {
						checkNumfitment = 0;
						fitmentchoice.clear();
						special_novip_fitment_choice.setText("请选择");
					} else if (mark == 4) {
						checkNumshopping = 0;
						shoppingchoice.clear();
						special_novip_shopping_choice.setText("请选择");
					}
					// Redraws the rows so they match the cleared map before the dialog closes.
					adapter.notifyDataSetChanged();
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets all five counters, not just this category's, to their choice list sizes,
				// which discards the toggles made in this dialog because OK was not pressed.
				checkNumfood = foodchoice.size(); checkNumtaste = tastechoice.size(); checkNumhouse = housechoice.size(); checkNumfitment = fitmentchoice.size(); checkNumshopping = shoppingchoice.size();
				myDialog.dismiss();
			}
		});
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The back key or a touch outside runs the cancel button's listener, so the
				// counters are resynced the same way.
				cancel.performClick();
			}
		});
		myDialog.show();
	}

	/**
	 * Requests 1 and 2 go out together and may answer in either order; their codes route the
	 * replies to analysisallhobby and analysisalllabel.
	 */
	public void initdata() {
		RequestParams par1 = new RequestParams();
		aync.postresult("https://api.example/knowme/index.php/info/getInfo", par1, 1);
		RequestParams par2 = new RequestParams();
		aync.postresult("https://api.example/knowme/index.php/public/getLabel", par2, 2);
	}

	/**
	 * Sets up the tag grid with no picks. It must run before analysisallgetinfo adds saved picks
	 * to fondnesspositions and fondnesschoice, and analysisalllabel ensures this by sending
	 * request 3 only after calling it.
	 */
	public void fondnesslabel() {
		fondnesspositions = new ArrayList<Integer>();
		fondnesschoice = new ArrayList<String>();
		fondnessadapter = new MulAdapter(fondnessList, fondnesspositions, mContext);
		special_novip_fondness_gv.setAdapter(fondnessadapter);
		special_novip_fondness_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String name = fondnessList.get(position);
						// Tapping a picked tag unpicks it; tapping another tag adds it only while
						// fewer than 3 are picked.
						if (fondnesspositions.contains(position)) {
							for (int i = 0; i < fondnesspositions.size(); i++) {
								if (position == fondnesspositions.get(i)) {
									// remove(i) with an int removes that slot of the list, not an
									// Integer value equal to i; fondnesschoice drops the first
									// equal name.
									fondnesspositions.remove(i);
									fondnesschoice.remove(name);
								}
							}
						} else {
							if (fondnesschoice.size() < 3) {
								fondnesspositions.add(position);
								fondnesschoice.add(name);
							} else {
								Utils.showToastDialog("最多选择3个标签",
										mContext);
							}
						}
						fondnessadapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Appends each entry's labelname from the five arrays in infos to the matching option list. On
	 * any status other than 200 the lists stay empty, and on a JSONException the trace is printed
	 * and the lists keep whatever was added before the failure.
	 */
	public void analysisallhobby(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			if (status == 200) {
				JSONObject jsonobj = json.getJSONObject("infos");
				// 美食
				JSONArray foodobj = jsonobj.getJSONArray("20");
				for (int i = 0; i < foodobj.length(); i++) {
					String foodstr = foodobj.getJSONObject(i).getString(
							"labelname");
					fooddata.add(foodstr);
				}
				// 口味
				JSONArray tasteobj = jsonobj.getJSONArray("21");
				for (int i = 0; i < tasteobj.length(); i++) {
					String tastestr = tasteobj.getJSONObject(i).getString(
							"labelname");
					tastedata.add(tastestr);
				}
				// 住所
				JSONArray houseobj = jsonobj.getJSONArray("9");
				for (int i = 0; i < houseobj.length(); i++) {
					String housestr = houseobj.getJSONObject(i).getString(
							"labelname");
					housedata.add(housestr);
				}
				// 装修风格
				JSONArray fitmentobj = jsonobj.getJSONArray("10");
				for (int i = 0; i < fitmentobj.length(); i++) {
					String fitmentstr = fitmentobj.getJSONObject(i).getString(
							"labelname");
					fitmentdata.add(fitmentstr);
				}
				// 购物
				JSONArray shoppingobj = jsonobj.getJSONArray("5");
				for (int i = 0; i < shoppingobj.length(); i++) {
					String shoppingstr = shoppingobj.getJSONObject(i)
							.getString("labelname");
					shoppingdata.add(shoppingstr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * fondnessList is replaced on every call and then filled from the "name" of each entry under
	 * infos key "5".
	 */
	public void analysisalllabel(String data) {
		try {
			fondnessList = new ArrayList<String>();
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			if (status == 200) {
				JSONObject infos = json.getJSONObject("infos");
				JSONArray fondnessobj = infos.getJSONArray("5");
				for (int i = 0; i < fondnessobj.length(); i++) {
					String fondnessstr = fondnessobj.getJSONObject(i)
							.getString("name");
					fondnessList.add(fondnessstr);
				}
				// The grid is set up first and the saved-hobby request sent after it, so
				// analysisallgetinfo finds fondnesspositions and fondnesschoice already created.
				// On a status other than 200 neither step runs and request 3 is never sent.
				fondnesslabel();
				RequestParams par3 = new RequestParams();
				par3.put("token", PreferenceUtils.getCachedToken(mContext));
				par3.put("isvip", PreferenceUtils.getCachedVip(mContext));
				aync.getresult("https://api.example/knowme/index.php/member/getMyHobby", par3, 3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefills each category's choice list and counter from the saved hobbies, maps saved tag
	 * names back to grid positions, fills the free-text box and hides the load progress.
	 */
	public void analysisallgetinfo(String data) {
		try {
			JSONObject jsonobj = new JSONObject(data);
			int status = jsonobj.getInt("status");
			if (status == 200) {
				JSONObject json = jsonobj.getJSONObject("info");
				// 美食
				JSONObject foodobject = json.getJSONObject("food");
				JSONArray foodnext = foodobject.getJSONArray("info");
				if (foodnext.length() != 0) {
					special_novip_food_choice.setText("已选择");
					for (int i = 0; i < foodnext.length(); i++) {
						String foodname = foodnext.getJSONObject(i).getString(
								"name");
						foodchoice.add(foodname);
					}
					// checkNumfood is set only when food entries exist, while the other counters
					// are set after their if; starting from empty lists, each counter ends equal
					// to its list size either way.
					checkNumfood = foodchoice.size();
				}
				// 口味
				JSONObject tasteobject = json.getJSONObject("taste");
				JSONArray tastenext = tasteobject.getJSONArray("info");
				if (tastenext.length() != 0) {
					special_novip_taste_choice.setText("已选择");
					for (int i = 0; i < tastenext.length(); i++) {
						String tastename = tastenext.getJSONObject(i)
								.getString("name");
						tastechoice.add(tastename);
					}
				}
				checkNumtaste = tastechoice.size();
				// 住宅
				JSONObject houseobject = json.getJSONObject("house");
				JSONArray housenext = houseobject.getJSONArray("info");
				if (housenext.length() != 0) {
					special_novip_house_choice.setText("已选择");
					for (int i = 0; i < housenext.length(); i++) {
						String housename = housenext.getJSONObject(i)
								.getString("name");
						housechoice.add(housename);
					}
				}
				checkNumhouse = housechoice.size();
				// 装修风格
				JSONObject fitmentobject = json.getJSONObject("housestyle");
				JSONArray fitmentobjectnext = fitmentobject.getJSONArray("info");
				if (fitmentobjectnext.length() != 0) {
					special_novip_fitment_choice.setText("已选择");
					for (int i = 0; i < fitmentobjectnext.length(); i++) {
						String fitment = fitmentobjectnext.getJSONObject(i)
								.getString("name");
						fitmentchoice.add(fitment);
					}
				}
				checkNumfitment = fitmentchoice.size();
				// 购物
				JSONObject shoppingobject = json.getJSONObject("shopping");
				JSONArray shoppingobjectnext = shoppingobject
						.getJSONArray("info");
				if (shoppingobjectnext.length() != 0) {
					special_novip_shopping_choice.setText("已选择");
					for (int i = 0; i < shoppingobjectnext.length(); i++) {
						String shopping = shoppingobjectnext.getJSONObject(i)
								.getString("name");
						shoppingchoice.add(shopping);
					}
				}
				checkNumshopping = shoppingchoice.size();
				// 标签
				JSONObject fondnessobject = json.getJSONObject("hobby");
				JSONArray fondnessobjectnext = fondnessobject
						.getJSONArray("info");
				// Each saved name is matched against every tag. A name found at two grid positions
				// adds both, and a name missing from fondnessList adds nothing.
				for (int i = 0; i < fondnessobjectnext.length(); i++) {
					String fondness = fondnessobjectnext.getJSONObject(i)
							.getString("name");
					for (int j = 0; j < fondnessList.size(); j++) {
						if (fondnessList.get(j).equals(fondness)) {
							fondnesspositions.add(j);
							fondnesschoice.add(fondness);
						}
					}
				}
				// A new MulAdapter is set with the filled positions; the grid's click listener
				// reads the field fondnessadapter, so it notifies this new adapter.
				fondnessadapter = new MulAdapter(fondnessList, fondnesspositions,
						mContext);
				special_novip_fondness_gv.setAdapter(fondnessadapter);
				String fondnesstextobject = fondnessobject.getString("text");
				special_novip_fondness_et.setText(fondnesstextobject);
				// On success the progress is hidden here, and on other statuses in the else; a
				// JSONException is only printed.
				Utils.disloadProgress(SpecialLoveNoVipActivity.this);
			} else {
				Utils.disloadProgress(SpecialLoveNoVipActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires all five categories to be non-empty, checking them in a fixed order and reporting
	 * only the first empty one; the tags and the free-text note may be empty.
	 */
	public void uploadallinfo() {
		if (foodchoice.size() == 0) {
			Utils.showToastDialog("菜系未选择", mContext);
		} else if (tastechoice.size() == 0) {
			Utils.showToastDialog("口味未选择", mContext);
		} else if (housechoice.size() == 0) {
			Utils.showToastDialog("住宅类别未选择", mContext);
		} else if (fitmentchoice.size() == 0) {
			Utils.showToastDialog("装修风格未选择", mContext);
		} else if (shoppingchoice.size() == 0) {
			Utils.showToastDialog("购物方式未选择", mContext);
		} else {
			// The token and the VIP flag come from the PreferenceUtils caches, the choice lists go
			// into RequestParams as lists, and the reply comes back under code 4.
			RequestParams par = new RequestParams();
			par.put("token", PreferenceUtils.getCachedToken(mContext));
			par.put("isvip", PreferenceUtils.getCachedVip(mContext));
			par.put("food", foodchoice);
			par.put("taste", tastechoice);
			par.put("house", housechoice);
			par.put("housestyle", fitmentchoice);
			par.put("shopping", shoppingchoice);
			par.put("hobby", fondnesschoice);
			par.put("hobbytext", special_novip_fondness_et.getText().toString());
			aync.postresult("https://api.example/knowme/index.php/member/modifyHobby", par, 4);
			// The sending dialog is hidden later by analysisok, or by mHandler's error branch for
			// code 4.
			SendInfoDialog.showDialog("提交中", mContext);
		}
	}

	/**
	 * Hides the sending dialog before parsing, so it closes even when the reply is not valid JSON.
	 * Status 200 shows a toast and closes the screen; any other status shows the server's msg.
	 */
	public void analysisok(String data) {
		try {
			SendInfoDialog.disDialog(mContext);
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			if (status == 200) {
				Utils.showToastDialog("修改成功", mContext);
				finish();
			} else {
				String msg = json.getString("msg");
				Utils.showToastDialog(msg, mContext);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes replies by msg.what, matching the code sent with each request: 1 option lists, 2 tag
	 * labels, 3 saved hobbies, 4 save result. msg.obj is expected to be a String.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String data = (String) msg.obj;
				// A reply equal to this fixed string is treated as a failed request: the progress
				// is hidden and an error toast shown instead of parsing.
				if (data.equals("0x09")) {
					Utils.disloadProgress(SpecialLoveNoVipActivity.this);
					Utils.showToastDialog("网络连接错误",
							SpecialLoveNoVipActivity.this);
				} else {
					analysisallhobby(data);
				}
			} else if (msg.what == 2) {
				String data = (String) msg.obj;
				if (data.equals("0x09")) {
					Utils.disloadProgress(SpecialLoveNoVipActivity.this);
					Utils.showToastDialog("网络连接错误",
							SpecialLoveNoVipActivity.this);
				} else {
					analysisalllabel(data);
				}
			} else if (msg.what == 3) {
				String data = (String) msg.obj;
				if (data.equals("0x09")) {
					Utils.disloadProgress(SpecialLoveNoVipActivity.this);
					Utils.showToastDialog("网络连接错误",
							SpecialLoveNoVipActivity.this);
				} else {
					analysisallgetinfo(data);
				}
			} else if (msg.what == 4) {
				String data = (String) msg.obj;
				// For code 4, the sending dialog is hidden instead of the load progress.
				if (data.equals("0x09")) {
					SendInfoDialog.disDialog(SpecialLoveNoVipActivity.this);
					Utils.showToastDialog("网络连接错误",
							SpecialLoveNoVipActivity.this);
				} else {
					analysisok(data);
				}
			}
		};
	};
}
