/*
 * Checkbox list whose checked state lives in a static map from position to Boolean. Each
 * constructor rebuilds that map from the choice list, so getIsSelected returns the newest
 * adapter's state to callers that toggle items. Rows keep a ViewHolder in the view tag, so a
 * recycled row skips its view lookups.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talberex.lz.knowyou.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多选列表：勾选状态放在静态的 isSelected 里，每个位置都有一项
 */
public class SelectLikeAdapter extends BaseAdapter {
	/**
	 * Static, so only one adapter's state exists at a time; a new adapter replaces it.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	ArrayList<String> data;
	LayoutInflater mInflater;

	public SelectLikeAdapter(ArrayList<String> data, ArrayList<String> choice, Context context) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < data.size(); i++) {
			// Every position gets an entry, true only when choice is non-null and contains that
			// exact label. For example, data [a,b,c] with choice [b] gives {0:false, 1:true,
			// 2:false}.
			isSelected.put(i, choice != null && choice.contains(data.get(i)));
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_selectlike, null);
			holder.tv = (TextView) view.findViewById(R.id.selectlike_tv);
			holder.cb = (CheckBox) view.findViewById(R.id.selectlike_cb);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv.setText(data.get(i));
		// Unboxing needs an entry for every position; the constructor supplies one for each item
		// present at construction.
		holder.cb.setChecked(isSelected.get(i));
		return view;
	}

	public static class ViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
}
