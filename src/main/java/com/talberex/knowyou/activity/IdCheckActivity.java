/*
 * Lets the user take or pick an identity photo, crops it to a square and submits it for
 * verification. The "state" extra from the launching intent decides whether the photo and submit
 * controls are enabled and what the button says. An image from takePic or choseBigImage comes back
 * through onActivityResult to cropImageUri. The cropped bitmap is then shown and written by go to
 * the uploadImg file. savephoto posts that file with the cached token, and jsongetdata handles the
 * reply that arrives on mHandler.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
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

public class IdCheckActivity extends BaseActivity implements OnClickListener {

	private ImageView pc_idcheck_iv;
	private Button ic_applycheck_bt;
	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;
	Intent intent;
	AsyncHttpClientClass ashc;
	
	private File tempFile;
	/**
	 * Cropped image written by go; it stays null until a crop has succeeded, and savephoto uploads
	 * whatever it points to.
	 */
	private File uploadImg;
	private static final String PHOTO_FILE_NAME = "idhoto.jpg";

	private static final int PHOTO_REQUEST_CAREMA = 1;
	private static final int PHOTO_REQUEST_GALLERY =2;
	private static final int PHOTO_REQUEST_CUT = 3;
	public static final String save = Environment.getExternalStorageDirectory().getAbsolutePath()+"/knowyou/";
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcheck);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
	}

	private void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		pc_idcheck_iv = (ImageView) findViewById(R.id.pc_idcheck_iv);
		ic_applycheck_bt = (Button) findViewById(R.id.ic_applycheck_bt);
		pc_idcheck_iv.setOnClickListener(this);
		ic_applycheck_bt.setOnClickListener(this);

		head_alone_center_tv.setText("身份认证");
		intent = getIntent();
		String state = intent.getStringExtra("state");
		// While a check is pending, the photo and the submit button are both made unclickable and
		// shown in grey, so nothing new can be sent.
		if (state.equals("认证中")) {
			pc_idcheck_iv.setClickable(false);
			ic_applycheck_bt.setClickable(false);
			ic_applycheck_bt.setText("认证中...");
			ic_applycheck_bt.setBackgroundResource(R.drawable.buygoldgray_button);
			pc_idcheck_iv.setImageResource(R.drawable.icon_photo6gray);
		} else {
			pc_idcheck_iv.setClickable(true);
			ic_applycheck_bt.setClickable(true);
			ic_applycheck_bt.setBackgroundResource(R.drawable.buygold_button);
			// Any state other than pending or unverified gets the re-verification label; the
			// controls stay enabled either way.
			if (state.equals("未认证")) {
				ic_applycheck_bt.setText("申请认证");
			}else{
				ic_applycheck_bt.setText("重新认证");
			}
		}
		head_alone_left_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v==head_alone_left_iv){
			finish();
		}else if(v == pc_idcheck_iv){
			selectphoto(v);
		}else if(v == ic_applycheck_bt){
			savephoto(v);
		}
	}

	private void selectphoto(View v){
		View view = LayoutInflater.from(this).inflate(R.layout.view_photo, null);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// The dialog is 20/23 of the screen width, and multiplying before dividing keeps integer
		// precision: 1080 px gives 21600/23 = 939 px.
		final MyDialog myDialog = new MyDialog(this, width*20/23, 0, view, R.style.dialogshow);
		Button takePic = (Button) view.findViewById(R.id.photo);
		Button pic = (Button) view.findViewById(R.id.picphoto);
		myDialog.show();
		takePic.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePic();
				myDialog.dismiss();
			}
		});
		pic.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choseBigImage();
				myDialog.dismiss();
			}
		});
	}
	
	//拍照
	public void takePic() {
        // With storage mounted, the camera writes its full image to tempFile. Otherwise no output
        // location is passed, and onActivityResult later answers the camera result with a
        // no-storage toast.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
                // 从文件中创建uri
                Uri uri = Uri.fromFile(tempFile);
                
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}
	
	//图集
	private void choseBigImage(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
	}
	
	//裁剪
    private void cropImageUri(Uri uri) {
        // Both image sources pass through this crop request, so the picture shown and uploaded is
        // the 1:1 crop, requested at 250 by 250 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // return-data asks the cropper to hand the bitmap back in the result's "data" extra, which
        // onActivityResult reads instead of a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
	
	//判断SD卡
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch does not check resultCode; a cancelled pick arrives with null data
		// and is simply ignored.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				cropImageUri(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			if (hasSdcard()) {
				cropImageUri(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this,
						"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// The cropped bitmap is displayed and saved straight away, so uploadImg holds the
				// last successful crop.
				bitmap = data.getParcelableExtra("data");
				pc_idcheck_iv.setImageBitmap(bitmap);
				go(bitmap);
			}
			// The camera file is removed after every crop result, whether it succeeded or was
			// cancelled, because only the cropped bitmap is kept.
			try {
				if(tempFile!=null){
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void go(Bitmap bmp) {
			try {
				Uri imageUri = Uri.fromFile(new File(getCacheDir(), "upload.jpg"));
				String saveImgPath = imageUri.getPath();
				uploadImg = new File(saveImgPath);
				FileOutputStream fos = new FileOutputStream(uploadImg);
				// Encodes the bitmap as PNG at quality 100 into the cache file; a write error is
				// only logged.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void savephoto(View v) {
		SendInfoDialog.showDialog("提交中", this);
		ashc = new AsyncHttpClientClass(this, mHandler);
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		// When the photo file can't be opened, the request is dropped, the progress dialog is
		// closed and the user is asked to choose a photo.
		try {
			params.put("pic", uploadImg);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			SendInfoDialog.disDialog(this);
			Utils.showToastDialog("请选择照片", this);
			return;
		}
		// Request code 1 marks the reply so that mHandler handles it in its what 1 branch.
		ashc.postresult("https://www.appserver.example/knowme/index.php/member/verifyid", params,1);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String string = (String) msg.obj;
				// The reply string "0x09" is treated as a connection failure and is not parsed as
				// JSON.
				if (string.equals("0x09")) {
					SendInfoDialog.disDialog(IdCheckActivity.this);
					Utils.showToastDialog("网络连接错误", IdCheckActivity.this);
				} else {
					jsongetdata(string);
				}
				break;
			}
		};
	};
	
	public void jsongetdata(String string) {
		try {
			SendInfoDialog.disDialog(this);
			JSONObject object = new JSONObject(string);
			int status = object.getInt("status");
			// Only status 200 counts as accepted: result code 10 goes back on the original intent
			// and the screen closes.
			if (status == 200) {
				Utils.showToastDialog("提交成功，请等待验证", this);
				setResult(10, intent);
				finish();
			} else {
				// Any other status shows the server's msg text. A malformed reply is only logged,
				// and by then the dialog is already closed.
				String msg = object.getString("msg");
				Utils.showToastDialog(msg, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
