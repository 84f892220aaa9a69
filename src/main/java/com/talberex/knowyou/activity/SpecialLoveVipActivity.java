/*
 * Lets a user edit a preference profile and save it to the server. The profile has fourteen
 * multi-choice categories, each picked in a checkbox dialog, and four tag groups, each picked on a
 * grid with optional free text. onCreate sends two POST requests whose replies come back through
 * mHandler, told apart by msg.what: code 1 fills the dialog option lists, and code 2 fills the tag
 * lists, builds the grids and only then asks for the saved profile as code 3, which preloads every
 * category. The header save action runs allinfoupload, which checks every category and posts the
 * whole state as code 4; analysisok closes the screen on success. All state lives in activity
 * fields shared by the handler callbacks, the dialog listeners and the grid listeners, and all of
 * them run on the main thread.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * Implements View.OnClickListener so that one onClick serves the fourteen category rows and the
 * save action. Each dialog category is addressed by a mark from 0 to 13 in the order food, taste,
 * house, fitment, shopping, nature, history, sports, happy, watch, culture, traffic, collect,
 * body. onClick, allhobby's branches and the checkNum counters all rely on that same numbering, so
 * adding a category means extending every one of those chains.
 */
public class SpecialLoveVipActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Grid adapters for the four tag groups. The label setup methods create them and
	 * analysismyhobby replaces them, and the item listeners read the field on every tap, so
	 * notifyDataSetChanged always reaches the adapter currently attached.
	 */
	private MulAdapter loveadapter,sexadapter,partneradapter,fondnessadapter;
	/**
	 * Tag names from the getLabel reply, in server order; a grid position indexes straight into
	 * this list. Null until analysislabelallinfo runs.
	 */
	private ArrayList<String> loveList;
	private ArrayList<String> sexList;
	private ArrayList<String> partnerList;
	private ArrayList<String> fondnessList;
	
	/**
	 * The fourteen category rows. Each opens its dialog when tapped, and its caption switches
	 * between a selected text and a please-choose text depending on whether its choice list ended
	 * up empty.
	 */
	TextView special_vip_food_choice,special_vip_taste_choice,special_vip_house_choice,
	special_vip_fitment_choice,special_vip_shopping_choice,special_vip_nature_choice,
	special_vip_history_choice,special_vip_sports_choice,special_vip_happy_choice,
	special_vip_watch_choice,special_vip_culture_choice,special_vip_traffic_choice,
	special_vip_collect_choice,special_vip_body_choice;
	
	/**
	 * Header title and right-hand action; only the right one gets a click listener and acts as the
	 * save button.
	 */
	TextView head_alone_center_tv;
	TextView head_alone_right_tv;
	
	private GridView special_vip_love_gv;
	/**
	 * Grid positions of the chosen love tags, kept in step with lovechoice: every accepted tap
	 * adds or removes the position and the name together, so both lists always hold the same
	 * count. The same list object is handed to the adapter.
	 */
	private ArrayList<Integer> lovepositions;
	/**
	 * Chosen love tag names, posted as aboutlove. lovelabel replaces this with a fresh list, so it
	 * stays empty until saved tags are restored or the user taps.
	 */
	private ArrayList<String> lovechoice = new ArrayList<String>();

	private GridView special_vip_sex_gv;
	/**
	 * Same position and name pairing as the love lists, for the sex tag grid.
	 */
	private ArrayList<Integer> sexpositions;
	private ArrayList<String> sexchoice = new ArrayList<String>();
	
	private GridView special_vip_partner_gv;
	/**
	 * Same position and name pairing, for the partner tag grid.
	 */
	private ArrayList<Integer> partnerpositions;
	private ArrayList<String> partnerchoice = new ArrayList<String>();

	private GridView special_vip_fondness_gv;
	/**
	 * Same position and name pairing, for the fondness tag grid, posted as hobby.
	 */
	private ArrayList<Integer> fondnesspositions;
	private ArrayList<String> fondnesschoice = new ArrayList<String>();
	
	Context mContext;
	/**
	 * Shared HTTP helper built with mHandler; each request passes a code that comes back as
	 * msg.what.
	 */
	AsyncHttpClientClass aync;
	
	/**
	 * Free text for each tag group. allinfoupload accepts a group when either a tag is chosen or
	 * this text is non-blank after trimming, and it posts the untrimmed text.
	 */
	EditText special_vip_love_et;
	EditText special_vip_sex_et;
	EditText special_vip_partner_et;
	EditText special_vip_fondness_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speciallovevip);
		// The loading indicator stays up until analysismyhobby finishes, or until mHandler handles
		// a network failure on request 1, 2 or 3.
		Utils.showloadProgress("加载中", SpecialLoveVipActivity.this);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		
		// Order matters: initview creates aync and looks up the views, initlistener attaches to
		// those views, and initdata needs aync to send the requests.
		initview();
		initlistener();
		initdata();
	}
	
public void initview() {
	mContext=SpecialLoveVipActivity.this;
	// mHandler is set by a field initializer, so it already exists when this runs even though it
	// is declared further down the class.
	aync=new AsyncHttpClientClass(mContext, mHandler);
	head_alone_center_tv  = (TextView)findViewById(R.id.head_alone_center_tv);
	head_alone_right_tv = (TextView)findViewById(R.id.head_alone_right_tv);
	
	special_vip_food_choice = (TextView)findViewById(R.id.special_vip_food_choice);
	special_vip_taste_choice = (TextView)findViewById(R.id.special_vip_taste_choice);
	special_vip_house_choice = (TextView)findViewById(R.id.special_vip_house_choice);
	special_vip_fitment_choice = (TextView)findViewById(R.id.special_vip_fitment_choice);
	special_vip_shopping_choice = (TextView)findViewById(R.id.special_vip_shopping_choice);
	special_vip_nature_choice = (TextView)findViewById(R.id.special_vip_nature_choice);
	special_vip_history_choice = (TextView)findViewById(R.id.special_vip_history_choice);
	special_vip_sports_choice = (TextView)findViewById(R.id.special_vip_sports_choice);
	special_vip_happy_choice = (TextView)findViewById(R.id.special_vip_happy_choice);
	special_vip_watch_choice = (TextView)findViewById(R.id.special_vip_watch_choice);
	special_vip_culture_choice = (TextView)findViewById(R.id.special_vip_culture_choice);
	special_vip_traffic_choice = (TextView)findViewById(R.id.special_vip_traffic_choice);
	special_vip_collect_choice = (TextView)findViewById(R.id.special_vip_collect_choice);
	special_vip_body_choice = (TextView)findViewById(R.id.special_vip_body_choice);
	
	// Sets the header title and the save caption, coloured from the pink resource.
	head_alone_center_tv.setText("爱好");
	head_alone_right_tv.setText("保存");
	head_alone_right_tv.setTextColor(getResources().getColor(R.color.pink));
	
	special_vip_love_gv = (GridView)findViewById(R.id.special_vip_love_gv);
	special_vip_sex_gv = (GridView)findViewById(R.id.special_vip_sex_gv);
	special_vip_partner_gv = (GridView)findViewById(R.id.special_vip_partner_gv);
	special_vip_fondness_gv = (GridView)findViewById(R.id.special_vip_fondness_gv);
	
	// Text boxes paired with the four tag grids; analysismyhobby fills them from each group's
	// saved text.
	special_vip_love_et = (EditText)findViewById(R.id.special_vip_love_et);
	special_vip_sex_et = (EditText)findViewById(R.id.special_vip_sex_et);
	special_vip_partner_et = (EditText)findViewById(R.id.special_vip_partner_et);
	special_vip_fondness_et = (EditText)findViewById(R.id.special_vip_fondness_et);
	}

public void initlistener() {
	// Every row shares this activity as its listener; onClick tells them apart by view id.
	special_vip_food_choice.setOnClickListener(this);
	special_vip_taste_choice.setOnClickListener(this);
	special_vip_house_choice.setOnClickListener(this);
	special_vip_fitment_choice.setOnClickListener(this);
	special_vip_shopping_choice.setOnClickListener(this);
	special_vip_nature_choice.setOnClickListener(this);
	special_vip_history_choice.setOnClickListener(this);
	special_vip_sports_choice.setOnClickListener(this);
	special_vip_happy_choice.setOnClickListener(this);
	special_vip_watch_choice.setOnClickListener(this);
	special_vip_culture_choice.setOnClickListener(this);
	special_vip_traffic_choice.setOnClickListener(this);
	special_vip_collect_choice.setOnClickListener(this);
	special_vip_body_choice.setOnClickListener(this);
	// The save action goes through the same onClick and ends in allinfoupload.
	head_alone_right_tv.setOnClickListener(this);
	}

public void initdata() {
	// Both requests carry empty params and are sent back to back without waiting, so codes 1 and 2
	// may be handled in either order. The saved-profile request is chained after code 2 instead,
	// because restoring tags writes into lists that code 2 creates.
	RequestParams params1=new RequestParams();
	aync.postresult("https://www.server.example/knowme/index.php/info/getInfo", params1, 1);
	
	RequestParams params2=new RequestParams();
	// The getLabel reply feeds the four tag grids; the getInfo reply above feeds the fourteen
	// dialogs.
	aync.postresult("https://www.server.example/knowme/index.php/public/getLabel",params2, 2);
	}

/**
 * Option names per dialog category, filled once from the getInfo reply. Row i of a dialog shows
 * entry i here, which is how the OK handler maps checked rows back to names.
 */
ArrayList<String> fooddata=new ArrayList<String>();
ArrayList<String> tastedata=new ArrayList<String>();
ArrayList<String> housedata=new ArrayList<String>();
ArrayList<String> fitmentdata=new ArrayList<String>();
ArrayList<String> shoppingdata=new ArrayList<String>();
ArrayList<String> naturedata=new ArrayList<String>();
ArrayList<String> historydata=new ArrayList<String>();
ArrayList<String> sportsdata=new ArrayList<String>();
ArrayList<String> happydata=new ArrayList<String>();
ArrayList<String> watchdata=new ArrayList<String>();
ArrayList<String> culturedata=new ArrayList<String>();
ArrayList<String> trafficdata=new ArrayList<String>();
ArrayList<String> collectdata=new ArrayList<String>();
ArrayList<String> bodydata=new ArrayList<String>();

/**
 * Committed selections per category. They are rebuilt when a dialog's OK passes its limit check,
 * cleared when it fails, preloaded from the saved profile, and posted as they are by
 * allinfoupload.
 */
ArrayList<String> foodchoice=new ArrayList<String>();
ArrayList<String> tastechoice=new ArrayList<String>();
ArrayList<String> housechoice=new ArrayList<String>();
ArrayList<String> fitmentchoice=new ArrayList<String>();
ArrayList<String> shoppingchoice=new ArrayList<String>();
ArrayList<String> naturechoice=new ArrayList<String>();
ArrayList<String> historychoice=new ArrayList<String>();
ArrayList<String> sportschoice=new ArrayList<String>();
ArrayList<String> happychoice=new ArrayList<String>();
ArrayList<String> watchchoice=new ArrayList<String>();
ArrayList<String> culturechoice=new ArrayList<String>();
ArrayList<String> trafficchoice=new ArrayList<String>();
ArrayList<String> collectchoice=new ArrayList<String>();
ArrayList<String> bodychoice=new ArrayList<String>();

/**
 * Running count of checked rows per category. Row taps move it by one, OK compares it with 3, and
 * cancel resets it to the committed list size, so it differs from that size only while a dialog is
 * open.
 */
private int checkNumfood,checkNumtaste,checkNumhouse,checkNumfitment,checkNumshopping,
checkNumnature,checkNumhistory,checkNumsports,checkNumhappy,checkNumwatch,checkNumculture,
checkNumtraffic,checkNumcollect,checkNumbody;

//查询全部的数据
Handler mHandler=new Handler(){
	// The Handler is built without an explicit Looper, so it binds to the thread that creates the
	// activity, the main thread. That is why these callbacks can touch views directly. Every reply
	// arrives as a String in msg.obj.
	public void handleMessage(Message msg) {
		if (msg.what==1) {
			String response_one=(String) msg.obj;
			// A reply equal to this sentinel string is the helper's failure marker. The code hides
			// the loading indicator and shows a network error dialog instead of parsing.
			if (response_one.equals("0x09")) {
				Utils.disloadProgress(SpecialLoveVipActivity.this);
				Utils.showToastDialog("网络连接错误", SpecialLoveVipActivity.this);
			} else {
				// Fills only the dialog option lists; it touches no views and leaves the loading
				// indicator up.
				analysishobbyallinfo(response_one);
			}
		} else if (msg.what==2) {
			String response_two=(String) msg.obj;
			if (response_two.equals("0x09")) {
				Utils.disloadProgress(SpecialLoveVipActivity.this);
				Utils.showToastDialog("网络连接错误", SpecialLoveVipActivity.this);
			} else {
				// Builds the tag grids and, on success, sends request 3.
				analysislabelallinfo(response_two);
			}
		} else if (msg.what==3) {
			String response_three=(String) msg.obj;
			if (response_three.equals("0x09")) {
				Utils.disloadProgress(SpecialLoveVipActivity.this);
				Utils.showToastDialog("网络连接错误", SpecialLoveVipActivity.this);
				
			} else {
				// Restores the saved profile into every category and hides the loading indicator.
				analysismyhobby(response_three);
			}
		} else if (msg.what==4) {
			String response_four=(String) msg.obj;
			if (response_four.equals("0x09")) {
				// Request 4 runs under SendInfoDialog, not the loading indicator, so that is the
				// dialog to dismiss here.
				SendInfoDialog.disDialog(SpecialLoveVipActivity.this);
				Utils.showToastDialog("网络连接错误", SpecialLoveVipActivity.this);
			} else {
				analysisok(response_four);
			}
		}
	};
};

//所有的爱好
public void allhobby(View v,final ArrayList<String> data,ArrayList<String> datachoice,final int mark) {
	// Opens a checkbox dialog listing data for the category named by mark. datachoice is the
	// committed list, or null when it is empty, and only SelectLikeAdapter receives it. Checked
	// state lives in SelectLikeAdapter's static getIsSelected map keyed by row index. The row
	// listener and the OK handler both read that map, so only one dialog's state is meaningful at
	// a time.
	View view=LayoutInflater.from(SpecialLoveVipActivity.this).inflate(R.layout.activity_selectall, null);
	int width=getWindowManager().getDefaultDisplay().getWidth();
	// Width is 20/22 of the screen width in integer math; for example, 1080 px gives 21600 / 22 =
	// 981 px. The height is passed as a fixed value.
	final MyDialog myDialog = new MyDialog(SpecialLoveVipActivity.this, width*20/22, 700, view, R.style.dialogshow);
	ListView list=(ListView)view.findViewById(R.id.selectall_ll);
	Button OK=(Button)view.findViewById(R.id.dialog_OK);
	Button cancel=(Button)view.findViewById(R.id.dialog_cancel);
	
	final SelectLikeAdapter myAdapter = new SelectLikeAdapter(data, datachoice, SpecialLoveVipActivity.this);
	list.setAdapter(myAdapter);
    // A transparent selector so a row tap shows only the checkbox change, not the list's pressed
    // highlight.
    list.setSelector(new ColorDrawable(0));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {
            // The row view's tag is the adapter's ViewHolder. Toggling its checkbox and writing
            // the new state into the shared map keeps the map and the screen in step without
            // rebinding the list.
            final SelectLikeAdapter.ViewHolder holder = (SelectLikeAdapter.ViewHolder) view.getTag();
            holder.cb.toggle();
            SelectLikeAdapter.getIsSelected().put(position, holder.cb.isChecked());
    		// mark picks which counter moves: +1 when the box becomes checked, -1 when it becomes
    		// unchecked, starting from whatever the counter held when the dialog opened. Example:
    		// with two saved foods, ticking one row and then unticking another takes checkNumfood
    		// 2, 3, 2.
    		if (mark==0) {
    			if (holder.cb.isChecked()) {
    				checkNumfood++;
    			} else {
    				checkNumfood--;
    			}
    		} else if (mark==1) {
    			if (holder.cb.isChecked()) {
    				checkNumtaste++;
    			} else {
    				checkNumtaste--;
    			}
    		} else if (mark==2) {
    			if (holder.cb.isChecked()) {
    				checkNumhouse++;
    			} else {
    				checkNumhouse--;
    			}
    		} else if (mark==3) {
    			if (holder.cb.isChecked()) {
    				checkNumfitment++;
    			} else {
    				checkNumfitment--;
    			}
    		} else if (mark==4) {
    			if (holder.cb.isChecked()) {
    				checkNumshopping++;
    			} else {
    				checkNumshopping--;
    			}
    		} else if (mark==5) {
    			if (holder.cb.isChecked()) {
    				checkNumnature++;
    			} else {
    				checkNumnature--;
    			}
    		} else if (mark==6) {
    			if (holder.cb.isChecked()) {
    				checkNumhistory++;
    			} else {
    				checkNumhistory--;
    			}
    		} else if (mark==7) {
    			if (holder.cb.isChecked()) {
    				checkNumsports++;
    			} else {
    				checkNumsports--;
    			}
    		} else if (mark==8) {
    			if (holder.cb.isChecked()) {
    				checkNumhappy++;
    			} else {
    				checkNumhappy--;
    			}
    		} else if (mark==9) {
    			if (holder.cb.isChecked()) {
    				checkNumwatch++;
    			} else {
    				checkNumwatch--;
    			}
    		} else if (mark==10) {
    			if (holder.cb.isChecked()) {
    				checkNumculture++;
    			} else {
    				checkNumculture--;
    			}
    		} else if (mark==11) {
    			if (holder.cb.isChecked()) {
    				checkNumtraffic++;
    			} else {
    				checkNumtraffic--;
    			}
    		} else if (mark==12) {
    			if (holder.cb.isChecked()) {
    				checkNumcollect++;
    			} else {
    				checkNumcollect--;
    			}
    		} else if (mark==13) {
    			if (holder.cb.isChecked()) {
    				checkNumbody++;
    			} else {
    				checkNumbody--;
    			}
    		}
        }
    });
    
    OK.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each branch needs both the matching mark and a counter of at most 3. When the
			// counter is over 3, no later branch can match either, because each one also tests its
			// own mark, so control falls to the final else.
			if (checkNumfood<=3&&mark==0) {
				if (foodchoice.size()>0) {
					// Clearing first means the rebuilt list holds exactly the rows checked now, in
					// row order rather than in the order they were ticked.
					foodchoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	// fooddata is the same list that onClick passes in as data for mark 0, so
		            	// index i names the row the map entry i refers to.
		            	String food=fooddata.get(i);
		            	foodchoice.add(food);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String foodfalse=fooddata.get(i);
		            	for (int j = 0; j < foodchoice.size(); j++) {
		            		if (foodchoice.get(j).equals(foodfalse)) {
		            			foodchoice.remove(j);
							}
						}
		            }
		        } 
		        // Caption reflects the outcome: selected when anything was kept, please-choose
		        // when every row was left unticked.
		        if (foodchoice.size()>0) {
					special_vip_food_choice.setText("已选择");
				} else {
					special_vip_food_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumtaste<=3&&mark==1) {
				if (tastechoice.size()>0) {
					tastechoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String taste=tastedata.get(i);
		            	tastechoice.add(taste);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String tastefalse=tastedata.get(i);
		            	for (int j = 0; j < tastechoice.size(); j++) {
		            		if (tastechoice.get(j).equals(tastefalse)) {
		            			tastechoice.remove(j);
							}
						}
		            }
		        } 
		        if (tastechoice.size()>0) {
					special_vip_taste_choice.setText("已选择");
				} else {
					special_vip_taste_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumhouse<=3&&mark==2) {
				if (housechoice.size()>0) {
					housechoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String house=housedata.get(i);
		            	housechoice.add(house);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String housefalse=housedata.get(i);
		            	for (int j = 0; j < housechoice.size(); j++) {
		            		if (housechoice.get(j).equals(housefalse)) {
		            			housechoice.remove(j);
							}
						}
		            }
		        } 
		        if (housechoice.size()>0) {
		        	special_vip_house_choice.setText("已选择");
				} else {
					special_vip_house_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumfitment<=3&&mark==3) {
				if (fitmentchoice.size()>0) {
					fitmentchoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String fitment=fitmentdata.get(i);
		            	fitmentchoice.add(fitment);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String fitmentfalse=fitmentdata.get(i);
		            	for (int j = 0; j < fitmentchoice.size(); j++) {
		            		if (fitmentchoice.get(j).equals(fitmentfalse)) {
		            			fitmentchoice.remove(j);
							}
						}
		            }
		        } 
		        if (fitmentchoice.size()>0) {
					special_vip_fitment_choice.setText("已选择");
				} else {
					special_vip_fitment_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumshopping<=3&&mark==4) {
				if (shoppingchoice.size()>0) {
					shoppingchoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String shopping=shoppingdata.get(i);
		            	shoppingchoice.add(shopping);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String shoppingfalse=shoppingdata.get(i);
		            	for (int j = 0; j < shoppingchoice.size(); j++) {
		            		if (shoppingchoice.get(j).equals(shoppingfalse)) {
		            			shoppingchoice.remove(j);
							}
						}
		            }
		        } 
		        if (shoppingchoice.size()>0) {
					special_vip_shopping_choice.setText("已选择");
				} else {
					special_vip_shopping_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumnature<=3&&mark==5) {
				if (naturechoice.size()>0) {
					naturechoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String nature=naturedata.get(i);
		            	naturechoice.add(nature);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String naturefalse=naturedata.get(i);
		            	for (int j = 0; j < naturechoice.size(); j++) {
		            		if (naturechoice.get(j).equals(naturefalse)) {
		            			naturechoice.remove(j);
							}
						}
		            }
		        } 
		        if (naturechoice.size()>0) {
					special_vip_nature_choice.setText("已选择");
				} else {
					special_vip_nature_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumhistory<=3&&mark==6) {
				if (historychoice.size()>0) {
					historychoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String history=historydata.get(i);
		            	historychoice.add(history);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String historyfalse=historydata.get(i);
		            	for (int j = 0; j < historychoice.size(); j++) {
		            		if (historychoice.get(j).equals(historyfalse)) {
		            			historychoice.remove(j);
							}
						}
		            }
		        } 
		        if (historychoice.size()>0) {
					special_vip_history_choice.setText("已选择");
				} else {
					special_vip_history_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumsports<=3&&mark==7) {
				if (sportschoice.size()>0) {
					sportschoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String sports=sportsdata.get(i);
		            	sportschoice.add(sports);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String sportsfalse=sportsdata.get(i);
		            	for (int j = 0; j < sportschoice.size(); j++) {
		            		if (sportschoice.get(j).equals(sportsfalse)) {
		            			sportschoice.remove(j);
							}
						}
		            }
		        } 
		        if (sportschoice.size()>0) {
					special_vip_sports_choice.setText("已选择");
				} else {
					special_vip_sports_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumhappy<=3&&mark==8) {
				if (happychoice.size()>0) {
					happychoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String happy=happydata.get(i);
		            	happychoice.add(happy);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String happyfalse=happydata.get(i);
		            	for (int j = 0; j < happychoice.size(); j++) {
		            		if (happychoice.get(j).equals(happyfalse)) {
		            			happychoice.remove(j);
							}
						}
		            }
		        } 
		        if (happychoice.size()>0) {
					special_vip_happy_choice.setText("已选择");
				} else {
					special_vip_happy_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumwatch<=3&&mark==9) {
				if (watchchoice.size()>0) {
					watchchoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String watch=watchdata.get(i);
		            	watchchoice.add(watch);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String watchfalse=watchdata.get(i);
		            	for (int j = 0; j < watchchoice.size(); j++) {
		            		if (watchchoice.get(j).equals(watchfalse)) {
		            			watchchoice.remove(j);
							}
						}
		            }
		        } 
		        if (watchchoice.size()>0) {
					special_vip_watch_choice.setText("已选择");
				} else {
					special_vip_watch_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumculture<=3&&mark==10) {
				if (culturechoice.size()>0) {
					culturechoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String culture=culturedata.get(i);
		            	culturechoice.add(culture);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String culturefalse=culturedata.get(i);
		            	for (int j = 0; j < culturechoice.size(); j++) {
		            		if (culturechoice.get(j).equals(culturefalse)) {
		            			culturechoice.remove(j);
							}
						}
		            }
		        } 
		        if (culturechoice.size()>0) {
					special_vip_culture_choice.setText("已选择");
				} else {
					special_vip_culture_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumtraffic<=3&&mark==11) {
				if (trafficchoice.size()>0) {
					trafficchoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String traffic=trafficdata.get(i);
		            	trafficchoice.add(traffic);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String trafficfalse=trafficdata.get(i);
		            	for (int j = 0; j < trafficchoice.size(); j++) {
		            		if (trafficchoice.get(j).equals(trafficfalse)) {
		            			trafficchoice.remove(j);
							}
						}
		            }
		        } 
		        if (trafficchoice.size()>0) {
					special_vip_traffic_choice.setText("已选择");
				} else {
					special_vip_traffic_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumcollect<=3&&mark==12) {
				if (collectchoice.size()>0) {
					collectchoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String collect=collectdata.get(i);
		            	collectchoice.add(collect);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String collectfalse=collectdata.get(i);
		            	for (int j = 0; j < collectchoice.size(); j++) {
		            		if (collectchoice.get(j).equals(collectfalse)) {
		            			collectchoice.remove(j);
							}
						}
		            }
		        } 
		        if (collectchoice.size()>0) {
					special_vip_collect_choice.setText("已选择");
				} else {
					special_vip_collect_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else if (checkNumbody<=3&&mark==13) {
				if (bodychoice.size()>0) {
					bodychoice.clear();
				}
		        for (int i =0; i < data.size(); i++) {
		            if (SelectLikeAdapter.getIsSelected().get(i)) {
		            	String body=bodydata.get(i);
		            	bodychoice.add(body);
		            } else if (!SelectLikeAdapter.getIsSelected().get(i)) {
		            	String bodyfalse=bodydata.get(i);
		            	for (int j = 0; j < bodychoice.size(); j++) {
		            		if (bodychoice.get(j).equals(bodyfalse)) {
		            			bodychoice.remove(j);
							}
						}
		            }
		        } 
		        if (bodychoice.size()>0) {
					special_vip_body_choice.setText("已选择");
				} else {
					special_vip_body_choice.setText("请选择");
				}
		        myDialog.dismiss();
			} else {
				// Reached only when the counter for the current mark exceeds 3. Example: two saved
				// foods plus two new ticks make checkNumfood 4, so OK discards the whole food
				// selection, not just the extra ticks. Every row flag goes false, the counter
				// drops to 0, the choice list empties and the caption goes back to please-choose.
				Toast.makeText(mContext, "最多选择三个请重新选择", 8000).show();
		        for (int i =0; i < data.size(); i++) {
		            // Unchecks every row in the shared map, so the next view of this category
		            // starts with nothing ticked in the map.
		            SelectLikeAdapter.getIsSelected().put(i, false);
		        }
		        // Only the category that broke the limit is reset; the other thirteen counters and
		        // lists are left alone.
		        if (mark==0) {
		        	checkNumfood=0;
					foodchoice.clear();
					special_vip_food_choice.setText("请选择");
				} else if (mark==1) {
					checkNumtaste=0;
					tastechoice.clear();
					special_vip_taste_choice.setText("请选择");
				} else if (mark==2) {
					checkNumhouse=0;
					housechoice.clear();
					special_vip_house_choice.setText("请选择");
				} else if (mark==3) {
					checkNumfitment=0;
					fitmentchoice.clear();
					special_vip_fitment_choice.setText("请选择");
				} else if (mark==4) {
					checkNumshopping=0;
					shoppingchoice.clear();
					special_vip_shopping_choice.setText("请选择");
				} else if (mark==5) {
					checkNumnature=0;
					naturechoice.clear();
					special_vip_nature_choice.setText("请选择");
				} else if (mark==6) {
					checkNumhistory=0;
					historychoice.clear();
					special_vip_history_choice.setText("请选择");
				} else if (mark==7) {
					checkNumsports=0;
					sportschoice.clear();
					special_vip_sports_choice.setText("请选择");
				} else if (mark==8) {
					checkNumhappy=0;
					happychoice.clear();
					special_vip_happy_choice.setText("请选择");
				} else if (mark==9) {
					checkNumwatch=0;
					watchchoice.clear();
					special_vip_watch_choice.setText("请选择");
				} else if (mark==10) {
					checkNumculture=0;
					culturechoice.clear();
					special_vip_culture_choice.setText("请选择");
				} else if (mark==11) {
					checkNumtraffic=0;
					trafficchoice.clear();
					special_vip_traffic_choice.setText("请选择");
				} else if (mark==12) {
					checkNumcollect=0;
					collectchoice.clear();
					special_vip_collect_choice.setText("请选择");
				} else if (mark==13) {
					checkNumbody=0;
					bodychoice.clear();
					special_vip_body_choice.setText("请选择");
				}
		        myAdapter.notifyDataSetChanged();
		        myDialog.dismiss();
			}
		}
	});
    
    cancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel throws away the row toggles by resetting all fourteen counters to their
			// committed list sizes. The choice lists themselves are untouched, so the previous
			// selection survives. Example: foodchoice holds 2, the user ticks one more (counter 3)
			// and cancels, and the counter goes back to 2.
			checkNumfood=foodchoice.size();checkNumtaste=tastechoice.size();checkNumhouse=housechoice.size();checkNumfitment=fitmentchoice.size();checkNumshopping=shoppingchoice.size();checkNumnature=naturechoice.size();checkNumhistory=historychoice.size();
			checkNumsports=sportschoice.size();checkNumhappy=happychoice.size();checkNumwatch=watchchoice.size();checkNumculture=culturechoice.size();checkNumtraffic=trafficchoice.size();checkNumcollect=collectchoice.size();checkNumbody=bodychoice.size();
			myDialog.dismiss();
		}
	});
    // Back key or an outside touch cancels the dialog. Routing that through the cancel button
    // gives the same counter reset, so no way of closing leaves a counter out of step with its
    // list.
    myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel.performClick();
		}
	});
    myDialog.show();
}


	@Override
	public void onClick(View v) {
		// Each row opens its own category with its own mark. An empty choice list is passed as
		// null rather than as the empty list.
		switch (v.getId()) {
		case R.id.special_vip_food_choice:
			if (foodchoice.size()==0) {
				allhobby(v, fooddata, null, 0);
			} else {
				allhobby(v, fooddata, foodchoice, 0);
			}
			break;
		case R.id.special_vip_taste_choice:
			if (tastechoice.size()==0) {
				allhobby(v, tastedata, null, 1);
			} else {
				allhobby(v, tastedata, tastechoice, 1);
			}
			break;
		case R.id.special_vip_house_choice:
			if (housechoice.size()==0) {
				allhobby(v, housedata, null, 2);
			} else {
				allhobby(v, housedata, housechoice, 2);
			}
			break;
		case R.id.special_vip_fitment_choice:
			if (fitmentchoice.size()==0) {
				allhobby(v, fitmentdata, null, 3);
			} else {
				allhobby(v, fitmentdata, fitmentchoice, 3);
			}
			break;
		case R.id.special_vip_shopping_choice:
			if (shoppingchoice.size()==0) {
				allhobby(v, shoppingdata, null, 4);
			} else {
				allhobby(v, shoppingdata, shoppingchoice, 4);
			}
			break;
		case R.id.special_vip_nature_choice:
			if (naturechoice.size()==0) {
				allhobby(v, naturedata, null, 5);
			} else {
				allhobby(v, naturedata, naturechoice, 5);
			}
			break;
		case R.id.special_vip_history_choice:
			if (historychoice.size()==0) {
				allhobby(v, historydata, null, 6);
			} else {
				allhobby(v, historydata, historychoice, 6);
			}
			break;
		case R.id.special_vip_sports_choice:
			if (sportschoice.size()==0) {
				allhobby(v, sportsdata, null, 7);
			} else {
				allhobby(v, sportsdata, sportschoice, 7);
			}
			break;
		case R.id.special_vip_happy_choice:
			if (happychoice.size()==0) {
				allhobby(v, happydata, null, 8);
			} else {
				allhobby(v, happydata, happychoice, 8);
			}
			break;
		case R.id.special_vip_watch_choice:
			if (watchchoice.size()==0) {
				allhobby(v, watchdata, null, 9);
			} else {
				allhobby(v, watchdata, watchchoice, 9);
			}
			break;
		case R.id.special_vip_culture_choice:
			if (culturechoice.size()==0) {
				allhobby(v, culturedata, null, 10);
			} else {
				allhobby(v, culturedata, culturechoice, 10);
			}
			break;
		case R.id.special_vip_traffic_choice:
			if (trafficchoice.size()==0) {
				allhobby(v, trafficdata, null, 11);
			} else {
				allhobby(v, trafficdata, trafficchoice, 11);
			}
			break;
		case R.id.special_vip_collect_choice:
			if (collectchoice.size()==0) {
				allhobby(v, collectdata, null, 12);
			} else {
				allhobby(v, collectdata, collectchoice, 12);
			}
			break;
		case R.id.special_vip_body_choice:
			if (bodychoice.size()==0) {
				allhobby(v, bodydata, null, 13);
			} else {
				allhobby(v, bodydata, bodychoice, 13);
			}
			break;
		// Save does not read the dialogs or grids; it posts whatever is in the choice lists and
		// text boxes at that moment.
		case R.id.head_alone_right_tv://修改爱好接口
			allinfoupload();
			break;
		default:
			break;
		}
	}
	
//关键词相关
	//爱情
	public void lovelabel() {
		// Called once the tag lists exist. It gives the grid fresh position and choice lists,
		// binds a new adapter to loveList and lovepositions, and installs a toggle listener
		// limited to three tags.
		lovepositions = new ArrayList<Integer>();
		lovechoice = new ArrayList<String>();
		loveadapter = new MulAdapter(loveList, lovepositions, mContext);
		special_vip_love_gv.setAdapter(loveadapter);
		special_vip_love_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name is read by position from loveList, the same list the adapter was given.
				String name  = loveList.get(position);
				// An already chosen tag is found by index in lovepositions and removed there, and
				// its name is removed from lovechoice by value. The == unboxes the Integer, so
				// positions are compared by number, and remove(i) with an int removes by index,
				// not by value. Example: positions [0, 4] with choices [A, B]; tapping position 4
				// leaves [0] and [A].
				if (lovepositions.contains(position)) { 
					for (int i = 0; i < lovepositions.size(); i++) {
						if (position == lovepositions.get(i)) {
							lovepositions.remove(i);
							lovechoice.remove(name);
						}
					}
				} else { 
					// A new tag is accepted only while fewer than three are chosen; a fourth tap
					// shows a limit dialog and changes neither list.
					if (lovechoice.size()<3) {
						lovepositions.add(position);
						lovechoice.add(name);
					} else {
						Utils.showToastDialog("最多选择3个标签", mContext);
					}
				}
				// The refresh runs after every tap, including a rejected one.
				loveadapter.notifyDataSetChanged();
			}
		
		});
	}

	//性
	public void sexlabel() {
		// Same toggle with a limit of three as lovelabel, for the sex tags; it also resets
		// sexpositions and sexchoice.
		sexpositions = new ArrayList<Integer>();
		sexchoice = new ArrayList<String>();
		sexadapter = new MulAdapter(sexList, sexpositions, mContext);
		special_vip_sex_gv.setAdapter(sexadapter);
		special_vip_sex_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name  = sexList.get(position);
				if (sexpositions.contains(position)) { 
					for (int i = 0; i < sexpositions.size(); i++) {
						if (position == sexpositions.get(i)) {
							sexpositions.remove(i);
							sexchoice.remove(name);
						}
					}
				} else { 
					if (sexchoice.size()<3) {
						sexpositions.add(position);
						sexchoice.add(name);
					} else {
						Utils.showToastDialog("最多选择3个标签", mContext);
					}
				}
				sexadapter.notifyDataSetChanged();
			}
		});
	}

	//伴侣
	public void partnerlabel() {
		// Same toggle with a limit of three, for the partner tags.
		partnerpositions = new ArrayList<Integer>();
		partnerchoice = new ArrayList<String>();
		partneradapter = new MulAdapter(partnerList, partnerpositions, mContext);
		special_vip_partner_gv.setAdapter(partneradapter);
		special_vip_partner_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name  = partnerList.get(position);
				if (partnerpositions.contains(position)) { 
					for (int i = 0; i < partnerpositions.size(); i++) {
						if (position == partnerpositions.get(i)) {
							partnerpositions.remove(i);
							partnerchoice.remove(name);
						} 
					}
				} else { 
					if (partnerchoice.size()<3) {
						partnerpositions.add(position);
						partnerchoice.add(name);
					} else {
						Utils.showToastDialog("最多选择3个标签", mContext);
					}
				}
				partneradapter.notifyDataSetChanged();
			}
		
		});
	}

	//嗜好
	public void fondnesslabel() {
		// Same toggle with a limit of three, for the fondness tags; these are posted under the
		// hobby key.
		fondnesspositions = new ArrayList<Integer>();
		fondnesschoice = new ArrayList<String>();
		fondnessadapter = new MulAdapter(fondnessList, fondnesspositions, mContext);
		special_vip_fondness_gv.setAdapter(fondnessadapter);
		special_vip_fondness_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name  = fondnessList.get(position);
				if (fondnesspositions.contains(position)) { 
					for (int i = 0; i < fondnesspositions.size(); i++) {
						if (position == fondnesspositions.get(i)) {
							fondnesspositions.remove(i);
							fondnesschoice.remove(name);
						}
					}
				} else { 
					if (fondnesschoice.size()<3) {
						fondnesspositions.add(position);
						fondnesschoice.add(name);
					} else {
						Utils.showToastDialog("最多选择3个标签", mContext);
					}
				}
				fondnessadapter.notifyDataSetChanged();
			}
		});
	}
	
/**
 * Reads the getInfo reply. On status 200, each category takes the array stored under its own
 * numeric key inside infos and appends each element's labelname to its data list. Array order
 * becomes dialog row order. The lists are appended to, never cleared. A missing key or malformed
 * element throws and stops the chain: earlier categories stay filled and later ones stay empty. A
 * non-200 status fills nothing.
 */
public void analysishobbyallinfo(String analysisallresponse) {
		try {
			JSONObject analysis_allobj=new JSONObject(analysisallresponse);
			int analysis_all_status=analysis_allobj.getInt("status");
			if (analysis_all_status==200) {
				JSONObject alldataobj=analysis_allobj.getJSONObject("infos");
				// Keys are fixed per category and do not follow mark order; this one feeds food,
				// mark 0.
				JSONArray foodobj=alldataobj.getJSONArray("20");
				for (int i = 0; i < foodobj.length(); i++) {
					JSONObject foodnext=foodobj.getJSONObject(i);
					String foodstr=foodnext.getString("labelname");
					fooddata.add(foodstr);
				}
				JSONArray tasteobj=alldataobj.getJSONArray("21");
				for (int i = 0; i < tasteobj.length(); i++) {
					JSONObject tastenext=tasteobj.getJSONObject(i);
					String tastestr=tastenext.getString("labelname");
					tastedata.add(tastestr);
				}
				JSONArray houseobj=alldataobj.getJSONArray("9");
				for (int i = 0; i < houseobj.length(); i++) {
					JSONObject housenext=houseobj.getJSONObject(i);
					String housestr=housenext.getString("labelname");
					housedata.add(housestr);
				}
				JSONArray fitmentobj=alldataobj.getJSONArray("10");
				for (int i = 0; i < fitmentobj.length(); i++) {
					JSONObject fitmentnext=fitmentobj.getJSONObject(i);
					String fitmentstr=fitmentnext.getString("labelname");
					fitmentdata.add(fitmentstr);
				}
				JSONArray shoppingobj=alldataobj.getJSONArray("5");
				for (int i = 0; i < shoppingobj.length(); i++) {
					JSONObject shoppingnext=shoppingobj.getJSONObject(i);
					String shoppingstr=shoppingnext.getString("labelname");
					shoppingdata.add(shoppingstr);
				}
				JSONArray natureobj=alldataobj.getJSONArray("18");
				for (int i = 0; i < natureobj.length(); i++) {
					JSONObject naturenext=natureobj.getJSONObject(i);
					String naturestr=naturenext.getString("labelname");
					naturedata.add(naturestr);
				}
				JSONArray historyobj=alldataobj.getJSONArray("19");
				for (int i = 0; i < historyobj.length(); i++) {
					JSONObject historynext=historyobj.getJSONObject(i);
					String historystr=historynext.getString("labelname");
					historydata.add(historystr);
				}
				JSONArray sportsobj=alldataobj.getJSONArray("14");
				for (int i = 0; i < sportsobj.length(); i++) {
					JSONObject sportsnext=sportsobj.getJSONObject(i);
					String sportsstr=sportsnext.getString("labelname");
					sportsdata.add(sportsstr);
				}
				JSONArray happyobj=alldataobj.getJSONArray("15");
				for (int i = 0; i < happyobj.length(); i++) {
					JSONObject happynext=happyobj.getJSONObject(i);
					String happystr=happynext.getString("labelname");
					happydata.add(happystr);
				}
				JSONArray watchobj=alldataobj.getJSONArray("17");
				for (int i = 0; i < watchobj.length(); i++) {
					JSONObject watchnext=watchobj.getJSONObject(i);
					String watchstr=watchnext.getString("labelname");
					watchdata.add(watchstr);
				}
				JSONArray cultureobj=alldataobj.getJSONArray("16");
				for (int i = 0; i < cultureobj.length(); i++) {
					JSONObject culturenext=cultureobj.getJSONObject(i);
					String culturestr=culturenext.getString("labelname");
					culturedata.add(culturestr);
				}
				// Feeds trafficdata, mark 11, despite the local names.
				JSONArray trafficairobj=alldataobj.getJSONArray("13");
				for (int i = 0; i < trafficairobj.length(); i++) {
					JSONObject trafficairnext=trafficairobj.getJSONObject(i);
					String trafficairstr=trafficairnext.getString("labelname");
					trafficdata.add(trafficairstr);
				}
				JSONArray collectobj=alldataobj.getJSONArray("8");
				for (int i = 0; i < collectobj.length(); i++) {
					JSONObject collectnext=collectobj.getJSONObject(i);
					String collectstr=collectnext.getString("labelname");
					collectdata.add(collectstr);
				}
				JSONArray bodyobj=alldataobj.getJSONArray("22");
				for (int i = 0; i < bodyobj.length(); i++) {
					JSONObject bodynext=bodyobj.getJSONObject(i);
					String bodystr=bodynext.getString("labelname");
					bodydata.add(bodystr);
				}
			}
		} catch (JSONException e) {
			// Parse failures are only logged here; the loading indicator is left for request 3's
			// handling.
			e.printStackTrace();
		}
	}

public void analysislabelallinfo(String analysislabelresponse) {
		try {
			// The lists are recreated before parsing, so after a bad reply they are empty rather
			// than null.
			loveList=new ArrayList<String>();
			sexList=new ArrayList<String>();
			partnerList=new ArrayList<String>();
			fondnessList=new ArrayList<String>();
			
			JSONObject analysis_labelobj=new JSONObject(analysislabelresponse);
			int analysis_label_status=analysis_labelobj.getInt("status");
			if (analysis_label_status==200) {
				JSONObject infoslabel=analysis_labelobj.getJSONObject("infos");

				// Tag groups are also keyed by number inside infos, independently of the getInfo
				// keys.
				JSONArray loveobj=infoslabel.getJSONArray("4");
				for (int i = 0; i < loveobj.length(); i++) {
					JSONObject lovenext=loveobj.getJSONObject(i);
					// Tag elements carry name, whereas getInfo elements carry labelname.
					String lovestr=lovenext.getString("name");
					loveList.add(lovestr);
				}
				
				JSONArray sexobj=infoslabel.getJSONArray("3");
				for (int i = 0; i < sexobj.length(); i++) {
					JSONObject sexnext=sexobj.getJSONObject(i);
					String sexstr=sexnext.getString("name");
					sexList.add(sexstr);
				}

				JSONArray partnerobj=infoslabel.getJSONArray("2");
				for (int i = 0; i < partnerobj.length(); i++) {
					JSONObject partnernext=partnerobj.getJSONObject(i);
					String partnerrstr=partnernext.getString("name");
					partnerList.add(partnerrstr);
				}
				
				JSONArray fondnessobj=infoslabel.getJSONArray("5");
				for (int i = 0; i < fondnessobj.length(); i++) {
					JSONObject fondnessnext=fondnessobj.getJSONObject(i);
					String fondnessstr=fondnessnext.getString("name");
					fondnessList.add(fondnessstr);
				}
				// The grids must be set up before request 3, because these methods create the
				// position and choice lists that analysismyhobby appends to.
				lovelabel();
				sexlabel();
				partnerlabel();
				fondnesslabel();
				
				RequestParams params3=new RequestParams();
				// Request 3 goes by GET, unlike the others, and carries the cached token and vip
				// flag. It is sent only when this reply had status 200 and all four arrays parsed.
				params3.put("token", PreferenceUtils.getCachedToken(mContext));
				params3.put("isvip", PreferenceUtils.getCachedVip(mContext));
				aync.getresult("https://www.server.example/knowme/index.php/member/getMyHobby",params3, 3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

public void allinfoupload() {
		// Checks in a fixed order and stops at the first gap, showing a dialog that names that
		// category; the profile is sent only when every check passes. Each of the fourteen dialog
		// categories needs at least one choice, and each tag group needs a chosen tag or non-blank
		// text.
		if (foodchoice.size()==0) {
			Utils.showToastDialog("菜系未选择", mContext);
		} else if (tastechoice.size()==0) {
			Utils.showToastDialog("口味未选择", mContext);
		} else if (housechoice.size()==0) {
			Utils.showToastDialog("住宅类别未选择", mContext);
		} else if (fitmentchoice.size()==0) {
			Utils.showToastDialog("装修风格未选择", mContext);
		} else if (shoppingchoice.size()==0) {
			Utils.showToastDialog("购物方式未选择", mContext);
		} else if (naturechoice.size()==0) {
			Utils.showToastDialog("自然风光游未选择", mContext);
		} else if (historychoice.size()==0) {
			Utils.showToastDialog("人文历史游未选择", mContext);
		} else if (sportschoice.size()==0) {
			Utils.showToastDialog("运动保健型未选择", mContext);
		} else if (happychoice.size()==0) {
			Utils.showToastDialog("娱乐刺激型未选择", mContext);
		} else if (watchchoice.size()==0) {
			Utils.showToastDialog("观赏体验型未选择", mContext);
		} else if (culturechoice.size()==0) {
			Utils.showToastDialog("文化休闲型未选择", mContext);
		} else if (trafficchoice.size()==0) {
			Utils.showToastDialog("出行方式未选择", mContext);
		} else if (collectchoice.size()==0) {
			Utils.showToastDialog("收藏类别未选择", mContext);
		} else if (bodychoice.size()==0) {
			Utils.showToastDialog("满意部位未选择", mContext);
		} else if (fondnesschoice.size()==0&&TextUtils.isEmpty(special_vip_fondness_et.getText().toString().trim())) {
			Utils.showToastDialog("特殊嗜好未选择", mContext);
		} else if (lovechoice.size()==0&&TextUtils.isEmpty(special_vip_love_et.getText().toString().trim())) {
			Utils.showToastDialog("对爱情的看法未选择", mContext);
		} else if (sexchoice.size()==0&&TextUtils.isEmpty(special_vip_sex_et.getText().toString().trim())) {
			Utils.showToastDialog("对性的看法未选择", mContext);
		} else if (partnerchoice.size()==0&&TextUtils.isEmpty(special_vip_partner_et.getText().toString().trim())) {
			Utils.showToastDialog("对伴侣的要求未选择", mContext);
		} else {
			// SendInfoDialog stays up until mHandler handles code 4, through analysisok or the
			// network-failure branch.
			SendInfoDialog.showDialog("提交中", SpecialLoveVipActivity.this);
			RequestParams params4=new RequestParams();
			// Uses the same token and vip flag as request 3.
			params4.put("token", PreferenceUtils.getCachedToken(mContext));
			params4.put("isvip", PreferenceUtils.getCachedVip(mContext));
			// Keys are the server's field names, the same ones analysismyhobby reads back. For
			// example, fitmentchoice goes as housestyle and naturechoice as trip_natural.
			params4.put("food", foodchoice);
			params4.put("taste", tastechoice);
			params4.put("house", housechoice);
			params4.put("housestyle", fitmentchoice);
			params4.put("shopping", shoppingchoice);
			params4.put("trip_natural", naturechoice);
			params4.put("trip_history", historychoice);
			params4.put("travel_sport", sportschoice);
			params4.put("travel_entertain", happychoice);
			params4.put("travel_enjoy", watchchoice);
			params4.put("travel_culture", culturechoice);
			params4.put("traffic", trafficchoice);
			params4.put("collection", collectchoice);
			params4.put("satisfypart", bodychoice);
			params4.put("hobby", fondnesschoice);
			// Free text goes with its tag list under a matching key with a text suffix, untrimmed.
			params4.put("hobbytext", special_vip_fondness_et.getText().toString());
			params4.put("aboutlove", lovechoice);
			params4.put("aboutlovetext", special_vip_love_et.getText().toString());
			params4.put("aboutsex", sexchoice);
			params4.put("aboutsextext", special_vip_sex_et.getText().toString());
			params4.put("aboutpartner", partnerchoice);
			params4.put("aboutpartnertext", special_vip_partner_et.getText().toString());
			// The reply comes back as code 4 and is handled by analysisok.
			aync.postresult("https://www.server.example/knowme/index.php/member/modifyHobby", params4, 4);
		}
	}
	
/**
 * Preloads the editor from the saved profile. For each dialog category it appends every saved name
 * to the choice list, sets the row caption when any exist and seeds the counter from the list
 * size. For each tag group it maps saved names to grid positions and restores the free text.
 */
public void analysismyhobby(String myhobbyresponse) {
		try {
			JSONObject myhobbyobj=new JSONObject(myhobbyresponse);
			int myhobby_status=myhobbyobj.getInt("status");
			if (myhobby_status==200) {
				// Saved data sits under info here, and each category object holds its names in its
				// own info array.
				JSONObject infosob=myhobbyobj.getJSONObject("info");
				
				JSONObject foodobject=infosob.getJSONObject("food");
				JSONArray foodnext=foodobject.getJSONArray("info");
				// An empty saved array leaves the caption as it was and adds nothing.
				if (foodnext.length()!=0) {
					special_vip_food_choice.setText("已选择");
					for (int i = 0; i < foodnext.length(); i++) {
						JSONObject foodnextob=foodnext.getJSONObject(i);
						String foodname=foodnextob.getString("name");
						foodchoice.add(foodname);
					}
					// Seeding the counter from the list size is what makes the first dialog for
					// this category count from the saved selection.
					checkNumfood=foodchoice.size();
				}
				
				JSONObject tasteobject=infosob.getJSONObject("taste");
				JSONArray tastenext=tasteobject.getJSONArray("info");
				if (tastenext.length()!=0) {
					special_vip_taste_choice.setText("已选择");
					for (int i = 0; i < tastenext.length(); i++) {
						JSONObject tastenextob=tastenext.getJSONObject(i);
						String tastename=tastenextob.getString("name");
						tastechoice.add(tastename);
					}
				}
				// From here on each counter is seeded after the if; with an empty array it simply
				// takes the current list size.
				checkNumtaste=tastechoice.size();
				
				JSONObject houseobject=infosob.getJSONObject("house");
				JSONArray housenext=houseobject.getJSONArray("info");
				if (housenext.length()!=0) {
					special_vip_house_choice.setText("已选择");
					for (int i = 0; i < housenext.length(); i++) {
						JSONObject housenextob=housenext.getJSONObject(i);
						String housename=housenextob.getString("name");
						housechoice.add(housename);
					}
				}
				checkNumhouse=housechoice.size();
				
				JSONObject fitmentobject=infosob.getJSONObject("housestyle");
				JSONArray fitmentobjectnext=fitmentobject.getJSONArray("info");
				if (fitmentobjectnext.length()!=0) {
					special_vip_fitment_choice.setText("已选择");
					for (int i = 0; i < fitmentobjectnext.length(); i++) {
						JSONObject fitmentnextob=fitmentobjectnext.getJSONObject(i);
						String fitment=fitmentnextob.getString("name");
						fitmentchoice.add(fitment);
					}
				}
				checkNumfitment=fitmentchoice.size();
				
				JSONObject shoppingobject=infosob.getJSONObject("shopping");
				JSONArray shoppingobjectnext=shoppingobject.getJSONArray("info");
				if (shoppingobjectnext.length()!=0) {
					special_vip_shopping_choice.setText("已选择");
					for (int i = 0; i < shoppingobjectnext.length(); i++) {
						JSONObject shoppingnextob=shoppingobjectnext.getJSONObject(i);
						String shopping=shoppingnextob.getString("name");
						shoppingchoice.add(shopping);
					}
				}
				checkNumshopping=shoppingchoice.size();
				
				JSONObject natureobject=infosob.getJSONObject("trip_natural");
				JSONArray natureobjectnext=natureobject.getJSONArray("info");
				if (natureobjectnext.length()!=0) {
					special_vip_nature_choice.setText("已选择");
					for (int i = 0; i < natureobjectnext.length(); i++) {
						JSONObject naturenextob=natureobjectnext.getJSONObject(i);
						String nature=naturenextob.getString("name");
						naturechoice.add(nature);
					}
				}
				checkNumnature=naturechoice.size();
				
				JSONObject historyobject=infosob.getJSONObject("trip_history");
				JSONArray historyobjectnext=historyobject.getJSONArray("info");
				if (historyobjectnext.length()!=0) {
					special_vip_history_choice.setText("已选择");
					for (int i = 0; i < historyobjectnext.length(); i++) {
						JSONObject historynextob=historyobjectnext.getJSONObject(i);
						String history=historynextob.getString("name");
						historychoice.add(history);
					}
				}
				checkNumhistory=historychoice.size();
				
				JSONObject sportsobject=infosob.getJSONObject("travel_sport");
				JSONArray sportsobjectnext=sportsobject.getJSONArray("info");
				if (sportsobjectnext.length()!=0) {
					special_vip_sports_choice.setText("已选择");
					for (int i = 0; i < sportsobjectnext.length(); i++) {
						JSONObject sportsnextob=sportsobjectnext.getJSONObject(i);
						String sports=sportsnextob.getString("name");
						sportschoice.add(sports);
					}
				}
				checkNumsports=sportschoice.size();
				
				JSONObject happyobject=infosob.getJSONObject("travel_entertain");
				JSONArray happyobjectnext=happyobject.getJSONArray("info");
				if (happyobjectnext.length()!=0) {
					special_vip_happy_choice.setText("已选择");
					for (int i = 0; i < happyobjectnext.length(); i++) {
						JSONObject happynextob=happyobjectnext.getJSONObject(i);
						String happy=happynextob.getString("name");
						happychoice.add(happy);
					}
				}
				checkNumhappy=happychoice.size();
				
				JSONObject watchobject=infosob.getJSONObject("travel_enjoy");
				JSONArray watchobjectnext=watchobject.getJSONArray("info");
				if (watchobjectnext.length()!=0) {
					special_vip_watch_choice.setText("已选择");
					for (int i = 0; i < watchobjectnext.length(); i++) {
						JSONObject watchnextob=watchobjectnext.getJSONObject(i);
						String watch=watchnextob.getString("name");
						watchchoice.add(watch);
					}
				}
				checkNumwatch=watchchoice.size();
				
				JSONObject cultureobject=infosob.getJSONObject("travel_culture");
				JSONArray cultureobjectnext=cultureobject.getJSONArray("info");
				if (cultureobjectnext.length()!=0) {
					special_vip_culture_choice.setText("已选择");
					for (int i = 0; i < cultureobjectnext.length(); i++) {
						JSONObject culturenextob=cultureobjectnext.getJSONObject(i);
						String culture=culturenextob.getString("name");
						culturechoice.add(culture);
					}
				}
				checkNumculture=culturechoice.size();
				
				JSONObject trafficobject=infosob.getJSONObject("traffic");
				JSONArray trafficobjectnext=trafficobject.getJSONArray("info");
				if (trafficobjectnext.length()!=0) {
					special_vip_traffic_choice.setText("已选择");
					for (int i = 0; i < trafficobjectnext.length(); i++) {
						JSONObject trafficnextob=trafficobjectnext.getJSONObject(i);
						String traffic=trafficnextob.getString("name");
						trafficchoice.add(traffic);
					}
				}
				checkNumtraffic=trafficchoice.size();
				
				JSONObject collectobject=infosob.getJSONObject("collection");
				JSONArray collectobjectnext=collectobject.getJSONArray("info");
				if (collectobjectnext.length()!=0) {
					special_vip_collect_choice.setText("已选择");
					for (int i = 0; i < collectobjectnext.length(); i++) {
						JSONObject collectnextob=collectobjectnext.getJSONObject(i);
						String collect=collectnextob.getString("name");
						collectchoice.add(collect);
					}
				}
				checkNumcollect=collectchoice.size();
				
				JSONObject bodyobject=infosob.getJSONObject("satisfypart");
				JSONArray bodyobjectnext=bodyobject.getJSONArray("info");
				if (bodyobjectnext.length()!=0) {
					special_vip_body_choice.setText("已选择");
					for (int i = 0; i < bodyobjectnext.length(); i++) {
						JSONObject bodynextob=bodyobjectnext.getJSONObject(i);
						String body=bodynextob.getString("name");
						bodychoice.add(body);
					}
				}
				checkNumbody=bodychoice.size();
				
				JSONObject loveobject=infosob.getJSONObject("aboutlove");
				JSONArray loveobjectnext=loveobject.getJSONArray("info");
				// Each saved name is looked up by equality in loveList. A name missing from the
				// current tag list is dropped, and a name that appears twice in loveList adds both
				// positions. Example: loveList [A, B, C] with saved [C] gives position 2 and
				// choice [C].
				for (int i = 0; i < loveobjectnext.length(); i++) {
					JSONObject lovenextob=loveobjectnext.getJSONObject(i);
					String love=lovenextob.getString("name");
					for (int j = 0; j < loveList.size(); j++) {
						if (loveList.get(j).equals(love)) {
							// These lists are the ones lovelabel created, which is why this
							// request is sent only after the grids are built.
							lovepositions.add(j);
							lovechoice.add(love);
						}
					}
				}
				// A new adapter over the filled position list replaces the old one. The listener
				// set in lovelabel reads the loveadapter field, so later taps refresh this new
				// adapter.
				loveadapter = new MulAdapter(loveList, lovepositions, mContext);
				special_vip_love_gv.setAdapter(loveadapter);
				
				// Group text is required in the reply: a missing text key throws and ends parsing
				// before the remaining groups.
				String lovetextobject=loveobject.getString("text");
				special_vip_love_et.setText(lovetextobject);
				
				JSONObject sexobject=infosob.getJSONObject("aboutsex");
				JSONArray sexobjectnext=sexobject.getJSONArray("info");
				// Same name-to-position restore as the love tags, against sexList.
				for (int i = 0; i < sexobjectnext.length(); i++) {
					JSONObject sexnextob=sexobjectnext.getJSONObject(i);
					String sex=sexnextob.getString("name");
					for (int j = 0; j < sexList.size(); j++) {
						if (sexList.get(j).equals(sex)) {
							sexpositions.add(j);
							sexchoice.add(sex);
						}
					}
				}
				// Replacing the adapter works as for love: the sex grid listener reads the field.
				sexadapter = new MulAdapter(sexList, sexpositions, mContext);
				special_vip_sex_gv.setAdapter(sexadapter);
				
				String sextextobject=sexobject.getString("text");
				special_vip_sex_et.setText(sextextobject);
				
				JSONObject partnerobject=infosob.getJSONObject("aboutpartner");
				JSONArray partnerobjectnext=partnerobject.getJSONArray("info");
				// Same restore, against partnerList.
				for (int i = 0; i < partnerobjectnext.length(); i++) {
					JSONObject partnernextob=partnerobjectnext.getJSONObject(i);
					String partner=partnernextob.getString("name");
					for (int j = 0; j < partnerList.size(); j++) {
						if (partnerList.get(j).equals(partner)) {
							partnerpositions.add(j);
							partnerchoice.add(partner);
						}
					}
				}
				partneradapter = new MulAdapter(partnerList, partnerpositions, mContext);
				special_vip_partner_gv.setAdapter(partneradapter);
				
				String partnertextobject=partnerobject.getString("text");
				special_vip_partner_et.setText(partnertextobject);
				
				JSONObject fondnessobject=infosob.getJSONObject("hobby");
				JSONArray fondnessobjectnext=fondnessobject.getJSONArray("info");
				// Same restore for the fondness tags, which the reply keys as hobby.
				for (int i = 0; i < fondnessobjectnext.length(); i++) {
					JSONObject fondnessnextob=fondnessobjectnext.getJSONObject(i);
					String fondness=fondnessnextob.getString("name");
					for (int j = 0; j < fondnessList.size(); j++) {
						if (fondnessList.get(j).equals(fondness)) {
							fondnesspositions.add(j);
							fondnesschoice.add(fondness);
						}
					}
				}
				fondnessadapter = new MulAdapter(fondnessList, fondnesspositions, mContext);
				special_vip_fondness_gv.setAdapter(fondnessadapter);
				
				String fondnesstextobject=fondnessobject.getString("text");
				special_vip_fondness_et.setText(fondnesstextobject);
				
				// Hidden only after every group is restored. The non-200 branch hides it too, so a
				// refused request does not leave the screen behind the indicator.
				Utils.disloadProgress(SpecialLoveVipActivity.this);
			} else {
				Utils.disloadProgress(SpecialLoveVipActivity.this);
			}
		} catch (JSONException e) {
			// Parse errors are only logged; categories restored before the failure keep their
			// values.
			e.printStackTrace();
		}
	}

/**
 * Handles the save reply. Status 200 sets the cached hobby flag, shows a success dialog and closes
 * the screen. Any other status shows the server's msg and leaves the editor open for another
 * attempt.
 */
public void analysisok(String okresponse) {
	try {
		// Dismissed before parsing, so the submit dialog goes away even when the reply is not
		// valid JSON.
		SendInfoDialog.disDialog(mContext);
		JSONObject okobj=new JSONObject(okresponse);
		int status=okobj.getInt("status");
		if (status==200) {
			// The cached flag is set only on success, just before the screen closes.
			PreferenceUtils.cacheHobby(mContext, true);
			Utils.showToastDialog("修改成功", mContext);
			finish();
		} else {
			// The message is read with getString, so a reply without msg throws and only the stack
			// trace is logged.
			String msg=okobj.getString("msg");
			Utils.showToastDialog(msg, mContext);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

}
