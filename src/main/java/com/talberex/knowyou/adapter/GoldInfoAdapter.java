/*
 * List adapter that shows each GoldInfo as two labels: the gold amount followed by 金币 and the
 * price followed by 元. It reuses recycled rows and reads the caller's list directly, so changes to
 * that list show after notifyDataSetChanged.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talberex.knowyou.info.GoldInfo;
import com.talberex.lz.knowyou.R;

import java.util.ArrayList;

public class GoldInfoAdapter extends BaseAdapter {
	ArrayList<GoldInfo> data;
	LayoutInflater mInflater;

	public GoldInfoAdapter(Context context, ArrayList<GoldInfo> data) {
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
			view = mInflater.inflate(R.layout.item_goldinfo, null);
		}
		GoldInfo info = data.get(i);
		((TextView) view.findViewById(R.id.buygold_gold1_tv)).setText(info.getGold() + "金币");
		((TextView) view.findViewById(R.id.buygold_immediatelyget1_tv)).setText(info.getGoldprice() + "元");
		return view;
	}
}
