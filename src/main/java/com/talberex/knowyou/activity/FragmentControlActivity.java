/*
 * Hosts the four main tabs. Each child of the tab bar picks the fragment at the same index, and
 * showTab hides the old fragment, adds the new one on first use and shows it. current records the
 * visible tab and starts at -1, so the first call has nothing to hide. Every resume refreshes the
 * unread badge from the chat manager.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.talberex.knowyou.fragment.DynamicFragment;
import com.talberex.knowyou.fragment.MessageFragment;
import com.talberex.knowyou.fragment.RecommendFragment;
import com.talberex.knowyou.fragment.UserCenterFragment;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.lz.knowyou.R;

/**
 * 主界面：推荐、消息、动态、我的四个标签。extra "id" 为 "3" 时打开"我的"。
 */
public class FragmentControlActivity extends BaseActivity implements View.OnClickListener {
	private Fragment[] fragments;
	private ViewGroup tab_bar;
	private TextView msg_num;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragmentcontrol);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		fragments = new Fragment[] { new RecommendFragment(), new MessageFragment(), new DynamicFragment(),
				new UserCenterFragment() };
		tab_bar = (ViewGroup) findViewById(R.id.tab_bar);
		msg_num = (TextView) findViewById(R.id.msg_num);
		for (int i = 0; i < tab_bar.getChildCount(); i++) {
			tab_bar.getChildAt(i).setOnClickListener(this);
		}
		// Only the exact extra "3" opens the last tab; a missing or different value gives tab 0.
		showTab("3".equals(getIntent().getStringExtra("id")) ? 3 : 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	@Override
	public void onClick(View v) {
		// Tab bar children must be in the same order as the fragments array; the third child,
		// index 2, shows DynamicFragment.
		showTab(tab_bar.indexOfChild(v));
	}

	private void showTab(int index) {
		// Tapping the tab that is already visible builds no transaction.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			tab_bar.getChildAt(current).setSelected(false);
		}
		// A fragment is added once and afterwards only hidden or shown, so it keeps its views
		// between tab switches.
		if (!fragments[index].isAdded()) {
			ft.add(R.id.content_container, fragments[index]);
		}
		ft.show(fragments[index]).commit();
		tab_bar.getChildAt(index).setSelected(true);
		current = index;
	}

	/** 未读消息数 */
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		msg_num.setText(String.valueOf(count));
		// A count of zero hides the badge, but INVISIBLE still keeps its layout space.
		msg_num.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
