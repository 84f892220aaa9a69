/*
 * Shows the user's account screen: gold, flower, know-me and marriage values plus membership
 * state, and routes taps to purchase, withdrawal, conversion, gift and membership screens.
 * initview binds the views, opens a loading dialog and builds the HTTP helper with mHandler.
 * onStart then calls getmyaccount, whose reply reaches jsongetmyaccount through mHandler; that
 * method fills the counters and closes the dialog. Most taps are gated on the cached VIP flag and
 * the cached profile-complete flag from PreferenceUtils. Results from the two conversion screens
 * update their counters in onActivityResult.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *我的账户
 *
 */

public class MyAccountActivity extends BaseActivity implements OnClickListener {
	/**
	 * Status line set from the cached VIP flag in initview and again from the server's isvip value
	 * in jsongetmyaccount.
	 */
	TextView myaccount_isvip;
	/**
	 * Shows the same value as myaccount_goldnum_tv; both receive the server's account field.
	 */
	TextView buygold_goldnum_tv;
	TextView head_alone_center_tv;
	TextView wd_openmember_tv; //开通会员 
	TextView wd_seeprivilege_tv; //查看特权 
	private TextView myaccount_flowernum_tv; 
	RelativeLayout myaccount_gift_rl;//查看礼物
	private TextView myaccount_goldnum_tv; //金币数量
	private TextView myaccount_knowmenum_tv; //了解我值 
	private TextView myaccount_marriagenum_tv; //婚恋值 
	private TextView myaccount_immediatelyget_tv; //立即获取
	private TextView buygold_immediatelyget_tv; //立即获取
	private TextView myaccount_knowmereplace_tv; //转换为现金（了解我）
	private TextView myaccount_imarriagereplace_tv;//转换为现金（婚恋）
	private TextView myaccount_knowme_tv;
	/**
	 * Holds the already-a-member prompt opened from wd_openmember_tv, so its button can dismiss
	 * it.
	 */
	Detail_PopopWindowView popwindow;
	/**
	 * Created in initview with mHandler, so it must exist before onStart calls getmyaccount.
	 */
	AsyncHttpClientClass ashc;
	Context mContext;
	/**
	 * Holds whichever pay-for-membership prompt was opened last; the cancel and confirm listeners
	 * dismiss it through this field.
	 */
	Detail_PopopWindowView ppp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		// Runs inside onCreate, which Android calls before onStart, so ashc is ready when onStart
		// sends the first request.
		initview();
	}

	/**
	 *绑定控件
	 */
	private void initview() {
		mContext=this;
		// The loading dialog opened here is closed by jsongetmyaccount on every outcome, or by
		// mHandler when the failure marker arrives.
		Utils.showloadProgress("加载中", this);
		head_alone_center_tv=(TextView)findViewById(R.id.head_alone_center_tv);
		myaccount_goldnum_tv=(TextView)findViewById(R.id.myaccount_goldnum_tv);
		myaccount_immediatelyget_tv=(TextView)findViewById(R.id.myaccount_immediatelyget_tv);
		myaccount_knowmereplace_tv=(TextView)findViewById(R.id.myaccount_knowmereplace_tv);
		myaccount_imarriagereplace_tv=(TextView)findViewById(R.id.myaccount_imarriagereplace_tv);
		wd_openmember_tv=(TextView)findViewById(R.id.wd_openmember_tv);
		wd_seeprivilege_tv=(TextView)findViewById(R.id.wd_seeprivilege_tv);
		myaccount_gift_rl=(RelativeLayout)findViewById(R.id.myaccount_gift_rl);
		myaccount_flowernum_tv=(TextView)findViewById(R.id.myaccount_flowernum_tv);
		myaccount_knowmenum_tv=(TextView)findViewById(R.id.myaccount_knowmenum_tv);
		myaccount_marriagenum_tv=(TextView)findViewById(R.id.myaccount_marriagenum_tv);
		myaccount_knowme_tv=(TextView)findViewById(R.id.myaccount_knowme_tv);
		myaccount_isvip=(TextView)findViewById(R.id.myaccount_isvip);
		wd_gainmember=(TextView)findViewById(R.id.wd_gainmember);
		buygold_goldnum_tv=(TextView)findViewById(R.id.buygold_goldnum_tv);
		buygold_immediatelyget_tv=(TextView)findViewById(R.id.buygold_immediatelyget_tv);
		head_alone_center_tv.setText("我的账户");
		
		// Initial text comes from the cached flag before the server replies; a cached value other
		// than "0" or "1" leaves both texts unchanged.
		if(PreferenceUtils.getCachedVip(mContext).equals("0")){
			myaccount_isvip.setText("你当前不是会员");
			wd_gainmember.setText("开通会员可获得更多特权！");
		}else if(PreferenceUtils.getCachedVip(mContext).equals("1")){
			myaccount_isvip.setText("你当前已是会员");
			wd_gainmember.setText("会员拥有更多特权！");
		}
		

		myaccount_immediatelyget_tv.setOnClickListener(this); //立即获取
		myaccount_knowmereplace_tv.setOnClickListener(this); //转换为现金（了解我）
		myaccount_imarriagereplace_tv.setOnClickListener(this);//转换为现金（婚恋）
		wd_openmember_tv.setOnClickListener(this); //开通会员 
		wd_seeprivilege_tv.setOnClickListener(this); //查看特权 
		myaccount_gift_rl.setOnClickListener(this); //查看礼物 
		buygold_immediatelyget_tv.setOnClickListener(this);
		// ashc is given mHandler, and the tag 1 passed in getmyaccount matches the only case
		// mHandler handles.
		ashc=new AsyncHttpClientClass(this, mHandler);
		
	}

	@Override
	public void onClick(View v) {

		// Buying gold opens BuyGoldActivity with no membership or profile check.
		if(v==myaccount_immediatelyget_tv){//立即获取
				Intent intent=new Intent(this,BuyGoldActivity.class);
				startActivity(intent);
		}else if(v==buygold_immediatelyget_tv){//提现
			// Gate shared by this and the conversion and gift branches: a non-member ("0") sees a
			// popup where cancel only dismisses and confirm opens OnlyOpenVipActivity. A member
			// ("1") with an incomplete profile gets a toast; otherwise the target screen opens.
			if(PreferenceUtils.getCachedVip(mContext).equals("0")){
				ppp=new Detail_PopopWindowView(this,R.layout.popwindow_ispayvip);
				ppp.showAtLocation(v, Gravity.CENTER, 0, 0);	
				// The buttons are looked up inside the popup's root view, not the activity layout.
				Button ispayvip_cancel_btn =(Button)ppp.getRootView().findViewById(R.id.ispayvip_cancel_btn);
				Button ispayvip_sure_btn=(Button)ppp.getRootView().findViewById(R.id.ispayvip_sure_btn);
				ispayvip_cancel_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ppp.dismiss();
					}
				});
				ispayvip_sure_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						ppp.dismiss();
						Intent intent=new Intent(MyAccountActivity.this,OnlyOpenVipActivity.class);
						startActivity(intent);
						
					}
				});
			}else if(PreferenceUtils.getCachedVip(mContext).equals("1")){
				if(!PreferenceUtils.getCachedHobby(mContext)){ //资料没有完善
					Utils.showToastDialog("资料未完善请先完善资料", mContext);
				}else if(PreferenceUtils.getCachedHobby(mContext)){//资料完善
					Intent intent=new Intent(this,WithDrawActivity.class);
					startActivity(intent);
				}
			}
		}else if(v==myaccount_knowmereplace_tv){//转换为现金（了解我）
			if(PreferenceUtils.getCachedVip(mContext).equals("0")){
				ppp=new Detail_PopopWindowView(this, R.layout.popwindow_ispayvip);
				ppp.showAtLocation(v, Gravity.CENTER, 0, 0);	
				Button ispayvip_cancel_btn =(Button)ppp.getRootView().findViewById(R.id.ispayvip_cancel_btn);
				Button ispayvip_sure_btn=(Button)ppp.getRootView().findViewById(R.id.ispayvip_sure_btn);
				ispayvip_cancel_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					ppp.dismiss();
					}
				});
				ispayvip_sure_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ppp.dismiss();
						Intent intent=new Intent(MyAccountActivity.this,OnlyOpenVipActivity.class);
						startActivity(intent);
						
					}
				});
			}else if(PreferenceUtils.getCachedVip(mContext).equals("1")){
				if(!PreferenceUtils.getCachedHobby(mContext)){ //资料没有完善
					Utils.showToastDialog("资料未完善请先完善资料", mContext);
				}else if(PreferenceUtils.getCachedHobby(mContext)){//资料完善
					Intent intent=new Intent(this,KnowMeActivity.class);
					// Request code 1 makes onActivityResult read the point and name extras.
					startActivityForResult(intent, 1);
				}
			}
		}else if(v==myaccount_imarriagereplace_tv){//转换为现金（婚恋）
			if(PreferenceUtils.getCachedVip(mContext).equals("0")){
				ppp=new Detail_PopopWindowView(this, R.layout.popwindow_ispayvip);
				ppp.showAtLocation(v, Gravity.CENTER, 0, 0);	
				Button ispayvip_cancel_btn =(Button)ppp.getRootView().findViewById(R.id.ispayvip_cancel_btn);
				Button ispayvip_sure_btn=(Button)ppp.getRootView().findViewById(R.id.ispayvip_sure_btn);
				ispayvip_cancel_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					ppp.dismiss();
					}
				});
				ispayvip_sure_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ppp.dismiss();
						Intent intent=new Intent(MyAccountActivity.this,OnlyOpenVipActivity.class);
						startActivity(intent);
						
					}
				});
			}else if(PreferenceUtils.getCachedVip(mContext).equals("1")){
				if(!PreferenceUtils.getCachedHobby(mContext)){ //资料没有完善
					Utils.showToastDialog("资料未完善请先完善资料", mContext);
				}else if(PreferenceUtils.getCachedHobby(mContext)){//资料完善
				Intent intent=new Intent(this,MarriageLoveActivity.class);
				// Request code 2 makes onActivityResult read the degree extra.
				startActivityForResult(intent, 2);
				}
			}
		}else if(v==wd_seeprivilege_tv){//查看特权
			// Viewing privileges needs no membership or profile check.
			Intent intent=new Intent(this,PrivilegeActivity.class);
			startActivity(intent);
		}else if(v==wd_openmember_tv){//开通会员
			// Non-members go straight to OnlyOpenVipActivity; members see the already-a-VIP popup
			// only when the profile is complete, else the incomplete-profile toast.
			if(PreferenceUtils.getCachedVip(mContext).equals("0")){
				Intent intent=new Intent(this,OnlyOpenVipActivity.class);
				startActivity(intent);
			}else if(PreferenceUtils.getCachedVip(mContext).equals("1")){
				
				if(PreferenceUtils.getCachedHobby(mContext)){
					popwindow=new Detail_PopopWindowView(mContext,R.layout.popwindow_vipprompt);
					popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					Button knowvip=(Button)popwindow.getRootView().findViewById(R.id.vipprompt_bn);
					TextView vip_tv=(TextView)popwindow.getRootView().findViewById(R.id.vipprompt_tv);
					vip_tv.setText("您目前已是VIP");
					knowvip.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							popwindow.dismiss();
						}
					});
				}else if(!PreferenceUtils.getCachedHobby(mContext)){
					Utils.showToastDialog("资料未完善请先完善资料", mContext);
				}
			}
		}else if(v==myaccount_gift_rl){ //查看礼物
			if(PreferenceUtils.getCachedVip(mContext).equals("0")){
				ppp=new Detail_PopopWindowView(this, R.layout.popwindow_ispayvip);
				ppp.showAtLocation(v, Gravity.CENTER, 0, 0);	
				Button ispayvip_cancel_btn =(Button)ppp.getRootView().findViewById(R.id.ispayvip_cancel_btn);
				Button ispayvip_sure_btn=(Button)ppp.getRootView().findViewById(R.id.ispayvip_sure_btn);
				ispayvip_cancel_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					ppp.dismiss();
					}
				});
				ispayvip_sure_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ppp.dismiss();
						Intent intent=new Intent(MyAccountActivity.this,OnlyOpenVipActivity.class);
						startActivity(intent);
						
					}
				});
			}else if(PreferenceUtils.getCachedVip(mContext).equals("1")){
				if(!PreferenceUtils.getCachedHobby(mContext)){ //资料没有完善
					Utils.showToastDialog("资料未完善请先完善资料", mContext);
				}else if(PreferenceUtils.getCachedHobby(mContext)){//资料完善
				Intent intent=new Intent(this,GiftActivity.class);
				startActivity(intent);
				}
			}
		}

	}
	/**
	 * 获取我的账户信息
	 */
	public void getmyaccount(){
		// Sends the cached token as the only parameter, tagged 1 so the reply is handled by
		// mHandler's case 1.
		RequestParams params=new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		ashc.getresult("https://www.app-server.example/knowme/index.php/member/checkMyAccount", params, 1);
	}
	public void jsongetmyaccount(String string){
		try {
			JSONObject object=new JSONObject(string);
			// Only status 200 updates the views.
			int status=object.getInt("status");
			// Any other status only closes the loading dialog and leaves the counters as they
			// were.
			if(status==200){
				JSONObject obj=object.getJSONObject("info");
				String flower=obj.getString("flower");
				String gold=obj.getString("account");
				String point=obj.getString("point");
				String match=obj.getString("match");
				String isvip=obj.getString("isvip");
				// Only an isvip of "1" changes the status text here; a "0" from the server does
				// not revert member text set earlier from the cache.
				if(isvip.equals("1")){
				myaccount_isvip.setText("你当前已是会员");
				wd_gainmember.setText("会员拥有更多特权！");
				}
				// An empty flower value is shown as 0; gold, point and match are shown exactly as
				// received.
				if(flower.equals("")){
					myaccount_flowernum_tv.setText("0");
				}else{
					myaccount_flowernum_tv.setText(flower);
				}
				
				buygold_goldnum_tv.setText(gold);
				myaccount_goldnum_tv.setText(gold);
				myaccount_knowmenum_tv.setText(point);
				myaccount_marriagenum_tv.setText(match);
				Utils.disloadProgress(this);
			}else{
				Utils.disloadProgress(this);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.disloadProgress(this);
			Utils.showToastDialog("加载失败", this);
		}
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result=(String)msg.obj;
				// This fixed marker string, arriving in place of a response body, is treated as a
				// network failure: the dialog closes and an error toast shows instead of parsing.
				if(result.equals("0x09")){
					Utils.disloadProgress(MyAccountActivity.this);
					Utils.showToastDialog("网络连接错误", MyAccountActivity.this);
				}else{
				jsongetmyaccount(result);
				}
			
				
				break;

			default:
				break;
			}
		};
	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and a non-null data Intent decide what happens here. For code 1,
		// from KnowMeActivity, the point and name extras replace the displayed value and label,
		// then a success toast shows.
		if(requestCode==1){
			if(requestCode==1){
				if(data!=null){
					Bundle extras=data.getExtras();
					String point=extras.getString("point");
					String name=extras.getString("name");
					myaccount_knowmenum_tv.setText(point);
					myaccount_knowme_tv.setText(name);
					Utils.showToastDialog("购买成功！", this);
				}
				
			}
		}else if(requestCode==2){
			if(requestCode==2){
				if(data!=null){
					String degree=data.getExtras().getString("degree");
					// The degree extra is shown with a percent sign, so a degree of 75 becomes
					// 75%.
					myaccount_marriagenum_tv.setText(degree+"%");
					Utils.showToastDialog("购买成功！", this);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so the counters are fetched again after
		// purchase or conversion screens close.
		getmyaccount();
	}
	@Override
	public void back(View view){
		super.back(view);
		// Opens FragmentControlActivity with the string extra id set to "3", the same target the
		// hardware back key uses in onKeyDown.
		Intent intent=new Intent(this,FragmentControlActivity.class);
		intent.putExtra("id", "3");
		startActivity(intent);
	}

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // Only the first back-key event (repeat count 0) is consumed: it opens
	        // FragmentControlActivity with id "3" and finishes this screen. Held-key repeats and
	        // other keys go to the default handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
	        	Intent intent=new Intent(this,FragmentControlActivity.class);
	    		intent.putExtra("id", "3");
	    		startActivity(intent);
	            finish();  
	            return true;  
	        }
	        return super.onKeyDown(keyCode, event);  
	    }
	 /**
	  * Declared here but bound in initview and written wherever the VIP status text changes.
	  */
	 TextView wd_gainmember;
}
