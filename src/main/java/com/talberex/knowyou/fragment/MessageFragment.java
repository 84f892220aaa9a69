/*
 * Customises the chat library's conversation list: it adds a connection-error banner and a title
 * bar with a friends-list button, opens a chat when a conversation is tapped, and deletes a
 * conversation from a long-press menu. A chat opens only when the conversation is not with the
 * current user and the cached VIP value equals "1". initView fills the header and error views that
 * setUpView and onConnectionDisconnected later use, so it has to run before them.
 */
package com.talberex.knowyou.fragment;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.util.NetUtils;
import com.talberex.knowyou.activity.ChatActivity;
import com.talberex.knowyou.activity.FragmentControlActivity;
import com.talberex.knowyou.activity.MyFriendsListActivity;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;

/**
 * 消息
 */
public class MessageFragment extends EaseConversationListFragment {

	private TextView errorText;
	/**
	 * Unread badge looked up in the host activity's layout, not in this fragment.
	 */
	private TextView msg_num;
	private TextView head_alone_center_tv; // 居中文字
	private ImageView head_alone_left_iv; // 左上角返回箭头
	private ImageView head_alone_right_tv; // 右上角的好友列表入口

	@Override
	protected void initView() {
		super.initView();
		// 显示网络错误提示的view
		View errorView = View.inflate(getActivity(), R.layout.fragment_message, null);
		// errorItemContainer and rl_head are inherited fields, so super.initView runs first.
		errorItemContainer.addView(errorView);
		errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);


		//设置标题栏
		View head = View.inflate(getActivity(), R.layout.head_msg, null);
		rl_head.addView(head);
		head_alone_center_tv = (TextView) head.findViewById(R.id.head_alone_center_tv);
		head_alone_center_tv.setText("消息");
		head_alone_right_tv = (ImageView) head.findViewById(R.id.head_alone_right_tv);
		head_alone_right_tv.setImageResource(R.drawable.icon_friend);
		head_alone_left_iv = (ImageView) head.findViewById(R.id.head_alone_left_iv);
		head_alone_left_iv.setVisibility(View.GONE);
		// The host layout has to contain msg_num, since the item click later hides it.
		msg_num = (TextView) getActivity().findViewById(R.id.msg_num);
	}

	@Override
	protected void setUpView() {
		super.setUpView();
		// Makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(conversationListView);

		head_alone_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyFriendsListActivity.class);
				startActivity(intent);
			}
		});
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversationListView.getItem(position);
				String username = conversation.getUserName();
				// Tapping a conversation with oneself only shows a toast.
				if (username.equals(EMChatManager.getInstance().getCurrentUser()))
					Toast.makeText(getActivity(), com.easemob.easeui.R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
				else {
					// The VIP check compares the cached string exactly. Any other value, including
					// "0", shows the upgrade prompt instead.
					if (PreferenceUtils.getCachedVip(getActivity()).equals("1")) {
						// 进入聊天页面
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						// Chat rooms get chatType 3 and other groups get 2. Single chats get no
						// chatType extra.
						if (conversation.isGroup()) {
							if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
								intent.putExtra("chatType", 3);
							} else {
								intent.putExtra("chatType", 2);
							}
						}
						intent.putExtra("userId", username);
						startActivity(intent);
						// The badge is hidden as soon as any chat opens.
						msg_num.setVisibility(View.INVISIBLE);
					}
					else
						Utils.showToastDialog("请先升级为会员", getActivity());

				}
			}
		});
	}

	@Override
	protected void onConnectionDisconnected() {
		super.onConnectionDisconnected();
		// With a network present the server is unreachable, so a different message is shown than
		// when the device is offline.
		if (NetUtils.hasNetwork(getActivity())) {
			errorText.setText(com.easemob.easeui.R.string.can_not_connect_chat_server_connection);
		} else {
			errorText.setText(com.easemob.easeui.R.string.the_current_network);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Passed as the third argument to deleteConversation.
		boolean deleteMessage = false;
		if (item.getItemId() == R.id.delete_conversation) {
			EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			// 删除此会话
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);

			// The list is refreshed first, then the unread label. The cast requires the host to be
			// FragmentControlActivity.
			refresh();

			// 更新消息未读数
			((FragmentControlActivity) getActivity()).updateUnreadLabel();
		}
		// Returns true for every item, so any context menu selection is consumed here.
		return true;
	}

}
