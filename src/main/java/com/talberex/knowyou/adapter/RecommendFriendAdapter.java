/*
 * Binds a list of RecommendInfo records to ListView rows, where each record fills up to three
 * member slots with a photo, name, sex icon, age and info text. The adapter keeps the list
 * reference: setList swaps it and notifies the view, and getCount reads it with a null check.
 * getView inflates a row once, caches its child views in a viewInfo holder stored as the view's
 * tag, and rebinds the recycled row on every call. Tapping a slot's photo opens
 * RecommendDetailInfoActivity, passing that member's fields as extras that are read from the list
 * at click time.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberex.knowyou.activity.RecommendDetailInfoActivity;
import com.talberex.knowyou.info.RecommendInfo;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendFriendAdapter extends BaseAdapter {
	Context context;
	ArrayList<RecommendInfo> list;
	LayoutInflater inflater;
	/**
	 * Scratch field that each getView call overwrites with the item it is binding, so it only ever
	 * holds the latest row; this is why the click listeners look the item up in list again instead
	 * of reading this field.
	 */
	RecommendInfo recommendinfo;
	/**
	 * Image options shared by every slot. A missing URI or a failed load both show the default
	 * recommend picture, loaded bitmaps are cached in memory and on disk, and RGB_565 decodes at
	 * two bytes per pixel with no alpha channel.
	 */
	DisplayImageOptions options;

	public RecommendFriendAdapter(Context context,
			ArrayList<RecommendInfo> list) {
		super();
		this.context = context;
		this.list = list;
		// Created once from the constructor's context so that every getView call reuses the same
		// inflater.
		inflater = LayoutInflater.from(this.context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.recommend_big_default)
				.showImageOnFail(R.drawable.recommend_big_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Returns the adapter's own list reference, so changes made through it reach the rows only
	 * after a notify call, for example through setList.
	 */
	public ArrayList<RecommendInfo> getList() {
		return list;
	}

	/**
	 * A null list tells the view that its rows are gone, and getCount() then reports 0.
	 */
	public void setList(ArrayList<RecommendInfo> list) {
		this.list = list;
		// For a non-null list, notifyDataSetChanged makes the ListView ask getCount and getView
		// again for its visible rows.
		if (this.list != null)
			notifyDataSetChanged();
		else
			notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView requests no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads the list with no null check, so callers must pass a position
		// below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a row slot and not a member, and its meaning
		// changes when the list is replaced.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled this makes no row selectable, so taps are not reported as list
		// item clicks; only the photo listeners set in getView respond.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view that carries no holder tag is treated like a fresh one and inflated
		// again, so the getTag call below always finds a viewInfo.
		if (convertView == null || convertView.getTag() == null) {
			// Inflated with no parent; the ListView attaches the returned view itself.
			convertView = inflater.inflate(
					R.layout.item_recommendfriend_lv, null);
			viewInfo vinfo = new viewInfo();
			vinfo.firstphoto = (ImageView) convertView
					.findViewById(R.id.recommend_friend_firstphoto_iv);
			vinfo.firstname = (TextView) convertView
					.findViewById(R.id.recommend_friend_firstname_tv);
			vinfo.firstsex = (ImageView) convertView
					.findViewById(R.id.recommend_friend_firstsex_iv);
			vinfo.firstage = (TextView) convertView
					.findViewById(R.id.recommend_friend_firstage_tv);
			vinfo.firstthree = (TextView) convertView
					.findViewById(R.id.recommend_friend_firstthreeinfo_tv);
			vinfo.firstrelative = (RelativeLayout) convertView
					.findViewById(R.id.recommend_friend_first_rl);
			vinfo.secondphoto = (ImageView) convertView
					.findViewById(R.id.recommend_friend_secondphoto_iv);
			vinfo.secondname = (TextView) convertView
					.findViewById(R.id.recommend_friend_secondname_tv);
			vinfo.secondsex = (ImageView) convertView
					.findViewById(R.id.recommend_friend_secondsex_iv);
			vinfo.secondage = (TextView) convertView
					.findViewById(R.id.recommend_friend_secondage_tv);
			vinfo.secondthree = (TextView) convertView
					.findViewById(R.id.recommend_friend_secondthreeinfo_tv);
			vinfo.secondrelative = (RelativeLayout) convertView
					.findViewById(R.id.recommend_friend_second_rl);
			vinfo.thirdphoto = (ImageView) convertView
					.findViewById(R.id.recommend_friend_thirdphoto_iv);
			vinfo.thirdname = (TextView) convertView
					.findViewById(R.id.recommend_friend_thirdname_tv);
			vinfo.thirdsex = (ImageView) convertView
					.findViewById(R.id.recommend_friend_thirdsex_iv);
			vinfo.thirdthree = (TextView) convertView
					.findViewById(R.id.recommend_friend_thirdthreeinfo_tv);
			vinfo.thirdrelative = (RelativeLayout) convertView
					.findViewById(R.id.recommend_friend_third_rl);
			// Storing the holder as the tag lets later calls on this view skip every findViewById
			// lookup.
			convertView.setTag(vinfo);
		}
		viewInfo vinfo = (viewInfo) convertView.getTag();
		recommendinfo = list.get(position);

		// each row shows up to three recommended members
		String length = recommendinfo.getLength();
		// The member count is a string compared exactly with "1", "2" and "3"; for example "2"
		// shows slots one and two and hides the third. Hidden slots use INVISIBLE, so they keep
		// their space in the layout. Listeners are set again on every bind and replace those left
		// from the row's earlier use.
		if (length.equals("1")) {
			vinfo.firstrelative.setVisibility(View.VISIBLE);
			vinfo.secondrelative.setVisibility(View.INVISIBLE);
			vinfo.thirdrelative.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(
					recommendinfo.getFirstphoto(), vinfo.firstphoto, options);
			// The listener captures position, not the item, and calls list.get(position) only when
			// tapped, so it reads whatever list the adapter holds at that moment. The "from" extra
			// is always "1" in this adapter.
			vinfo.firstphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context,RecommendDetailInfoActivity.class);
					i.putExtra("memberid", list.get(position).getFirstid());
					i.putExtra("nickname", list.get(position).getFirstname());
					i.putExtra("sex", list.get(position).getFirstsex());
					i.putExtra("height", list.get(position).getFirstheight());
					i.putExtra("age", list.get(position).getFirstage());
					i.putExtra("from", "1");
					context.startActivity(i);
				}
			});
			// Only the exact string "0" selects the women's icon; any other value, such as "1" or
			// "", selects the men's icon. The sex value must be non-null because equals is called
			// on it.
			if(recommendinfo.getFirstsex().equals("0")){
				vinfo.firstsex.setImageResource(R.drawable.sexwomendefault);
			}else {
				vinfo.firstsex.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.firstname.setText(recommendinfo.getFirstname());
			// The age gets the 岁 suffix, so "25" is shown as "25岁".
			vinfo.firstage.setText(recommendinfo.getFirstage() + "岁");
			vinfo.firstthree.setText(recommendinfo.getFirstthreeinfo());
		}
		// This branch binds slot one exactly as the "1" branch does, then binds slot two the same
		// way using the second-member getters.
		if (length.equals("2")) {
			vinfo.firstrelative.setVisibility(View.VISIBLE);
			vinfo.secondrelative.setVisibility(View.VISIBLE);
			vinfo.thirdrelative.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(
					recommendinfo.getFirstphoto(), vinfo.firstphoto, options);
			vinfo.firstphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context,RecommendDetailInfoActivity.class);
					i.putExtra("memberid", list.get(position).getFirstid());
					i.putExtra("nickname", list.get(position).getFirstname());
					i.putExtra("sex", list.get(position).getFirstsex());
					i.putExtra("height", list.get(position).getFirstheight());
					i.putExtra("age", list.get(position).getFirstage());
					i.putExtra("from", "1");
					context.startActivity(i);
				}
			});
			if(recommendinfo.getFirstsex().equals("0")){
				vinfo.firstsex.setImageResource(R.drawable.sexwomendefault);
			}else {
				vinfo.firstsex.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.firstname.setText(recommendinfo.getFirstname());
			vinfo.firstage.setText(recommendinfo.getFirstage() + "岁");
			vinfo.firstthree.setText(recommendinfo.getFirstthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendinfo.getSecondphoto(), vinfo.secondphoto, options);
			// The same click pattern as slot one, but it reads the second-member fields of the
			// item at this position.
			vinfo.secondphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context,RecommendDetailInfoActivity.class);
					i.putExtra("memberid", list.get(position).getSecondid());
					i.putExtra("nickname", list.get(position).getSecondname());
					i.putExtra("sex", list.get(position).getSecondsex());
					i.putExtra("height", list.get(position).getSecondheight());
					i.putExtra("age", list.get(position).getSecondage());
					i.putExtra("from", "1");
					context.startActivity(i);
				}
			});
			if(recommendinfo.getSecondsex().equals("0")){
				vinfo.secondsex.setImageResource(R.drawable.sexwomendefault);
			}else {
				vinfo.secondsex.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.secondname.setText(recommendinfo.getSecondname());
			vinfo.secondage.setText(recommendinfo.getSecondage() + "岁");
			vinfo.secondthree.setText(recommendinfo.getSecondthreeinfo());
		}
		// All three slots are shown. Slots one and two are bound as above, and the third differs
		// only in how its age is displayed.
		if (length.equals("3")) {
			vinfo.firstrelative.setVisibility(View.VISIBLE);
			vinfo.secondrelative.setVisibility(View.VISIBLE);
			vinfo.thirdrelative.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					recommendinfo.getFirstphoto(), vinfo.firstphoto, options);
			vinfo.firstphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context,RecommendDetailInfoActivity.class);
					i.putExtra("memberid", list.get(position).getFirstid());
					i.putExtra("nickname", list.get(position).getFirstname());
					i.putExtra("sex", list.get(position).getFirstsex());
					i.putExtra("height", list.get(position).getFirstheight());
					i.putExtra("age", list.get(position).getFirstage());
					i.putExtra("from", "1");
					context.startActivity(i);
				}
			});
			if(recommendinfo.getFirstsex().equals("0")){
				vinfo.firstsex.setImageResource(R.drawable.sexwomendefault);
			}else {
				vinfo.firstsex.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.firstname.setText(recommendinfo.getFirstname());
			vinfo.firstage.setText(recommendinfo.getFirstage() + "岁");
			vinfo.firstthree.setText(recommendinfo.getFirstthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendinfo.getSecondphoto(), vinfo.secondphoto, options);
			vinfo.secondphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context,RecommendDetailInfoActivity.class);
					i.putExtra("memberid", list.get(position).getSecondid());
					i.putExtra("nickname", list.get(position).getSecondname());
					i.putExtra("sex", list.get(position).getSecondsex());
					i.putExtra("height", list.get(position).getSecondheight());
					i.putExtra("age", list.get(position).getSecondage());
					i.putExtra("from", "1");
					context.startActivity(i);
				}
			});
			if(recommendinfo.getSecondsex().equals("0")){
				vinfo.secondsex.setImageResource(R.drawable.sexwomendefault);
			}else {
				vinfo.secondsex.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.secondname.setText(recommendinfo.getSecondname());
			vinfo.secondage.setText(recommendinfo.getSecondage() + "岁");
			vinfo.secondthree.setText(recommendinfo.getSecondthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendinfo.getThirdphoto(), vinfo.thirdphoto, options);
			vinfo.thirdphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context,RecommendDetailInfoActivity.class);
					// Age is still sent as its own extra here, even though the row shows it inside
					// the info text.
					i.putExtra("memberid", list.get(position).getThirdid());
					i.putExtra("nickname", list.get(position).getThirdname());
					i.putExtra("sex", list.get(position).getThirdsex());
					i.putExtra("height", list.get(position).getThirdheight());
					i.putExtra("age", list.get(position).getThirdage());
					i.putExtra("from", "1");
					context.startActivity(i);
				}
			});
			if(recommendinfo.getThirdsex().equals("0")){
				vinfo.thirdsex.setImageResource(R.drawable.sexwomendefault);
			}else {
				vinfo.thirdsex.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.thirdname.setText(recommendinfo.getThirdname());
			// the third slot has no separate age view, so age is prefixed to the info text
			vinfo.thirdthree.setText(recommendinfo.getThirdage() + "岁"+"，"
					+ recommendinfo.getThirdthreeinfo());
		}
		// The same view comes back filled with this position's data, with its holder still in the
		// tag for the next reuse.
		return convertView;
	}

	/**
	 * Holds one row's child views. It is filled once when the row is inflated and read on every
	 * later bind. There is no third age TextView, so the third member's age is written into
	 * thirdthree instead.
	 */
	class viewInfo {
		ImageView firstphoto = null;
		TextView firstname = null;
		ImageView firstsex = null;
		TextView firstage = null;
		TextView firstthree = null;
		RelativeLayout firstrelative = null;
		ImageView secondphoto = null;
		TextView secondname = null;
		ImageView secondsex = null;
		TextView secondage = null;
		TextView secondthree = null;
		RelativeLayout secondrelative = null;
		ImageView thirdphoto = null;
		TextView thirdname = null;
		ImageView thirdsex = null;
		TextView thirdthree = null;
		RelativeLayout thirdrelative = null;
	}
}
