/*
 * Composes and posts a status update. The grid lists picked images plus a trailing add tile up to
 * PublicWay.num. Each pick is decoded, saved again as JPEG in the cache directory, and tracked
 * twice: as a bitmap for display and as a file for upload. publish sends the text and the files as
 * one POST. The handler closes the sending dialog and finishes the screen when the status is 200.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.utils.PublicWay;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 发布动态
 */
public class ReleaseDynamicActivity extends BaseActivity {
	TextView head_alone_center_tv, head_alone_right_tv;
	EditText ReleaseDynamic_et;
	GridView ReleaseDynamic_gv;
	/**
	 * bmps and files grow together and stay aligned by index, so file i uploads the image shown in
	 * cell i.
	 */
	ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();
	ArrayList<File> files = new ArrayList<File>();
	BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_releasedynamic);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_right_tv = (TextView) findViewById(R.id.head_alone_right_tv);
		ReleaseDynamic_et = (EditText) findViewById(R.id.ReleaseDynamic_et);
		ReleaseDynamic_gv = (GridView) findViewById(R.id.ReleaseDynamic_gv);
		head_alone_center_tv.setText("发布动态");
		head_alone_right_tv.setText("发布");
		head_alone_right_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publish();
			}
		});
		adapter = new BaseAdapter() {
			public int getCount() {
				// With PublicWay.num at 9: 0 images give 1 cell, 8 images give 9 cells including
				// the add tile, and 9 images give 9 cells with no add tile.
				return bmps.size() < PublicWay.num ? bmps.size() + 1 : bmps.size();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_published_gride, parent, false);
				}
				ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				// Position equal to the image count is the trailing add tile.
				if (position == bmps.size()) {
					image.setImageResource(R.drawable.icon_addpic_unfocused);
				} else {
					image.setImageBitmap(bmps.get(position));
				}
				return convertView;
			}
		};
		ReleaseDynamic_gv.setAdapter(adapter);
		ReleaseDynamic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == bmps.size()) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				// A millisecond timestamp in the name gives each pick its own file in the cache
				// directory.
				File file = new File(getCacheDir(), "release" + System.currentTimeMillis() + ".jpg");
				FileOutputStream fos = new FileOutputStream(file);
				// Every upload is JPEG at quality 80, whatever format the source had.
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
				// Both lists are appended only after the file is written, so a failure above
				// leaves them untouched and still aligned.
				bmps.add(bmp);
				files.add(file);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void publish() {
		String content = ReleaseDynamic_et.getText().toString();
		// Text may be empty when at least one image is attached; whitespace-only text with no
		// images is rejected. Otherwise the text is sent untrimmed.
		if (content.trim().length() == 0 && files.isEmpty()) {
			Utils.showToastDialog("请输入内容", this);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		params.put("content", content);
		try {
			for (int i = 0; i < files.size(); i++) {
				// Fields are named imgs0, imgs1 and so on in grid order. A put that throws is
				// logged and ends the loop, and the request still goes out with the fields added
				// so far.
				params.put("imgs" + i, files.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendInfoDialog.showDialog("正在发布", this);
		// Request id 1; the reply arrives in mHandler.
		new AsyncHttpClientClass(this, mHandler).postresult(
				"https://www.app-server.example/knowme/index.php/dynamic/publish", params, 1);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = (String) msg.obj;
			// The dialog is dismissed before any branch, so no outcome leaves it showing.
			SendInfoDialog.disDialog(ReleaseDynamicActivity.this);
			if (s.equals("0x09")) {
				Utils.showToastDialog("网络连接错误", ReleaseDynamicActivity.this);
				return;
			}
			try {
				JSONObject json = new JSONObject(s);
				// Success closes the screen; any other status shows the server's msg and keeps the
				// draft.
				if (json.getInt("status") == 200) {
					Utils.showToastDialog("发布成功", ReleaseDynamicActivity.this);
					finish();
				} else {
					Utils.showToastDialog(json.getString("msg"), ReleaseDynamicActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
