/*
 * Shows the user's "我的聘金" web page in a WebView and lets that page open a share panel. The page is
 * loaded with the cached token, and it calls back through the JS bridge named "stub".
 * JsToJava.share shows a wait dialog and requests share info from the server. The reply reaches
 * mHandler as message 1 and goes to jsondata, which opens the share panel with a per-platform
 * channel tag plus copy-link and QR-code buttons. initview must run before the WebView settings in
 * onCreate because it assigns web_My_dowry.
 */
package com.talberex.knowyou.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class MyDowryActivity extends BaseActivity {

	private WebView web_My_dowry;
	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;
	AsyncHttpClientClass asy;
	Context mContext;
	private ProgressBar prgbar_My_dowry;
	private TextView mydowryloadfail_tx;
	/**
	 * myClip keeps the last link placed on the clipboard by copyurl.
	 */
	private ClipboardManager myClipboard;
	private ClipData myClip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydowry);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(
				MyDowryActivity.this);
		// Must come first: it assigns web_My_dowry, so the settings calls below would hit a null
		// field if this ran after them.
		initview();
		// 防止内容乱码
		web_My_dowry.getSettings().setDefaultTextEncodingName("utf-8");
		// 允许使用js
		web_My_dowry.getSettings().setJavaScriptEnabled(true);
		// 设置背景颜色
		web_My_dowry.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// 与js交互
		web_My_dowry.addJavascriptInterface(new JsToJava(), "stub");
	}

	private void initview() {
		mContext = MyDowryActivity.this;
		// Each request passes a code (1 for share info, 2 for the share report), and mHandler
		// switches on msg.what to route the reply.
		asy = new AsyncHttpClientClass(mContext, mHandler);
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		web_My_dowry = (WebView) findViewById(R.id.web_My_dowry);
		prgbar_My_dowry = (ProgressBar) findViewById(R.id.prgbar_My_dowry);
		mydowryloadfail_tx = (TextView) findViewById(R.id.mydowryloadfail_tx);

		head_alone_center_tv.setText("我的聘金");
		head_alone_left_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back arrow walks the WebView history first and closes the screen only when
				// there is no page to go back to.
				if (web_My_dowry.canGoBack()) {
					web_My_dowry.goBack();
				} else {
					finish();
				}
			}
		});
		web_My_dowry.setWebViewClient(new WebViewClient() {
			// 本站的页面跳转时在此网页中展示，别的网站的页面不打开（不能调用分享接口）
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true without loading means links outside the app server prefix do
				// nothing. Same-site links load in this view, so navigation stays where the "stub"
				// bridge is attached.
				if (!url.startsWith("https://www.appserver.example/")) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				prgbar_My_dowry.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				prgbar_My_dowry.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error swaps the page for the failure text.
				web_My_dowry.setVisibility(View.GONE);
				mydowryloadfail_tx.setVisibility(View.VISIBLE);
			}
		});
		web_My_dowry.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Values below 5 are not passed on, so the bar keeps its previous value. For
				// example, 3 is ignored and 40 is shown.
				if (newProgress >= 5) {
					prgbar_My_dowry.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		String token = PreferenceUtils.getCachedToken(mContext);
		// The cached token travels as the token query parameter of the page URL.
		String url = "https://www.appserver.example/knowme/html/mypinjin.html" + "?token=" + token;
		web_My_dowry.loadUrl(url);
	}

	/**
	 * Sends the token to the share endpoint as request 1. The wait dialog shown by JsToJava.share
	 * stays up until jsondata or the handler's error branch dismisses it.
	 */
	public void showShare() {
		String token = PreferenceUtils.getCachedToken(mContext);
		String url = "https://www.appserver.example/knowme/index.php/share/share";
		RequestParams params = new RequestParams();
		params.put("token", token);
		asy.getresult(url, params, 1);
	}

	/** 解析分享信息并弹出分享界面 */
	public void jsondata(String response) {
		// Dismisses before parsing so the dialog closes on every outcome, including a JSON
		// exception.
		SendInfoDialog.disDialog(mContext);
		try {
			JSONObject json = new JSONObject(response);
			// Status 200 opens the panel, 100 asks for a membership upgrade, and any other value
			// shows a share-failed toast. A missing key throws and is only logged, with no toast.
			int code = json.getInt("status");
			if (code == 200) {
				JSONObject obj = json.getJSONObject("share");
				String title = obj.getString("title");
				String text = obj.getString("content");
				String url = obj.getString("url");
				String image = obj.getString("img");
				showShare(title, text, url, image);
			} else if (code == 100) {
				Utils.showToastDialog("请先升级为会员", mContext);
			} else {
				Utils.showToastDialog("分享失败", mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showShare(final String title, final String text,
			final String url, final String image) {
		// The SDK is initialised before the OnekeyShare panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setText(text);
		oks.setImageUrl(image);
		// The callback runs per chosen platform and appends a channel tag with "&", so the server
		// url is expected to carry a query already. For example, "…?id=7" becomes
		// "…?id=7&channel=WX". Platforms not matched keep the title, text and image set on oks.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				if (platform.getName().equals("Wechat")) {

					// 网页分享类型
					paramsToShare.setShareType(4);
					paramsToShare.setTitle(title);
					paramsToShare.setText(text);
					paramsToShare.setImageUrl(image);
					paramsToShare.setUrl(url + "&channel=" + "WX");
				} else if (platform.getName().equals("QQ")) {
					paramsToShare.setTitle(title);
					paramsToShare.setTitleUrl(url + "&channel=" + "QQHY");
					paramsToShare.setText(text);
					paramsToShare.setImageUrl(image);
				} else if (platform.getName().equals("WechatMoments")) {

					// 网页分享类型
					paramsToShare.setShareType(4);
					paramsToShare.setTitle(title);
					paramsToShare.setText(text);
					paramsToShare.setImageUrl(image);
					paramsToShare.setUrl(url + "&channel=" + "PYQ");
				} else if (platform.getName().equals("QZone")) {
					paramsToShare.setTitle(title);
					paramsToShare.setTitleUrl(url + "&channel=" + "QQKJ");
					paramsToShare.setText(text);
					paramsToShare.setImageUrl(image);
					paramsToShare.setSiteUrl(url + "&channel=" + "QQKJ");
				} else if (platform.getName().equals("SinaWeibo")) {
					// The tagged link is placed directly before the text in a single string, with
					// no separator.
					paramsToShare.setText(url + "&channel=" + "WB" + text);
					paramsToShare.setImageUrl(image);
				}
			}
		});
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.code);
		Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.copy);
		// Copies the untagged url; the channel tags apply only inside the platform callback.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				copyurl(url);

			}
		};
		// Opens CodeActivity with the untagged url under the "URL" extra.
		View.OnClickListener listener1 = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyDowryActivity.this,
						CodeActivity.class);
				intent.putExtra("URL", url);
				startActivity(intent);
			}
		};

		// Adds two extra panel entries with local icons beside the platform list.
		oks.setCustomerLogo(bitmap1, "复制地址", listener);
		oks.setCustomerLogo(bitmap, "保存二维码", listener1);
		// 启动分享GUI
		oks.show(this);
	}

	public void copyurl(String url) {
		// 将链接放入剪贴板
		myClip = ClipData.newPlainText("text", url);
		myClipboard.setPrimaryClip(myClip);
		CharSequence str = "链接复制成功";
		// 实例化Toast对象
		Toast toast = Toast.makeText(MyDowryActivity.this, str,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Reports the platform name with the token as request 2; the reply is routed to json through
	 * handler case 2.
	 */
	public void sharesuccess(String name) {
		String token = PreferenceUtils.getCachedToken(mContext);
		String url = "https://www.appserver.example/knowme/index.php/share/sharePlat";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("plat", name);
		asy.postresult(url, params, 2);
	}

	public void json(String str) {
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				// The string "0x09" is the value this handler treats as a network failure. It
				// closes the dialog and shows an error toast instead of parsing.
				if (response.equals("0x09")) {
					SendInfoDialog.disDialog(mContext);
					Utils.showToastDialog("网络连接错误", MyDowryActivity.this);
				} else {
					jsondata(response);
				}
				break;
			case 2:
				String result=(String) msg.obj;
				json(result);
				break;
			default:
				break;
			}
		};
	};

	private class JsToJava {

		@JavascriptInterface
		public void share() {
			// 网页在JavaBridge线程调用这里，对话框要在UI线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SendInfoDialog.showDialog("请稍后", mContext);
					showShare();
				}
			});
		}
	}
}
