/*
 * Fills a grid of gift flower items, each with a picture, name, price and buy button, from a list
 * of GiftFlowerInfo records. Pictures load through ImageLoader with icon_flower1 shown on an empty
 * URI or a failed load, cached in memory and on disk. Pressing buy passes the view, the price
 * string and the flower id to the static SendFlowersActivity.buyflower.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.activity.SendFlowersActivity;
import com.talberex.knowyou.info.GiftFlowerInfo;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 送花页面购买鲜花 Adapter
 *
 */
public class SendFlawerAdapter extends BaseAdapter {

	ArrayList<GiftFlowerInfo> data;
	Context context;
	LayoutInflater mInflater ;
	DisplayImageOptions options;


	public SendFlawerAdapter(Context context,ArrayList<GiftFlowerInfo> data) {
		this.data= data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_flower1).showImageOnFail(R.drawable.icon_flower1).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Calls size() directly, so data must be non-null from construction on.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 复用
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gift_gridview_flower, null);
			holder.flowerphoto = (ImageView) convertView.findViewById(R.id.gift_flowers_iiv);
			holder.flowername = (TextView) convertView.findViewById(R.id.gift_flowers_tv);
			holder.flowerprice = (TextView) convertView.findViewById(R.id.gift_flowers_money_numb_tv);
			holder.buy = (Button) convertView.findViewById(R.id.gift_flowers_buy_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftFlowerInfo info = data.get(position);
		ImageLoader.getInstance().displayImage(info.getFlowerphoto(), holder.flowerphoto, options);
		holder.flowername.setText(info.getName());
		holder.flowerprice.setText(info.getPrice());
		// Copied into finals so the listener keeps this item's price and id; the listener is
		// replaced on each bind, so a reused button always buys the item now shown.
		final String gold = info.getPrice();
		final String id = info.getId();
		holder.buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SendFlowersActivity.buyflower(v, gold, id);
			}
		});

		return convertView;
	}

	/**
	 * Static so each holder keeps no reference to the adapter; it only caches the four child views
	 * found at inflation.
	 */
	static class ViewHolder {
		public ImageView flowerphoto;
		public TextView flowername;
		public TextView flowerprice;
		public Button buy;
	}
}
