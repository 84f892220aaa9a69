/* Stand-in for EaseUI's EaseConversationList: conversations with the user's nick, last message and unread count. */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.R;
import com.easemob.easeui.controller.EaseUI;

import java.util.List;

public class EaseConversationList extends ListView {
	private List<EMConversation> conversations;
	private BaseAdapter adapter;

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EMConversation> conversationList) {
		conversations = conversationList;
		adapter = new BaseAdapter() {
			public int getCount() {
				return conversations.size();
			}

			public Object getItem(int position) {
				return conversations.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
				EMConversation conversation = conversations.get(position);
				((TextView) convertView.findViewById(R.id.name)).setText(EaseUI.getInstance().getNick(conversation.getUserName()));
				((TextView) convertView.findViewById(R.id.message)).setText(conversation.getLastMessage().getBody().getMessage());
				TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
				unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
				unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? VISIBLE : INVISIBLE);
				return convertView;
			}
		};
		setAdapter(adapter);
	}

	public EMConversation getItem(int position) {
		return conversations.get(position);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
