/*
 * Lets the user photograph or pick two images for property verification and upload them together.
 * Tapping either image view opens a camera-or-gallery dialog; the chosen picture goes to the
 * system crop activity, and the 250x250 bitmap it returns is shown in the tapped view and written
 * to a cache file. The whichphoto field is set on the tap and read when the crop result arrives,
 * and it decides which view and which cache file receive the bitmap. The apply button posts both
 * cache files with the cached token. mHandler then closes the progress dialog and parses the
 * status, and success finishes the screen with result code 11.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PhotoDeal;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.MyDialog;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 财产信息认证
 */
public class PropertyCheckActivity extends BaseActivity implements OnClickListener {

	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;
	private ImageView pc_promises_iv;
	private ImageView pc_carproperty_iv;
	private Button pc_applycheck_bt;
	Bitmap hahabitmap=null;
	AsyncHttpClientClass ashc;
	private PhotoDeal photodeal;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to route the
	 * camera, gallery and crop results.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final String PHOTO_FILE_NAME = "housephoto.jpg";
	/**
	 * Camera output file set by takePic. It is cropped after a camera result and deleted once a
	 * crop result arrives.
	 */
	private File tempFile;
	/**
	 * Marker for which image view started the current pick: "ss" for pc_promises_iv and "dd" for
	 * pc_carproperty_iv. onActivityResult reads it when the crop result comes back.
	 */
	private String whichphoto;
	private Bitmap bitmap;
	/**
	 * Cache files written by go1 and go2. saveinfo sends them as pic1 and pic2.
	 */
	private File uploadImg1;
	private File uploadImg2;
	/**
	 * Launching intent, kept so the state extra can be read and so it can be handed back through
	 * setResult on success.
	 */
	Intent intent;
	/** 工作目录 */
	public static final String save = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/carwach/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertycheck);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
	}

	private void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		pc_promises_iv = (ImageView) findViewById(R.id.pc_promises_iv);
		pc_carproperty_iv = (ImageView) findViewById(R.id.pc_carproperty_iv);
		pc_applycheck_bt  = (Button) findViewById(R.id.pc_applycheck_bt);
		head_alone_center_tv.setText("财产认证");
		pc_promises_iv.setOnClickListener(this);
		pc_carproperty_iv .setOnClickListener(this);
		pc_applycheck_bt.setOnClickListener(this);
		intent = getIntent();
		// The state extra selects the screen mode. The in-progress value locks all three controls
		// and greys both images; any other value enables them and picks the button label.
		String stateStr = intent.getStringExtra("state");
		if(stateStr.equals("认证中")){
			pc_promises_iv.setClickable(false);
			pc_carproperty_iv.setClickable(false);
			pc_applycheck_bt.setClickable(false);
			pc_applycheck_bt.setText("认证中...");
			pc_applycheck_bt.setBackgroundResource(R.drawable.buygoldgray_button);
			pc_promises_iv.setImageResource(R.drawable.icon_photo6gray);
			pc_carproperty_iv.setImageResource(R.drawable.icon_photo6gray);
		}else{
			pc_promises_iv.setClickable(true);
			pc_carproperty_iv.setClickable(true);
			pc_applycheck_bt.setClickable(true);
			pc_applycheck_bt.setBackgroundResource(R.drawable.buygold_button);
			// Only the unverified state gets the first-application label; every other enabled
			// state shows the reapply label.
			if(stateStr.equals("未认证")){
				pc_applycheck_bt.setText("申请认证");
			}
			else{
				pc_applycheck_bt.setText("重新认证");
			}
		}
		head_alone_left_iv.setOnClickListener(this);
		// mHandler's case 1 matches the tag 1 that saveinfo passes to postresult.
		ashc = new AsyncHttpClientClass(this, mHandler);
	}
	@Override
	public void onClick(View v) {
		// Each image view records its marker in whichphoto before opening the same picker dialog,
		// so the later crop result knows which view it belongs to.
		if(v==head_alone_left_iv){
			this.finish();
		}else if(v==pc_promises_iv){
			whichphoto="ss";
			selcetpromises(v);
		}else if(v==pc_carproperty_iv){
			whichphoto="dd";
			selectcarproperty(v);
		}else if(v==pc_applycheck_bt){
			savepohto(v);
		}
	}
	private void selcetpromises(View v) {
		gotakephoto();
		
	}
	private void selectcarproperty(View v) {
		gotakephoto();
	}
	/**
	 * The submitting dialog shown here is dismissed by jsongetdata or by the network-error branch
	 * of mHandler.
	 */
	private void savepohto(View v) {
		SendInfoDialog.showDialog("提交中", PropertyCheckActivity.this);
		saveinfo();
	}
	public void gotakephoto() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_photo,
				null);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// Dialog width is 20/23 of the display width with integer division; for example, 1080 px
		// gives 1080*20/23 = 939 px.
		final MyDialog myDialog = new MyDialog(PropertyCheckActivity.this,
				(d.getWidth() * 20 / 23), 0, view, R.style.dialogshow);
		final Button takePic = (Button) view.findViewById(R.id.photo);
		final Button pic = (Button) view.findViewById(R.id.picphoto);
		myDialog.show();
		// Each button launches its intent and then dismisses the dialog; the picture comes back
		// through onActivityResult.
		takePic.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				takePic();
				myDialog.dismiss();
			}
		});
		pic.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				choseBigImage();
				myDialog.dismiss();
			}
		});
	}
	public void takePic() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When external storage is not mounted, no output file is requested. onActivityResult
		// checks the same condition and shows a toast instead of cropping.
		if (hasSdcard()) {
			// The camera writes the full photo to this fixed name in the external storage root,
			// overwriting any earlier file of that name.
			tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}
	private void choseBigImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	private void cropImageUri(Uri uri) {

		// Requests a square 1:1 crop scaled to 250x250. Because return-data is true, the result
		// comes back inline as a bitmap in the data extra, so no output file is involved.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");

		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	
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
		
		// Gallery results are cropped whenever data is present, without checking resultCode; the
		// null check is the only filter here.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				cropImageUri(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			if (hasSdcard()) {
				cropImageUri(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(PropertyCheckActivity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
					// The cropped bitmap arrives in the data extra. whichphoto then chooses both
					// the view that shows it and the cache file that stores it.
					bitmap = data.getParcelableExtra("data");
					if(whichphoto.equals("ss")){
						pc_promises_iv.setImageBitmap(bitmap);	
						go1(bitmap);
					}
					else if(whichphoto.equals("dd")){
						pc_carproperty_iv.setImageBitmap(bitmap);
						go2(bitmap);
					}
			}
			// Deletion runs after every crop result, whether or not data came back. After a
			// gallery pick, tempFile is either null or an earlier camera file.
			try {
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Writes the bitmap to upload1.jpg in the app cache dir as PNG, replacing any earlier file;
	 * the quality value is ignored for PNG. Failures are only printed, and uploadImg1 still points
	 * at the path.
	 */
	public void go1(Bitmap bmp){
		FileOutputStream fos;
		try {
			// The Uri is only a round trip to get back the file's path.
			Uri imageUri= Uri.fromFile(new File(getCacheDir(),"upload1.jpg"));
			String save_Img_Path = imageUri.getPath();
			uploadImg1 = new File(save_Img_Path);
			fos = new FileOutputStream(uploadImg1);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Same as go1 but for the second image, stored as upload2.jpg and kept in uploadImg2.
	 */
	public void go2(Bitmap bmp){
		FileOutputStream fos;
		try {
			Uri imageUri= Uri.fromFile(new File(getCacheDir(),"upload2.jpg"));
			String save_Img_Path = imageUri.getPath();
			uploadImg2 = new File(save_Img_Path);
			fos = new FileOutputStream(uploadImg2);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Posts the token plus both image files as parts pic1 and pic2 with tag 1. A
	 * FileNotFoundException is only printed, and the request is still sent.
	 */
	public void saveinfo(){
		String url ="https://www.app-server.example/knowme/index.php/member/authenProperty";
		RequestParams params = new RequestParams();
		params.put("token",PreferenceUtils.getCachedToken(this));
		try {
			params.put("pic1", uploadImg1);
			params.put("pic2", uploadImg2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ashc.postresult(url, params,1);
	}
	/**
	 * Handles tagged results on the main thread. For tag 1, the sentinel result string counts as a
	 * network error: it closes the progress dialog and shows an error toast instead of parsing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				if (result.equals("0x09")) {
					SendInfoDialog.disDialog(PropertyCheckActivity.this);
					Utils.showToastDialog("网络连接错误",PropertyCheckActivity.this);
				}else{
					jsongetdata(result);
				}
				break;
			}
		};
	};
	/**
	 * Closes the progress dialog first on every path. Status 200 returns result code 11 with the
	 * launching intent and closes the screen; any other status shows the server's msg. A parse
	 * failure is only printed.
	 */
	public void jsongetdata(String result){
		SendInfoDialog.disDialog(PropertyCheckActivity.this);
		try {
			JSONObject object = new JSONObject(result);
			int status = object.getInt("status");
			if (status == 200) {
				Utils.showToastDialog("提交成功，请等待验证",PropertyCheckActivity.this);
				setResult(11, intent);
				finish();
			} else{
				String errorstr= object.getString("msg");
				Utils.showToastDialog(errorstr, PropertyCheckActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
