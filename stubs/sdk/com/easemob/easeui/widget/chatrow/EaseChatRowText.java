/* Stand-in for EaseUI's EaseChatRowText: a text message row. */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.R;
import com.easemob.exceptions.EaseMobException;

public class EaseChatRowText extends EaseChatRow {
	private TextView contentView;

	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
				R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		// Sets the plain text, where EaseUI's text row turns emoji codes into images.
		contentView.setText(message.getBody().getMessage());
		if (message.direct == EMMessage.Direct.SEND) {
			progressBar.setVisibility(message.status == EMMessage.Status.INPROGRESS
					|| message.status == EMMessage.Status.CREATE ? VISIBLE : GONE);
			statusView.setVisibility(message.status == EMMessage.Status.FAIL ? VISIBLE : GONE);
		} else if (!message.isAcked()) {
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
				message.isAcked = true;
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onBubbleClick() {
	}
}
