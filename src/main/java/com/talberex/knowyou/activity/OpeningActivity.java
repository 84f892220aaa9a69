package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.lz.knowyou.R;
import com.umeng.update.UmengUpdateAgent;

/**
 * 启动界面
 * 
 */
public class OpeningActivity extends BaseActivity {
	// 设置启动界面停留时间
	private static final int sleepTime = 2000;
	AsyncHttpClientClass ashc;
	private Thread splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opening);
		/**
		 * umeng检测更新
		 */
		UmengUpdateAgent.update(this);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(
				OpeningActivity.this);
	}

	/**
	 * 判断是否登录
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The login flag is read here, before the work moves off the main thread.
		final boolean login = PreferenceUtils.getCachedLogin(OpeningActivity.this);
		// Runs on a worker thread so the wait and the conversation load do not block the UI. Both
		// paths wait sleepTime (2000 ms). FragmentControlActivity opens only when the chat SDK and
		// the cached flag both say logged in; otherwise LoginActivity opens.
		// onStop interrupts the wait, so a splash left or closed meanwhile opens nothing.
		splash = new Thread(new Runnable() {
			public void run() {
				if (EMChat.getInstance().isLoggedIn() && login) {
					EMChatManager.getInstance().loadAllConversations();// 将历史消息加载到内存
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						return;
					}
					startActivity(new Intent(OpeningActivity.this,
							FragmentControlActivity.class));
					finish();
				} else {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						return;
					}
					startActivity(new Intent(OpeningActivity.this,
							LoginActivity.class));
					finish();
				}
			}
		});
		splash.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		splash.interrupt();
	}
}
