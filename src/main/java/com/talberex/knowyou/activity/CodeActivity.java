/*
 * Renders a QR code for the URL extra with a logo centered on it, and lets the user save the shown
 * layout as an image. The save action snapshots code_rl into a bitmap and inserts it into the
 * system media store. It also writes a JPEG under SAVE_PATH, then finishes.
 */
package com.talberex.knowyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 二维码界面
 * 
 * 
 */
public class CodeActivity extends BaseActivity {
	TextView head_alone_center_tv;
	TextView head_alone_right_tv;
	/**
	 * Static, so it holds the view of the most recently created instance.
	 */
	static ImageView code_iv;
	View code_rl;
	// 图片根路径
	public static final String SAVE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/dongdong/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		initview();
		init();
	}

	public void initview() {
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_right_tv = (TextView) findViewById(R.id.head_alone_right_tv);
		code_iv = (ImageView) findViewById(R.id.code_iv);
		code_rl = findViewById(R.id.code_rl);
		head_alone_center_tv.setText("分享给好友");
		head_alone_right_tv.setText("保存");
		head_alone_right_tv.setTextColor(getResources()
				.getColor(R.color.pink));
		head_alone_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving requires mounted external storage. Otherwise only a dialog is shown and
				// the screen stays open.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Utils.showToastDialog("SD卡不可用", CodeActivity.this);
				} else {
					// The view is drawn twice, once for the media store and once for the file,
					// which gives two separate images.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							createViewBitmap(code_rl), "", "");
					CodeActivity.savepic(
							CodeActivity.this.createViewBitmap(code_rl),
							CodeActivity.this);
					Utils.showToastDialog("成功保存到相册", CodeActivity.this);
					finish();
				}
			}
		});
	}

	public void init() {
		String url = this.getIntent().getStringExtra("URL");
		try {
			Bitmap barcodeBit = EncodingHandler.createQRCode(url, 600);
			Bitmap logo = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.whitelogo);
			// The copy has the same size and config as the QR bitmap. The QR is drawn first, then
			// the logo, offset by half the size difference. For example, a 600-wide QR and a
			// 100-wide logo put the logo at x 250.
			Bitmap qrBitmap = Bitmap.createBitmap(barcodeBit.getWidth(),
					barcodeBit.getHeight(), barcodeBit.getConfig());
			Canvas canvas = new Canvas(qrBitmap);
			canvas.drawBitmap(barcodeBit, 0f, 0f, null);
			canvas.drawBitmap(
					logo,
					(barcodeBit.getWidth() / 2 - logo.getWidth() / 2),
					barcodeBit.getHeight() / 2 - logo.getHeight() / 2, null);
			code_iv.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public static String savepic(Bitmap bitmap, Activity activity) {
		File dir = new File(SAVE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// File names use the current millisecond time, so each save normally gets a new name.
		String fileName = SAVE_PATH + System.currentTimeMillis() + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(fileName));
			intent.setData(uri);
			activity.sendBroadcast(intent);// 通知图库扫描保存的图片，让相册能找到它
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned even when writing failed, because the exception is only logged.
		return fileName;
	}

	public Bitmap createViewBitmap(View v) {
		// The bitmap matches the view's current laid-out size. A view not yet laid out has a width
		// or height of zero, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
}
