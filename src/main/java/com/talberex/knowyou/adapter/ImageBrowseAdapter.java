/*
 * Grid adapter for the small thumbnails in a post; each cell's ImageView gets the URL at its
 * position, and the shared image loader fills it.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talberex.lz.knowyou.R;

import java.util.ArrayList;

/**
 * 动态里的小图九宫格
 */
public class ImageBrowseAdapter extends BaseAdapter {
	ArrayList<String> urls;
	LayoutInflater mInflater;
	DisplayImageOptions options;

	public ImageBrowseAdapter(Context context, ArrayList<String> urls) {
		this.urls = urls;
		mInflater = LayoutInflater.from(context);
		// Shared by all cells. Null or empty URLs and failed loads show the default small image.
		// Results are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
		// the 4 of ARGB_8888, at the cost of transparency.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.recommend_small_default)
		.showImageOnFail(R.drawable.recommend_small_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int i) {
		return urls.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_imagebrowse, null);
		}
		// Runs on every bind, recycled views included, so each cell always requests its current
		// URL.
		ImageLoader.getInstance().displayImage(urls.get(i), (ImageView) view.findViewById(R.id.imagebrowse_iv), options);
		return view;
	}
}
