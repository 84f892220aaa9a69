/*
 * Turns a list of Accost records into activity_allaccost rows, each showing a photo, a sex icon, a
 * name, a city and a summary line. getView reuses recycled rows through the ViewHolder kept in the
 * row's tag and fills them from the record at that position. The list given to the constructor is
 * kept by reference, so changes to it show only after the caller notifies the adapter.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.info.Accost;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllAccostAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<Accost> data;
	Context context;
	DisplayImageOptions options;
    //构造方法
	public AllAccostAdapter(Context context, List<Accost> data) {
		super();
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Shared by all rows: the placeholder is used for empty or failed photo URLs, images are
		// cached in memory and on disk, and RGB_565 uses half the bitmap memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_photo6)
				.showImageOnFail(R.drawable.icon_photo6).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view without a tag is treated as a fresh inflate, so every row past this point has a
		// holder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_allaccost, null);
            //获取item中的控件
			holder.imgphoto = (ImageView) convertView.findViewById(R.id.wd_allaccost_iv);
			holder.imgsex = (ImageView) convertView.findViewById(R.id.wd_allaccostsex_iv);
			holder.name = (TextView) convertView.findViewById(R.id.wd_allaccostname_tv);
			holder.address = (TextView) convertView.findViewById(R.id.wd_allaccostaddress_tv);
			holder.desc = (TextView) convertView.findViewById(R.id.wd_allaccostdesc_tv);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Accost accost = data.get(position);
		holder.name.setText(accost.getName());
		holder.address.setText(accost.getCity());
		// Example: profession Teacher, height 170 and weight 60 give Teacher,170cm,60kg.
		holder.desc.setText(accost.getProfession() + "," + accost.getHeight() + "cm," + accost.getWeight()
				+ "kg");
		// 性别
		if (accost.getSex().equals("1")) {
			holder.imgsex.setImageResource(R.drawable.icon_blueman);
		} else if (accost.getSex().equals("0")) {
			holder.imgsex.setImageResource(R.drawable.icon_pinkwoman);
		}
		// 头像
		ImageLoader.getInstance().displayImage(accost.getPhoto(),holder.imgphoto, options);
		return convertView;
	}

	class ViewHolder {
		public ImageView imgphoto = null;// 头像
		public ImageView imgsex = null;// 性别
		public TextView name = null;// 名字
		public TextView address = null;// 地址
		public TextView desc = null;// 职业、身高、体重描述
	}
}
