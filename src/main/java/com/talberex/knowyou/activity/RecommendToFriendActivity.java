/*
 * Lets the user share an invitation link. butt_share requests the share content with the cached
 * token and shows a wait dialog. mHandler hands the reply to jsondata: status 200 opens the
 * OnekeyShare panel with the returned title, text, link and image, status 100 asks the user to
 * become a member, and anything else reports failure. The panel also has copy-link and QR-code
 * entries, and each recognised platform gets the link tagged with its own channel suffix. Handler
 * tag 2 belongs to the sharePlat report sent by sharesuccess and goes to json.
 */
package com.talberex.knowyou.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RecommendToFriendActivity extends BaseActivity {
	TextView head_alone_center_tv;
	AsyncHttpClientClass asy;
	/**
	 * Tag 1 is the share-content reply from getsharedata; only that branch checks for the
	 * network-failure sentinel and closes the wait dialog. Tag 2 is the sharePlat reply and is
	 * passed on unchecked.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String str;
			switch (msg.what) {
			case 1:
				str = (String) msg.obj;
				if (str.equals("0x09")) {
					SendInfoDialog.disDialog(mContext);
					Utils.showToastDialog("网络连接错误",RecommendToFriendActivity.this);
				}else{
					jsondata(str);
				}
				break;
			case 2:
				String result = (String) msg.obj;
				json(result);
				break;
			}
		};
	};
	public void json(String result) {
	}
	/**
	 * Set in init before the HTTP helper is built. It is used for dialogs and token lookups
	 * throughout.
	 */
	Context mContext;
	private ClipboardManager myClipboard;
	private ClipData myClip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		setContentView(R.layout.activity_recommendtofriend);
		init();
	}

	public void init() {
		mContext = this;
		asy = new AsyncHttpClientClass(mContext, mHandler);
		// Clipboard service used by copyurl; it must be fetched before the copy entry of the share
		// panel can be used.
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_center_tv.setText("推荐给好友");
	}

	// 弹窗
	public void butt_share(View v) {
		// The wait dialog opened here is dismissed by jsondata or by mHandler's network-error
		// branch.
		getsharedata();
		SendInfoDialog.showDialog("请稍等", mContext);
	}

	// 分享数据
	public void getsharedata() {
		// Sent with tag 1 so mHandler routes the reply to jsondata.
		String token = PreferenceUtils.getCachedToken(mContext);
		String url = "https://www.app-server.example/knowme/index.php/share/share";
		RequestParams params = new RequestParams();
		params.put("token", token);
		asy.getresult(url, params, 1);
	}

	/**
	 * Expects a share object with title, content, url and img strings. Any parse error is only
	 * printed, and the wait dialog is already closed before parsing starts.
	 */
	public void jsondata(String str) {
		SendInfoDialog.disDialog(mContext);
		try {
			JSONObject json = new JSONObject(str);
			int status = json.getInt("status");
			if (status == 200) {
				JSONObject object = json.getJSONObject("share");
				String title = object.getString("title");
				String content = object.getString("content");
				String url = object.getString("url");
				String img = object.getString("img");
				showShare(title,content,url,img);
				} else if (status == 100) {
					Utils.showToastDialog("请先升级为会员", mContext);
				} else {
					Utils.showToastDialog("分享失败", mContext);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Initialises ShareSDK on every call before building the panel. The callback customises each
	  * platform by name: link-card targets get share type 4 and url, title-link targets get
	  * titleUrl, and the text-only target gets the link glued to the front of the text. Platforms
	  * not named keep the panel's default parameters.
	  */
	 private void showShare(final String title, final String text,
				final String url, final String image) {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					if (platform.getName().equals("Wechat")){
						paramsToShare.setShareType(4);
						paramsToShare.setTitle(title);
						paramsToShare.setText(text);
						paramsToShare.setImageUrl(image);
						// The channel suffix is appended with '&', so the server url is expected
						// to already carry a query string.
						paramsToShare.setUrl(url+"&channel=WX");
					}else if(platform.getName().equals("QQ")){
						paramsToShare.setTitle(title);
						paramsToShare.setTitleUrl(url+"&channel=QQHY");
						paramsToShare.setText(text);
						paramsToShare.setImageUrl(image);
					}else if(platform.getName().equals("WechatMoments")){
						paramsToShare.setShareType(4);
						paramsToShare.setTitle(title);
						paramsToShare.setText(text);
						paramsToShare.setImageUrl(image);
						paramsToShare.setUrl(url+"&channel=PYQ");
					}else if(platform.getName().equals("QZone")){
						paramsToShare.setTitle(title);
						paramsToShare.setTitleUrl(url+"&channel=QQKJ");
						paramsToShare.setText(text);
						paramsToShare.setImageUrl(image);
						paramsToShare.setSiteUrl(url+"&channel=QQKJ");
					}else if(platform.getName().equals("SinaWeibo")){
						// No separator is inserted; for example, url "u?a=1" and text "Hi" give
						// "u?a=1&channel=WBHi".
						paramsToShare.setText(url+"&channel=WB"+text);
						paramsToShare.setImageUrl(image);
					}
					
				}
			});
			// Two extra panel entries: one copies the plain url, without any channel suffix, to
			// the clipboard; the other opens CodeActivity with the url in the URL extra.
			Bitmap codeLogo = BitmapFactory.decodeResource(getResources(), R.drawable.code);
			Bitmap copyLogo = BitmapFactory.decodeResource(getResources(), R.drawable.copy);
			OnClickListener copyListener = new OnClickListener() {  
		 	    public void onClick(View v) { 
		 	    	copyurl(url);  
		 	   } 
			}; 
			OnClickListener codeListener = new OnClickListener() {  
		 	    public void onClick(View v) { 
		 	    	Intent intent = new Intent(RecommendToFriendActivity.this,CodeActivity.class);
		 	    	intent.putExtra("URL",url);
		 	    	startActivity(intent);
		 	    } 
			}; 
			oks.setCustomerLogo(copyLogo, "复制地址", copyListener);
			oks.setCustomerLogo(codeLogo, "保存二维码", codeListener);
			oks.show(this);
		}
	 /**
	  * Replaces the primary clipboard clip with a plain-text clip labelled "text", then confirms
	  * with a short toast.
	  */
	 public void copyurl(String str){
		myClip = ClipData.newPlainText("text", str);
		myClipboard.setPrimaryClip(myClip);
		Toast.makeText(RecommendToFriendActivity.this, "链接复制成功", Toast.LENGTH_SHORT)
		.show();
	 }
	 /**
	  * Reports the platform name to sharePlat with tag 2; the reply reaches json through mHandler.
	  */
	 public void sharesuccess(String name){
		 	String token = PreferenceUtils.getCachedToken(mContext);
		 	String url = "https://www.app-server.example/knowme/index.php/share/sharePlat";
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("plat", name);
			asy.postresult(url, params, 2);
	 }
}
