/*
 * Shows a user's answer details as a web page inside a WebView. initview wires the views and
 * clients and loads a page built from the cached token and the memberid extra of the launching
 * intent; onCreate then sets the text encoding, enables JavaScript and makes the WebView
 * background transparent. The WebViewClient keeps navigation inside the view, shows the progress
 * bar while a page loads and swaps the view for a failure text on error. The back icon steps back
 * through web history before closing the screen.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.lz.knowyou.R;

/**
 * 答题详情
 * 
 */
public class MatchActivity extends BaseActivity {
	WebView web_Match;
	TextView head_alone_center_tv, loadfail_tx;
	ImageView head_alone_left_iv;
	Context mContext;
	ProgressBar prgbar_Match;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		web_Match.getSettings().setDefaultTextEncodingName("utf-8");
		web_Match.getSettings().setJavaScriptEnabled(true);
		// Alpha 0 makes the background fully transparent so the layout behind the page shows
		// through.
		web_Match.setBackgroundColor(Color.argb(0, 0, 0, 0));
	}

	public void initview() {
		mContext = this;
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_center_tv.setText("答题详情");
		loadfail_tx = (TextView) findViewById(R.id.loadfail_tx);
		prgbar_Match = (ProgressBar) findViewById(R.id.prgbar_Match);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		web_Match = (WebView) findViewById(R.id.web_Match);
		head_alone_left_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back goes one page back in the WebView's history first and closes the screen
				// only when there is nothing left to go back to.
				if (web_Match.canGoBack()) {
					web_Match.goBack();
				} else {
					finish();
				}
			}
		});
		web_Match.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the screen rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				prgbar_Match.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				prgbar_Match.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On an error the whole WebView is hidden and the failure text takes its place;
				// nothing here shows the WebView again.
				web_Match.setVisibility(View.GONE);
				loadfail_tx.setVisibility(View.VISIBLE);
			}
		});
		web_Match.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Values below 5 are skipped, so the bar keeps its previous value until progress
				// reaches 5.
				if (newProgress >= 5) {
					prgbar_Match.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Requires the launching intent to carry a memberid extra; its toString form goes into the
		// query string next to the cached token.
		String memberid = getIntent().getSerializableExtra("memberid")
				.toString();
		String token = PreferenceUtils.getCachedToken(mContext);
		String url = "https://www.service.example/knowme/html/showAnswer.html?token="
				+ token + "&memberid=" + memberid;
		web_Match.loadUrl(url);
	}
}
