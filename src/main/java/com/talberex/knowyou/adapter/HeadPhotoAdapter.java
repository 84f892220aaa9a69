/*
 * Shows head-photo thumbnails for a list of HeadPhotoInfo, loading each image URL with the shared
 * ImageLoader. setList swaps the list and triggers a redraw only when the new list is non-null.
 * getCount reports 0 while the list is null. getView inflates a new row on every call instead of
 * reusing convertView.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talberex.knowyou.info.HeadPhotoInfo;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HeadPhotoAdapter extends BaseAdapter {
     ArrayList<HeadPhotoInfo> list = null;
     Context context = null;
 	 LayoutInflater inflater;
 	 HeadPhotoInfo headphotoinfo;
 	 DisplayImageOptions options;
 	public HeadPhotoAdapter(Context context,ArrayList<HeadPhotoInfo> list){
 		this.context = context;
 		this.list = list;
 		inflater = LayoutInflater.from(context);
 		// An empty URI or a failed load shows recommenddefault; RGB_565 halves bitmap memory
 		// compared with four-byte pixels.
 		options = new DisplayImageOptions.Builder()
 		.showImageForEmptyUri(R.drawable.recommenddefault)
 		.showImageOnFail(R.drawable.recommenddefault)
 		.cacheInMemory(true)
 		.cacheOnDisk(true)
 		.bitmapConfig(Bitmap.Config.RGB_565)
 		.build();
 	}
 	 
 	public ArrayList<HeadPhotoInfo> getList(){
 		return list;
 	}
 	
 	public void setList(ArrayList<HeadPhotoInfo> list){
 		this.list = list;
 		// Passing null clears the list without a redraw; getCount then reports 0, so no rows are
 		// requested afterwards.
 		if(null != list){
 			notifyDataSetChanged();
 		}
 	}
	@Override
	public int getCount() {
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The field is overwritten on each call and ends up holding the last item bound.
		headphotoinfo = list.get(position);
		View view = inflater.inflate(R.layout.item_headphoto,null);
		viewInfo vinfo = new viewInfo();
		vinfo.photo = (ImageView) view.findViewById(R.id.recommend_high_iv);
		view.setTag(vinfo);
		ImageLoader.getInstance().displayImage(headphotoinfo.getImage(), vinfo.photo,options);
		return view;
	}
	
	class viewInfo{
		ImageView photo = null;
	}
}
