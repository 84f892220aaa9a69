/*
 * Shows the user's album as a photo grid that is reloaded from the server each time the screen
 * starts. The user can tap a photo to open it in a viewer, long-press a photo to delete it, or go
 * to the add screen. Requests go through AsyncHttpClientClass, and their replies reach mHandler
 * tagged 1 for the album list and 2 for a delete. A list reply fills photolist for the grid and
 * hashmapphoto, which maps each picture URL back to its albumId so that a delete can name the
 * server record. A long press stores the pressed index in longposition, and a successful delete
 * reply later removes that same index.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.knowyou.adapter.MyPhotoAdapter;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.MyPhotoInfo;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.UploadPickerPopWindow;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的相册的展示
 *
 */
public class MyPhotoActivity extends BaseActivity implements OnClickListener
{
	Context mContext;

	TextView head_alone_center_tv;

	TextView head_alone_right_tv;

	ImageView head_alone_left_iv;

	GridView myphoto_gv;

	AsyncHttpClientClass aync;

	/**
	 * Maps picture URL to albumId and is rebuilt on every list reply; if two entries share a URL,
	 * the later albumId wins.
	 */
	HashMap<String, String> hashmapphoto;

	MyPhotoInfo myphotoinfo;

	ArrayList<String> onlyphotolist;

	ArrayList<MyPhotoInfo> photolist;

	MyPhotoAdapter adapter;

	/**
	 * Grid index of the last long-pressed photo, read both when the delete is sent and again when
	 * its success reply removes the row.
	 */
	int longposition;

	UploadPickerPopWindow popwindow;

	ImageView myphoto_iv;

	/**
	 * Runs on the thread that created the activity, so the parse methods can touch views directly.
	 * A reply equal to the client's failure string shows an error dialog instead of being parsed.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				String response = (String) msg.obj;
				if (response.equals("0x09"))
				{
					// Only the list request dismisses the loading indicator here, because only
					// that request was started with one showing.
					Utils.disloadProgress(mContext);
					Utils.showToastDialog("网络连接错误", MyPhotoActivity.this);
					return;
				}
				analysisphoto(response);
			}
			else if (msg.what == 2)
			{
				String response = (String) msg.obj;
				if (response.equals("0x09"))
				{
					Utils.showToastDialog("网络连接错误", MyPhotoActivity.this);
					return;
				}
				analysisdeletealonephoto(response);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myphoto);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();

	}

	private void initview()
	{
		mContext = this;
		// Replies reach mHandler with the tag each request passes, 1 or 2.
		aync = new AsyncHttpClientClass(this, mHandler);
		// Shown once here and dismissed by the first list reply or by a failed list request.
		Utils.showloadProgress("加载中", mContext);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		head_alone_right_tv = (TextView) findViewById(R.id.head_alone_right_tv);
		myphoto_gv = (GridView) findViewById(R.id.myphoto_gv);
		myphoto_iv = (ImageView) findViewById(R.id.myphoto_iv);
		head_alone_center_tv.setText("我的相册");
		head_alone_right_tv.setText("添加");
		head_alone_left_iv.setOnClickListener(this);
		head_alone_right_tv.setOnClickListener(this);
		myphoto_gv.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The viewer takes plain URL strings, so this list is rebuilt from photolist on
				// each tap, keeping the tapped position in line with the grid.
				onlyphotolist = new ArrayList<String>();
				for (int i = 0; i < photolist.size(); i++)
				{
					onlyphotolist.add(photolist.get(i).getPhoto());
				}
				imageBrower(position, onlyphotolist);
			}
		});
		myphoto_gv.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				longposition = position;
				// A new popup is built on each long press, and the field keeps the latest one so
				// the delete reply can dismiss it.
				popwindow = new UploadPickerPopWindow(
						MyPhotoActivity.this,
						R.layout.popwindow_delete);
				popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				TextView myphoto_show_tv = (TextView) popwindow.getRootView()
						.findViewById(R.id.myphoto_show_tv);
				TextView myphoto_delete_cancel = (TextView) popwindow.getRootView()
						.findViewById(R.id.myphoto_delete_cancel);
				TextView myphoto_delete_sure = (TextView) popwindow.getRootView()
						.findViewById(R.id.myphoto_delete_sure);
				myphoto_show_tv.setText("确定删除这张图");
				myphoto_delete_cancel.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						popwindow.dismiss();
					}
				});
				myphoto_delete_sure.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The albumId is found through the picture URL at the stored position,
						// because grid items hold only the URL.
						String pic = photolist.get(longposition).getPhoto();
						String id = hashmapphoto.get(pic);
						deletealonephoto(id);
					}
				});
				// Returning true consumes the long press so the item click does not also open the
				// viewer.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		if (v == head_alone_left_iv)
		{
			finish();
		}
		else if (v == head_alone_right_tv)
		{
			// photolist stays null until the first list reply has been parsed.
			if (photolist != null)
			{
				// Caches 9 minus the current photo count as a string; for example, 4 photos gives
				// "5".
				PreferenceUtils
						.cachePhotoNumb(this, 9 - photolist.size() + "");
			}
			Intent intent = new Intent(this, AddPhotoActivity.class);
			startActivity(intent);
		}
	}
	
	public void data()
	{
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		// Tag 1 routes the reply to analysisphoto.
		aync.getresult("https://api.server.example/knowme/index.php/album/getAlbumList", params, 1);
	}

	public void analysisphoto(String response)
	{
		try
		{
			// Both collections are replaced before the status is checked, so they end up empty
			// unless the status is 200.
			hashmapphoto = new HashMap<String, String>();
			photolist = new ArrayList<MyPhotoInfo>();
			JSONObject parent = new JSONObject(response);
			int status = parent.getInt("status");
			// Status 100 shows myphoto_iv, while 200 hides it and fills the grid; any other status
			// leaves the grid and the image as they were.
			if(status==100)
			{
				myphoto_iv.setVisibility(View.VISIBLE);
			}
			if (status == 200)
			{
				myphoto_iv.setVisibility(View.GONE);
				JSONArray object = parent.getJSONArray("imgs");
				for (int i = 0; i < object.length(); i++)
				{
					String albumId = object.getJSONObject(i).getString(
							"albumId");
					String pic = object.getJSONObject(i).getString("pic");
					hashmapphoto.put(pic, albumId);
					myphotoinfo = new MyPhotoInfo();
					myphotoinfo.setPhoto(pic);
					photolist.add(myphotoinfo);
				}
				// A fresh adapter is set on each reload instead of updating the old one.
				adapter = new MyPhotoAdapter(this, photolist);
				myphoto_gv.setAdapter(adapter);
			}
			Utils.disloadProgress(mContext);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void deletealonephoto(String albumId)
	{
		RequestParams params = new RequestParams();
		params.put("token", PreferenceUtils.getCachedToken(this));
		params.put("albumId", albumId);
		// Tag 2 routes the reply to analysisdeletealonephoto.
		aync.postresult("https://api.server.example/knowme/index.php/album/deleteAlbum", params, 2);
	}

	public void analysisdeletealonephoto(String response)
	{
		try
		{
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			if (status == 200)
			{
				// Removes the row locally instead of reloading the list; on failure the popup
				// stays open so the user can confirm again.
				photolist.remove(longposition);
				adapter.setList(photolist);
				popwindow.dismiss();
			}
			else
			{
				Toast.makeText(this, "删除失败,请重试", 8000).show();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 打开图片查看器
	 * 
	 */
	protected void imageBrower(int position, ArrayList<String> Urls)
	{
		Intent intent = new Intent(this, ImageGridViewActivity.class);
		intent.putExtra("image_urls", Urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * Reloads on every start, so photos added in AddPhotoActivity appear on return.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		data();
	}

}
