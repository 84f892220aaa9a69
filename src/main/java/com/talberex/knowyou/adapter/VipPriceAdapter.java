/*
 * List adapter that shows each VipPriceInfo as its name and its price followed by 金币. It reuses
 * recycled rows and reads the caller's list directly.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talberex.knowyou.info.VipPriceInfo;
import com.talberex.lz.knowyou.R;

import java.util.ArrayList;

public class VipPriceAdapter extends BaseAdapter {
	ArrayList<VipPriceInfo> data;
	LayoutInflater mInflater;

	public VipPriceAdapter(Context context, ArrayList<VipPriceInfo> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_vipprice, null);
		}
		VipPriceInfo info = data.get(i);
		((TextView) view.findViewById(R.id.vipprice_name_tv)).setText(info.getName());
		((TextView) view.findViewById(R.id.vipprice_price_tv)).setText(info.getPrice() + "金币");
		return view;
	}
}
