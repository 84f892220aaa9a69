/*
 * Registers a new account by phone number, SMS code and password, then logs the user in and opens
 * the main screen. A location service runs from onCreate until the first usable fix fills city,
 * which the registration request sends along. All network replies and location start/stop requests
 * go through mHandler under the codes 1–5. After registration succeeds, the screen caches the
 * session in preferences, uploads the push device token and finishes.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.demo.LocationApplication;
import com.baidu.location.service.LocationService;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private TextView head_alone_center_tv;
	private Handler handler = new Handler();

	private EditText register_username;
	private EditText register_code;
	private EditText register_password;
	private Button register_getcode_bt;
	/**
	 * Seconds left before the code button is enabled again; set to 60 when the SMS send succeeds,
	 * then counted down by runnable.
	 */
	private int time;
	private TextView register_deal_click_tv;
	AsyncHttpClientClass ashc;
	private LocationService locationService;
	/**
	 * Empty until the location listener stores a city; if the user registers before a fix arrives,
	 * the empty string is sent and cached.
	 */
	public String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		getposition();
	}

	private void initview() {
		ashc = new AsyncHttpClientClass(this, mHandler);

		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		register_getcode_bt = (Button) findViewById(R.id.register_getcode_bt);
		register_username = (EditText) findViewById(R.id.register_username);
		register_code = (EditText) findViewById(R.id.register_code);
		register_password = (EditText) findViewById(R.id.register_password);
		register_deal_click_tv = (TextView) findViewById(R.id.register_deal_click_tv);

		head_alone_center_tv.setText("注册");
		register_getcode_bt.setOnClickListener(listener);
		register_deal_click_tv.setOnClickListener(agreement);
	}

	/**
	 * Codes: 1 is the SMS reply, 2 the registration reply, 3 starts location, 4 stops it, and 5 is
	 * the device-token reply.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String data = (String) msg.obj;
				// "0x09" is the string the client hands back when the request fails.
				if (data.equals("0x09")) {
					Utils.showToastDialog("网络连接错误", RegisterActivity.this);
				} else {
					jsonsmsdata(data);
				}
			} else if (msg.what == 2) {
				String data = (String) msg.obj;
				if (data.equals("0x09")) {
					// Only the registration path closes the "注册中" dialog, because only complete
					// opens it.
					SendInfoDialog.disDialog(RegisterActivity.this);
					Utils.showToastDialog("网络连接错误", RegisterActivity.this);
				} else {
					jsonregisterdata(data);
				}
			} else if (msg.what == 3) {
				locationService.start();
			} else if (msg.what == 4) {
				locationService.unregisterListener(mListener);
				locationService.stop();
			} else if (msg.what == 5) {
				String msgdevice = (String) msg.obj;
				jsondevicedata(msgdevice);
			}
		};
	};

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only emptiness and an exact length of 11 characters are checked before the code is
			// requested.
			if (register_username.getText().toString().equals("")) {
				Utils.showToastDialog("请输入手机号码", RegisterActivity.this);
			} else if (register_username.getText().length() != 11) {
				Utils.showToastDialog("请输入11位手机号码", RegisterActivity.this);
			} else {
				RequestParams params = new RequestParams();
				params.put("mobile", register_username.getText()
						.toString());
				ashc.getresult("https://www.server.example/knowme/index.php/public/sendSMS", params, 1);// 获取验证码

			}
		}
	};

	public void jsonsmsdata(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			if (status == 200) {
				// The button is disabled at once so a second request can't be sent; runnable then
				// updates the label once per second.
				time = 60;
				register_getcode_bt.setEnabled(false);
				register_getcode_bt.setBackgroundResource(R.drawable.bggray);
				register_getcode_bt.setText("已发送(" + time + ")s");
				mHandler.postDelayed(runnable, 1000);// 60秒倒计时

			} else {
				String msg = json.getString("msg");
				Utils.showToastDialog(msg, RegisterActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void complete(View v) {
		// The checks run in order, and only the first one that fails shows its message; nothing is
		// sent unless all of them pass.
		if (TextUtils.isEmpty(register_username.getText().toString())) {
			Utils.showToastDialog("请输入手机号码", RegisterActivity.this);
		} else if (register_username.getText().length() != 11) {
			Utils.showToastDialog("请输入11位手机号码", RegisterActivity.this);
		} else if (TextUtils.isEmpty(register_code.getText().toString())) {
			Utils.showToastDialog("请输入验证码", RegisterActivity.this);
		} else if (TextUtils.isEmpty(register_password.getText().toString())) {
			Utils.showToastDialog("请输入密码", RegisterActivity.this);
		} else if (register_password.getText().length() < 6) {
			// Only the 6-character minimum is enforced here; no upper bound is checked.
			Utils.showToastDialog("密码长度为6~16字符", RegisterActivity.this);
		}

		else {
			SendInfoDialog.showDialog("注册中", RegisterActivity.this);
			RequestParams params = new RequestParams();
			params.put("mobile", register_username.getText()
					.toString());
			params.put("passwd", register_password.getText()
					.toString());
			params.put("code", register_code.getText().toString());
			params.put("city", city);

			ashc.getresult("https://www.server.example/knowme/index.php/public/preReg", params, 2);
		}

	}

	public void jsonregisterdata(String data) {
		// Closed first so that every outcome, including a parse failure, removes the dialog.
		SendInfoDialog.disDialog(RegisterActivity.this);
		try {
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			if (status == 200) {
				String token = json.getString("token");
				String memberid = json.getString("memberid");
				PreferenceUtils.cacheToken(RegisterActivity.this, token);
				PreferenceUtils.cacheVip(RegisterActivity.this, "0");
				// The member id must be cached before senddevicetoken, which reads it back from
				// preferences rather than taking it as an argument.
				PreferenceUtils.cachMineId(RegisterActivity.this, memberid);
				PreferenceUtils.cacheHobby(RegisterActivity.this, false);
				PreferenceUtils.cacheLogin(RegisterActivity.this, true);
				PreferenceUtils.cacheCity(RegisterActivity.this, city);

				// 注册成功，上传deviceToken
				senddevicetoken();

				PreferenceUtils.cacheName(RegisterActivity.this, register_username.getText().toString());
				PreferenceUtils.cachePsw(RegisterActivity.this, register_password.getText().toString());

				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this,
						FragmentControlActivity.class);
				startActivity(intent);
				// Finishing removes this screen, so pressing back from the main screen does not
				// return to registration.
				RegisterActivity.this.finish();
			} else {
				String msg = json.getString("msg");
				Utils.showToastDialog(msg, RegisterActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Trace: from 60 the label shows 59, 58 … 1, each one second apart; at 0 it
				// briefly shows "(0)s", is replaced by "重新获取", and no further run is posted.
				time = time - 1;
				register_getcode_bt.setText("已发送(" + time + ")s");
				if (time > 0) {
					mHandler.postDelayed(this, 1000);
				} else {
					register_getcode_bt.setEnabled(true);
					register_getcode_bt.setText("重新获取");
					register_getcode_bt.setBackgroundResource(R.drawable.bgpink);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener agreement = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RegisterActivity.this,
					RegisterAgreementActivity.class);
			startActivity(intent);
		}
	};
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// The first valid callback sets city; any later callback finds city set and sends
				// code 4 to stop the service.
				if (location != null && location.getLocType() != BDLocation.TypeServerError) {
					if (city.equals("")) {
						// 定位服务未开启时使用默认城市
						if (isOPen(RegisterActivity.this)) {
							// When both GPS and network location are off, a fixed default city is
							// used instead of the fix's city.
							city = location.getCity();
						} else {
							city = "成都市";
						}
					} else {
						mHandler.sendEmptyMessage(4);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void getposition() {
		// -----------location config ------------
		locationService = ((LocationApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		// A "from" of 0 (also the default) selects the service's default option, and 1 selects
		// getOption; any other value leaves the option unchanged.
		int from = getIntent().getIntExtra("from", 0);
		if (from == 0) {
			locationService.setLocationOption(locationService
					.getDefaultLocationClientOption());
		} else if (from == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
		// The service is started through message 3 on the handler after the listener has been
		// registered.
		mHandler.sendEmptyMessage(3);
	}

	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True when either provider is enabled; the location listener uses this to pick between
		// the fix's city and the default city.
		return (gps || network);
	}

	String device_token;

	@Override
	protected void onStart() {
		super.onStart();
		// 获取友盟推送设备号
		device_token = UmengRegistrar.getRegistrationId(this);
	}

	@Override
	protected void onStop() {
		// Runs when leaving for the main screen or the agreement screen too, so location also
		// stops there if no fix came.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}

	public void senddevicetoken() {
		RequestParams params = new RequestParams();
		params.put("id",
				PreferenceUtils.getCachedMineId(RegisterActivity.this));
		params.put("type", "1");
		// Sent with code 5 via postresult; the reply only reaches jsondevicedata while this
		// handler still exists after finish.
		params.put("deviceToken", device_token);
		ashc.postresult("https://www.server.example/knowme/index.php/push/uploadDeviceToken", params, 5);
	}

	public void jsondevicedata(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			// The message is read but not used; only a 200 status is logged.
			json.getString("msg");
			if (status == 200) {
				System.out.println("successshebei");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
