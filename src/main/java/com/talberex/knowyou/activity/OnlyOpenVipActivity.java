/*
 * Shows the VIP price tiers and buys all of them in one charge. onCreate shows a loading indicator
 * and fetches the tiers with request code 1. mHandler routes that reply to jsongetvippricedata,
 * which fills data, sums the prices into moneyall and attaches the list adapter. Tapping the pay
 * text opens a confirmation popup, and confirming calls buyvip, which posts moneyall with request
 * code 2. mHandler routes that reply to jsonvip, which acts on the returned status.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.knowyou.adapter.VipPriceAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.VipPriceInfo;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.knowyou.widget.HintExitDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仅仅开通Vip会员 没有购买vip特权的那部分 
 *
 */
public class OnlyOpenVipActivity extends BaseActivity implements OnClickListener{
	TextView head_alone_center_tv;
	AsyncHttpClientClass ashc;
	ListView openvip_vipprice_lv;
	/**
	 * Backs the list adapter; jsongetvippricedata appends one VipPriceInfo per tier returned by
	 * the server.
	 */
	ArrayList<VipPriceInfo> data=new ArrayList<VipPriceInfo>();
	VipPriceInfo info;
	VipPriceAdapter adapter;
	TextView onlyvip_surepay_givemoney_tv,onlyvip_surepay_money_tv;
	/**
	 * Running total of every tier price, filled by jsongetvippricedata and sent as the amount by
	 * buyvip; for prices "30" and "60" it ends at 90.
	 */
	int moneyall=0;
	Detail_PopopWindowView payPopup;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_onlyopenvip);
		initview();
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(OnlyOpenVipActivity.this);
		getvipprice();//获取vip价格
		// The adapter is built here but attached to the list only once the price reply has been
		// parsed.
		adapter=new VipPriceAdapter(OnlyOpenVipActivity.this,data);
	}
	/**
	 * 初始化布局
	 */
	public void initview(){
		// The indicator stays up until the price reply arrives; jsongetvippricedata or the
		// network-error branch in mHandler dismisses it.
		Utils.showloadProgress("加载中", OnlyOpenVipActivity.this);
		// The client reports results to mHandler, tagged with the request code passed to each
		// call.
		ashc=new AsyncHttpClientClass(OnlyOpenVipActivity.this,mHandler);
		head_alone_center_tv=(TextView) findViewById(R.id.head_alone_center_tv);
		openvip_vipprice_lv=(ListView) findViewById(R.id.openvip_vipprice_lv);
		head_alone_center_tv.setText("支付");
		onlyvip_surepay_givemoney_tv=(TextView) findViewById(R.id.onlyvip_surepay_givemoney_tv);
		onlyvip_surepay_money_tv=(TextView) findViewById(R.id.onlyvip_surepay_money_tv);
		onlyvip_surepay_givemoney_tv.setOnClickListener(new OnClickListener() {
			TextView message;
			Button exitaccount_cancel,exitaccount_sure;
			@Override
			public void onClick(View arg0) {
				// Each tap builds a new popup from the two-button layout and keeps it in payPopup
				// so both button listeners can dismiss it.
				payPopup=new Detail_PopopWindowView(OnlyOpenVipActivity.this, R.layout.popwindow_exitaccount);
				 payPopup.showAtLocation(arg0, Gravity.CENTER, 0, 0);
				 message=(TextView) payPopup.getRootView().findViewById(R.id.popwindow_message);
				 exitaccount_cancel=(Button) payPopup.getRootView().findViewById(R.id.exitaccount_cancel);
				 exitaccount_sure=(Button) payPopup.getRootView().findViewById(R.id.exitaccount_sure);
				 message.setText("确定购买吗");
				
				 exitaccount_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						payPopup.dismiss();
					}
				});
				 exitaccount_sure.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						payPopup.dismiss();
						// The purchase request is sent only after the user confirms; cancel just
						// closes the popup.
						buyvip();//购买vip
					}
				});
			}
		});
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * 购买vip
	 */
	public void buyvip(){
		RequestParams  params=new RequestParams();
		params.put("token",PreferenceUtils.getCachedToken(OnlyOpenVipActivity.this));
		params.put("amount",moneyall+"");
		params.put("type","3");
		params.put("productid","1");
		// Request code 2 makes mHandler pass the reply to jsonvip.
		ashc.postresult("https://www.app-server.example/knowme/index.php/goldcoin/costCoin", params, 2);
	}
	/**
	 * 解析购买vip 回来的json
	 * @param s
	 */
	public void jsonvip(String s){
		try{
			JSONObject json=new JSONObject(s);
			int status=json.getInt("status");
			// Status 101 opens a dialog whose confirm button leads to BuyGoldActivity; 200 marks
			// the account as VIP and moves to MyAccountActivity; 100 shows a failure toast; any
			// other status is ignored.
			if (status==101) {
				 final HintExitDialog dialog=new HintExitDialog(OnlyOpenVipActivity.this, R.style.dialogshow, R.layout.popwindow_coinlack);
				 Button coinlack_cancel=(Button) dialog.findViewById(R.id.coinlack_cancel);
				 Button coinlack_sure=(Button) dialog.findViewById(R.id.coinlack_sure);
				dialog.show();
				coinlack_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				coinlack_sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						Intent intent=new Intent(OnlyOpenVipActivity.this,BuyGoldActivity.class);
						startActivity(intent);
					}
				});
			}
			else if (status==200) {
				Utils.showToastDialog("开通成功", OnlyOpenVipActivity.this);
				// The VIP flag is cached locally only after the server reports success.
				PreferenceUtils.cacheVip(OnlyOpenVipActivity.this, "1");
				Intent intent=new Intent(OnlyOpenVipActivity.this,MyAccountActivity.class);
				startActivity(intent);
				// Finishing removes this screen, so going back from MyAccountActivity does not
				// return to the payment page.
				finish();
			}
			else if (status==100) {
				Utils.showToastDialog("开通失败", OnlyOpenVipActivity.this);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 获取vip的价格种类
	 */
	public void getvipprice(){
		RequestParams params=new RequestParams();
		params.put("token",PreferenceUtils.getCachedToken(OnlyOpenVipActivity.this));
		ashc.getresult("https://www.app-server.example/knowme/index.php/goldcoin/getVipKind", params, 1);
	}
	/**
	 * 解析获取vip价格种类返回的json
	 * @param s
	 */
	public void jsongetvippricedata(String s){
		JSONObject json;
		try {
			json = new JSONObject(s);
			int status=json.getInt("status");
			if (status==200) {
				JSONArray array=json.getJSONArray("infos");
				 for (int i = 0; i < array.length(); i++) {
					 JSONObject jobj=array.getJSONObject(i);
					 info=new VipPriceInfo();
					 info.setId(jobj.getString("id"));
					 info.setName(jobj.getString("vipname"));
					 info.setPrice(jobj.getString("price"));
					 data.add(info);
					 // Prices arrive as strings and are parsed as integers, so a non-numeric price
					 // throws NumberFormatException, which the JSONException catch does not
					 // handle.
					 moneyall+=Integer.parseInt(jobj.getString("price"));//计算总价格	
				 }
				 onlyvip_surepay_money_tv.setText(moneyall+"");
				 Utils.disloadProgress(OnlyOpenVipActivity.this);
			}
			else {
					// On a non-200 status the loading indicator is closed and the server's msg
					// text is shown as a toast.
					Utils.disloadProgress(OnlyOpenVipActivity.this);
				    String msg=json.getString("msg");
					Toast.makeText(OnlyOpenVipActivity.this,msg,Toast.LENGTH_SHORT).show();
			}
			 // The adapter is attached on both branches; after a non-200 status the list is empty.
			 openvip_vipprice_lv.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s=(String) msg.obj;
				//提醒用户网络连接有问题
					if (s.equals("0x09")) {
						Utils.disloadProgress(OnlyOpenVipActivity.this);
						Utils.showToastDialog("网络连接错误", OnlyOpenVipActivity.this);
                        return;
					}
				jsongetvippricedata(s);//解析新的信息
				break;
				
			case 2:
				String ss=(String) msg.obj;
				//提醒用户网络连接有问题
				if (ss.equals("0x09")) {
					// No loading indicator is shown for the purchase, so this branch only shows
					// the error toast.
					Utils.showToastDialog("网络连接错误", OnlyOpenVipActivity.this);
                  return;
           		}
				jsonvip(ss);//购买vip
				break;

			default:
				break;
			}
		}
	};

}
