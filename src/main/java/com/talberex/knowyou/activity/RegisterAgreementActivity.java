/*
 * Shows the registration agreement page in a WebView, with a back arrow in the header and a
 * progress bar. onCreate inflates the layout and registers the activity with ExitMultipleActivity.
 * It then calls initview, which looks up the views and starts loading the fixed agreement page.
 * initview also wires a WebViewClient that shows and hides the bar for each page load, and a
 * WebChromeClient that feeds it load progress. The WebView settings are applied in onCreate after
 * initview returns.
 */
package com.talberex.knowyou.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.lz.knowyou.R;

public class RegisterAgreementActivity extends BaseActivity implements View.OnClickListener{
    ImageView head_alone_left_iv;
    TextView head_alone_center_tv;
    private WebView web_rg_agree;
    private ProgressBar prgbar_rg_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeragreement);
        ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
        // initview assigns web_rg_agree, so it has to run before the settings calls below, or they
        // would hit a null field.
        initview();
        web_rg_agree.getSettings().setDefaultTextEncodingName("utf-8");
        web_rg_agree.getSettings().setJavaScriptEnabled(true);
        // Alpha 0 makes the WebView fully transparent, so the layout's background shows through
        // until the page paints.
        web_rg_agree.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    private void initview(){
        head_alone_center_tv=(TextView) findViewById(R.id.head_alone_center_tv);
        head_alone_left_iv=(ImageView) findViewById(R.id.head_alone_left_iv);
        web_rg_agree = (WebView)findViewById(R.id.web_rg_agree);
        prgbar_rg_agree =(ProgressBar) findViewById(R.id.prgbar_rg_agree);


        // The header title is set to the registration agreement caption, and the back arrow simply
        // finishes the activity.
        head_alone_center_tv.setText("注册协议");

//      左上角返回按键监听
        head_alone_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
//      网页打开连接
        web_rg_agree.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link into the same view and returning true keeps every followed link
                // inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                prgbar_rg_agree.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                prgbar_rg_agree.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the whole WebView is set to GONE.
                web_rg_agree.setVisibility(View.GONE);

            }
        });
//      进度条
        web_rg_agree.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values below 5 are skipped, so the bar keeps its previous value: a report of 3
                // changes nothing, while 40 sets the bar to 40.
                if(newProgress >= 5) {
                    prgbar_rg_agree.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        String url = "https://www.giftserver.example/knowme/html/userAgreement.html";
        web_rg_agree.loadUrl(url);
    }

    @Override
    public void onClick(View view) {

    }
}
