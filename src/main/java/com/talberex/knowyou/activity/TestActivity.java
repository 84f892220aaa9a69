/*
 * Hosts a quiz web page in a WebView and lets the page's script start a coin payment. initview
 * wires up the header, the WebView clients and the progress bar, loads the page with the cached
 * token in its query string and records that page's host. Script calls stub.pay on the bridge
 * thread; pay checks that the latest started page is on the recorded host, then on the UI thread
 * sends the costCoin request and shows a progress dialog. The reply reaches mHandler as message 1,
 * and json then opens either the payment success screen or, one second after a toast, the buy-gold
 * screen.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class TestActivity extends BaseActivity {
	private WebView web_Test;
	private ProgressBar prgbar_Test;
	private TextView loadfail_tx;
	/**
	 * Host of the initial page; isOwnPage compares against it, so no script call passes until
	 * initview has set it.
	 */
	private String pageHost;
	/**
	 * Written on the UI thread in onPageStarted and read on the JavaBridge thread in pay, hence
	 * volatile; it holds the URL of the latest page that started loading.
	 */
	private volatile String currentUrl;

	TextView head_alone_center_tv, head_alone_right_tv;
	ImageView head_alone_left_iv;
	Context mContext;
	AsyncHttpClientClass asy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// 添加到退出路由类
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		web_Test.getSettings().setDefaultTextEncodingName("utf-8");
		// 启用javascript
		web_Test.getSettings().setJavaScriptEnabled(true);

		web_Test.setBackgroundColor(Color.argb(0, 0, 0, 0)); // 设置WebView背景透明
		// Exposes a JsToJava instance to page script as the global stub; only its methods marked
		// @JavascriptInterface can be called.
		web_Test.addJavascriptInterface(new JsToJava(), "stub"); // JavaScript代码调用Android接口
	}

	public void initview() {
		mContext = this;
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);// 标题
		head_alone_right_tv = (TextView) findViewById(R.id.head_alone_right_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);// 返回
		web_Test = (WebView) findViewById(R.id.web_Test);
		prgbar_Test = (ProgressBar) findViewById(R.id.prgbar_Test);
		loadfail_tx = (TextView) findViewById(R.id.loadfail_tx);

		head_alone_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow steps back through the WebView history first and closes the
				// activity only when there is no earlier page.
				if (web_Test.canGoBack()) {
					web_Test.goBack();
				} else {
					TestActivity.this.finish();
				}
			}
		});

		web_Test.setWebViewClient(new WebViewClient() {
			// 在webview中打开链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView, so each new page passes through
				// onPageStarted and updates currentUrl before its script can call pay.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				currentUrl = url;
				prgbar_Test.setVisibility(View.VISIBLE);
			}

			// 页面加载完成后
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				prgbar_Test.setVisibility(View.GONE);
				// 设置title为网页原标题
				head_alone_center_tv.setText(view.getTitle());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The failure text takes the WebView's place; no other code in this class makes
				// the WebView visible again.
				web_Test.setVisibility(View.GONE);
				loadfail_tx.setVisibility(View.VISIBLE);
			}

		});

		web_Test.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress values below 5 are ignored, so the bar keeps its previous value at the
				// very start of a load.
				if (newProgress >= 5) {
					prgbar_Test.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		String token = PreferenceUtils.getCachedToken(mContext);
		// The cached token is appended as a query parameter; a null token is appended as the text
		// null.
		String url = "https://www.api-host.example/knowme/html/datiTisi.html"
				+ "?token=" + token;
		// Taken from the same URL that is loaded, so isOwnPage matches exactly this page's host.
		pageHost = Uri.parse(url).getHost();
		web_Test.loadUrl(url);
	}

	/**
	 * Returns false when either value is null, so script calls are ignored before any page has
	 * started; the host comparison ignores case, e.g. a.com matches A.COM.
	 */
	private boolean isOwnPage(String url) {
		if (url == null || pageHost == null) {
			return false;
		}
		return pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	private class JsToJava {
		// Javascript会在H5页面通过代码stub.pay()调用这里
		@JavascriptInterface
		public void pay(String num, String amount) {
			// Gates on the host of the latest started page, so calls from pages on other hosts
			// return without paying.
			if (!isOwnPage(currentUrl)) {
				return;
			}
			// 网页在JavaBridge线程调用这里，对话框要在UI线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The request goes out before the dialog appears; the dialog is dismissed
					// later in mHandler or json.
					buydegree(num, amount);
					SendInfoDialog.showDialog("支付中", mContext);
				}
			});
		}
	}

	// 金币支付
	public void buydegree(String num, String amount) {

		// A new client is built for each payment with mHandler; the 1 passed to getresult is the
		// what value that mHandler switches on.
		asy = new AsyncHttpClientClass(mContext, mHandler);
		String token = PreferenceUtils.getCachedToken(mContext);

		RequestParams params = new RequestParams();
		// The type is always 7; num and amount are forwarded exactly as the page sent them.
		params.put("type", "7");
		params.put("num", num);
		params.put("amount", amount);
		params.put("token", token);

		String url = "https://www.api-host.example/knowme/index.php/goldcoin/costCoin";
		asy.getresult(url, params, 1);
	}

	/**
	 * Built as the activity is constructed on the UI thread, so handleMessage and the delayed
	 * runnable run there and can touch dialogs and start activities.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				// The string 0x09 takes the network-error path: the dialog is dismissed and a
				// toast is shown instead of parsing.
				if (str.equals("0x09")) {
					// 取消网络请求对话框
					SendInfoDialog.disDialog(TestActivity.this);
					Utils.showToastDialog("网络连接错误", TestActivity.this);
				} else {
					json(str);
				}
				break;
			}
		}
	};

	public void json(String str) {
		// The dialog is dismissed before parsing, so it closes even when the reply is not valid
		// JSON.
		SendInfoDialog.disDialog(mContext);
		try {
			JSONObject jsb = new JSONObject(str);
			int status = jsb.getInt("status");
			// Any status other than 200 is reported as too few coins; a missing status throws and
			// the exception is only printed.
			if (status == 200) {
				// 金币支付成功
				Intent intent = new Intent(TestActivity.this,
						PaySuccessActivity.class);
				intent.putExtra("id", "9");
				startActivity(intent);
			} else {
				Utils.showToastDialog("金币不足请充值", mContext);

				// Delays the buy-gold screen by 1000 ms so the toast is seen first; posting
				// through mHandler keeps it on the UI thread.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(TestActivity.this,
								BuyGoldActivity.class);
						startActivity(intent);
					}
				}, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
