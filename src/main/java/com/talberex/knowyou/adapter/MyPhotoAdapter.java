/*
 * Shows photo thumbnails for a list of MyPhotoInfo, with URLs taken from getPhoto() and
 * recommend_small_default as the placeholder on an empty URI or a failed load. setList replaces
 * the backing list and redraws only when the new list is non-null. getCount treats a null list as
 * empty. Each getView call inflates a new row rather than reusing convertView.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talberex.knowyou.info.MyPhotoInfo;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyPhotoAdapter extends BaseAdapter {
	Context context = null;
	ArrayList<MyPhotoInfo> list = null;
	LayoutInflater inflater;
	MyPhotoInfo myphotoinfo;
	DisplayImageOptions options;
	public MyPhotoAdapter(Context context,ArrayList<MyPhotoInfo> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.recommend_small_default)
		.showImageOnFail(R.drawable.recommend_small_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public ArrayList<MyPhotoInfo> getList(){
		return this.list;
	}
	
	/**
	 * With null, the old rows stay on screen until something else triggers a redraw, even though
	 * getCount already reports 0.
	 */
	public void setList(ArrayList<MyPhotoInfo> list){
		this.list = list;
		if(null != list){
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// myphotoinfo is overwritten on every call and keeps the last item bound.
		myphotoinfo = list.get(position);
		View view = inflater.inflate(R.layout.item_myphoto_layout,null);
		viewInfo vinfo = new viewInfo();
		vinfo.photo = (ImageView) view.findViewById(R.id.photo_choice);
		view.setTag(vinfo);
		ImageLoader.getInstance().displayImage(myphotoinfo.getPhoto(), vinfo.photo,options);
		return view;
	}
	
	class viewInfo{
		ImageView photo = null; 
	}

}
