/*
 * Edits the signed-in member's profile. onCreate builds the form and requests both the stored
 * profile and the profession list. Every server reply comes back through mHandler, which uses the
 * request tag to pick a parser: 1 is the profession list, 2 the save result, 3 the profile load
 * and 4 the head photo upload. The profession, education, income, blood type, height and weight
 * pickers each open a wheel popup that keeps a pending choice in a field and writes it into the
 * form only when the confirm button is pressed. A new head photo goes from the camera or gallery
 * through the system crop activity and is uploaded at once, while save() checks the text fields in
 * a fixed order and posts them, turning gender, marital status and income labels back into the
 * server's numeric codes.
 */
package com.talberex.knowyou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.knowyou.widget.HeightWheelView;
import com.talberex.knowyou.widget.HintExitDialog;
import com.talberex.knowyou.widget.MyDatePickerDialog;
import com.talberex.knowyou.widget.MyDialog;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.UploadPickerPopWindow;
import com.talberex.knowyou.widget.Utils;
import com.talberex.knowyou.widget.WheelView;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMineInfoActivity extends BaseActivity implements OnClickListener{
	TextView head_alone_center_tv,head_alone_right_tv;
	ImageView head_alone_left_iv;
	private RelativeLayout  rl_headphoto,rl_speciallike;
	private ImageView iv_headphoto;
	private TextView  editmineinfo_birthday,editmineinfo_profession,editmineinfo_education,editmineinfo_income,editmineinfo_weight,editmineinfo_bloodtype;
	private RadioButton notmarriage,single,married,man_ed,woman_ed;
	private RadioGroup rg_marriage,rg_sexselect_ed;
	private EditText editmineinfo_nickname,editmineinfo_realname,editmineinfo_height,editmineinfo_constellation;
	/**
	 * Holds the text of the checked gender radio button. It starts as "男", so an untouched form
	 * counts as male. save() sends gender 1 for "男" and 0 for "女", and sends no gender at all for
	 * any other text.
	 */
	private String getsex = "男";
	DisplayImageOptions options;
	private UploadPickerPopWindow pop;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Only the
	 * crop result (3) carries the bitmap that gets shown and uploaded.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍摄照片
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Camera output file in the external storage root. takePic recreates it on each capture, and
	 * it is deleted once the crop result returns.
	 */
	private static final String PHOTO_FILE_NAME = "uphoto.jpg";
	File tempFile;
	Bitmap bitmap;
	File uploadImg;
	/**
	 * Starts as the head photo URL from the profile load and is replaced by the local upload file
	 * path after a crop. save() only checks that it is non-empty and never sends it.
	 */
	String headtop;
	ArrayList<String> listprofession = new ArrayList<String>();
	/**
	 * profession holds the pending profession wheel choice and is first set from the loaded
	 * profile. getprofession mirrors it.
	 */
	String  getprofession,profession;
	ArrayList<String> listeducation = new ArrayList<String>();
	private String geteducation = null;
	ArrayList<String> listincome = new ArrayList<String>();
	private String getincome = null;
	ArrayList<String> listbloodtype = new ArrayList<String>();
	private String getbloodtype = null;
	/**
	 * Pending wheel choices for the education, blood type, height and income pickers. jsongetdata
	 * seeds them from the server, and each confirm button copies the value into its field.
	 */
	String setedu,setblood,setheight, setincome;
	/**
	 * Starts as "单身", the same value the server code "1" produces. save() maps the three known
	 * labels to codes 0, 1 and 2, and sends no married value for any other text.
	 */
	private String getmarriage="单身";
	ArrayList<String> listheight = new ArrayList<String>();
	private String getheight=null;
	/**
	 * May hold "0" straight from the server, which selectweight treats the same as empty.
	 */
	String setweight;
	ArrayList<String>listweight = new ArrayList<String>();
	private String getweight=null;
	/**
	 * Income index 0–6 sent as earning. It is assigned only when the income text matches a known
	 * label; otherwise it keeps its previous value, which is 0 at first.
	 */
	private int getposition;
	private Calendar calendar;
	/**
	 * mMonth is 1-based (picker month + 1). Together with mDay it drives calculateconstellation,
	 * and the birthday picker is the only code that sets either.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Only the most recently opened picker popup is kept here, and every popup's buttons dismiss
	 * through this field.
	 */
	Detail_PopopWindowView popwindow;
	AsyncHttpClientClass ashc;
	/**
	 * Birth date string from the profile load, expected in year-month-day form. While it is empty,
	 * the birthday picker opens on a fixed default date.
	 */
	String birth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editmineinfo);
		Utils.showloadProgress("加载中", this);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		// initview must run first. It creates ashc, which both requests below use, and binds the
		// views their replies fill.
		initview();
		// The loading progress shown above is closed when the tag 3 reply is handled, either in
		// jsongetdata or in the handler's error branch.
		getdata();
		// The profession list loads alongside the profile. Until its tag 1 reply arrives,
		// listprofession stays empty.
		popwindowprofessiondata();
	}
	private void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		head_alone_right_tv = (TextView) findViewById(R.id.head_alone_right_tv);
		rl_headphoto = (RelativeLayout) findViewById(R.id.rl_headphoto);
		iv_headphoto = (ImageView) findViewById(R.id.iv_headphoto);
		editmineinfo_nickname = (EditText) findViewById(R.id.editmineinfo_nickname);
		editmineinfo_birthday = (TextView) findViewById(R.id.editmineinfo_birthday);
		editmineinfo_constellation =(EditText) findViewById(R.id.editmineinfo_constellation);
		rg_marriage = (RadioGroup) findViewById(R.id.rg_marriage_wd);
		notmarriage = (RadioButton) findViewById(R.id.notmarriage_wd);
		single = (RadioButton) findViewById(R.id.single_wd);
		married = (RadioButton) findViewById(R.id.married_wd);
		rg_sexselect_ed = (RadioGroup) findViewById(R.id.rg_sexselect_ed);
		man_ed = (RadioButton) findViewById(R.id.man_ed);
		woman_ed = (RadioButton) findViewById(R.id.woman_ed);
		editmineinfo_realname = (EditText) findViewById(R.id.editmineinfo_realname);
		editmineinfo_height= (EditText) findViewById(R.id.editmineinfo_height);
		editmineinfo_profession = (TextView) findViewById(R.id.editmineinfo_profession);
		editmineinfo_weight= (TextView) findViewById(R.id.editmineinfo_weight);
		editmineinfo_education= (TextView) findViewById(R.id.editmineinfo_education);
		editmineinfo_income=(TextView) findViewById(R.id.editmineinfo_income);
		editmineinfo_bloodtype=(TextView) findViewById(R.id.editmineinfo_bloodtype);
		rl_speciallike=(RelativeLayout) findViewById(R.id.rl_speciallike);
		// The right-hand header text becomes the save button, tinted pink.
		head_alone_center_tv.setText("个人资料");
		head_alone_right_tv.setText("保存");
		head_alone_right_tv.setTextColor(getResources().getColor(R.color.pink));
		rl_headphoto.setOnClickListener(this);
		head_alone_left_iv.setOnClickListener(this);
		head_alone_right_tv.setOnClickListener(this);
		editmineinfo_birthday.setOnClickListener(this);
		// These listeners keep getmarriage and getsex in step with the checked buttons, including
		// buttons that jsongetdata checks in code.
		rg_marriage.setOnCheckedChangeListener(listener);
		rg_sexselect_ed.setOnCheckedChangeListener(sexselect);
		editmineinfo_profession.setOnClickListener(this);
		editmineinfo_education.setOnClickListener(this);
		editmineinfo_income.setOnClickListener(this);
		editmineinfo_bloodtype.setOnClickListener(this);
		rl_speciallike.setOnClickListener(this);
		editmineinfo_height.setOnClickListener(this);
		editmineinfo_weight.setOnClickListener(this);
		// One client serves every request, and its replies are posted to mHandler, so parsing and
		// view updates happen in the handler.
		ashc = new AsyncHttpClientClass(this,mHandler);
		// The default drawable covers both an empty URL and a failed load. Images are cached in
		// memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photodefault)
				.showImageOnFail(R.drawable.photodefault).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();	
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view identity. Each picker receives the clicked view only as the anchor
		// for its centred popup.
		if (v == head_alone_left_iv) {
			finish();
		}else if (v == editmineinfo_birthday) {
			selectbirthday();
		}else if (v == editmineinfo_profession) {
			selectprofession(v);
		}else if (v == editmineinfo_education) {
			selecteducation(v);
		}else if (v == editmineinfo_income) {
			selectincome(v);
		}else if (v == editmineinfo_bloodtype) {
			selectpbloodtype(v);
		}else if (v == rl_speciallike) {
			goselectlove();
		}else if (v == head_alone_right_tv) {
			save();	
		}else if (v == editmineinfo_height) {
			selectheight(v);
		}else if (v == editmineinfo_weight) {
			selectweight(v);
		}else if (v == rl_headphoto) {
			takephoto();	
		}
	}
	private void goselectlove() {
		// "0" opens a dialog that leads to OnlyOpenVipActivity, "1" goes straight to
		// SpecialLoveVipActivity, and any other cached value does nothing.
		if (PreferenceUtils.getCachedVip(this).equals("0")) {
			final HintExitDialog ppp = new HintExitDialog(this,
					R.style.dialogshow, R.layout.popwindow_ispayvip);
			ppp.show();
			Button ispayvip_cancel_btn = (Button) ppp.findViewById(R.id.ispayvip_cancel_btn);
			Button ispayvip_sure_btn = (Button) ppp.findViewById(R.id.ispayvip_sure_btn);			
			ispayvip_cancel_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					ppp.dismiss();
				}
			});
			ispayvip_sure_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(EditMineInfoActivity.this,OnlyOpenVipActivity.class);
					startActivity(intent);
					ppp.dismiss();
				}
			});
		} else if (PreferenceUtils.getCachedVip(this).equals("1")) {
			Intent intent = new Intent(this,SpecialLoveVipActivity.class);
			startActivity(intent);
		}
	}
	/**
	 *选择头像上传头像的view
	 */
	@SuppressWarnings("deprecation")
	public void takephoto() {
		View contentView = LayoutInflater.from(EditMineInfoActivity.this).inflate(R.layout.view_photo, null);
		int  width=getWindowManager().getDefaultDisplay().getWidth();		
		// Dialog width is 20/23 of the screen width, multiplied before dividing so integer
		// division loses little. For example, 1080 px gives 21600 / 23 = 939 px.
		final MyDialog myDialog = new MyDialog(this,width*20/23, 0, contentView, R.style.dialogshow);
	    Button takePic = (Button) contentView.findViewById(R.id.photo);
	    Button pic = (Button) contentView.findViewById(R.id.picphoto);
	    myDialog.show();
	    // Each button dismisses the chooser after starting its intent, and the picked image comes
	    // back through onActivityResult.
	    takePic.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				takePic();
				myDialog.dismiss();
			}
		});
	    pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 choseBigImage();		
				myDialog.dismiss();
			}
		});
	}	
	/*****************************************选择上传图片的方式******************************************/
	/**
	 * 拍照获取图片
	 * 
	 */
	public void takePic() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);	
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			tempFile = new File(Environment.getExternalStorageDirectory(),	PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}
	/**
	 * 选择文件夹图片
	 */
	private void choseBigImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	 /**
     * 裁剪图片方法实现
     * @param uri
     */
    private void cropImageUri(Uri uri) {
         // Requests a square 1:1 crop scaled to 250 x 250. With return-data set, the bitmap comes
         // back in the "data" extra rather than as a file, and that extra is what the
         // PHOTO_REQUEST_CUT branch reads.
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
    
    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
		// Called both before the capture and after it, so a camera result is cropped only when
		// storage is still mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch checks only that data is non-null, not resultCode, and crops the
		// returned image Uri.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				cropImageUri(uri);
				
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			// 从相机返回的数据
			if (hasSdcard()) {	
				// The camera branch requires RESULT_OK and crops from tempFile rather than from
				// the returned intent.
				cropImageUri(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(EditMineInfoActivity.this, "未找到存储卡，无法存储照片！",	Toast.LENGTH_SHORT).show();
			}
			
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			if (data != null) {
				// The cropped bitmap is shown at once and uploaded immediately. The upload does
				// not wait for save().
				bitmap = data.getParcelableExtra("data");
				iv_headphoto.setImageBitmap(bitmap);
				go(bitmap);
				  
			}
			// The camera temp file is deleted after any crop result, including a null one.
			// tempFile is set only by takePic, so a gallery-only session skips the delete.
			try {
				if (tempFile!=null) {
					tempFile.delete();	
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}	
	/**
	 * 上传头像
	 */
	public void go(Bitmap bmp) {
		try {
			// The bitmap is written as lossless PNG into "upload.jpg" in external storage,
			// overwriting the previous upload; quality 100 has no effect on PNG.
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "upload.jpg"));
			String saveImgPath = imageUri.getPath();
			// Pointing headtop at the new local file is what lets save() pass its photo check
			// after a fresh pick.
			headtop = saveImgPath;
			
		    	uploadImg= new File(saveImgPath);	    			    	  	
				FileOutputStream fos = new FileOutputStream(uploadImg);				
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);	
	            fos.flush();	
	            fos.close();	
	            RequestParams  params = new RequestParams();
	     		params.put("token",PreferenceUtils.getCachedToken(this));
	     		params.put("pic", uploadImg);
	     		// Multipart post of the token and the image file, tagged 4 so the reply reaches
	     		// jsongetphotodata. Any failure while writing the file or building the request
	     		// shows an upload-failed toast instead.
	     		ashc.postresult("https://www.appserver.example/knowme/index.php/member/setHeadimg", params, 4);
			
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToastDialog("上传失败", this);
		}
	}
	public void jsongetphotodata(String string) {
		try {
			JSONObject  jo = new JSONObject(string);
			// On status 200 the held bitmap reference is released. Otherwise the server message is
			// shown and the preview stays as cropped.
			if (jo.getInt("status")==200) {
				bitmap = null;
			}else {
				Utils.showToastDialog(jo.getString("msg"), this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}	
	/**
	 * The date the birthday picker opens on, with a 0-based month as the picker uses. jsongetdata
	 * fills these from birth, and a confirmed pick overwrites them so reopening shows the last
	 * choice.
	 */
	int years,months,days;

	@SuppressLint("NewApi")
	public void selectbirthday() {
		
		// With no loaded birth date the picker opens on 1990, month index 5, day 15. Otherwise it
		// uses the values parsed in jsongetdata or the last confirmed pick.
		if (TextUtils.isEmpty(birth)) {
			years =1990;
			months = 5;
			days = 15;
		} 
		MyDatePickerDialog  dialog = new MyDatePickerDialog(this, years,months,days);
		dialog.setDateSureOnClick(new MyDatePickerDialog.DateDialogOnClick() {
			@Override
			public void onclick(int year, int month, int day) {
				// Shows year-(month+1)-day without zero padding, so month index 2, day 5 of 1995
				// displays as "1995-3-5". This text is what save() sends as birth.
				editmineinfo_birthday.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day));
				editmineinfo_birthday.setError(null);
				mMonth=month+1;
				mDay=day;
				years =year;
				months = month;
				days = day;
				// The constellation is recomputed from the confirmed date and overwrites whatever
				// the field held, including a loaded or typed value.
				calculateconstellation();
			}
		});
		dialog.show();
		
		
	}
	public void calculateconstellation() {
		// Each month has one cutoff day: days up to the cutoff get one sign and later days the
		// next. For example, mMonth 3 with mDay 21 fails 1–20, falls into 21–31 and gives "白羊座".
		// mMonth 0, its value before any pick, matches no case and leaves the field unchanged.
		switch (mMonth) {
		case 1:
			if (mDay>=1&&mDay<=19) {
				editmineinfo_constellation.setText("摩羯座");
			}else if (mDay>=20&&mDay<=31) {
				editmineinfo_constellation.setText("水瓶座");
			}
			break;
		case 2:
			if (mDay>=1&&mDay<=18) {
				editmineinfo_constellation.setText("水瓶座");
			}else if (mDay>=19&&mDay<=31) {
				editmineinfo_constellation.setText("双鱼座");
			}
			break;
		case 3:
			if (mDay>=1&&mDay<=20) {
				editmineinfo_constellation.setText("双鱼座");
			}else if (mDay>=21&&mDay<=31) {
				editmineinfo_constellation.setText("白羊座");
			}
			break;
		case 4:
			if (mDay>=1&&mDay<=19) {
				editmineinfo_constellation.setText("白羊座");
			}else if (mDay>=20&&mDay<=31) {
				editmineinfo_constellation.setText("金牛座");
			}
			break;
		case 5:
			if (mDay>=1&&mDay<=20) {
				editmineinfo_constellation.setText("金牛座");
			}else if (mDay>=21&&mDay<=31) {
				editmineinfo_constellation.setText("双子座");
			}
			break;
		case 6:
			if (mDay>=1&&mDay<=21) {
				editmineinfo_constellation.setText("双子座");
			}else if (mDay>=22&&mDay<=31) {
				editmineinfo_constellation.setText("巨蟹座");
			}
			break;
		case 7:
			if (mDay>=1&&mDay<=22) {
				editmineinfo_constellation.setText("巨蟹座");
			}else if (mDay>=23&&mDay<=31) {
				editmineinfo_constellation.setText("狮子座");
			}
			break;
		case 8:
			if (mDay>=1&&mDay<=22) {
				editmineinfo_constellation.setText("狮子座");
			}else if (mDay>=23&&mDay<=31) {
				editmineinfo_constellation.setText("处女座");
			}
			break;
		case 9:
			if (mDay>=1&&mDay<=22) {
				editmineinfo_constellation.setText("处女座");
			}else if (mDay>=23&&mDay<=31) {
				editmineinfo_constellation.setText("天秤座");
			}
			break;
		case 10:
			if (mDay>=1&&mDay<=23) {
				editmineinfo_constellation.setText("天秤座");
			}else if (mDay>=24&&mDay<=31) {
				editmineinfo_constellation.setText("天蝎座");
			}
			break;
		case 11:
			if (mDay>=1&&mDay<=22) {
				editmineinfo_constellation.setText("天蝎座");
			}else if (mDay>=23&&mDay<=31) {
				editmineinfo_constellation.setText("射手座");
			}
			break;
		case 12:
			if (mDay>=1&&mDay<=21) {
				editmineinfo_constellation.setText("射手座");
			}else if (mDay>=22&&mDay<=31) {
				editmineinfo_constellation.setText("摩羯座");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 选择职业
	 */
	public void selectprofession(View v) {
		popwindow = new Detail_PopopWindowView(this, R.layout.popwindow_profession);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		WheelView profession_wv = (WheelView) popwindow.getRootView()
				.findViewById(R.id.profession_wv);
		Button profession_cancel = (Button) popwindow.getRootView()
				.findViewById(R.id.profession_cancel);
		Button profession_sure = (Button) popwindow.getRootView()
				.findViewById(R.id.profession_sure);
		// getprofession keeps the previous pending value. profession then becomes the field text,
		// or the second loaded entry when the field is empty, or "" if fewer than two entries have
		// loaded.
		getprofession =profession;
		if (TextUtils.isEmpty(editmineinfo_profession.getText().toString())) {
			profession =listprofession.size() > 1 ? listprofession.get(1) : "";
		}else {
			if (!profession.equals(editmineinfo_profession.getText().toString())) {
				profession =editmineinfo_profession.getText().toString();
			}
		}
		// Starts another asynchronous list fetch. The wheel below is filled from the entries
		// already loaded, and the later reply refills listprofession in place.
		popwindowprofessiondata();
		profession_wv.setOffset(1);
		profession_wv.setItems(listprofession);	
		// Selects the entry whose text equals the pending value. With duplicates the last match
		// wins, and with no match setSeletion is never called.
		for (int i = 0; i < listprofession.size(); i++) {
			if (listprofession.get(i).equals(profession)) {
				profession_wv.setSeletion(i);
			}
		}
		profession_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Scrolling changes only the pending value. Cancel does not reset profession, but
				// the next open resyncs it from the field whenever the field is non-empty.
				getprofession = item;
				profession =item;
			}
		});
		profession_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		profession_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editmineinfo_profession.setText(profession);
				editmineinfo_profession.setError(null);
				popwindow.dismiss();
			}
		});
	}
	/**
	 * 选择学历
	 */
	public void selecteducation(View v) {
		popwindow = new Detail_PopopWindowView(this, R.layout.popwindow_education);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		WheelView education_wv = (WheelView) popwindow.getRootView()
				.findViewById(R.id.education_wv);
		Button education_cancel = (Button) popwindow.getRootView()
				.findViewById(R.id.education_cancel);
		Button education_sure = (Button) popwindow.getRootView()
				.findViewById(R.id.education_sure);
		// Defaults to "初中" while setedu is empty, which covers both nothing loaded and an empty
		// education from the server. Otherwise the field text replaces the pending value.
		if (TextUtils.isEmpty(setedu)) {
			 setedu ="初中";
		}else {
			 setedu =editmineinfo_education.getText().toString();
		}		
		// The fixed list is cleared and rebuilt on every open, so repeated opens never pile up
		// duplicate entries.
		popwindowediteducationdata();
		education_wv.setOffset(1);
		education_wv.setItems(listeducation);	
		for (int i = 0; i < listeducation.size(); i++) {
			if (listeducation.get(i).equals(setedu)) {
				education_wv.setSeletion(i);
			}
		}
		education_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				setedu = item;
			}
		});
		education_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel restores setedu from the field, dropping a scrolled but unconfirmed
				// choice.
				setedu =editmineinfo_education.getText().toString();
				popwindow.dismiss();
			}
		});
		education_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editmineinfo_education.setText(setedu);
				editmineinfo_education.setError(null);
				popwindow.dismiss();
			}
		});
	}
	/**
	 * 选择收入
	 */
	public void selectincome(View v) {
		popwindow = new Detail_PopopWindowView(this, R.layout.popwindow_income);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		WheelView income_wv = (WheelView) popwindow.getRootView()
				.findViewById(R.id.income_wv);
		Button income_cancel = (Button) popwindow.getRootView()
				.findViewById(R.id.income_cancel);
		Button income_sure = (Button) popwindow.getRootView()
				.findViewById(R.id.income_sure);
		// Unlike education and blood type, the default "2000～5000" depends on the field text
		// itself being empty, not the pending value.
		if (TextUtils.isEmpty(editmineinfo_income.getText().toString())) {
			setincome ="2000～5000";
		}else {
			setincome =editmineinfo_income.getText().toString();
		}		
		popwindoweditincomedata();
		income_wv.setOffset(1);
		income_wv.setItems(listincome);	
		for (int i = 0; i < listincome.size(); i++) {
			if (listincome.get(i).equals(setincome)) {
				income_wv.setSeletion(i);
			}
		}
		income_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				setincome = item;
			}
		});
		income_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel resets setincome from the field. With an empty field it becomes "", and
				// the next open falls back to the default.
				setincome =editmineinfo_income.getText().toString();
				popwindow.dismiss();
			}
		});
		income_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editmineinfo_income.setText(setincome);
				editmineinfo_income.setError(null);
				popwindow.dismiss();
			}
		});
	}
	/**
	 * 选择血型
	 */
	public void selectpbloodtype(View v) {
		popwindow = new Detail_PopopWindowView(this, R.layout.popwindow_bloodtype);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		WheelView bloodtype_wv = (WheelView) popwindow.getRootView()
				.findViewById(R.id.bloodtype_wv);
		Button bloodtype_cancel = (Button) popwindow.getRootView()
				.findViewById(R.id.bloodtype_cancel);
		Button bloodtype_sure = (Button) popwindow.getRootView()
				.findViewById(R.id.bloodtype_sure);
		// Default "B" applies while setblood is empty. Because jsongetdata copies the server's
		// bloodtype here, an empty server value also gets the default.
		if (TextUtils.isEmpty(setblood)) {
			 setblood ="B";
		}else {
			 setblood =editmineinfo_bloodtype.getText().toString();
		}
		popwindoweditbloodtypedata();
		bloodtype_wv.setOffset(1);
		bloodtype_wv.setItems(listbloodtype);	
		for (int i = 0; i < listbloodtype.size(); i++) {
			if (listbloodtype.get(i).equals(setblood)) {
				bloodtype_wv.setSeletion(i);
			}
		}
		bloodtype_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				setblood = item;
			}
		});
		bloodtype_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setblood =editmineinfo_bloodtype.getText().toString();
				popwindow.dismiss();
			}
		});
		bloodtype_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editmineinfo_bloodtype.setText(setblood);
				editmineinfo_bloodtype.setError(null);
				popwindow.dismiss();
			}
		});
	}
	/**
	 * 选择身高
	 */
	private void selectheight(View v) {
		popwindow = new Detail_PopopWindowView(this, R.layout.popwindow_height);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		HeightWheelView height_wv = (HeightWheelView) popwindow.getRootView().findViewById(R.id.height_wv);
		Button height_cancel = (Button) popwindow.getRootView().findViewById(R.id.height_cancel);
		Button height_sure = (Button) popwindow.getRootView().findViewById(R.id.height_sure);
		// The 140–200 list is built before the default is chosen, so the selection loop always
		// searches the full range.
		popwindowheightdata();
		height_wv.setOffset(1);
		// An empty field takes its default from the checked gender: "170" for "男", "160"
		// otherwise. A typed value outside 140–200 matches no entry, so setSeletion is not called.
		if (TextUtils.isEmpty(editmineinfo_height.getText().toString())) {
			if (getsex.equals("男")) {
				setheight ="170";
			}else {
				setheight ="160";
			}
		}else {
			setheight =editmineinfo_height.getText().toString();
		}		
		height_wv.setItems(listheight);
		for (int i = 0; i < listheight.size(); i++) {
			if (listheight.get(i).equals(setheight)) {
				height_wv.setSeletion(i);
			}
		}
		height_wv.setOnHeightWheelViewListener(new HeightWheelView.OnHeightWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				setheight =item;
			}
		});
		// Cancel leaves setheight as scrolled, but the next open rereads it from the field
		// whenever the field is non-empty.
		height_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		height_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editmineinfo_height.setText(setheight);
				editmineinfo_height.setError(null);
				popwindow.dismiss();
				}
		});
	}
	/**
	 * 选择体重
	 */
	private void selectweight(View v) {
		popwindow = new Detail_PopopWindowView(this, R.layout.popwindow_weight);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		WheelView weight_wv = (WheelView) popwindow.getRootView().findViewById(R.id.weight_wv);
		Button weight_cancel = (Button) popwindow.getRootView().findViewById(R.id.weight_cancel);
		Button weight_sure = (Button) popwindow.getRootView().findViewById(R.id.weight_sure);
		// "0" is what the server sends for a missing weight, so it is treated like empty and the
		// wheel opens on "41". Otherwise the field text is used.
		if ("0".equals(setweight)||TextUtils.isEmpty(setweight)) {
			 setweight ="41";
		}else {
			 setweight =editmineinfo_weight.getText().toString();
		}		
		popwindowweightdata();
		weight_wv.setOffset(1);
		weight_wv.setItems(listweight);	
		for (int i = 0; i < listweight.size(); i++) {
			if (listweight.get(i).equals(setweight)) {
				weight_wv.setSeletion(i);
			}
		}
		weight_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				setweight =item;
			}
		});
		weight_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel restores setweight from the field, so an empty field makes the next open
				// fall back to "41".
				setweight =editmineinfo_weight.getText().toString();
				popwindow.dismiss();
			}
		});
		weight_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editmineinfo_weight.setText(setweight);
				editmineinfo_weight.setError(null);
				popwindow.dismiss();
				}
		});
	}
	/**
	 * Posts only the token to the profile endpoint. The reply, tagged 3, is parsed by jsongetdata.
	 */
	public void getdata() {
		RequestParams  params = new RequestParams();
 		params.put("token",PreferenceUtils.getCachedToken(this));
 		ashc.postresult("https://www.appserver.example/knowme/index.php/member/updateProfile", params, 3);
	}
	public void jsongetdata(String string) {
		// getString throws JSONException for any missing key, which stops parsing at that point
		// and leaves the later fields unfilled. earning alone is read with optString and may be
		// absent.
		try {
			JSONObject  jo = new JSONObject(string);
			int status = jo.getInt("status");
			if (status==200) {
				JSONObject  jo1 = jo.getJSONObject("result");
				 // The head photo URL also acts as the photo-present marker that save() checks.
				 headtop = jo1.getString("headphoto");
				 ImageLoader.getInstance().displayImage(headtop, iv_headphoto, options);
				 birth =jo1.getString("birth");
				editmineinfo_nickname.setText(jo1.getString("nickname"));
				 editmineinfo_realname.setText(jo1.getString("realname"));
				editmineinfo_birthday.setText( jo1.getString("birth")); 
				editmineinfo_constellation.setText(jo1.getString("constellatory")); 
				editmineinfo_height.setText(jo1.getString("height")); 
				// Seeding profession here lets selectprofession compare the field text against it.
				profession =jo1.getString("profession")	;				
				editmineinfo_profession.setText(jo1.getString("profession")); 
				String sex = jo1.getString("gender");
				// gender "1" checks the male button and any other value the female one. The sex
				// listener then copies that button's text into getsex.
				if (sex.equals("1")) {
					man_ed.setChecked(true);
				}else{
					woman_ed.setChecked(true);
				}
				if (!TextUtils.isEmpty(birth)) {
					// Expects birth as year-month-day separated by "-". The month is stored
					// 0-based for the picker, so "1992-07-08" gives years 1992, months 6, days 8.
					String[] strarray = birth.split("[-]");   
				     for (int i = 0; i < strarray.length; i++) {   
				  }   
				     String getyear = strarray[0];
				     String getmonth = strarray[1];
				     String getday = strarray[2];
				     years =Integer.valueOf(getyear);
				     months = Integer.valueOf(getmonth)-1;
				     days = Integer.valueOf(getday);
				}				
				String weight = jo1.getString("weight");
				// Weight "0" is shown as an empty field, which save() then rejects, while
				// setweight keeps "0".
				if (weight.equals("0")) {
					editmineinfo_weight.setText("");
				}else {
					editmineinfo_weight.setText( weight);
				}				
				String income = jo1.optString("earning");
				// Earning codes "0" to "6" map to the seven income labels in list order; for
				// example, "2" becomes "5000～8000". An unknown code leaves the field and setincome
				// unchanged.
				if (!TextUtils.isEmpty(income)) {
					if (income.equals("0")) {
						editmineinfo_income.setText("2000及以下");
						setincome ="2000及以下";
					}else if (income.equals("1")) {
						editmineinfo_income.setText("2000～5000");
						setincome ="2000～5000";
					}else if (income.equals("2")) {
						editmineinfo_income.setText("5000～8000");
						setincome ="5000～8000";
					}else if (income.equals("3")) {
						editmineinfo_income.setText("8000～12000");
						setincome ="8000～12000";
					}else if (income.equals("4")) {
						editmineinfo_income.setText("12000～20000");
						setincome ="12000～20000";
					}else if (income.equals("5")) {
						editmineinfo_income.setText("20000～50000");
						setincome ="20000～50000";
					}else if (income.equals("6")) {
						editmineinfo_income.setText("50000及以上");
						setincome ="50000及以上";
					}
				}							
				String marrie = jo1.getString("married");
				if (!TextUtils.isEmpty(marrie)) {
					// Code "0" checks single with "恋爱", "1" checks notmarriage with "单身", and "2"
					// checks married with "已婚". The check also fires the listener, which replaces
					// getmarriage with the button's text, so these strings must match the radio
					// labels.
					if (marrie.equals("0")) {
						 single.setChecked(true);
						 getmarriage ="恋爱";
					}else if (marrie.equals("1")) {
						notmarriage.setChecked(true);
						getmarriage ="单身";
					}else if (marrie.equals("2")) {
						married.setChecked(true);
						getmarriage ="已婚" ;
					}
				}				
				String edu = jo1.getString("education");
				if (edu.equals("")) {
					editmineinfo_education.setText("");
				}else {
					editmineinfo_education.setText(edu);
				}	
				String bt = jo1.getString("bloodtype");
				if (bt.equals("")) {
					editmineinfo_bloodtype.setText("");
				}else {
					editmineinfo_bloodtype.setText(bt);
				}
				// Pending picker values are seeded from the loaded profile, so each picker first
				// opens on the stored value.
				setblood =bt;
				setedu =edu;
				setheight = jo1.getString("height");
				setweight =weight;
				// The loading progress is closed for both status outcomes.
				Utils.disloadProgress(this);
			} else {
				 Utils.disloadProgress(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void popwindowprofessiondata() {
		RequestParams  params = new RequestParams();
 		// Fetches the profession list with a GET that carries no parameters, tagged 1.
 		ashc.getresult("https://www.appserver.example/knowme/index.php/info/getProfession", params, 1);
	}
	public void jsongetprofessiondata(String string) {
		try {
			JSONObject  jo = new JSONObject(string);
			if (jo.getInt("status")==200) {
				// Each element's "name" replaces the list contents. A non-200 status keeps the
				// previous list.
				JSONArray ja = jo.getJSONArray("profession");
				listprofession.clear();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject  jo1 = ja.getJSONObject(i);
					String pro =jo1.getString("name");
					listprofession.add(pro); 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void save() {
		// Checks stop at the first empty value, in this order: photo, birthday, height,
		// profession, nickname, real name, weight, education, income, blood type. Text views get
		// an empty error marker plus a toast, while the two edit texts show the message as their
		// error instead.
		if (TextUtils.isEmpty(headtop)) {
			Utils.showToastDialog("请选择头像", this);
		} else if (TextUtils.isEmpty(editmineinfo_birthday.getText()
				.toString())) {
			Utils.showToastDialog("请选择生日", this);
			editmineinfo_birthday.requestFocus();
			editmineinfo_birthday.setError("");
		} else if (TextUtils.isEmpty(editmineinfo_height.getText().toString())) {
			Utils.showToastDialog("请填写身高", this);
			editmineinfo_height.requestFocus();
			editmineinfo_height.setError("");
		} else if (TextUtils.isEmpty(editmineinfo_profession.getText()
				.toString())) {
			Utils.showToastDialog("请选择职业", this);
			editmineinfo_profession.requestFocus();
			editmineinfo_profession.setError("");
		} else if (TextUtils.isEmpty(editmineinfo_nickname.getText()
				.toString())) {
			editmineinfo_nickname.requestFocus();
			editmineinfo_nickname.setError("请填写昵称");
		} else if (TextUtils.isEmpty(editmineinfo_realname.getText().toString())) {
			editmineinfo_realname.requestFocus();
			editmineinfo_realname.setError("请填写真实姓名");
		} else if (TextUtils.isEmpty(editmineinfo_weight.getText().toString())) {
			Utils.showToastDialog("请选择体重", this);
			editmineinfo_weight.requestFocus();
			editmineinfo_weight.setError("");
		} else if (TextUtils.isEmpty(editmineinfo_education.getText()
				.toString())) {
			Utils.showToastDialog("请选择学历", this);
			editmineinfo_education.requestFocus();
			editmineinfo_education.setError("");
		} else if (TextUtils.isEmpty(editmineinfo_income.getText().toString())) {
			Utils.showToastDialog("请选择月收入", this);
			editmineinfo_income.requestFocus();
			editmineinfo_income.setError("");
		} else if (TextUtils.isEmpty(editmineinfo_bloodtype.getText()
				.toString())) {
			Utils.showToastDialog("请选择血型", this);
			editmineinfo_bloodtype.requestFocus();
			editmineinfo_bloodtype.setError("");
		} else {
			// This dialog is closed in jsongetinfodata or in the handler's tag 2 error branch.
			SendInfoDialog.showDialog("提交中", this);
			RequestParams  params = new RequestParams();
	 		params.put("token",PreferenceUtils.getCachedToken(this));
	 		params.put("nickname", editmineinfo_nickname.getText().toString());
	 		params.put("realname", editmineinfo_realname.getText().toString());
	 		params.put("birth", editmineinfo_birthday.getText().toString());
	 		params.put("constellatory", editmineinfo_constellation.getText().toString());
	 		params.put("height",editmineinfo_height.getText().toString());
	 		params.put("weight", editmineinfo_weight.getText().toString());
	 		params.put("profession",editmineinfo_profession.getText().toString());
	 		params.put("education", editmineinfo_education.getText().toString());
	 		params.put("bloodtype", editmineinfo_bloodtype.getText().toString());
	 		if (getsex.equals("男")) {
	 			params.put("gender", "1");
			}else if (getsex.equals("女")) {
	 			params.put("gender", "0");
			}
	 		// Reverse of the marriage mapping in jsongetdata. Text outside the three labels sends
	 		// no married value.
	 		if (getmarriage.equals("恋爱")) {
	 			params.put("married", "0");
			}else if (getmarriage.equals("单身")) {
	 			params.put("married", "1");
			}else if (getmarriage.equals("已婚")) {
	 			params.put("married", "2");
			}
	 		// Reverse of the earning mapping in jsongetdata: the label's position in listincome
	 		// becomes the code, so "12000～20000" sends 4.
	 		if (editmineinfo_income.getText().toString().equals("2000及以下")) {
				getposition = 0;
			}else if (editmineinfo_income.getText().toString().equals("2000～5000")) {
				getposition = 1;
			}else if (editmineinfo_income.getText().toString().equals("5000～8000")) {
				getposition = 2;
			}else if (editmineinfo_income.getText().toString().equals("8000～12000")) {
				getposition = 3;
			}else if (editmineinfo_income.getText().toString().equals("12000～20000")) {
				getposition = 4;
			}else if (editmineinfo_income.getText().toString().equals("20000～50000")) {
				getposition = 5;
			}else if (editmineinfo_income.getText().toString().equals("50000及以上")) {
				getposition = 6;
			}
	 		params.put("earning", getposition);
	 		// Posts to the same endpoint getdata uses, now carrying every field, tagged 2.
	 		ashc.postresult("https://www.appserver.example/knowme/index.php/member/updateProfile", params,2);
		}
	}
	public void jsongetinfodata(String string) {
		// The dialog is closed before parsing, so a malformed reply still leaves it closed.
		SendInfoDialog.disDialog(this);
		try {
			JSONObject  jo = new JSONObject(string);
			int status = jo.getInt("status");
			String msg = jo.getString("msg");
			// On success the server message is shown and the screen closes. Otherwise the message
			// is shown and the form stays open.
			if (status==200) {
				Utils.showToastDialog(msg, this);
				finish();
			}else {
				Utils.showToastDialog(msg, this);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 学历选择框
	 */
	public void popwindowediteducationdata() {
		// The list order sets the wheel order. The default "初中" is the second entry.
		listeducation.clear();
		listeducation.add("小学及以下");
		listeducation.add("初中");
		listeducation.add("高中");
		listeducation.add("中专");
		listeducation.add("大专");
		listeducation.add("本科");
		listeducation.add("硕士");
		listeducation.add("博士");		
	}
	/**
	 * 月收入选择框
	 */
	public void popwindoweditincomedata() {
		// The order must match earning codes 0–6 in both jsongetdata and save().
		listincome.clear();
		listincome.add("2000及以下");
		listincome.add("2000～5000");
		listincome.add("5000～8000");
		listincome.add("8000～12000");
		listincome.add("12000～20000");
		listincome.add("20000～50000");
		listincome.add("50000及以上");		
	}
	/**
	 * 血型选择框
	 */
	public void popwindoweditbloodtypedata() {
		listbloodtype.clear();
		listbloodtype.add("A");
		listbloodtype.add("B");
		listbloodtype.add("AB");
		listbloodtype.add("O");
	}
	/**
	 * 身高选择框
	 */
	public void popwindowheightdata() {
		// 61 entries, from 140 to 200 in steps of one, matched as strings against the height
		// field.
		listheight.clear();
		listheight.add("140");
		listheight.add("141");
		listheight.add("142");
		listheight.add("143");
		listheight.add("144");
		listheight.add("145");
		listheight.add("146");
		listheight.add("147");
		listheight.add("148");
		listheight.add("149");
		listheight.add("150");
		listheight.add("151");
		listheight.add("152");
		listheight.add("153");
		listheight.add("154");
		listheight.add("155");
		listheight.add("156");
		listheight.add("157");
		listheight.add("158");
		listheight.add("159");
		listheight.add("160");
		listheight.add("161");
		listheight.add("162");
		listheight.add("163");
		listheight.add("164");
		listheight.add("165");
		listheight.add("166");
		listheight.add("167");
		listheight.add("168");
		listheight.add("169");
		listheight.add("170");
		listheight.add("171");
		listheight.add("172");
		listheight.add("173");
		listheight.add("174");
		listheight.add("175");
		listheight.add("176");
		listheight.add("177");
		listheight.add("178");
		listheight.add("179");
		listheight.add("180");
		listheight.add("181");
		listheight.add("182");
		listheight.add("183");
		listheight.add("184");
		listheight.add("185");
		listheight.add("186");
		listheight.add("187");
		listheight.add("188");
		listheight.add("189");
		listheight.add("190");
		listheight.add("191");
		listheight.add("192");
		listheight.add("193");
		listheight.add("194");
		listheight.add("195");
		listheight.add("196");
		listheight.add("197");
		listheight.add("198");
		listheight.add("199");
		listheight.add("200");
	}
	/**
	 * 体重选择框
	 */
	public void popwindowweightdata() {
		// 61 entries, from 40 to 100 in steps of one. The default "41" is the second entry.
		listweight.clear();
		listweight.add("40");
		listweight.add("41");
		listweight.add("42");
		listweight.add("43");
		listweight.add("44");
		listweight.add("45");
		listweight.add("46");
		listweight.add("47");
		listweight.add("48");
		listweight.add("49");
		listweight.add("50");
		listweight.add("51");
		listweight.add("52");
		listweight.add("53");
		listweight.add("54");
		listweight.add("55");
		listweight.add("56");
		listweight.add("57");
		listweight.add("58");
		listweight.add("59");
		listweight.add("60");
		listweight.add("61");
		listweight.add("62");
		listweight.add("63");
		listweight.add("64");
		listweight.add("65");
		listweight.add("66");
		listweight.add("67");
		listweight.add("68");
		listweight.add("69");
		listweight.add("70");
		listweight.add("71");
		listweight.add("72");
		listweight.add("73");
		listweight.add("74");
		listweight.add("75");
		listweight.add("76");
		listweight.add("77");
		listweight.add("78");
		listweight.add("79");
		listweight.add("80");
		listweight.add("81");
		listweight.add("82");
		listweight.add("83");
		listweight.add("84");
		listweight.add("85");
		listweight.add("86");
		listweight.add("87");
		listweight.add("88");
		listweight.add("89");
		listweight.add("90");
		listweight.add("91");
		listweight.add("92");
		listweight.add("93");
		listweight.add("94");
		listweight.add("95");
		listweight.add("96");
		listweight.add("97");
		listweight.add("98");
		listweight.add("99");
		listweight.add("100");
	}
	/**
	 * getsex stores the radio label itself, so save()'s comparisons with "男" and "女" depend on
	 * these button texts.
	 */
	private RadioGroup.OnCheckedChangeListener sexselect = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == man_ed.getId()) {
				getsex = man_ed.getText().toString();			
			} else if (checkedId == woman_ed.getId()) {
				getsex = woman_ed.getText().toString();			
			}
		}
	};
	/**
	 * getmarriage stores the radio label, which save() compares against "恋爱", "单身" and "已婚".
	 */
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == notmarriage.getId()) {
				getmarriage = notmarriage.getText().toString();			
			} else if (checkedId == single.getId()) {
				getmarriage = single.getText().toString();			
			}else if (checkedId == married.getId()) {
				getmarriage = married.getText().toString();			
			}
		}
	};
	/**
	 * Each case receives the reply body as msg.obj. The literal "0x09" makes the handler show a
	 * network-error toast and close the progress indicator that request opened, instead of
	 * parsing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A profession failure only shows the toast, because that request opened no progress
			// indicator.
			case 1:
				String string = (String) msg.obj;
				if (string.equals("0x09")) {
					Utils.showToastDialog(	"网络连接错误", EditMineInfoActivity.this);				
				} else {
					jsongetprofessiondata(string);
				}
				break;
			case 2:
				String  info = (String) msg.obj;
				if (info.equals("0x09")) {
					SendInfoDialog.disDialog(EditMineInfoActivity.this);
					Utils.showToastDialog(	"网络连接错误", EditMineInfoActivity.this);							
				} else {
					jsongetinfodata(info);
				}
				break;
			case 3:
				String  data = (String) msg.obj;
				if (data.equals("0x09")) {
					Utils.disloadProgress(	EditMineInfoActivity.this);
					Utils.showToastDialog(	"网络连接错误", EditMineInfoActivity.this);							
				} else {
					jsongetdata(data);
				}
				break;
			case 4:
				// The upload branch alone wraps its handling in a catch-all, so a failure here is
				// only printed.
				try {
					String  photoinfo = (String) msg.obj;
					if (photoinfo.equals("0x09")) {
						Utils.showToastDialog(	"网络连接错误", EditMineInfoActivity.this);							
					} else {
						jsongetphotodata(photoinfo);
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
}
