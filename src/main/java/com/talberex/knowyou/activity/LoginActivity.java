/*
 * Signs a user in with a mobile number and password: input is checked locally, the credentials are
 * posted to the app server, and a chat-service login runs alongside. Every server reply comes back
 * through one Handler that dispatches on msg.what, with 3 for the login result and 1 for the
 * device-token upload. When login returns status 200, the profile fields are cached in
 * preferences, the main screen opens, the push device id is uploaded and this screen finishes. The
 * device id is read in onStart, so it is set before any login click.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.service.LocationService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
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

public class LoginActivity extends BaseActivity {
    EditText username;
    EditText password;
    private TextView head_alone_center_tv;
    private ImageView head_alone_left_iv;
    private LocationService locationService;
    public String city = "";

    String device_token; //  用于友盟推送设备id

    /**
     * The what values here must match the codes passed to postresult. On 3, the exact string
     * "0x09" is handled as a network failure: it closes the progress dialog and shows an error
     * instead of parsing JSON.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                String jsonString = (String) msg.obj;
                jsongetdata(jsonString);
            } else if (msg.what == 3) {
                String result = (String) msg.obj;
                if (result.equals("0x09")) {
                    SendInfoDialog.disDialog(LoginActivity.this);
                    Utils.showToastDialog("网络连接错误", LoginActivity.this);

                } else {
                    analysislogin(result);
                }
            }
        }

    };
    /**
     * Built as a field initializer, so it takes mHandler, which must be declared above it to be
     * non-null here.
     */
    AsyncHttpClientClass aync = new AsyncHttpClientClass(this, mHandler);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ExitMultipleActivity.getExitMultipleActivity().addExitActivity(LoginActivity.this);
        initview();

    }


    private void initview() {
        head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
        head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        head_alone_center_tv.setText("登录");
        head_alone_left_iv.setVisibility(View.GONE);
    }


    // 进入登录界面时获得当前设备的友盟推送设备id

    @Override
    protected void onStart() {

        super.onStart();
        device_token = UmengRegistrar.getRegistrationId(this);
    }

    /**
     * Checks run in order: empty mobile, then empty password, then length. For example, a
     * 10-character mobile passes the first two checks and gets the 11-digit prompt. Nothing is
     * sent unless all three pass.
     */
    public void login(View v) {
        String mobile = username.getText().toString();
        String passwd = password.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToastDialog("手机号码不能为空", this);
        } else if (TextUtils.isEmpty(passwd)) {
            Utils.showToastDialog("密码不能为空", this);
        } else if (mobile.length() != 11) {
            Utils.showToastDialog("请输入11位手机号码", this);
        } else {
            //把当前用户的手机号码发送给服务器
            loginrequest(mobile, passwd);
            // The dialog is closed either by analysislogin or by the "0x09" branch of the handler.
            SendInfoDialog.showDialog("登录中", this);
            EMChatManager.getInstance().login(mobile, passwd, new EMCallBack() {//回调
               @Override
               public void onSuccess() {
                }
               @Override
               public void onProgress(int progress, String status) {
               }
               @Override
               public void onError(int code, String message) {
               }
            });
        }

    }


    /**
     * Reads the user id back from preferences, so it must run after analysislogin caches it. The
     * reply arrives with what 1.
     */
    public void senddevicetoken() {
        // id    用户id
        // type   终端设备类型
        // deviceToken   设备id
        RequestParams params = new RequestParams();
        params.put("id", PreferenceUtils.getCachedMineId(this));
        params.put("type", "1");
        params.put("deviceToken", device_token);
        aync.postresult("https://app-server.example/knowme/index.php/push/uploadDeviceToken", params, 1);
    }

    /**
     * Only logs the upload outcome. A malformed reply is printed and ignored.
     */
    public void jsongetdata(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            int code = object.getInt("status");
            String msg = object.getString("msg");
            if (code == 200) {
                System.out.println("devicetoken..." + device_token);
            } else {

                System.out.println("devicetoken..." + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void register(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void forgot(View v) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));

    }

    public void loginrequest(String username, String password) {

        RequestParams params = new RequestParams();
        params.put("mobile", username);
        params.put("passwd", password);
        aync.postresult("https://app-server.example/knowme/index.php/public/login", params, 3);

    }

    public void analysislogin(String json) {
        // Dismissed before parsing so the dialog also closes when the JSON is malformed.
        SendInfoDialog.disDialog(this);
        try {
            JSONObject parent = new JSONObject(json);
            int code = parent.getInt("status");
            if (code == 200) {
                JSONObject object = parent.getJSONObject("info");
                String token = object.getString("token");
                String vip_detail = object.getString("vip_detail");
                // Only the exact value "N" caches false. Any other value, including an empty one,
                // caches true.
                if (vip_detail.equals("N")) {
                    PreferenceUtils.cacheHobby(this, false);
                } else {
                    PreferenceUtils.cacheHobby(this, true);
                }
                String isvip = object.getString("isvip");
                String city = object.getString("city");
                PreferenceUtils.cacheCity(this, city);
                String mineid = object.getString("id");

                PreferenceUtils.cacheToken(this, token);
                PreferenceUtils.cacheVip(this, isvip);
                PreferenceUtils.cachMineId(this, mineid);
                PreferenceUtils.cacheLogin(this, true);
                Intent intent = new Intent(this, FragmentControlActivity.class);
                startActivity(intent);
                // Called after cachMineId at 186 because it reads that id. A missing info field
                // earlier throws, skipping all caching and navigation.
                senddevicetoken();
                finish();
            } else {
                // A non-200 reply shows the server's own message. If msg is absent, the
                // JSONException is caught below and nothing is shown.
                String msg = parent.getString("msg");
                Utils.showToastDialog(msg, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
