/*
 * Tag grid for multi-select that shares the caller's list of selected positions. On every bind it
 * paints a tag pink with white text if its position is in that list, and gray with black text
 * otherwise. The caller toggles positions in the list and then calls notifyDataSetChanged.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talberex.lz.knowyou.R;

import java.util.ArrayList;

/**
 * 标签多选：selected 里的位置高亮（调用方改动该列表后 notifyDataSetChanged）
 */
public class MulAdapter extends BaseAdapter {
	ArrayList<String> data;
	ArrayList<Integer> selected;
	LayoutInflater mInflater;

	public MulAdapter(ArrayList<String> data, ArrayList<Integer> selected, Context context) {
		this.data = data;
		this.selected = selected;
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
			view = mInflater.inflate(R.layout.item_mul, null);
		}
		TextView label = (TextView) view.findViewById(R.id.mul_tv);
		label.setText(data.get(i));
		// contains(i) boxes i to an Integer and compares by value. Both branches set the
		// background and the text color, so a recycled view never keeps another row's highlight.
		if (selected.contains(i)) {
			label.setBackgroundResource(R.drawable.bgpink);
			label.setTextColor(Color.WHITE);
		} else {
			label.setBackgroundResource(R.drawable.bggray);
			label.setTextColor(Color.BLACK);
		}
		return view;
	}
}
