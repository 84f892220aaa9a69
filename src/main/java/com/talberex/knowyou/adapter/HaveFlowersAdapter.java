/*
 * Binds owned flowers (GiftFlowerInfo) to grid cells where the user picks a count with plus and
 * minus buttons and then sends it. Each bind resets the shown count to 0 and caps it at the item's
 * getNum() value. The count lives only in the cell's TextView, which all three click listeners
 * read and write through holderRef. The use button parses that text and passes it with the item id
 * to SendFlowersActivity.buyflowers.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.activity.SendFlowersActivity;
import com.talberex.knowyou.info.GiftFlowerInfo;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HaveFlowersAdapter extends BaseAdapter {
	Context mContext ;
	ArrayList<GiftFlowerInfo> list ;
	LayoutInflater mInflater ;
	DisplayImageOptions options;
	public HaveFlowersAdapter(Context context,ArrayList<GiftFlowerInfo> list){
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		return this.list.size();
	}

	@Override
	public Object getItem(int i) {
		return this.list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
	
		if(view ==null || view.getTag() == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.gift_gridview_haveflawer, null);
			holder.flowerphoto = (ImageView) view.findViewById(R.id.gift_haveflowers_iv);
			holder.flowername = (TextView) view.findViewById(R.id.gift_haveflowers_tv);
			holder.flowernum = (TextView) view.findViewById(R.id.gift_haveflowers_numb_tv);
			holder.add = (ImageButton) view.findViewById(R.id.gift_haveflowers_add_iv);
			holder.reduce = (ImageButton) view.findViewById(R.id.gift_haveflowers_subtract_iv);
			holder.use = (Button) view.findViewById(R.id.gift_haveflowers_btn);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		// The anonymous listeners need a final reference to the holder, and they read the count
		// back from its TextView rather than from any field.
		final ViewHolder holderRef = holder;
		GiftFlowerInfo info = this.list.get(i);
		ImageLoader.getInstance().displayImage(info.getFlowerphoto(), holder.flowerphoto);
		holder.flowername.setText(info.getName());
		// The count is not stored per item, so every rebind, such as after scrolling, starts the
		// cell at 0 again.
		holder.flowernum.setText("0");
		// Parsed once per bind; count text that is not a whole number throws NumberFormatException
		// here and the cell is never returned.
		final int maxNum = Integer.valueOf(info.getNum());
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int num = Integer.parseInt(holderRef.flowernum.getText().toString());
				// With maxNum 3, taps go 0, 1, 2, 3, and further taps leave 3 shown.
				if(num >= maxNum){
					holderRef.add.setClickable(false);
				}else {
					num++;
					holderRef.flowernum.setText(num+"");
				}
				holderRef.add.setClickable(true);
			}
		});
		holder.reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int num = Integer.parseInt(holderRef.flowernum.getText().toString());
				// Mirrors the add button with a floor of 0, so the shown count never goes
				// negative.
				if(num <= 0){
					holderRef.reduce.setClickable(false);
				}else {
					num--;
					holderRef.flowernum.setText(num+"");
				}
				holderRef.reduce.setClickable(true);
			}
		});
		final String id = info.getId();
		holder.use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends whatever count is shown, including 0 if add was never pressed.
				int num = Integer.parseInt(holderRef.flowernum.getText().toString());
				SendFlowersActivity.buyflowers(num+"",id);
			}
		});
		return view;
	}
	
	static class ViewHolder{
		public ImageView flowerphoto;
		public TextView flowername;
		public TextView flowernum;
		public ImageButton add;
		public ImageButton reduce;
		public Button use;
	}
}
