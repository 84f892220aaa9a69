/*
 * Binds a list of GiftFlowerInfo items to grid cells, each with a flower image, a name, a price
 * and a buy button. getView reuses a recycled cell when it carries a ViewHolder tag. It loads the
 * image through the shared ImageLoader with the options built once in the constructor. It then
 * wires the button to pass the item's price and id to GiftActivity.buyflower. The adapter holds
 * the caller's list directly, so changes to that list appear on the next bind.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.activity.GiftActivity;
import com.talberex.knowyou.info.GiftFlowerInfo;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GiftFlowerAdapter extends BaseAdapter {

	ArrayList<GiftFlowerInfo> data ;
	LayoutInflater mInflater;
	Context context;
	DisplayImageOptions options;
	public GiftFlowerAdapter(Context context,ArrayList<GiftFlowerInfo> data){
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Built once and shared by every cell. An empty URI or a failed load shows icon_flower1,
		// and RGB_565 decodes at two bytes per pixel instead of four, which halves bitmap memory.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_flower1)
		.showImageOnFail(R.drawable.icon_flower1)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int i) {
		return this.data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled cell without a tag is inflated again like a missing one, because the holder
		// lookup below depends on the tag.
		if(view ==null || view.getTag() == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.gift_gridview_flower, null);
			holder.flowerphoto = (ImageView) view.findViewById(R.id.gift_flowers_iiv);
			holder.flowername = (TextView) view.findViewById(R.id.gift_flowers_tv);
			holder.flowerprice = (TextView) view.findViewById(R.id.gift_flowers_money_numb_tv);
			holder.buy = (Button) view.findViewById(R.id.gift_flowers_buy_btn);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		final GiftFlowerInfo info = this.data.get(i);
		ImageLoader.getInstance().displayImage(info.getFlowerphoto(), holder.flowerphoto, options);
		holder.flowername.setText(info.getName());
		holder.flowerprice.setText(info.getPrice());
		String gold = info.getPrice();
		String id = info.getId();
		// A fresh listener is set on every bind, so a recycled button always buys the item it now
		// shows rather than the one it first displayed.
		holder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GiftActivity.buyflower(view,gold,id );
			}
		});
		return view;
	}
	
	static class ViewHolder{
		public ImageView flowerphoto;
		public TextView flowername;
		public TextView flowerprice;
		public Button buy;
	}
}
