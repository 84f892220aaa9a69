/*
 * Lists dynamic posts in item_dynamic rows with an avatar, a name, optional text, an image grid, a
 * time and a like control. Row clicks are disabled; instead the avatar opens the poster's detail
 * screen, grid images open the full-size browser, and the like area posts a praise or cancelpraise
 * request. Both requests report to mHandler, which re-arms the press flags and passes replies to
 * json or jsoncancel; these adjust the count and state of the item at flag and refresh the list.
 * flag is a single shared field, so only the last clicked position is updated.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talberex.knowyou.activity.ImageGridViewActivity;
import com.talberex.knowyou.activity.RecommendDetailInfoActivity;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.DynamicInfo;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.RoundImageView;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态信息适配器
 */
public class DynamicAdapter extends BaseAdapter {
	private Context mContext;
	private List<DynamicInfo> list;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	/**
	 * Position of the item whose like request is pending; it is set on click and read when the
	 * reply arrives, so the list must not shift in between.
	 */
	int flag;
	/**
	 * A single in-flight guard for like requests across all rows: it is false from the click until
	 * mHandler receives reply 1.
	 */
	Boolean presspraise = true;
	/**
	 * The same guard for cancel requests, reset when mHandler receives reply 2.
	 */
	Boolean presscancel = true;

	public DynamicAdapter(Context context, List<DynamicInfo> list) {
		super();
		this.mContext = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photodefault)
				.showImageOnFail(R.drawable.photodefault).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean areAllItemsEnabled() {
		return false;// 不是所有的item都是可点击的
	}

	/**
	 * Returning false for every position makes whole rows unclickable, so only child views with
	 * their own listeners react.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewInfo viewInfo = null;
		// Rows without a tag are inflated afresh; otherwise the ViewInfo is read back from the
		// recycled row below.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_dynamic, null);
			viewInfo = new ViewInfo();
			viewInfo.dynamic_head_roundimage = (RoundImageView) convertView.findViewById(R.id.dynamic_head_roundimage);
			viewInfo.dynamic_name_tv = (TextView) convertView.findViewById(R.id.dynamic_name_tv);
			viewInfo.dynamic_content_tv = (TextView) convertView.findViewById(R.id.dynamic_content_tv);
			viewInfo.dynamic_picker_gv = (GridView) convertView.findViewById(R.id.dynamic_picker_gv);
			viewInfo.dynamic_comments_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_comments_ll);
			viewInfo.dynamic_comments_num = (TextView) convertView.findViewById(R.id.dynamic_comments_num);
			viewInfo.dynamic_time = (TextView) convertView.findViewById(R.id.dynamic_time);

			convertView.setTag(viewInfo);
		}

		viewInfo = (ViewInfo) convertView.getTag();
		final DynamicInfo info = list.get(position);
		// 头像
		ImageLoader.getInstance().displayImage(info.getImage(),viewInfo.dynamic_head_roundimage, options);
		// The listener is replaced on every bind so that it captures this row's info and not the
		// item a recycled row held before.
		viewInfo.dynamic_head_roundimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecommendDetailInfoActivity.class);
				intent.putExtra("memberid", info.getMemberid());
				intent.putExtra("nickname", info.getName());
				intent.putExtra("sex", info.getSex());
				intent.putExtra("height", info.getHeight());
				intent.putExtra("age", info.getAge());
				// from is always 3 for launches from this list.
				intent.putExtra("from", "3");
				mContext.startActivity(intent);
			}
		});
		// 名字
		viewInfo.dynamic_name_tv.setText(info.getName());
		// 内容
		if (info.getContent().equals("")) {
			viewInfo.dynamic_content_tv.setVisibility(View.GONE);
		} else {
			viewInfo.dynamic_content_tv.setVisibility(View.VISIBLE);
			viewInfo.dynamic_content_tv.setText(info.getContent());
		}

		// N shows the like label with a like action, and Y shows the cancel label with a cancel
		// action; any other value keeps the label and listener of a recycled row.
		if (info.getIspraise().equals("N")) {
			// A count of 0 shows the bare label; otherwise the count goes in parentheses, e.g.
			// praise 3 shows the label followed by (3).
			if (info.getPraise().equals("0")) {
				viewInfo.dynamic_comments_num.setText("赞");
			} else {
				viewInfo.dynamic_comments_num.setText("赞(" + info.getPraise() + ")");
			}

			viewInfo.dynamic_comments_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Clicks while a like request is outstanding are ignored; the flag comes back
					// when mHandler handles message 1.
					if (presspraise) {
						flag = position;

						presspraise = false;

						String url = "https://www.api-host.example/knowme/index.php/dynamic/praise";
						AsyncHttpClientClass asy = new AsyncHttpClientClass(mContext, mHandler);

						String token = PreferenceUtils.getCachedToken(mContext);
						RequestParams params = new RequestParams();
						params.put("token", token);
						params.put("dynamicid", info.getId());

						// The 1 becomes msg.what and routes the reply to case 1 of mHandler.
						asy.postresult(url, params, 1);
					}
				}
			});
		} else if (info.getIspraise().equals("Y")) {
			viewInfo.dynamic_comments_num.setText("取消赞(" + info.getPraise() + ")");

			viewInfo.dynamic_comments_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (presscancel) {
						flag = position;

						presscancel = false;

						String url = "https://www.api-host.example/knowme/index.php/dynamic/cancelpraise";
						AsyncHttpClientClass asy = new AsyncHttpClientClass(mContext, mHandler);

						String token = PreferenceUtils.getCachedToken(mContext);
						RequestParams params = new RequestParams();
						params.put("token", token);
						params.put("dynamicid", info.getId());

						// The 2 routes the reply to case 2, which handles cancellations.
						asy.postresult(url, params, 2);
					}
				}
			});
		}

		// 时间
		viewInfo.dynamic_time.setText(info.getTime());

		// A transparent selector removes the grid's default press highlight.
		viewInfo.dynamic_picker_gv.setSelector(new ColorDrawable(0));
		// 小图集合
		ArrayList<String> imageUrl = info.getImagerUrl();
		try {
			// A null list throws here and is caught, which hides the grid just as an empty list
			// does.
			if(imageUrl.isEmpty()){
				viewInfo.dynamic_picker_gv.setVisibility(View.GONE);
			}else{
				viewInfo.dynamic_picker_gv.setVisibility(View.VISIBLE);
				viewInfo.dynamic_picker_gv.setAdapter(new ImageBrowseAdapter(mContext, imageUrl));
			}
		} catch (Exception e) {
			viewInfo.dynamic_picker_gv.setVisibility(View.GONE);
		}

		// 大图集合
		final ArrayList<String> bigimage = info.getBigimage();
		// This position is the index within the grid and is used as is in bigimage, so both lists
		// must be in the same order.
		viewInfo.dynamic_picker_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, bigimage);
			}
		});
		return convertView;
	}

	/**
	 * Passes the full-size URL list and the start index as the extras image_urls and image_index.
	 */
	protected void imageBrower(int position, ArrayList<String> Urls) {
		Intent intent = new Intent(mContext, ImageGridViewActivity.class);
		intent.putExtra("image_urls", Urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	class ViewInfo {
		RoundImageView dynamic_head_roundimage = null;// 个人动态里面的头像
		TextView dynamic_name_tv = null;// 个人动态里面的名字
		TextView dynamic_content_tv = null;// 个人动态里面的内容
		GridView dynamic_picker_gv = null;// 个人动态里面的图片
		LinearLayout dynamic_comments_ll = null;// 个人动态下面的点赞区域
		TextView dynamic_comments_num = null;// 个人动态下面的点赞个数
		TextView dynamic_time = null;// 动态发表的时间
	}

	/**
	 * Each case resets its flag before parsing, so a failed or rejected request re-enables clicks;
	 * the string 0x09 takes the network-error path.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				presspraise = true;
				if (str.equals("0x09")) {
					Utils.showToastDialog("网络连接错误", mContext);
				} else {
					json(str);
				}
				break;
			case 2:
				String strcancel = (String) msg.obj;
				presscancel = true;
				if (strcancel.equals("0x09")) {
					Utils.showToastDialog("网络连接错误", mContext);
				} else {
					jsoncancel(strcancel);
				}
				break;
			}
		}
	};

	public void json(String str) {
		try {
			JSONObject jsb = new JSONObject(str);
			int status = jsb.getInt("status");

			if (status == 200) {// 点赞成功
				String likenumbstr = list.get(flag).getPraise();
				int likenumb = Integer.parseInt(likenumbstr);
				// Example: praise 4 becomes 5 and the item switches to Y, so the next bind shows
				// the cancel label; a non-numeric count throws before any change and is caught.
				list.get(flag).setPraise(likenumb + 1 + "");
				list.get(flag).setIspraise("Y");
				notifyDataSetChanged();
				presspraise = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void jsoncancel(String str) {
		try {
			JSONObject jsb = new JSONObject(str);
			int status = jsb.getInt("status");

			if (status == 200) {// 取消赞成功
				String likenumbstr = list.get(flag).getPraise();
				int likenumb = Integer.parseInt(likenumbstr);
				// Mirrors json, so praise 5 becomes 4 and the item switches back to N; only
				// JSONException is caught here, so a non-numeric count propagates out of
				// handleMessage.
				list.get(flag).setPraise(likenumb - 1 + "");
				list.get(flag).setIspraise("N");
				notifyDataSetChanged();
				presscancel = true;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
