/*
 * Builds a set of chosen photos in the shared MyPhotoBimp.tempSelectBitmap list. The grid shows
 * each chosen bitmap plus a trailing add tile while fewer than the cached limit are chosen, and
 * tapping that tile opens the system picker. Each decoded result is appended to the shared list.
 * complete then opens AddPhotoActivity, which works from the same static list, and closes this
 * screen.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.info.ImageItem;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.MyPhotoBimp;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.lz.knowyou.R;

/**
 * 从相册选择照片，完成后回到添加相册
 */
public class MyPhotoAlbumActivity extends BaseActivity {
	TextView head_alone_center_tv;
	GridView showallphoto_myGrid;
	BaseAdapter adapter;
	/**
	 * Photo limit, read from preferences as text; a value that is not a number makes parseInt
	 * throw in onCreate.
	 */
	int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myphotoalbum);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		max = Integer.parseInt(PreferenceUtils.getCachedPhotoNumb(this));
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		showallphoto_myGrid = (GridView) findViewById(R.id.showallphoto_myGrid);
		head_alone_center_tv.setText("相册");
		adapter = new BaseAdapter() {
			public int getCount() {
				int n = MyPhotoBimp.tempSelectBitmap.size();
				// With max 3: 0 chosen gives 1 cell, the add tile alone; 2 chosen give 3 cells; 3
				// chosen give 3 cells and no add tile.
				return n < max ? n + 1 : n;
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
				// The cell just past the last photo is the add tile. It exists only while the
				// count is below max, so this check never matches a full list.
				if (position == MyPhotoBimp.tempSelectBitmap.size()) {
					image.setImageResource(R.drawable.icon_addpic_unfocused);
				} else {
					image.setImageBitmap(MyPhotoBimp.tempSelectBitmap.get(position).getBitmap());
				}
				return convertView;
			}
		};
		showallphoto_myGrid.setAdapter(adapter);
		showallphoto_myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == MyPhotoBimp.tempSelectBitmap.size()) {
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
		// Request 1 is the picker; a cancel or a null Intent leaves the list unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				// An image that cannot be decoded is dropped without a message.
				if (bmp == null) return;
				ImageItem item = new ImageItem();
				item.setBitmap(bmp);
				MyPhotoBimp.tempSelectBitmap.add(item);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Failures to open the picked stream are only logged.
				e.printStackTrace();
			}
		}
	}

	/** 完成 */
	public void complete(View v) {
		// The shared list is not cleared here, so the next screen sees the selection.
		startActivity(new Intent(this, AddPhotoActivity.class));
		finish();
	}
}
