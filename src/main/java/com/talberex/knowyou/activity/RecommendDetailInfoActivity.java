/*
 * Shows another member's profile screen and handles the actions a viewer can take on it. onCreate
 * shows a loading spinner, binds the views and asks the server for the member's details through
 * AsyncHttpClientClass. Replies come back to mHandler, tagged with the request code given to each
 * call: 1 for details, 3 for the gift, 4 for greeting and 5 for cancelling a greeting.
 * jsongetpersoninfo fills the views from the JSON, takes nickname, sex, age and height from the
 * launching Intent, and sets which rows respond to taps. Tap handling depends on the cached VIP
 * flag ("0" or "1") and on whether the shown memberid equals the cached own id. The Intent must
 * carry "nickname", "from" and "memberid", and later "sex", "age" and "height", because each is
 * read with toString, which throws on a missing extra.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.knowyou.widget.RoundImageView;
import com.talberex.knowyou.widget.UploadPickerPopWindow;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so a single onClick serves every tappable view by
 * comparing the clicked view against the stored fields.
 */
public class RecommendDetailInfoActivity extends BaseActivity implements OnClickListener{
    private TextView head_alone_center_tv;
    private ImageView head_alone_left_iv;
    private TextView recommend_name_tv;
    private TextView recommend_age_tv;
    private ImageView recommend_sex_iv;
    private TextView recommend_height_tv;
    private TextView recommend_date_tv_change;
    private TextView recommend_star_tv_change;
    private TextView recommend_location_tv_change;
    private TextView recommend_profession_tv_change;
    private TextView recommend_dynamic_tv;
    private TextView recommend_approve_person_tv_change;
    private TextView recommend_approve_property_tv_change;
    private ImageView recommend_photoo_iv;
    private TextView recommend_photonumb_tv;
    private TextView recommend_education_tv_change;
    private TextView recommend_income_tv_change;
    private TextView recommend_realname_tv_change;
    private TextView recommend_weight_tv_change;
    private TextView recommend_wedding_tv_change;
    private TextView recommend_blood_tv_change;
    private LinearLayout recommend_chat_ll;
    private RelativeLayout recommend_chat_rl;
    private RelativeLayout recommend_pickup_rl;
    private ImageView recommend_pickup_iv;
    private TextView recommend_pickup_tv;
    private RoundImageView recommend_photo_iv;
    private RelativeLayout otherDynamic;
    
    /**
     * Package-private, unlike most views here; jsongetpersoninfo and jsonsendflower change its
     * clickability depending on the hobby state.
     */
    RelativeLayout recommend_specialhabit_rl;
    RelativeLayout recommend_hobby_rl;
    
    /**
     * Shows either the hobby text, a "not filled" label or a prompt to unlock the hidden hobby.
     */
    private TextView recommend_specialhabit_show_tv;
    private ImageView recommend_specialhabit_iv;
    TextView recommend_intelligentmatch_tv;
    Context mContext;
    
    private RelativeLayout intelligentmatch;
    private View bottomline;
    
    /**
     * The server's "hobby" text, kept after loading so jsonsendflower can reveal it once the gift
     * succeeds.
     */
    String hobby;
    /**
     * The server's "specialHobby" flag: "Y" shows the hobby openly and "N" hides it behind the
     * gift popup; it only matters when hobby is non-empty and the profile is not your own.
     */
    String specialhobby;
    /**
     * Match percentage as a string from the server. It is null until details load, and "0" means
     * the member has never been matched; the intelligentmatch tap handler checks both cases.
     */
    String degree;
    
    /**
     * Created in initview with mHandler, so every request result reaches handleMessage with the
     * request code passed to getresult or postresult.
     */
    AsyncHttpClientClass ashc;
    Detail_PopopWindowView ppp;
    /**
     * Kept as a field so the anonymous confirm and cancel listeners can dismiss the popup they
     * belong to.
     */
    UploadPickerPopWindow popwindow;
    
    /**
     * The avatar URL from the details reply; the chat screen and the full-size avatar viewer both
     * use it.
     */
    String headphoto;
    /**
     * The member's "mobile" value, passed to ChatActivity as the "userId" extra.
     */
    String mobile;
    String nickname;
    /**
     * "Y" or "N" from the server; it chooses between the VIP and non-VIP hobby screens when the
     * viewer is a VIP.
     */
    String heisvip;

    /**
     * Display settings for ImageLoader, shared by the avatar and the first album photo.
     */
    DisplayImageOptions options;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers with ExitMultipleActivity after setting the layout, so it can be
        // closed together with the other registered screens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetailinfo);
        ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
        
        // The spinner stays up until jsongetpersoninfo finishes or handleMessage reports a
        // connection error for code 1.
        Utils.showloadProgress("加载中",this);
        
        // initview must run before getpersoninfo because it sets mContext and creates ashc, and
        // the request needs both.
        initview();
        getpersoninfo();
    }

    public void initview(){
        // mContext is assigned first; the PreferenceUtils calls in getpersoninfo and onStart read
        // through it.
        mContext = this;
        
        Intent intent = getIntent();
        // The nickname is copied into a field because the chat and dynamics intents send it on
        // later.
        nickname = intent.getSerializableExtra("nickname").toString();
        // "from" is read here only to hide the chat row; accostperson reads it again to choose the
        // greeting type.
        String from = intent.getSerializableExtra("from").toString();
        
        head_alone_left_iv = (ImageView)findViewById(R.id.head_alone_left_iv);
        head_alone_center_tv = (TextView)findViewById(R.id.head_alone_center_tv);
        
        recommend_hobby_rl = (RelativeLayout)findViewById(R.id.recommend_hobby_rl);
        recommend_specialhabit_rl = (RelativeLayout)findViewById(R.id.recommend_specialhabit_rl);
        
        //头像
        recommend_photo_iv = (RoundImageView)findViewById(R.id.recommend_photo_iv);
        //姓名
        recommend_name_tv = (TextView)findViewById(R.id.recommend_name_tv);
        //年龄
        recommend_age_tv = (TextView)findViewById(R.id.recommend_age_tv);
        //性别
        recommend_sex_iv = (ImageView)findViewById(R.id.recommend_sex_iv);    
        //身高cm
        recommend_height_tv = (TextView)findViewById(R.id.recommend_height_tv);
        
        //特殊爱好
        recommend_specialhabit_iv = (ImageView)findViewById(R.id.recommend_specialhabit_iv);
        recommend_specialhabit_show_tv = (TextView)findViewById(R.id.recommend_specialhabit_show_tv);

        //人认证
        recommend_approve_person_tv_change = (TextView)findViewById(R.id.recommend_approve_person_tv_change);
        //财认证
        recommend_approve_property_tv_change = (TextView)findViewById(R.id.recommend_approve_property_tv_change);
                
        //相册权限
        recommend_photoo_iv = (ImageView)findViewById(R.id.recommend_photoo_iv);
        recommend_photonumb_tv = (TextView)findViewById(R.id.recommend_photonumb_tv);
        
        //个人动态权限
        recommend_dynamic_tv = (TextView)findViewById(R.id.recommend_dynamic_tv);
        
        //生日
        recommend_date_tv_change = (TextView)findViewById(R.id.recommend_date_tv_change);
        //星座
        recommend_star_tv_change = (TextView)findViewById(R.id.recommend_star_tv_change);
        //职位
        recommend_profession_tv_change = (TextView)findViewById(R.id.recommend_profession_tv_change);
        //学历
        recommend_education_tv_change = (TextView)findViewById(R.id.recommend_education_tv_change);
        //居住地
        recommend_location_tv_change = (TextView)findViewById(R.id.recommend_location_tv_change);
        //婚姻状况
        recommend_wedding_tv_change = (TextView)findViewById(R.id.recommend_wedding_tv_change);
        //血型
        recommend_blood_tv_change = (TextView)findViewById(R.id.recommend_blood_tv_change);
        //收入
        recommend_income_tv_change = (TextView)findViewById(R.id.recommend_income_tv_change);
        //真实姓名
        recommend_realname_tv_change = (TextView)findViewById(R.id.recommend_realname_tv_change);   
        //体重权限
        recommend_weight_tv_change = (TextView)findViewById(R.id.recommend_weight_tv_change);
        
        //智能匹配
        recommend_intelligentmatch_tv = (TextView)findViewById(R.id.recommend_intelligentmatch_tv);
        
        //聊天
        recommend_chat_rl = (RelativeLayout)findViewById(R.id.recommend_chat_rl);
        
        //搭讪
        recommend_pickup_rl = (RelativeLayout)findViewById(R.id.recommend_pickup_rl);
        
        //个人动态权限
        otherDynamic = (RelativeLayout)findViewById(R.id.otherDynamic);
        
        recommend_pickup_tv = (TextView)findViewById(R.id.recommend_pickup_tv);
        recommend_pickup_iv = (ImageView)findViewById(R.id.recommend_pickup_iv);
        
        recommend_chat_ll = (LinearLayout)findViewById(R.id.recommend_chat_ll);
        
        intelligentmatch = (RelativeLayout)findViewById(R.id.intelligentmatch);
        
        bottomline = findViewById(R.id.bottomline);
        // The bar starts visible and is hidden later if the profile turns out
        // to be your own.
        recommend_chat_ll.setVisibility(View.VISIBLE);
        bottomline.setVisibility(View.VISIBLE);
        
        // When the screen is opened with from equal to "4", the chat entry is removed from the
        // bottom bar entirely.
        if(from.equals("4")){
            recommend_chat_rl.setVisibility(View.GONE);
        }
        
        //点击事件
        otherDynamic.setOnClickListener(this);
        // setOnClickListener also makes each view clickable, so rows that must not respond are
        // switched off later by setClickable(false) in onStart and jsongetpersoninfo.
        head_alone_left_iv.setOnClickListener(this);
        recommend_hobby_rl.setOnClickListener(this);
        recommend_photoo_iv.setOnClickListener(this);
        recommend_specialhabit_rl.setOnClickListener(this);
        recommend_chat_rl.setOnClickListener(this);
        recommend_pickup_rl.setOnClickListener(this);
        intelligentmatch.setOnClickListener(this);
        recommend_photo_iv.setOnClickListener(this);
        
        // Must exist before getpersoninfo runs; mHandler is a field initializer, so it is already
        // built at this point.
        ashc = new AsyncHttpClientClass(RecommendDetailInfoActivity.this,mHandler);
        // A null or empty URL and a failed download both show photodefault. Images are cached in
        // memory and on disk, and RGB_565 decodes at two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.photodefault)
        .showImageOnFail(R.drawable.photodefault)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }
    
    @Override
    protected void onStart() {
        // onStart runs after onCreate and again whenever the screen returns to view, so your own
        // profile always gets its chat and greeting rows disabled.
        super.onStart();
        
        String memberid = getIntent().getSerializableExtra("memberid").toString();
        // Compares the viewed memberid with the cached own id; on a match neither chat nor
        // greeting can be triggered on yourself.
        if(memberid.equals(PreferenceUtils.getCachedMineId(mContext))){
            recommend_chat_rl.setClickable(false);
            recommend_pickup_rl.setClickable(false);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Hobby row: a viewer with VIP "0" gets a refusal dialog. A VIP viewer opens
        // RecommendVipHobbyActivity or RecommendNoVipHobbyActivity depending on heisvip, and any
        // other value, such as null before details load, does nothing.
        if (v==recommend_hobby_rl) {
            if(PreferenceUtils.getCachedVip(RecommendDetailInfoActivity.this).equals("0")){
                Utils.showToastDialog("你还不是会员，无权查看",mContext);
            }else if(PreferenceUtils.getCachedVip(RecommendDetailInfoActivity.this).equals("1")){
                String memberid = getIntent().getSerializableExtra("memberid").toString();
                if("Y".equals(heisvip)){
                    Intent intent = new Intent(RecommendDetailInfoActivity.this,RecommendVipHobbyActivity.class);
                    intent.putExtra("memberid", memberid);
                    startActivity(intent);
                }else if("N".equals(heisvip)){
                    Intent intent = new Intent(RecommendDetailInfoActivity.this,RecommendNoVipHobbyActivity.class);
                    intent.putExtra("memberid", memberid);
                    startActivity(intent);
                }
            }
        }else if (v==recommend_specialhabit_rl) {
            // Hidden-hobby row: a popup asks for confirmation, and confirming calls sendflower.
            // The reply in jsonsendflower reveals the hobby. jsongetpersoninfo leaves this row
            // clickable only in the case where specialhobby is "N".
            popwindow = new UploadPickerPopWindow(RecommendDetailInfoActivity.this,R.layout.popwindow_getflowers);
            popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);//显示window
            Button popwindow_flowers_sure = (Button)popwindow.getRootView().findViewById(R.id.popwindow_flowers_sure);
            Button popwindow_flowers_cancel = (Button)popwindow.getRootView().findViewById(R.id.popwindow_flowers_cancel);
            popwindow_flowers_sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    sendflower();
                    popwindow.dismiss();
                }
            });
            popwindow_flowers_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popwindow.dismiss();
                }
            });

        }else if (v==head_alone_left_iv) {
            finish();
        }else if (v==recommend_photoo_iv){
            // Opens the album viewer at the first photo. pic is filled only by jsongetpersoninfo,
            // and an empty album disables this view there.
            imageBrower(0,pic);
        }else if (v==recommend_chat_rl) {
            // Chat needs the viewer's VIP flag to be "1"; "0" shows an upgrade prompt and other
            // values do nothing.
            String vip = PreferenceUtils.getCachedVip(mContext);
            if(vip.equals("1")){
                Intent intent = new Intent(RecommendDetailInfoActivity.this,ChatActivity.class);
                intent.putExtra("userId", mobile);
                intent.putExtra("nickname", nickname);
                intent.putExtra("avatar", headphoto);
                startActivity(intent);
            }else if(vip.equals("0")){
                Utils.showToastDialog("请先升级为会员", mContext);
            }
        }
        else if (v==otherDynamic) {
            // Your own dynamics open MyTrendsActivity with type "0" and no member data. Another
            // member's open it with type "1" plus that member's memberid and nickname.
            String memberid = getIntent().getSerializableExtra("memberid").toString();
            if(memberid.equals(PreferenceUtils.getCachedMineId(mContext))){
                Intent intent = new Intent(RecommendDetailInfoActivity.this,MyTrendsActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
            }else{
                Intent intent = new Intent(RecommendDetailInfoActivity.this,MyTrendsActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("memberid", memberid);
                intent.putExtra("nickname", nickname);
                startActivity(intent);
            }
        }else if (v==recommend_pickup_rl) {
            // notaccosted is true while no greeting is on record, so a tap sends sayHello; false means a
            // tap sends cancelHello. It starts from the server's "dashan" value and flips only
            // after a 200 response. Both branches disable the row first, so a second tap can't
            // fire a duplicate request before the reply arrives.
            if(notaccosted){
                recommend_pickup_rl.setClickable(false);
                recommend_pickup_tv.setTextColor(Color.BLUE);
                recommend_pickup_tv.setText("搭讪中");
                accostperson();//搭讪
            }else{
                recommend_pickup_rl.setClickable(false);
                recommend_pickup_tv.setTextColor(Color.BLUE);
                recommend_pickup_tv.setText("取消中");
                cancelaccostperson();//取消搭讪
            }
        }else if (v==intelligentmatch) {
            // Match details need VIP "1" and a degree other than "0". If degree is still null
            // because details have not loaded, no branch matches and the tap is ignored.
            String memberid = getIntent().getSerializableExtra("memberid").toString();
            String vip = PreferenceUtils.getCachedVip(RecommendDetailInfoActivity.this);
            if(vip.equals("0")){
                Utils.showToastDialog("你还不是会员，无权查看",mContext);
            }else if (vip.equals("1")&&"0".equals(degree)) {
                Utils.showToastDialog("对方还没有匹配过",mContext);
            }else if (vip.equals("1")&&degree!=null&&!degree.equals("0")){
                Intent intent = new Intent(RecommendDetailInfoActivity.this,MatchActivity.class);
                intent.putExtra("memberid", memberid);
                startActivity(intent);
            }
        }else if (v==recommend_photo_iv) {
            // The avatar viewer reuses imageBrower with a one-item list holding headphoto at index
            // 0.
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(headphoto);
            imageBrower(0,urls);
        }
    }
    
    /**
     * Requests the member's details with request code 1. The viewer's own VIP flag is sent along,
     * and the reply's detail array has three parts for a VIP viewer and two otherwise.
     */
    public void getpersoninfo(){
        RequestParams params = new RequestParams();
        String memberid = getIntent().getSerializableExtra("memberid").toString();
        params.put("memberid", memberid);
        params.put("isvip", PreferenceUtils.getCachedVip(mContext));
        params.put("token",PreferenceUtils.getCachedToken(mContext));
        // getresult runs asynchronously; the reply arrives later in handleMessage case 1, which
        // passes it to jsongetpersoninfo.
        ashc.getresult("https://www.app-server.example/knowme/index.php/member/checkDetail", params, 1);
    }
    
    /**
     * Album URLs from the details reply, declared between methods but used by both
     * jsongetpersoninfo and the album tap.
     */
    ArrayList<String> pic = new ArrayList<String>();
        
    /**
     * Parses the details reply. A status of 200 fills the screen, while any other status only
     * reads "msg". The spinner is dismissed afterwards in both cases.
     */
    public void jsongetpersoninfo(String string){
        try {
            Intent intent = getIntent();
            String memberid = (String)intent.getSerializableExtra("memberid");
            
            JSONObject object = new JSONObject(string);
            int code =  object.getInt("status");
            if(code == 200){
                //成功
                headphoto = object.getString("headphoto");
                // The avatar is loaded right away with the shared options, so an empty or failing
                // URL falls back to photodefault.
                ImageLoader.getInstance().displayImage(headphoto, recommend_photo_iv,options);
                
                mobile = object.getString("mobile");
                
                heisvip = object.getString("heisvip");
                
                hobby = object.getString("hobby");
                specialhobby = object.getString("specialHobby");
                // An empty hobby shows "未填写" with no arrow and an untappable row. The bottom chat
                // bar is then hidden only when this is your own profile.
                if(hobby.equals("")){
                    recommend_specialhabit_show_tv.setText("未填写");
                    recommend_specialhabit_iv.setVisibility(View.GONE);
                    recommend_specialhabit_rl.setClickable(false);
                    Intent intent2 = getIntent();
                    String memberid2 = intent2.getSerializableExtra("memberid").toString();
                    if(memberid2.equals(PreferenceUtils.getCachedMineId(mContext))){
                        recommend_chat_ll.setVisibility(View.GONE);
                        bottomline.setVisibility(View.GONE);

                    }else{
                        recommend_chat_ll.setVisibility(View.VISIBLE);
                        bottomline.setVisibility(View.VISIBLE);
                    }
                }else{
                    Intent intent2 = getIntent();
                    String memberid2 = intent2.getSerializableExtra("memberid").toString();
                    // Your own hobby is always shown in full, and your own chat bar and its
                    // divider are hidden.
                    if(memberid2.equals(PreferenceUtils.getCachedMineId(mContext))){
                        recommend_specialhabit_show_tv.setText(hobby);
                        recommend_specialhabit_iv.setVisibility(View.GONE);
                        recommend_specialhabit_rl.setClickable(false);
                        
                        recommend_chat_ll.setVisibility(View.GONE);
                        bottomline.setVisibility(View.GONE);
                    }else{
                        recommend_chat_ll.setVisibility(View.VISIBLE);
                        bottomline.setVisibility(View.VISIBLE);
                        // For another member, "Y" shows the hobby directly. "N" shows the unlock
                        // prompt with an arrow and makes the row tappable, and any other value
                        // leaves the row as the layout set it.
                        if(specialhobby.equals("Y")){
                            recommend_specialhabit_show_tv.setText(hobby);
                            recommend_specialhabit_iv.setVisibility(View.GONE);
                            recommend_specialhabit_rl.setClickable(false);
                        }else if(specialhobby.equals("N")){
                            recommend_specialhabit_iv.setVisibility(View.VISIBLE);
                            recommend_specialhabit_rl.setClickable(true);
                            recommend_specialhabit_show_tv.setText("查看特殊嗜好！");
                        }
                    }
                }
                // dashan, idstatus and assetstatus are read before the detail array is examined,
                // so a missing key stops parsing before any detail field is filled.
                String accost = object.getString("dashan");
                String idcheck = object.getString("idstatus");
                String procheck = object.getString("assetstatus");
                degree = object.getString("degree");
                // For example, a degree of "85" makes the label read "智能匹配(85%)".
                recommend_intelligentmatch_tv.setText("智能匹配("+degree+"%)");
                JSONArray array = object.getJSONArray("detail");
                //如果array长度为2是普通会员，长度是3是vip
                if (array.length()==2) {
                    JSONArray photoarray = array.getJSONArray(0);
                    // pic is appended to rather than replaced, so each album URL from the reply is
                    // added to the list the album tap passes to imageBrower.
                    for (int i = 0; i < photoarray.length(); i++) {
                        pic.add(photoarray.getString(i));
                    }
                    JSONArray infoarray = array.getJSONArray(1);
                    //0-6分别表示生日 星座 所在地 婚姻状况 教育程度 职位 血型
                    String birth = infoarray.getString(0);
                    String constellation = infoarray.getString(1);
                    String city = infoarray.getString(2);
                    String married = infoarray.getString(3);
                    String education = infoarray.getString(4);
                    String profession = infoarray.getString(5);
                    String bloodtype = infoarray.getString(6);
                    
                    //昵称
                    head_alone_center_tv.setText(intent.getSerializableExtra("nickname").toString());
                    recommend_name_tv.setText(intent.getSerializableExtra("nickname").toString());
                    
                    //性别
                    if(intent.getSerializableExtra("sex").toString().equals("1")){
                        recommend_sex_iv.setImageResource(R.drawable.icon_blueman);
                    }else if(intent.getSerializableExtra("sex").toString().equals("0")){
                        recommend_sex_iv.setImageResource(R.drawable.icon_pinkwoman);
                    }
                    //年龄
                    recommend_age_tv.setText(intent.getSerializableExtra("age").toString());
                    //身高
                    recommend_height_tv.setText(intent.getSerializableExtra("height").toString()+"cm");
                    recommend_height_tv.setTextColor(Color.rgb(0, 0, 0));//黑
                    
                    //人认证
                    recommend_approve_person_tv_change.setText(idcheck);
                    //财认证
                    recommend_approve_property_tv_change.setText(procheck);
                    //相册
                    if (pic.size()==0) {
                        recommend_photoo_iv.setImageResource(R.drawable.recommend_small_default);
                        recommend_photoo_iv.setClickable(false);
                    }else{
                        ImageLoader.getInstance().displayImage(pic.get(0), recommend_photoo_iv,options);
                    }
                    recommend_photonumb_tv.setText("共"+pic.size()+"张");
                    //个人动态权限
                    recommend_dynamic_tv.setText(intent.getSerializableExtra("nickname").toString()+"的动态");
                    recommend_dynamic_tv.setTextColor(Color.rgb(108, 108, 108));
                    recommend_date_tv_change.setText(birth);
                    recommend_star_tv_change.setText(constellation);
                    recommend_location_tv_change.setText(city);
                    recommend_wedding_tv_change.setText(married);
                    recommend_profession_tv_change.setText(profession);
                    // Empty education or blood type shows "未填写"; a blood type of "A" is shown as
                    // "A型".
                    if (education.equals("")) {
                        recommend_education_tv_change.setText("未填写");
                    }else{
                        recommend_education_tv_change.setText(education);
                    } 
                    if (bloodtype.equals("")) {
                        recommend_blood_tv_change.setText("未填写");
                    }else{
                        recommend_blood_tv_change.setText(bloodtype+"型");
                    }
                    recommend_blood_tv_change.setTextColor(Color.rgb(0, 0, 0));
                    //普通会员
                    recommend_income_tv_change.setText("非公开");
                    recommend_realname_tv_change.setText("非公开");   
                    recommend_weight_tv_change.setText("非公开");
                    recommend_hobby_rl.setVisibility(View.GONE);
                    // "dashan" equal to "Y" means a greeting is already on record. That shows the
                    // pink greeted state and sets notaccosted false, so the next tap cancels.
                    if(accost.equals("Y")){
                        recommend_pickup_tv.setTextColor(getResources().getColor(R.color.pink));
                        recommend_pickup_tv.setText("已搭讪");
                        recommend_pickup_iv.setImageResource(R.drawable.icon_my_likered);
                        notaccosted=false;
                    }else{
                        recommend_pickup_tv.setTextColor(getResources().getColor(R.color.black));
                        recommend_pickup_tv.setText("搭讪");
                        recommend_pickup_iv.setImageResource(R.drawable.recommend_pickup);
                        notaccosted=true;
                    }
                }else if (array.length()==3){
                    JSONArray photoarray = array.getJSONArray(0);
                    for (int i = 0; i < photoarray.length(); i++) {
                        pic.add(photoarray.getString(i));
                    }
                    JSONArray infoarray = array.getJSONArray(1);
                    //0-6分别表示生日 星座 所在地 婚姻状况 教育程度 职位 血型
                    String birth = infoarray.getString(0);
                    String constellation = infoarray.getString(1);
                    String city = infoarray.getString(2);
                    String married = infoarray.getString(3);
                    String education = infoarray.getString(4);
                    String profession = infoarray.getString(5);
                    String bloodtype = infoarray.getString(6);
                    String income;
                    String realname;
                    String weight;
                    // privatearray is read before the viewer's VIP flag is checked, so a missing
                    // third element throws even when the fields end up hidden.
                    JSONArray privatearray = array.getJSONArray(2);
                    //0-2分别表示 收入 真实姓名 体重
                    income = privatearray.getString(0);
                    realname = privatearray.getString(1);
                    weight = privatearray.getString(2);
                    
                    //昵称
                    head_alone_center_tv.setText(intent.getSerializableExtra("nickname").toString());
                    recommend_name_tv.setText(intent.getSerializableExtra("nickname").toString());
                    
                    //性别
                    if(intent.getSerializableExtra("sex").toString().equals("1")){
                        recommend_sex_iv.setImageResource(R.drawable.icon_blueman);
                    }else if(intent.getSerializableExtra("sex").toString().equals("0")){
                        recommend_sex_iv.setImageResource(R.drawable.icon_pinkwoman);
                    }
                    //年龄
                    recommend_age_tv.setText(intent.getSerializableExtra("age").toString());
                    //身高
                    recommend_height_tv.setText(intent.getSerializableExtra("height").toString()+"cm");
                    recommend_height_tv.setTextColor(Color.rgb(0, 0, 0));
                    //人认证
                    recommend_approve_person_tv_change.setText(idcheck);
                    //财认证
                    recommend_approve_property_tv_change.setText(procheck);
                    //相册
                    if (pic.size()==0) {
                        recommend_photoo_iv.setImageResource(R.drawable.recommend_small_default);
                        recommend_photoo_iv.setClickable(false);
                    }else{
                        ImageLoader.getInstance().displayImage(pic.get(0), recommend_photoo_iv,options);
                    }
                    recommend_photonumb_tv.setText("共"+pic.size()+"张");
                    //个人动态权限
                    recommend_dynamic_tv.setText(intent.getSerializableExtra("nickname").toString()+"的动态");
                    recommend_dynamic_tv.setTextColor(Color.rgb(108, 108, 108));                   
                    recommend_date_tv_change.setText(birth);
                    recommend_star_tv_change.setText(constellation);
                    recommend_location_tv_change.setText(city);
                    recommend_wedding_tv_change.setText(married);
                    recommend_profession_tv_change.setText(profession);
                    if (education.equals("")) {
                        recommend_education_tv_change.setText("未填写");
                    }else{
                        recommend_education_tv_change.setText(education);
                    } 
                    if (bloodtype.equals("")) {
                        recommend_blood_tv_change.setText("未填写");
                    }else{
                        recommend_blood_tv_change.setText(bloodtype+"型");
                    }
                    recommend_blood_tv_change.setTextColor(Color.rgb(0, 0, 0));
                    
                    //vip会员
                    if(PreferenceUtils.getCachedVip(RecommendDetailInfoActivity.this).equals("0")){
                        recommend_income_tv_change.setText("非公开");
                        recommend_realname_tv_change.setText("非公开");
                        recommend_weight_tv_change.setText("非公开");
                    }else if(PreferenceUtils.getCachedVip(RecommendDetailInfoActivity.this).equals("1")){
                        // Income arrives as a code from "0" to "6" that maps to a range label; for
                        // example "3" shows "8000~12000". Codes outside that set leave the text
                        // unchanged.
                        if(income.equals("0")){
                            recommend_income_tv_change.setText("2000及以下");
                        }else if (income.equals("1")) {
                            recommend_income_tv_change.setText("2000~5000");
                        }else if (income.equals("2")) {
                            recommend_income_tv_change.setText("5000~8000");
                        }else if (income.equals("3")) {
                            recommend_income_tv_change.setText("8000~12000");
                        }else if (income.equals("4")) {
                            recommend_income_tv_change.setText("12000~20000");
                        }else if (income.equals("5")) {
                            recommend_income_tv_change.setText("20000~50000");
                        }else if (income.equals("6")) {
                            recommend_income_tv_change.setText("50000及以上");
                        }
                        recommend_realname_tv_change.setText(realname);
                        // Weight "60" is shown as "60kg" in black, and an empty weight shows
                        // "未填写".
                        if (weight.equals("")) {
                            recommend_weight_tv_change.setText("未填写");
                        }else{
                            recommend_weight_tv_change.setText(weight+"kg");
                            recommend_weight_tv_change.setTextColor(Color.rgb(0, 0, 0));
                        }
                    }
                    
                    // The greeting button state is set the same way as in the two-part case.
                    if(accost.equals("Y")){
                        recommend_pickup_tv.setTextColor(getResources().getColor(R.color.pink));
                        recommend_pickup_tv.setText("已搭讪");
                        recommend_pickup_iv.setImageResource(R.drawable.icon_my_likered);
                        notaccosted=false;
                    }else{
                        recommend_pickup_tv.setTextColor(getResources().getColor(R.color.black));
                        recommend_pickup_tv.setText("搭讪");
                        recommend_pickup_iv.setImageResource(R.drawable.recommend_pickup);
                        notaccosted=true;
                    }
                }
                
            }else{
                //失败
                String msg = object.getString("msg");
            }
            // The spinner is dismissed only after parsing reaches this point, for both status
            // outcomes.
            Utils.disloadProgress(RecommendDetailInfoActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ImageGridViewActivity with the URL list under "image_urls" and the start index under
     * "image_index"; both the album and the avatar use this.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, ImageGridViewActivity.class);
        // 图片地址列表
        intent.putExtra("image_urls", urls);
        // 初始显示位置
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
    
    /**
     * Sends gift "1" with a quantity of 5 to the viewed member with request code 3; a 200 reply in
     * jsonsendflower unlocks the hobby text.
     */
    public void sendflower(){
        String memberid = getIntent().getSerializableExtra("memberid").toString();
        RequestParams params = new RequestParams();
        params.put("token", PreferenceUtils.getCachedToken(RecommendDetailInfoActivity.this));
        params.put("memberid", memberid);
        params.put("giftid", "1");
        params.put("num", 5);
        ashc.getresult("https://www.app-server.example/knowme/index.php/gift/sendGift", params, 3);
    }
    
    /**
     * Starts as true, so a tap before details load sends sayHello; jsongetpersoninfo then sets it
     * from "dashan".
     */
    boolean notaccosted = true;
    /**
     * Posts a greeting with request code 4. The reply goes to jsonaccostperson, or to the failure
     * branch of case 4 in handleMessage.
     */
    public void accostperson(){
        Intent intent = getIntent();
        String memberid = intent.getSerializableExtra("memberid").toString();
        String from = intent.getSerializableExtra("from").toString();
        RequestParams params = new RequestParams();
        // Screens opened with from "2" send greeting type "2"; every other source sends type "1".
        if(from.equals("2")){
            params.put("type", "2");
        }else{
            params.put("type", "1");
        }
        params.put("token", PreferenceUtils.getCachedToken(RecommendDetailInfoActivity.this));
        params.put("memberid", memberid);
        ashc.postresult("https://www.app-server.example/knowme/index.php/member/sayHello", params, 4);
    }
    
    /**
     * Posts the greeting cancellation with request code 5; the reply is handled in
     * jsoncancelaccostperson or the failure branch of case 5.
     */
    public void cancelaccostperson(){
        String memberid = getIntent().getSerializableExtra("memberid").toString();
        RequestParams params = new RequestParams();
        params.put("token", PreferenceUtils.getCachedToken(RecommendDetailInfoActivity.this));
        params.put("memberid", memberid);
        ashc.postresult("https://www.app-server.example/knowme/index.php/member/cancelHello", params, 5);
    }
    
    
    /**
     * Created with no Looper argument during construction, so it is bound to the main thread's
     * Looper and handleMessage can update views directly.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the request code passed with each call: 1 for details, 3 for the
            // gift, 4 for greeting and 5 for cancel. Other codes fall to default and are ignored.
            switch (msg.what) {
            case 1://个人详情
                try {
                    String data = (String)msg.obj;
                    // When the payload equals this marker string, the spinner is dismissed and a
                    // connection-error dialog is shown instead of parsing.
                    if(data.equals("0x09")){
                        Utils.disloadProgress(RecommendDetailInfoActivity.this);
                        Utils.showToastDialog("网络连接错误",RecommendDetailInfoActivity.this);
                    }else{
                        jsongetpersoninfo(data);
                    }   
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            
            // Gift reply: the same marker check applies, and a normal payload goes to
            // jsonsendflower.
            case 3://发送礼物
                try {
                    String data = (String)msg.obj;
                    if(data.equals("0x09")){
                        Utils.disloadProgress(RecommendDetailInfoActivity.this);
                        Utils.showToastDialog("网络连接错误",RecommendDetailInfoActivity.this);
                    }else{
                        jsonsendflower(data);
                    }   
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Greeting reply: a normal payload goes to jsonaccostperson, which re-enables the row
            // itself.
            case 4://搭讪
                try {
                    String data = (String)msg.obj;
                    if(data.equals("0x09")){
                        // On failure the row is re-enabled and the label is reset to the
                        // un-greeted text. notaccosted is left as it was, so the next tap retries the
                        // same request.
                        recommend_pickup_rl.setClickable(true);
                        recommend_pickup_tv.setTextColor(Color.BLACK);
                        recommend_pickup_tv.setText("搭讪");
                        Utils.disloadProgress(RecommendDetailInfoActivity.this);
                        Utils.showToastDialog("网络连接错误",RecommendDetailInfoActivity.this);
                    }else{
                        jsonaccostperson(data);
                    }   
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Cancel reply: the failure branch re-enables the row, since onClick disabled it
            // before posting.
            case 5://取消搭讪
                try {
                    String data = (String)msg.obj;
                    if(data.equals("0x09")){
                        recommend_pickup_rl.setClickable(true);
                        // On a failed cancel the label goes back to the greeted pink text,
                        // matching notaccosted, which is still false.
                        recommend_pickup_tv.setTextColor(getResources().getColor(R.color.pink));
                        recommend_pickup_tv.setText("已搭讪");
                        Utils.disloadProgress(RecommendDetailInfoActivity.this);
                        Utils.showToastDialog("网络连接错误",RecommendDetailInfoActivity.this);
                    }else{
                        jsoncancelaccostperson(data);
                    }   
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * The row is re-enabled before parsing, so every path through this method makes it tappable
     * again. A 200 status switches to the greeted state; any other status restores the black "搭讪"
     * label and shows the server's message, leaving notaccosted true.
     */
    public void jsonaccostperson(String string){
        recommend_pickup_rl.setClickable(true);
        try {
            JSONObject object = new JSONObject(string);
            int code =  object.getInt("status");
            if(code == 200){
                //成功
                notaccosted=false;
                recommend_pickup_tv.setTextColor(getResources().getColor(R.color.pink));
                recommend_pickup_tv.setText("已搭讪");
                recommend_pickup_iv.setImageResource(R.drawable.icon_my_likered);
            }else{
                recommend_pickup_tv.setTextColor(Color.BLACK);
                recommend_pickup_tv.setText("搭讪");
                String msg = object.getString("msg");
                Utils.showToastDialog(msg,mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Mirrors jsonaccostperson for cancellation: the row is re-enabled first. A non-200 status
     * restores the pink "已搭讪" label and shows the server's message, leaving notaccosted false.
     */
    public void jsoncancelaccostperson(String string){
        recommend_pickup_rl.setClickable(true);
        try {
            JSONObject object = new JSONObject(string);
            int code =  object.getInt("status");
            // On success notaccosted returns to true, so the next tap greets again.
            if(code == 200){
                //成功
                notaccosted=true;
                recommend_pickup_tv.setTextColor(getResources().getColor(R.color.black));
                recommend_pickup_tv.setText("搭讪");
                recommend_pickup_iv.setImageResource(R.drawable.recommend_pickup);
            }else{
                recommend_pickup_tv.setTextColor(getResources().getColor(R.color.pink));
                recommend_pickup_tv.setText("已搭讪");
                String msg = object.getString("msg");
                Utils.showToastDialog(msg,mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    //送花回调
    public void jsonsendflower(String string){
        try {
            JSONObject object = new JSONObject(string);
            int code =  object.getInt("status");
            if(code == 200){
                //成功
                recommend_specialhabit_iv.setVisibility(View.GONE);
                recommend_specialhabit_show_tv.setText(hobby);
                recommend_specialhabit_rl.setClickable(false);
                
            }else{
                //失败
                String msg = object.getString("msg");
                Utils.showToastDialog(msg,mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
