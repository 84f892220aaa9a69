/*
 * Shows a chat partner's profile. The id extra is sent as phone to a lookup request, and the reply
 * fills the title, avatar, sex icon, age and height. The handler's what 1 carries that reply.
 * Clicking the avatar opens the image browser on it. The dynamic row opens MyTrendsActivity as
 * either the user's own page or another member's. The details row opens
 * RecommendDetailInfoActivity with the parsed fields.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatAvatarActivity extends BaseActivity{
		/*head_alone_center_tv 标题*/
		TextView head_alone_center_tv;
		/*头像 性别 姓名，年龄，身高  动态 详细信息*/
		ImageView chatinfo_avater,chatinfo_sex;
		TextView chatinfo_name,chatinfo_age,chatinfo_height;
		RelativeLayout chatinfo_dynamic_rl,chatinfo_details_rl;
		AsyncHttpClientClass asy;
		Context mContext;
		/**
		 * Avatar URL from the last parsed reply. The avatar click reads it, so before a reply
		 * arrives the browser gets a one-element list holding null.
		 */
		String headphoto;
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
			setContentView(R.layout.activity_chatavatar);
			initview();
		}
	    DisplayImageOptions options;
		public void initview(){
			mContext = this;
			// mContext must be set first because both the client and getinfo use it.
			asy = new AsyncHttpClientClass(mContext, mHandler);
			head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
			chatinfo_avater = (ImageView) findViewById(R.id.chatinfo_avater);
			chatinfo_sex = (ImageView) findViewById(R.id.chatinfo_sex);
			chatinfo_name = (TextView) findViewById(R.id.chatinfo_name);
			chatinfo_age = (TextView) findViewById(R.id.chatinfo_age);
			chatinfo_height = (TextView) findViewById(R.id.chatinfo_height);
			chatinfo_dynamic_rl = (RelativeLayout) findViewById(R.id.chatinfo_dynamic_rl);
			chatinfo_details_rl = (RelativeLayout) findViewById(R.id.chatinfo_details_rl);
			// The id extra is sent under the phone parameter of the lookup.
			String phone = getIntent().getStringExtra("id");
			getinfo(phone);
			// options is built after getinfo is called. The reply is handled later on the main
			// thread, so options is ready when displayImage uses it.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.photodefault)
					.showImageOnFail(R.drawable.photodefault).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			chatinfo_avater.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String>urls = new ArrayList<String>();
					urls.add(headphoto);
					imageBrower(0, urls);
					
				}
			});
		}
		/**
		 * Passes the URL list and the index to show to ImageGridViewActivity under image_urls and
		 * image_index.
		 */
		protected void imageBrower(int position, ArrayList<String> urls) {
			Intent intent = new Intent(ChatAvatarActivity.this,
					ImageGridViewActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
		public void getinfo(String phone){
			String token = PreferenceUtils.getCachedToken(mContext);
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("phone", phone);
			String url = "https://www.app-server.example/knowme/index.php/member/getUserByphone";
			asy.getresult(url, params, 1);
		}
		Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					String str = (String) msg.obj;
					// A network failure arrives as this marker string, so it is checked before
					// parsing. It only shows a dialog.
					if(str.equals("0x09")){
						Utils.showToastDialog("网络连接错误", ChatAvatarActivity.this);
					}else{
						jsoninfo(str);
					}
					break;

				default:
					break;
				}
			};
		};
		public void jsoninfo(String str){
			try {
				JSONObject json = new JSONObject(str);
				int status;
				status = json.getInt("status");
				// Any status other than 200 leaves the screen unfilled and shows no message.
				if(status == 200){
					final JSONObject obj = json.getJSONObject("info");
					final String nickname = obj.getString("nickname");
					final String memberid = obj.getString("memberid");
					headphoto = obj.getString("headphoto");
					final String gender = obj.getString("gender");
					final String height = obj.getString("height");
					final String age = obj.getString("age");
					head_alone_center_tv.setText(nickname+"资料");
					chatinfo_name.setText(nickname);
					ImageLoader.getInstance().displayImage(headphoto, chatinfo_avater, options);
					// gender 0 shows the female icon and 1 the male icon. Any other value leaves
					// the icon unchanged.
					if(gender.equals("0")){
						chatinfo_sex.setImageResource(R.drawable.icon_pinkwoman);
					}else if(gender.equals("1")){
						chatinfo_sex.setImageResource(R.drawable.icon_blueman);
					}
					chatinfo_age.setText("年龄:"+age+"岁");
					chatinfo_height.setText("身高:"+height+"cm");
					chatinfo_dynamic_rl.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// When memberid equals the cached own id, type 0 opens the user's own
							// trends. Otherwise, type 1 plus memberid and nickname opens that
							// member's trends.
							if(memberid.equals(PreferenceUtils.getCachedMineId(mContext))){
								Intent intent = new Intent(ChatAvatarActivity.this,MyTrendsActivity.class);
								intent.putExtra("type", "0");
								startActivity(intent);
							}else{
								Intent intent = new Intent(ChatAvatarActivity.this,MyTrendsActivity.class);
								intent.putExtra("type", "1");
								intent.putExtra("memberid", memberid);
								intent.putExtra("nickname", nickname);
								startActivity(intent);
							}
						}
					});
					chatinfo_details_rl.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ChatAvatarActivity.this, RecommendDetailInfoActivity.class);
							intent.putExtra("memberid", memberid);
							intent.putExtra("nickname", nickname);
							intent.putExtra("sex", gender);
							intent.putExtra("height",height);
							intent.putExtra("age", age);
							// from is fixed at 4 for this entry point into the details screen.
							intent.putExtra("from", "4");
							startActivity(intent);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}
	}
