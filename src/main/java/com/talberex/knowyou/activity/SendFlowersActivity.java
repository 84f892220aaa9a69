/*
 * Lets the user send a gift to another user: it loads the gift catalogue and the gifts the user
 * already holds, then sends a held gift through a quantity popup and reports the server's answer.
 * onCreate shows a loading spinner and fires two token-authenticated requests through
 * AsyncHttpClientClass. Each request passes a number from 1 to 4 that matches a case in mHandler,
 * which hands the JSON text to the matching parser. initview sets the static fields mContext, asy
 * and number, so the static buyflower and sendhaveflawer only work after an instance has been
 * created. A successful send puts the gift's name, amount and picture into the result intent
 * before the screen finishes.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talberex.knowyou.adapter.HaveFlowersAdapter;
import com.talberex.knowyou.adapter.SendFlawerAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.GiftFlowerInfo;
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

public class SendFlowersActivity extends BaseActivity {
    TextView head_alone_center_tv;
    TextView send_gift_numb_tv;
    TextView send_gift_balancenumb_tv;
    GridView send_flower_gridview1;
    GridView send_flower_gridview2;
    /**
     * Static so that the static popup listeners can dismiss it; each buyflower call replaces it
     * with a new popup.
     */
    static Detail_PopopWindowView popwindow;
    static String number;//接收方的手机号码
    static AsyncHttpClientClass asy;
    /**
     * Both parsers reuse this holder, but each loop iteration assigns a fresh object, so list
     * entries are distinct and the field ends up pointing at the last one.
     */
    GiftFlowerInfo info;
    static Context mContext;
    SendFlawerAdapter adapter;
    HaveFlowersAdapter haveAdapter;
    /**
     * Routes replies by msg.what: 1 is the catalogue, 2 the sendGift reply, 3 the held gifts and 4
     * the sendGiftWhenChat reply. A payload equal to the literal "0x09" is treated as a connection
     * failure and shows an error toast instead of being parsed. Only case 1 also closes the
     * loading spinner on that path.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String jsongetgift= (String) msg.obj;
                    if(jsongetgift.equals("0x09")) {
                        Utils.disloadProgress(SendFlowersActivity.this);
                        Utils.showToastDialog("网络连接错误", SendFlowersActivity.this);
                    }
                    else {
                        jsongetgift(jsongetgift);
                    }
                    break;
                case 2:
                    String jsonbuygift= (String) msg.obj;
                    if(jsonbuygift.equals("0x09")){
                        Utils.showToastDialog("网络连接错误", SendFlowersActivity.this);
                    }else {
                        jsonbuygift(jsonbuygift);
                    }
                    break;
                case 3:
                    String jsonhavegift= (String) msg.obj;
                    if(jsonhavegift.equals("0x09")){
                        Utils.showToastDialog("网络连接错误", SendFlowersActivity.this);
                    }else {
                        jsonhavegift(jsonhavegift);
                    }
                    break;
                case 4:
                    String jsonsendhaveflawer= (String) msg.obj;
                    if(jsonsendhaveflawer.equals("0x09")){
                        Utils.showToastDialog("网络连接错误", SendFlowersActivity.this);
                    }else {
                        jsonsendhaveflawer(jsonsendhaveflawer);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendflowers);
        // The spinner opened here is closed from jsongetgift or from the catalogue's error path in
        // mHandler, never by the held-gifts load.
        Utils.showloadProgress("加载中", this);
        ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
        initview();
        getgift();
        // Each reply fills only its own grid: the catalogue fills send_flower_gridview2 and the
        // held gifts fill send_flower_gridview1.
        gethavegift();
    }

    public void initview(){
        // mContext and asy must be set before getgift and gethavegift run, since both read the
        // cached token through mContext and send through asy.
        mContext = this;
        asy =new AsyncHttpClientClass(mContext, mHandler);
        // The caller's "id_" extra is the value later sent as the "mobile" field.
        number = getIntent().getStringExtra("id_");
        head_alone_center_tv=(TextView) findViewById(R.id.head_alone_center_tv);
        head_alone_center_tv.setText("礼物");
        send_gift_numb_tv=(TextView)findViewById(R.id.send_gift_numb_tv);
        send_gift_balancenumb_tv=(TextView)findViewById(R.id.send_gift_balancenumb_tv);
        send_flower_gridview1=(GridView) findViewById(R.id.send_flower_gridview1);
        send_flower_gridview2=(GridView)findViewById(R.id.send_flower_gridview2);
    }

    public void getgift(){
        String token = PreferenceUtils.getCachedToken(mContext);
        RequestParams params=new RequestParams();
        params.put("token", token);
        final String url="https://www.giftserver.example/knowme/index.php/goldcoin/goGiftPage";
        // Request code 1 selects the handler case that calls jsongetgift.
        asy.getresult(url,params,1);
    }
    public void jsongetgift(String jsongetgift){
        try {
            // Posted before parsing, so the spinner closes 500 ms later even when the JSON is
            // malformed and the catch block is taken.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.disloadProgress(mContext);
                }
            },500);
            JSONObject obj = new JSONObject(jsongetgift);
            int code = obj.getInt("status");
            // These two fields are read before the status check, so a reply lacking "flower" or
            // "coin" throws into the catch, and neither the counts nor the grid are updated.
            String flowernum = obj.getString("flower");//鲜花个数
            String goldnum = obj.getString("coin");//金币个数
            // Only status 200 fills the counts and the catalogue grid; any other status leaves the
            // screen as it was.
            if (code == 200) {
                ArrayList<GiftFlowerInfo> mData = new ArrayList<GiftFlowerInfo>();
                    JSONArray array= obj.getJSONArray("gifttype");
                    for(int i=0;i<array.length();i++){
                        info = new GiftFlowerInfo();
                        JSONObject jsonObject=array.getJSONObject(i);
                        info.setId(jsonObject.getString("id"));
                        info.setName(jsonObject.getString("name"));
                        info.setPrice(jsonObject.getString("price"));
                        info.setFlowerphoto(jsonObject.getString("pic"));
                        mData.add(info);
                    }
                send_gift_numb_tv.setText(flowernum);
                send_gift_balancenumb_tv.setText(goldnum);
                adapter = new SendFlawerAdapter(mContext,mData);
                send_flower_gridview2.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void gethavegift(){
        String token = PreferenceUtils.getCachedToken(mContext);
        RequestParams params= new RequestParams();
        params.put("token",token);
        String url ="https://www.giftserver.example/knowme/index.php/gift/getMyGifts";
        // Request code 3 routes the reply to jsonhavegift.
        asy.getresult(url,params,3);
    }
    public void jsonhavegift(String jsonhavegift){
        try {
            JSONObject obj= new JSONObject(jsonhavegift);
            int code = obj.getInt("status");
            // Each entry of "gifts" maps giftid, name, amount and pic into a GiftFlowerInfo; no
            // price is read here, and a reply whose status is not 200 is ignored without a
            // message.
            if(code == 200){
                ArrayList<GiftFlowerInfo> mData = new ArrayList<GiftFlowerInfo>();
                JSONArray array= obj.getJSONArray("gifts");
                for(int i=0;i<array.length();i++){
                    info = new GiftFlowerInfo();
                    JSONObject jsonObject=array.getJSONObject(i);
                    info.setId(jsonObject.getString("giftid"));
                    info.setName(jsonObject.getString("name"));
                    info.setNum(jsonObject.getString("amount"));
                    info.setFlowerphoto(jsonObject.getString("pic"));
                    mData.add(info);
                }
                haveAdapter =new HaveFlowersAdapter(mContext,mData);
                send_flower_gridview1.setAdapter(haveAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a centred quantity popup for one gift, where costgold is the unit price as a decimal
     * string and id is the gift id. The total shown in the popup is recomputed on every keystroke
     * and sent as it stands on confirm, so the server receives the displayed text rather than a
     * value recomputed here.
     */
    public static void buyflower(View v,String costgold,String id){
        popwindow=new Detail_PopopWindowView(mContext,R.layout.popwindow_buygift);
        popwindow.showAtLocation(v, Gravity.CENTER,0,0);
        final EditText inputnum=(EditText) popwindow.getRootView().findViewById(R.id.popwindow_buygiftinput);
        final TextView message=(TextView)popwindow.getRootView().findViewById(R.id.popwindow_buygiftall);
        Button exitaccount_cancel=(Button)popwindow.getRootView().findViewById(R.id.buygift_cancel);
        Button exitaccount_sure=(Button)popwindow.getRootView().findViewById(R.id.buygift_sure);
        inputnum.setCursorVisible(false);
        inputnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows a total of 0. Otherwise total = unit price × quantity, so
                // costgold "20" and input "3" give 60. If either string fails to parse, the
                // exception is swallowed and the previous total stays on screen.
                if(s.toString().equals("")){
                    message.setText("0");
                }else {
                    try {
                        int ss = Integer.parseInt(costgold) * Integer.parseInt(s.toString());
                        String sss = String.valueOf(ss);
                        message.setText(sss);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        exitaccount_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popwindow.dismiss();
            }
        });
        exitaccount_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty quantity keeps the popup open and shows a prompt. Otherwise the send
                // goes out through sendhaveflawer, and the popup is dismissed right after the
                // request is handed to asy.
                String allnum = inputnum.getText().toString();
                String costall=message.getText().toString();
                if(allnum.equals("")){
                    Utils.showToastDialog("请输入鲜花数量",mContext);
                }else {
                    sendhaveflawer(id,allnum,costall);
                    popwindow.dismiss();
                }
            }
        });
    }
    /**
     * Posts to the sendGift endpoint with request code 2, whose reply goes to jsonbuygift; it
     * relies on the static fields set by initview.
     */
    public static void buyflowers(String num,String id){
        RequestParams params= new RequestParams();
        String token = PreferenceUtils.getCachedToken(mContext);
        params.put("token",token);
        params.put("mobile", number );
        params.put("num",num);
        params.put("giftid",id);
        String url="https://www.giftserver.example/knowme/index.php/gift/sendGift";
        asy.postresult(url,params,2);
    }
    public void jsonbuygift(String jsonbuygift) {
        try {
            JSONObject obj=new JSONObject(jsonbuygift);
            int code=obj.getInt("status");
            obj.getString("msg");

            // On 200 the sent gift's name, amount and pic are copied into the launching intent and
            // returned as RESULT_OK before the success dialog appears; any other status shows the
            // failure dialog. Only JSONException is caught here.
            if (code==200) {
                JSONObject objone = obj.getJSONObject("gifts");
                Intent intent = getIntent();
                intent.putExtra("name", objone.getString("name"));
                intent.putExtra("amount", objone.getString("amount"));
                intent.putExtra("pic", objone.getString("pic"));
                setResult(RESULT_OK, intent);
                success();
            }else {
                failure();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the chosen quantity as "amount" and the displayed total as "price", with request code
     * 4 so that mHandler routes the reply to jsonsendhaveflawer.
     */
    public static void sendhaveflawer(String id,String allnum ,String costall){
        RequestParams params=new RequestParams();
        String token = PreferenceUtils.getCachedToken(mContext);
        params.put("token",token);
        params.put("mobile",number);
        params.put("giftid",id);
        params.put("price",costall);
        params.put("amount",allnum);
        String url ="https://www.giftserver.example/knowme/index.php/gift/sendGiftWhenChat";
        asy.postresult(url,params,4);
    }
    public void jsonsendhaveflawer(String jsonsendhaveflawer){
        try{
        JSONObject obj=new JSONObject(jsonsendhaveflawer);
        int code=obj.getInt("status");
        // Status 200 returns the gift details as RESULT_OK and shows the success dialog. Status
        // 104 shows a low-balance toast and opens BuyGoldActivity without finishing this screen.
        // Any other status shows the failure dialog.
        if (code==200) {
            JSONObject objone = obj.getJSONObject("gifts");
            Intent intent = getIntent();
            intent.putExtra("name", objone.getString("name"));
            intent.putExtra("amount", objone.getString("amount"));
            intent.putExtra("pic", objone.getString("pic"));
            setResult(RESULT_OK, intent);
            success();
        }else if(code==104){
            Utils.showToastDialog("余额不足请充值",mContext);
            Intent i=new Intent(mContext,BuyGoldActivity.class);
            startActivity(i);
        }else {
            failure();
        }
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * The activity finishes only when the user confirms this dialog, so the result set beforehand
     * reaches the caller at that point.
     */
    public void success(){
        final HintExitDialog dialog = new HintExitDialog(mContext, R.style.dialogshow, R.layout.dialog_success);
        Button sure=(Button)dialog.findViewById(R.id.dialog_success);
        dialog.show();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }
    /**
     * Confirming this dialog only closes it and leaves the user on the gift screen to try again.
     */
    public void failure(){
        final HintExitDialog dialog = new HintExitDialog(mContext, R.style.dialogshow, R.layout.dialog_failure);
        Button sure=(Button)dialog.findViewById(R.id.dialog_success);
        dialog.show();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
