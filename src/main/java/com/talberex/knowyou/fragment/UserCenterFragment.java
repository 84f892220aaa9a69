package com.talberex.knowyou.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.demo.DemoHelper;
import com.talberex.knowyou.activity.AccostMeActivity;
import com.talberex.knowyou.activity.EditMineInfoActivity;
import com.talberex.knowyou.activity.IAccostActivity;
import com.talberex.knowyou.activity.IdCheckActivity;
import com.talberex.knowyou.activity.MyAccountActivity;
import com.talberex.knowyou.activity.MyDowryActivity;
import com.talberex.knowyou.activity.MyFriendsListActivity;
import com.talberex.knowyou.activity.MyPhotoActivity;
import com.talberex.knowyou.activity.MyTrendsActivity;
import com.talberex.knowyou.activity.PropertyCheckActivity;
import com.talberex.knowyou.activity.RecommendToFriendActivity;
import com.talberex.knowyou.activity.SystemSetActivity;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.MyDialog;
import com.talberex.knowyou.widget.RoundImageView;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends Fragment implements View.OnClickListener {

    //保存截图的文件夹
    public static final String save = Environment.getExternalStorageDirectory().getAbsolutePath() + "/knowyou/";

    private View view;
    private ImageView wd_systemset_iv;
    private ImageView wd_vip_iv;
    private RoundImageView wd_myselfphoto_iv;
    private TextView usercenter_username;
    private ImageView usercenter_sex;
    private ImageView wd_editinfo_iv;
    private RelativeLayout wd_iaccost_rl;
    private RelativeLayout wd_accostme_rl;
    private RelativeLayout wd_friends_rl;
    private LinearLayout wd_idcheck_ll;
    private TextView wd_idcheck_tv;
    private LinearLayout wd_propertycheck_ll;
    private TextView wd_propertycheck_tv;
    private RelativeLayout wd_account_rl;
    private RelativeLayout wd_dowry_rl;
    private LinearLayout wd_mytrends_ll;
    private LinearLayout wd_myphoto_ll;
    private LinearLayout wd_problemback_ll;
    private LinearLayout wd_recommend_ll;
    private TextView wd_accostmejnum_tv;

    private Activity context;
    AsyncHttpClientClass ashc;
    //裁剪得到的头像图片
    private Bitmap bitmap;
    //待上传的头像文件
    private File uploadImg;

    IntentFilter intentFilter;
    public MyReceiver myreceiver;
    DisplayImageOptions options;
    int umengnumb = 0;

    //启动相机的requestCode
    private static final int PHOTO_REQUEST_CAREMA = 1;
    //启动相册的requestCode
    private static final int PHOTO_REQUEST_GALLERY = 2;
    //启动裁剪的requestCode
    private static final int PHOTO_REQUEST_CUT = 3;

    //临时文件名
    private static final String PHOTO_FILE_NAME = "uphoto.jpg";
    //相机得到的文件
    private File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_usercenter, container, false);
            initview();
            myreceiver = new MyReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction("FILE_DOWNLOADED_ACTION");
            //动态注册广播接收器
            context.registerReceiver(myreceiver, intentFilter);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //刷新未读数量显示
        initdata();
        if (bitmap == null) {
            //从服务器中请求数据
            getinfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播接收器
        context.unregisterReceiver(myreceiver);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        String json = (String) msg.obj;
                        if (json.equals("0x09")) {
                            Utils.showToastDialog("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef", getActivity());
                        } else {
                            jsongetdata(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        String json = (String) msg.obj;
                        if (json.equals("0x09")) {
                            Utils.showToastDialog("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef", getActivity());
                            bitmap = null;
                        } else {
                            jsongetphotodata(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initview() {
        wd_systemset_iv = (ImageView) view.findViewById(R.id.wd_systemset_iv);
        wd_vip_iv = (ImageView) view.findViewById(R.id.wd_vip_iv);
        wd_myselfphoto_iv = (RoundImageView) view.findViewById(R.id.wd_myselfphoto_iv);
        usercenter_username = (TextView) view.findViewById(R.id.usercenter_username);
        usercenter_sex = (ImageView) view.findViewById(R.id.usercenter_sex);
        wd_editinfo_iv = (ImageView) view.findViewById(R.id.wd_editinfo_iv);
        wd_iaccost_rl = (RelativeLayout) view.findViewById(R.id.wd_iaccost_rl);
        wd_accostme_rl = (RelativeLayout) view.findViewById(R.id.wd_accostme_rl);
        wd_friends_rl = (RelativeLayout) view.findViewById(R.id.wd_friends_rl);
        wd_idcheck_ll = (LinearLayout) view.findViewById(R.id.wd_idcheck_ll);
        wd_idcheck_tv = (TextView) view.findViewById(R.id.wd_idcheck_tv);
        wd_propertycheck_ll = (LinearLayout) view.findViewById(R.id.wd_propertycheck_ll);
        wd_propertycheck_tv = (TextView) view.findViewById(R.id.wd_propertycheck_tv);
        wd_account_rl = (RelativeLayout) view.findViewById(R.id.wd_account_rl);
        wd_dowry_rl = (RelativeLayout) view.findViewById(R.id.wd_dowry_rl);
        wd_mytrends_ll = (LinearLayout) view.findViewById(R.id.wd_mytrends_ll);
        wd_myphoto_ll = (LinearLayout) view.findViewById(R.id.wd_photo_ll);
        wd_problemback_ll = (LinearLayout) view.findViewById(R.id.wd_problemback_ll);
        wd_recommend_ll = (LinearLayout) view.findViewById(R.id.wd_recommend_ll);

        wd_accostmejnum_tv = (TextView) view.findViewById(R.id.wd_accostmejnum_tv);

        wd_systemset_iv.setOnClickListener(this);
        wd_myselfphoto_iv.setOnClickListener(this);
        wd_editinfo_iv.setOnClickListener(this);
        wd_iaccost_rl.setOnClickListener(this);
        wd_accostme_rl.setOnClickListener(this);
        wd_friends_rl.setOnClickListener(this);
        wd_account_rl.setOnClickListener(this);
        wd_dowry_rl.setOnClickListener(this);
        wd_mytrends_ll.setOnClickListener(this);
        wd_myphoto_ll.setOnClickListener(this);
        wd_problemback_ll.setOnClickListener(this);
        wd_recommend_ll.setOnClickListener(this);
        wd_propertycheck_ll.setOnClickListener(this);
        wd_idcheck_ll.setOnClickListener(this);

        ashc = new AsyncHttpClientClass(context, mHandler);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_trends_headportrait)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_trends_headportrait)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                                 //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                                   //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)                 //设置图片的解码类型
                .build();
    }

    @Override
    public void onClick(View v) {
        if (v == wd_systemset_iv) {
            Intent intent = new Intent(context, SystemSetActivity.class);
            startActivity(intent);
        } else if (v == wd_myselfphoto_iv) {
            takephoto();
        } else if (v == wd_editinfo_iv) {
            Intent intent = new Intent(context, EditMineInfoActivity.class);
            startActivity(intent);
        } else if (v == wd_iaccost_rl) {
            Intent intent = new Intent(context, IAccostActivity.class);
            startActivity(intent);
        } else if (v == wd_accostme_rl) {
            Intent intent = new Intent(context, AccostMeActivity.class);
            startActivity(intent);
            wd_accostmejnum_tv.setVisibility(View.GONE);
        } else if (v == wd_friends_rl) {
            Intent intent = new Intent(context, MyFriendsListActivity.class);
            startActivity(intent);
        }else if (v == wd_idcheck_ll) {
            Intent intent = new Intent(context, IdCheckActivity.class);
            intent.putExtra("state",wd_idcheck_tv.getText().toString().trim());
            startActivityForResult(intent,10);
        } else if (v == wd_propertycheck_ll) {
            Intent intent = new Intent(context, PropertyCheckActivity.class);
            intent.putExtra("state",wd_propertycheck_tv.getText().toString().trim());
            startActivityForResult(intent,11);
        } else if (v == wd_account_rl) {
            Intent intent = new Intent(context, MyAccountActivity.class);
            startActivity(intent);
        } else if (v == wd_dowry_rl) {
            Intent intent = new Intent(context, MyDowryActivity.class);
            startActivity(intent);
        } else if (v == wd_mytrends_ll) {
            Intent intent = new Intent(context, MyTrendsActivity.class);
            intent.putExtra("type","0");
            startActivity(intent);
        } else if (v == wd_myphoto_ll) {
            Intent intent = new Intent(context, MyPhotoActivity.class);
            startActivity(intent);
        }  else if (v == wd_problemback_ll) {
            Utils.showToastDialog("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85", context);
        } else if (v == wd_recommend_ll) {
            Intent intent = new Intent(context, RecommendToFriendActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 弹出拍照或选择相册的对话框
     */
    public void takephoto() {
        View v = LayoutInflater.from(context).inflate(R.layout.view_photo, null);

        WindowManager wm = context.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        final MyDialog myDialog = new MyDialog(context, width * 20 / 23, 0, v, R.style.dialogshow);

        Button takePic = (Button) v.findViewById(R.id.photo);
        Button pic = (Button) v.findViewById(R.id.picphoto);
        myDialog.show();
        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePic();
                myDialog.dismiss();
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseBigImage();
                myDialog.dismiss();
            }
        });
    }

    //照相
    public void takePic() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    //挑选本地图片
    private void choseBigImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    //剪裁
    private void cropImageUri(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // 输出是文件格式
        intent.putExtra("outputFormat", "JPEG");
        // 无人脸识别
        intent.putExtra("noFaceDetection", true);
        // return-data=true传递的为缩略图
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    // 检查内存卡
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                cropImageUri(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
            if (hasSdcard()) {
                cropImageUri(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(context, "\u672a\u627e\u5230\u5b58\u50a8\u5361\uff0c\u65e0\u6cd5\u5b58\u50a8\u7167\u7247\uff01", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                bitmap = data.getParcelableExtra("data");
                wd_myselfphoto_iv.setImageBitmap(bitmap);
                go(bitmap);
            }
            try {
                // 将临时文件删除
                if (tempFile != null) {
                    tempFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == 10&&resultCode==10) {
            wd_idcheck_tv.setText("\u8ba4\u8bc1\u4e2d");
        }else if (requestCode==11&&resultCode==11){
            wd_propertycheck_tv.setText("\u8ba4\u8bc1\u4e2d");
        }
    }

    /**
     * 保存图片至本地
     */
    public static String savepic(Bitmap bitmap) {
        File fi = new File(save);
        if (!fi.exists()) {
            //创建文件夹
            fi.mkdirs();
        }
        String temp = save + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream fb = new FileOutputStream(temp);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fb);
            fb.flush();
            fb.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从服务器获取个人资料
     */
    public void getinfo() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        RequestParams rq = new RequestParams();
        String token = PreferenceUtils.getCachedToken(context);
        rq.put("token", token);
        ashc.postresult("https://www.api-host.example/knowme/index.php/member/getProfile", rq, 1);
    }

    public void jsongetdata(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            int status = jo.getInt("status");
            if (status == 200) {
                JSONObject dd = jo.getJSONObject("info");
                String total = jo.getString("total");//消息
                String nickname = dd.getString("nickname");
                String idcheck = dd.getString("idstatus");
                String procheck = dd.getString("assetstatus");
                String sex = dd.getString("gender");
                String pic = dd.getString("headphoto");
                String vip = dd.getString("isvip");

                ImageLoader.getInstance().displayImage(pic, wd_myselfphoto_iv, options);
                DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(pic);
                if (TextUtils.isEmpty(nickname)) {
                    usercenter_username.setText("\u672a\u586b\u5199");
                } else {
                    usercenter_username.setText(nickname);
                }
                wd_idcheck_tv.setText(idcheck);
                wd_propertycheck_tv.setText(procheck);
                if (sex.equals("1")) {
                    usercenter_sex.setImageResource(R.drawable.icon_blueman);
                } else if (sex.equals("0")) {
                    usercenter_sex.setImageResource(R.drawable.icon_pinkwoman);
                }
                if (vip.equals("1")) {
                    wd_vip_iv.setVisibility(View.VISIBLE);
                } else {
                    wd_vip_iv.setVisibility(View.GONE);
                }
                if (idcheck.equals("")) {
                    wd_idcheck_ll.setClickable(false);
                } else {
                    wd_idcheck_ll.setClickable(true);
                }
                if (procheck.equals("")) {
                    wd_propertycheck_ll.setClickable(false);
                } else {
                    wd_propertycheck_ll.setClickable(true);
                }

                umengnumb = Integer.parseInt(total);  //给数字赋值
                if (umengnumb == 0) {
                    wd_accostmejnum_tv.setVisibility(View.GONE);
                } else {
                    wd_accostmejnum_tv.setVisibility(View.VISIBLE);
                    wd_accostmejnum_tv.setText(umengnumb + "");
                }
            } else {
                jo.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传头像
     */
    public void go(Bitmap bmp) {
        try {
            Uri imageUri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "upload.jpg"));
            String saveImgPath = imageUri.getPath();
            uploadImg = new File(saveImgPath);

            FileOutputStream fos = new FileOutputStream(uploadImg);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            RequestParams rq = new RequestParams();
            String token = PreferenceUtils.getCachedToken(context);
            rq.put("token", token);
            rq.put("pic", uploadImg);
            ashc.postresult("https://www.api-host.example/knowme/index.php/member/setHeadimg", rq, 2);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
            Utils.showToastDialog("\u4e0a\u4f20\u5931\u8d25", context);
            getinfo();
        }
    }

    public void jsongetphotodata(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            int status = jo.getInt("status");
            if (status == 200) {
                bitmap = null;
            } else {
                bitmap = null;
                Utils.showToastDialog(jo.getString("msg"), getActivity());
                getinfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initdata() {
        if (umengnumb == 0) {
            wd_accostmejnum_tv.setVisibility(View.GONE);
        } else {
            wd_accostmejnum_tv.setVisibility(View.VISIBLE);
            wd_accostmejnum_tv.setText(umengnumb + "");
        }
    }

    //未读消息数量的广播接收器
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int numb = intent.getIntExtra("unreadMessageCount", 0);
            umengnumb = umengnumb + numb;
            if (umengnumb == 0) {
                wd_accostmejnum_tv.setVisibility(View.GONE);
            } else {
                wd_accostmejnum_tv.setVisibility(View.VISIBLE);
                wd_accostmejnum_tv.setText(umengnumb + "");
            }
        }
    }
}
