/* Stand-in for EaseUI's EaseConversationListFragment: the current user's conversations, the most recent first. */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.R;
import com.easemob.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
	protected FrameLayout errorItemContainer;
	protected ViewGroup rl_head;
	protected EaseConversationList conversationListView;
	protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private final EMConnectionListener connectionListener = new EMConnectionListener() {
		public void onConnected() {
			onConnectionConnected();
		}

		public void onDisconnected() {
			onConnectionDisconnected();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected void initView() {
		errorItemContainer = (FrameLayout) getView().findViewById(R.id.fl_error_item);
		rl_head = (ViewGroup) getView().findViewById(R.id.rl_head);
		conversationListView = (EaseConversationList) getView().findViewById(R.id.list);
	}

	protected void setUpView() {
		conversationListView.init(conversationList);
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	protected void onConnectionConnected() {
		errorItemContainer.setVisibility(View.GONE);
	}

	protected void onConnectionDisconnected() {
		errorItemContainer.setVisibility(View.VISIBLE);
	}

	public void refresh() {
		conversationList.clear();
		// Takes every conversation in the order EMChatManager gives them, where EaseUI's fragment
		// also drops conversations with no messages and sorts the rest by last message time.
		conversationList.addAll(EMChatManager.getInstance().getAllConversations());
		conversationListView.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden())
			refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			refresh();
	}

	@Override
	public void onDestroy() {
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}
}
