/*
 * Settings screen. onCreate inflates the layout, registers the activity with the exit registry and
 * wires six views to one shared click handler. onClick matches the clicked view against the stored
 * fields and then opens the notification, privacy or feedback screen, runs a forced update check,
 * closes the screen, or shows the logout popup. Logout goes through exitlogin, whose confirm
 * button calls removeActivity on the registry, logs out of the chat service and starts the login
 * screen.
 */
package com.talberex.knowyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.widget.Detail_PopopWindowView;
import com.talberex.lz.knowyou.R;
import com.umeng.update.UmengUpdateAgent;

public class SystemSetActivity extends BaseActivity implements View.OnClickListener{
	//头部
	TextView head_alone_center_tv,mine_new_tv;//标题，版本号
	ImageView head_alone_left_iv;//返回 
	RelativeLayout mine_setting_exit_screen,mine_setting_newinfo_screen,mine_setting_privacy_screen,mine_setting_question_screen,mine_setting_about_screen;//退出登录，新消息通知，隐私设置，问题反馈，关于
    
	/**
	 * Holds this activity so the anonymous listeners and the popup can use it as a context; it is
	 * set in initview, so it is null until onCreate has run.
	 */
	Context mContext;
	/**
	 * A new popup is stored here on each logout click; the button listeners read this field when
	 * they run, so they dismiss the most recently shown popup.
	 */
	Detail_PopopWindowView popwindow;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemset);
		//添加到退出路由类
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
	    initview();
	}
	
	//初始化控件
 private void initview(){
	mContext = this;
	
	//获取控件对象
	head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
	head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
	mine_setting_exit_screen = (RelativeLayout) findViewById(R.id.mine_setting_exit_screen);
	mine_setting_newinfo_screen = (RelativeLayout) findViewById(R.id.mine_setting_newinfo_screen);
	mine_setting_privacy_screen = (RelativeLayout) findViewById(R.id.mine_setting_privacy_screen);
	mine_setting_question_screen = (RelativeLayout) findViewById(R.id.mine_setting_question_screen);
	mine_setting_about_screen = (RelativeLayout) findViewById(R.id.mine_setting_about_screen);
	mine_new_tv = (TextView) findViewById(R.id.mine_new_tv);
	
	//设置控件值
	head_alone_center_tv.setText("设置");
	// The version text is a fixed literal and is not read from the installed package.
	mine_new_tv.setText("当前版本：1.0");
	//设置监听器
	head_alone_left_iv.setOnClickListener(this);
	mine_setting_exit_screen.setOnClickListener(this);
	mine_setting_newinfo_screen.setOnClickListener(this);
	mine_setting_privacy_screen.setOnClickListener(this);
	mine_setting_question_screen.setOnClickListener(this);
	mine_setting_about_screen.setOnClickListener(this);
}
@Override
public void onClick(View v) {
	// Views are matched by reference, so each branch depends on initview having stored the same
	// view objects that were given this listener.
	if(v == head_alone_left_iv){//点击返回按钮
		finish();
	}else if (v == mine_setting_exit_screen) {//点击退出登录
		exitlogin(v);//调用方法创建pop界面退出
	}else if (v == mine_setting_newinfo_screen) {//点击通知开关
		Intent intent=new Intent(SystemSetActivity.this,NewInfoActivity.class);
		startActivity(intent);
	}else if (v==mine_setting_privacy_screen) {
		Intent intent =new Intent(mContext,PrivacySetActivity.class);
		startActivity(intent);
	}else if (v == mine_setting_question_screen) {
		Intent intent=new Intent(SystemSetActivity.this,ProblemBackActivity.class);
		startActivity(intent);
	}else if (v == mine_setting_about_screen) {
		// The about row opens no screen; it asks the update library to check for a newer build at
		// once.
		UmengUpdateAgent.forceUpdate(mContext);
	}
}
//点击退出登录，弹出确认退出的pop界面
public void exitlogin(View v){
	popwindow =new Detail_PopopWindowView(mContext, R.layout.popwindow_exitaccount);
	popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	// Both buttons are looked up in the popup's own root view, because they come from
	// popwindow_exitaccount and not from the activity layout.
	Button exitaccount_cancel = (Button) popwindow.getRootView().findViewById(R.id.exitaccount_cancel);
	Button exitaccount_sure = (Button) popwindow.getRootView().findViewById(R.id.exitaccount_sure);
	//监听popwindow的取消和确定按钮
	exitaccount_cancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			popwindow.dismiss();
		}
	});
	exitaccount_sure.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//退出登录时退出所有activity
			ExitMultipleActivity.getExitMultipleActivity().removeActivity();
			//退出聊天服务登录
			EMChatManager.getInstance().logout();
			popwindow.dismiss();
			
			// The login screen starts only after the registry call and the chat logout have
			// returned.
			Intent intent = new Intent(SystemSetActivity.this,LoginActivity.class);
			startActivity(intent);
		}
	});
}
}
