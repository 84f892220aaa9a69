/*
 * Binds a list of RecommendWeddingInfo records to list rows, where each row shows one, two or
 * three profile cards according to the record's length string ("1", "2" or "3"). The constructor
 * fixes one set of image options that every photo load shares. getView inflates the row layout
 * only when no recycled view is given and keeps its views in a viewInfo tag. Each bind sets card
 * visibility, text, sex icon and photo, and attaches click listeners. Tapping a card's photo
 * starts RecommendDetailInfoActivity with that member's id, name, sex, height and age. setList
 * swaps the data and tells the list view to redraw.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberex.knowyou.activity.RecommendDetailInfoActivity;
import com.talberex.knowyou.info.RecommendWeddingInfo;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendWeddingAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	Context context = null;
	ArrayList<RecommendWeddingInfo> list = null;
	/**
	 * Overwritten on every getView call, so it only holds the record of the row bound last; the
	 * click listeners do not read it and instead fetch list.get(position) when tapped.
	 */
	RecommendWeddingInfo recommendweddinginfo = null;
	/**
	 * Built once in the constructor and passed to every displayImage call, so all three card
	 * photos share the same placeholder and caching rules.
	 */
	DisplayImageOptions options;

	public RecommendWeddingAdapter(Context context,
			ArrayList<RecommendWeddingInfo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// recommend_big_default is shown both for an empty photo URI and for a failed load;
		// RGB_565 decodes at 2 bytes per pixel instead of 4, and the bitmaps are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.recommend_big_default)
				.showImageOnFail(R.drawable.recommend_big_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Returns the stored reference itself, so a caller that edits it changes the adapter's data
	 * but must still trigger a notify for the list to redraw.
	 */
	public ArrayList<RecommendWeddingInfo> getList(){
		return list;
	}
	/**
	 * A non-null list makes the view rebind its visible rows from the new data.
	 */
	public void setList(ArrayList<RecommendWeddingInfo> list){
		this.list = list;
		// A null list is stored and the view told its rows are gone; getCount reports 0 from the next
		// layout on.
		if(list!=null){
		notifyDataSetChanged();
		}else{
		notifyDataSetInvalidated();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view requests no positions and getItem and
		// getView are not reached with it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order and are not tied to any member
		// after setList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_recommendwedding_lv, null);
			viewInfo vinfo = new viewInfo();
			vinfo.firstphoto = (ImageView) convertView
					.findViewById(R.id.recommend_wedding_firstphoto_iv);
			vinfo.firstname = (TextView) convertView
					.findViewById(R.id.recommend_wedding_firstname_tv);
			vinfo.firstsex = (ImageView) convertView
					.findViewById(R.id.recommend_wedding_firstsex_iv);
			vinfo.firstthree = (TextView) convertView
					.findViewById(R.id.recommend_wedding_firstthreeinfo_tv);
			vinfo.firstrelative = (RelativeLayout) convertView
					.findViewById(R.id.recommend_wedding_first_rl);
			vinfo.secondphoto = (ImageView) convertView
					.findViewById(R.id.recommend_wedding_secondphoto_iv);
			vinfo.secondname = (TextView) convertView
					.findViewById(R.id.recommend_wedding_secondname_tv);
			vinfo.secondsex = (ImageView) convertView
					.findViewById(R.id.recommend_wedding_secondsex_iv);
			vinfo.secondage = (TextView) convertView
					.findViewById(R.id.recommend_wedding_secondage_tv);
			vinfo.secondthree = (TextView) convertView
					.findViewById(R.id.recommend_wedding_secondthreeinfo_tv);
			vinfo.secondrelative = (RelativeLayout) convertView
					.findViewById(R.id.recommend_wedding_second_rl);
			vinfo.thirdphoto = (ImageView) convertView
					.findViewById(R.id.recommend_wedding_thirdphoto_iv);
			vinfo.thirdname = (TextView) convertView
					.findViewById(R.id.recommend_wedding_thirdname_tv);
			vinfo.thirdsex = (ImageView) convertView
					.findViewById(R.id.recommend_wedding_thirdsex_iv);
			vinfo.thirdage = (TextView) convertView
					.findViewById(R.id.recommend_wedding_thirdage_tv);
			vinfo.thirdthree = (TextView) convertView
					.findViewById(R.id.recommend_wedding_thirdthreeinfo_tv);
			vinfo.thirdrelative = (RelativeLayout) convertView
					.findViewById(R.id.recommend_wedding_third_rl);
			// Storing the holder as the tag lets a recycled row skip all seventeen findViewById
			// lookups on later binds.
			convertView.setTag(vinfo);
		}
		viewInfo vinfo = (viewInfo) convertView.getTag();
		// Positions are in 0..getCount()-1, so this lookup stays inside the list the view was last
		// notified about.
		recommendweddinginfo = list.get(position);
		// length must be non-null because equals is called on it; the three checks below test
		// different values, so at most one branch runs per bind.
		String length = recommendweddinginfo.getLength();
		if (length.equals("1")) {
			vinfo.firstrelative.setVisibility(View.VISIBLE);
			// INVISIBLE hides the unused cards but keeps their space in the layout, so the first
			// card does not shift when fewer cards are shown.
			vinfo.secondrelative.setVisibility(View.INVISIBLE);
			vinfo.thirdrelative.setVisibility(View.INVISIBLE);
			vinfo.firstname.setText(recommendweddinginfo.getFirstname());
			vinfo.firstthree.setText(recommendweddinginfo.getFirstthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendweddinginfo.getFirstphoto(), vinfo.firstphoto,
					options);
			// "0" selects the women icon and any other value selects the men icon; getFirstsex
			// must not return null.
			if (recommendweddinginfo.getFirstsex().equals("0")) {
				vinfo.firstsex
						.setImageResource(R.drawable.sexwomendefault);

			} else {
				vinfo.firstsex
				.setImageResource(R.drawable.sexmandefault);
			}
			// The listener is set again on every bind, so a recycled photo view opens the member
			// now at this position rather than the one it showed before.
			vinfo.firstphoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RecommendDetailInfoActivity.class);
					// Each extra is read from the list at click time, so after setList the tap
					// sends the matching card of whatever record now sits at this position.
					intent.putExtra("memberid", list.get(position).getFirstmemberid());
					intent.putExtra("nickname", list.get(position).getFirstname());
					intent.putExtra("sex", list.get(position).getFirstsex());
					intent.putExtra("height", list.get(position).getFirstheight());
					intent.putExtra("age", list.get(position).getFirstage());
					intent.putExtra("from", "2");
					context.startActivity(intent);
				}
			});
		}
		// Shows the first two cards and hides the third; the first card's fields are filled
		// exactly as in the one-card case.
		if (length.equals("2")) {
			vinfo.firstrelative.setVisibility(View.VISIBLE);
			vinfo.secondrelative.setVisibility(View.VISIBLE);
			vinfo.thirdrelative.setVisibility(View.INVISIBLE);
			vinfo.firstname.setText(recommendweddinginfo.getFirstname());
			vinfo.firstthree.setText(recommendweddinginfo.getFirstthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendweddinginfo.getFirstphoto(), vinfo.firstphoto,
					options);
			if (recommendweddinginfo.getFirstsex().equals("0")) {
				vinfo.firstsex
						.setImageResource(R.drawable.sexwomendefault);

			} else {
				vinfo.firstsex
				.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.firstphoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RecommendDetailInfoActivity.class);
					intent.putExtra("memberid", list.get(position).getFirstmemberid());
					intent.putExtra("nickname", list.get(position).getFirstname());
					intent.putExtra("sex", list.get(position).getFirstsex());
					intent.putExtra("height", list.get(position).getFirstheight());
					intent.putExtra("age", list.get(position).getFirstage());
					intent.putExtra("from", "2");
					context.startActivity(intent);
				}
			});
			vinfo.secondname.setText(recommendweddinginfo.getSecondname());
			// The age is joined with the suffix "岁", so an age of "25" is shown as "25岁".
			vinfo.secondage.setText(recommendweddinginfo.getSecondage() + "岁");
			vinfo.secondthree
					.setText(recommendweddinginfo.getSecondthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendweddinginfo.getSecondphoto(), vinfo.secondphoto,
					options);
			// Same sex check as the first card: "0" gives the women icon and anything else gives
			// the men icon.
			if (recommendweddinginfo.getSecondsex().equals("0")) {
				vinfo.secondsex
						.setImageResource(R.drawable.sexwomendefault);

			} else {
				vinfo.secondsex
				.setImageResource(R.drawable.sexmandefault);
			}
			// Uses the second member's getters for every extra, so a tap on this photo opens the
			// second card's member.
			vinfo.secondphoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RecommendDetailInfoActivity.class);
					intent.putExtra("memberid", list.get(position).getSecondmemberid());
					intent.putExtra("nickname", list.get(position).getSecondname());
					intent.putExtra("sex", list.get(position).getSecondsex());
					intent.putExtra("height", list.get(position).getSecondheight());
					intent.putExtra("age", list.get(position).getSecondage());
					intent.putExtra("from", "2");
					context.startActivity(intent);
				}
			});
		}
		// All three cards are shown; the first two are filled the same way as in the two-card case
		// before the third is added.
		if (length.equals("3")) {
			vinfo.firstrelative.setVisibility(View.VISIBLE);
			vinfo.secondrelative.setVisibility(View.VISIBLE);
			vinfo.thirdrelative.setVisibility(View.VISIBLE);
			vinfo.firstname.setText(recommendweddinginfo.getFirstname());
			vinfo.firstthree.setText(recommendweddinginfo.getFirstthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendweddinginfo.getFirstphoto(), vinfo.firstphoto,
					options);
			if (recommendweddinginfo.getFirstsex().equals("0")) {
				vinfo.firstsex
						.setImageResource(R.drawable.sexwomendefault);

			} else {
				vinfo.firstsex
				.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.firstphoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RecommendDetailInfoActivity.class);
					intent.putExtra("memberid", list.get(position).getFirstmemberid());
					intent.putExtra("nickname", list.get(position).getFirstname());
					intent.putExtra("sex", list.get(position).getFirstsex());
					intent.putExtra("height", list.get(position).getFirstheight());
					intent.putExtra("age", list.get(position).getFirstage());
					intent.putExtra("from", "2");
					context.startActivity(intent);
				}
			});
			vinfo.secondname.setText(recommendweddinginfo.getSecondname());
			vinfo.secondage.setText(recommendweddinginfo.getSecondage() + "岁");
			vinfo.secondthree
					.setText(recommendweddinginfo.getSecondthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendweddinginfo.getSecondphoto(), vinfo.secondphoto,
					options);
			if (recommendweddinginfo.getSecondsex().equals("0")) {
				vinfo.secondsex
						.setImageResource(R.drawable.sexwomendefault);

			} else {
				vinfo.secondsex
				.setImageResource(R.drawable.sexmandefault);
			}
			vinfo.secondphoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RecommendDetailInfoActivity.class);
					intent.putExtra("memberid", list.get(position).getSecondmemberid());
					intent.putExtra("nickname", list.get(position).getSecondname());
					intent.putExtra("sex", list.get(position).getSecondsex());
					intent.putExtra("height", list.get(position).getSecondheight());
					intent.putExtra("age", list.get(position).getSecondage());
					intent.putExtra("from", "2");
					context.startActivity(intent);
				}
			});
			vinfo.thirdname.setText(recommendweddinginfo.getThirdname());
			// The third age is shown in the same number-plus-"岁" form as the second.
			vinfo.thirdage.setText(recommendweddinginfo.getThirdage() + "岁");
			vinfo.thirdthree.setText(recommendweddinginfo.getThirdthreeinfo());
			ImageLoader.getInstance().displayImage(
					recommendweddinginfo.getThirdphoto(), vinfo.thirdphoto,
					options);
			if (recommendweddinginfo.getThirdsex().equals("0")) {
				vinfo.thirdsex
						.setImageResource(R.drawable.sexwomendefault);

			} else {
				vinfo.thirdsex
				.setImageResource(R.drawable.sexmandefault);
			}
			// Uses the third member's getters for every extra, including memberid, so this photo
			// opens the third card's member.
			vinfo.thirdphoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RecommendDetailInfoActivity.class);
					intent.putExtra("memberid", list.get(position).getThirdmemberid());
					intent.putExtra("nickname", list.get(position).getThirdname());
					intent.putExtra("sex", list.get(position).getThirdsex());
					intent.putExtra("height", list.get(position).getThirdheight());
					intent.putExtra("age", list.get(position).getThirdage());
					intent.putExtra("from", "2");
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Per-row holder with references to seventeen views: five for the first card, which has no age
	 * field, and six each for the second and third cards.
	 */
	class viewInfo {
		ImageView firstphoto = null;
		TextView firstname = null;
		ImageView firstsex = null;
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
		TextView thirdage = null;
		TextView thirdthree = null;
		RelativeLayout thirdrelative = null;
	}
}
