/* Stand-in for EaseUI's EaseChatFragment: the chat with the user of the "userId" argument, over the chat stand-in. */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.R;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;

public class EaseChatFragment extends Fragment {
	protected String toChatUsername;
	protected EMConversation conversation;
	protected ListView listView;
	protected EditText inputText;
	protected LinearLayout extendMenu;
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
		initView();
		setUpView();
	}

	protected void initView() {
		listView = (ListView) getView().findViewById(R.id.list);
		inputText = (EditText) getView().findViewById(R.id.et_sendmessage);
		extendMenu = (LinearLayout) getView().findViewById(R.id.extend_menu);
	}

	protected void setUpView() {
		((TextView) getView().findViewById(R.id.title)).setText(EaseUI.getInstance().getNick(toChatUsername));
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		adapter = new BaseAdapter() {
			public int getCount() {
				return conversation.getAllMessages().size();
			}

			public Object getItem(int position) {
				return conversation.getAllMessages().get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				final EMMessage message = conversation.getAllMessages().get(position);
				// Builds a new row on every call and ignores convertView, where EaseUI's message
				// list reuses the row it is given.
				EaseChatRow row = onCreateCustomChatRow(message, position, this);
				if (row == null)
					row = new EaseChatRowText(getActivity(), message, position, this);
				row.setUpView(new View.OnClickListener() {
					public void onClick(View v) {
						onAvatarClick(message.getFrom());
					}
				});
				return row;
			}
		};
		listView.setAdapter(adapter);
		getView().findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = inputText.getText().toString();
				if (content.length() > 0) {
					inputText.setText("");
					sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
				}
			}
		});
	}

	/** The row for a message that is not plain text, or null for the text row. */
	protected EaseChatRow onCreateCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
		return null;
	}

	/**
	 * Does nothing unless a subclass overrides it, where EaseUI's fragment passes avatar taps on
	 * to its EaseChatFragmentListener.
	 */
	protected void onAvatarClick(String username) {
	}

	/** Adds a button beside the input. */
	protected void registerExtendMenuItem(String name, View.OnClickListener listener) {
		Button button = new Button(getActivity());
		button.setText(name);
		button.setOnClickListener(listener);
		extendMenu.addView(button);
	}

	protected void sendMessage(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message);
		adapter.notifyDataSetChanged();
	}

	public void onBackPressed() {
		getActivity().finish();
	}
}
