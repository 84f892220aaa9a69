/*
 * Lets the user turn the profile-open privacy switch on or off. On start the switch is set from
 * the locally stored setting. Each flip posts the new value ("1" on, "0" off) to the server. The
 * local setting is updated only when the reply has status 200. The type field carries the
 * requested value from the switch listener to jsonopendata, which reads it when the reply arrives.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.parse.PreferenceManager;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.SlideSwitch;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置隐私界面
 *
 */
public class PrivacySetActivity extends BaseActivity {

	TextView head_alone_center_tv;
	SlideSwitch privacysetting_findme_switch,privacysetting_open_switch;
	AsyncHttpClientClass ashc;
	/**
	 * Set by the switch listener before each request and read back in jsonopendata; a second flip
	 * before the first reply returns overwrites it.
	 */
	String type;//1是开通 0是关闭
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacyset);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(PrivacySetActivity.this);
		initview();
		getopenorno();
	}

	/**
	 * 初始化布局
	 */
	public void initview(){
		head_alone_center_tv=(TextView) findViewById(R.id.head_alone_center_tv);
		privacysetting_findme_switch=(SlideSwitch) findViewById(R.id.privacysetting_findme_switch);
		privacysetting_open_switch=(SlideSwitch) findViewById(R.id.privacysetting_open_switch);
		head_alone_center_tv.setText("隐私");
		privacysetting_open_switch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				type="1";
				setopen(type);
			}
			@Override
			public void close() {
				type="0";
				setopen(type);
			}
		});
	}
	/**
	 * 获取用户设置的开关状态
	 */
	public void getopenorno(){
		try{
			// Exceptions from reading the preference or moving the switch are printed and the
			// switch is left as laid out.
			if (PreferenceManager.getInstance().getSettingPrivacy()) {
				privacysetting_open_switch.moveToDest(true);
			}
			else {
				privacysetting_open_switch.moveToDest(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 设置开关记录
	 */
	public void setopen(String s){
		// A fresh client is created for every flip, each reporting to mHandler with request code
		// 1.
		ashc=new AsyncHttpClientClass(PrivacySetActivity.this,mHandler);
		RequestParams params=new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(PrivacySetActivity.this));
		params.put("open",s);
		ashc.postresult("https://www.app-server.example/knowme/index.php/member/setOpen", params, 1);
	}
	
	public void jsonopendata(String s){
		JSONObject json;
		try {
			json = new JSONObject(s);
			int status=json.getInt("status");
			// Any other status leaves the stored setting as it was.
			if (status==200) {
				if (type.equals("1")) {
					PreferenceManager.getInstance().setSettingPrivacy(true);
				}else {
					PreferenceManager.getInstance().setSettingPrivacy(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	
				try{
				String result=(String) msg.obj;
				jsonopendata(result);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
