/*
 * Settings screen with three slide switches that store the message notification, sound and
 * vibration preferences in PreferenceManager. initview finds the switches and wires each one so
 * that opening it saves true and closing it saves false. SwitchState then moves every switch to
 * its stored value, so it must run after initview has found the views.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.parse.PreferenceManager;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.widget.SlideSwitch;
import com.talberex.knowyou.widget.SlideSwitch.SlideListener;
import com.talberex.lz.knowyou.R;

/**
 * 新消息提醒界面
 * 
 * 
 * 
 */
public class NewInfoActivity extends BaseActivity implements OnClickListener
{

	SlideSwitch setting_getinfo_switch;

	SlideSwitch setting_listen_switch;

	SlideSwitch setting_shack_switch;

	TextView head_alone_center_tv;
	ImageView head_alone_left_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newinfo);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		initview();
		SwitchState();
	}

	public void initview()
	{
		setting_getinfo_switch = (SlideSwitch) findViewById(R.id.setting_getinfo_switch);
		setting_listen_switch = (SlideSwitch) findViewById(R.id.setting_listen_switch);
		setting_shack_switch = (SlideSwitch) findViewById(R.id.setting_shack_switch);
		head_alone_center_tv = (TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_left_iv = (ImageView) findViewById(R.id.head_alone_left_iv);
		head_alone_center_tv.setText("新消息提醒");
		head_alone_left_iv.setOnClickListener(this);
		// Each listener writes its setting at once, and there is no separate save step.
		setting_getinfo_switch.setSlideListener(new SlideListener()
		{
			@Override
			public void open()
			{
				PreferenceManager.getInstance().setSettingMsgNotification(true);
			}

			@Override
			public void close()
			{
				PreferenceManager.getInstance().setSettingMsgNotification(false);
			}
		});
		setting_listen_switch.setSlideListener(new SlideListener()
		{
			@Override
			public void open()
			{
				PreferenceManager.getInstance().setSettingMsgSound(true);
			}

			@Override
			public void close()
			{
				PreferenceManager.getInstance().setSettingMsgSound(false);
			}
		});
		setting_shack_switch.setSlideListener(new SlideListener()
		{
			@Override
			public void open()
			{
				PreferenceManager.getInstance().setSettingMsgVibrate(true);
			}

			@Override
			public void close()
			{
				PreferenceManager.getInstance().setSettingMsgVibrate(false);
			}
		});
	}

	/**
	 * Reads the three stored flags and sets each switch to match, so the screen always opens
	 * showing the saved state.
	 */
	public void SwitchState()
	{
		if (PreferenceManager.getInstance().getSettingMsgNotification())
		{
			setting_getinfo_switch.moveToDest(true);
		}
		else
		{
			setting_getinfo_switch.moveToDest(false);
		}

		if (PreferenceManager.getInstance().getSettingMsgSound())
		{
			setting_listen_switch.moveToDest(true);
		}
		else
		{
			setting_listen_switch.moveToDest(false);
		}

		if (PreferenceManager.getInstance().getSettingMsgVibrate())
		{
			setting_shack_switch.moveToDest(true);
		}
		else
		{
			setting_shack_switch.moveToDest(false);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the back icon is registered with this listener, so any other id is ignored.
		switch (v.getId())
		{
			case R.id.head_alone_left_iv:
			{
				finish();
				break;
			}
			default:
				break;
		}
	}

}
