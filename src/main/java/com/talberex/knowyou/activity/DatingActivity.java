/*
 * Shows an app-server web page inside a WebView, passing the cached token in the query string, and
 * lets that page start a gold-coin purchase through a JavaScript bridge. The page calls pay(num,
 * amount) on the bridge, which moves to the UI thread, shows a "paying" dialog and sends a
 * costCoin request whose reply comes back to mHandler as message 1. json() then closes the dialog
 * and opens either the payment success screen or the gold purchase screen. Link navigation is
 * limited to the app server's own URL prefix.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class DatingActivity extends BaseActivity{
	
	private WebView web_Dating;
	private ProgressBar prgbar_Dating;
	TextView head_alone_center_tv,head_alone_right_tv;
	ImageView head_alone_left_iv;
	Context mContext;
	AsyncHttpClientClass asy;
	private TextView loadfail_tx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dating);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		// initview assigns web_Dating and the other views, so it has to run before the WebView
		// settings below.
		initview();
		web_Dating.getSettings().setDefaultTextEncodingName("utf-8");
		web_Dating.getSettings().setJavaScriptEnabled(true);
		web_Dating.setBackgroundColor(0); // 设置背景色
		// The page reaches JsToJava.pay through the global JavaScript object named "stub".
		web_Dating.addJavascriptInterface(new JsToJava(), "stub");
	}

	public void initview() {
		mContext=this;
		head_alone_center_tv=(TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_right_tv=(TextView) findViewById(R.id.head_alone_right_tv);
		head_alone_left_iv=(ImageView) findViewById(R.id.head_alone_left_iv);
		web_Dating=(WebView) findViewById(R.id.web_Dating);
		prgbar_Dating=(ProgressBar) findViewById(R.id.prgbar_Dating);
		loadfail_tx=(TextView) findViewById(R.id.loadfail_tx);
		head_alone_left_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow steps back through the WebView history first and closes the
				// activity only when there is no earlier page.
				if(web_Dating.canGoBack())
					web_Dating.goBack();
				else
					finish();
			}
		});
		web_Dating.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true for a URL outside the prefix cancels that navigation, while
				// matching URLs are loaded into this same WebView.
				if(!url.startsWith("https://www.appserver.example/"))
					return true;//只打开本站的页面：别的网站的页面不能调用支付接口
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				prgbar_Dating.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				prgbar_Dating.setVisibility(View.GONE);
				head_alone_center_tv.setText(view.getTitle());//用html的title
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the WebView is hidden and the failure text is shown, and nothing
				// in this class makes the WebView visible again.
				web_Dating.setVisibility(View.GONE);
				loadfail_tx.setVisibility(View.VISIBLE);
			}
			
		});
		web_Dating.setWebChromeClient(new WebChromeClient()
      {
          public void onProgressChanged(WebView view, int newProgress)
          {
        	  // Progress values below 5 are skipped, so the bar keeps its previous value until
        	  // loading passes 5.
        	  if(newProgress>=5)
        		  prgbar_Dating.setProgress(newProgress);
              super.onProgressChanged(view, newProgress);
          }
      });
		String token=PreferenceUtils.getCachedToken(mContext);
		String url = "https://www.appserver.example/knowme/html/interestPoint.html?token="+token;
		web_Dating.loadUrl(url);
	}

	/**
	 * Only message 1, the costCoin reply, is handled. A "0x09" result is treated as a network
	 * error: the dialog is closed, a toast is shown, and json is not called.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result=(String) msg.obj;
				if(result.equals("0x09")){
					SendInfoDialog.disDialog(DatingActivity.this);
					Utils.showToastDialog("网络连接错误", DatingActivity.this);
					return;
				}
				json(result);
				break;
			}
		};
	};
	
	/**
	 * 调用金币消费接口
	 */
	public void buyinterest(String num ,String amount)
	{
		// Each purchase creates a new client bound to mHandler, and request code 1 routes its
		// reply to case 1 above.
		asy=new AsyncHttpClientClass(mContext,mHandler);
		
		String token=PreferenceUtils.getCachedToken(mContext);
		RequestParams params=new RequestParams();
		// The type is fixed at "6", while num and amount are passed through exactly as the page
		// supplied them.
		params.put("type", "6");
		params.put("num", num);
		params.put("amount", amount);
		params.put("token", token);
		
		String requestApi = "https://www.appserver.example/knowme/index.php/goldcoin/costCoin";
		
		asy.getresult(requestApi, params, 1);
	}
	
	/**
	 * 解析金币消费接口返回的数据
	 */
	public void json(String str)
	{
		// The dialog opened in pay() is dismissed before parsing, so it also closes when parsing
		// throws.
		SendInfoDialog.disDialog(this);
		
		try {
			JSONObject json=new JSONObject(str);
			// A missing status or invalid JSON falls into the catch block, where it is only
			// printed and no screen is opened.
			int code=json.getInt("status");
			
			//支付成功
			if(code == 200){
				Intent toSuccess=new Intent(this,PaySuccessActivity.class);
				toSuccess.putExtra("id", "8");
				startActivity(toSuccess);
				
			}else {
				// Any status other than 200 is reported as too few coins and opens
				// BuyGoldActivity.
				Utils.showToastDialog("金币不足请充值",mContext);
				Intent toMyGold = new Intent(this, BuyGoldActivity.class);
				startActivity(toMyGold);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class JsToJava
	{
		public JsToJava()
		{
		}

		@JavascriptInterface
		public void pay(String num,String amount)
		{
			//网页在JavaBridge线程调用这里，对话框要在UI线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SendInfoDialog.showDialog( "支付中" , DatingActivity.this );
					// buyinterest runs on the UI thread, after the dialog is already showing.
					buyinterest(num,amount);
				}
			});
		}

	}
}
