/*
 * Adds flowers to the chat screen. An extra menu item opens SendFlowersActivity for the current
 * chat partner. When that screen returns OK, the gift details go into a text message's
 * message-type attribute and the message is sent. DemoHelper later finds that attribute, so such
 * messages are drawn with ChatRowMall. Tapping an avatar opens that user's screen.
 */
package com.talberex.knowyou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.location.demo.DemoHelper;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.FlowersMessageEntity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.talberex.knowyou.activity.ChatAvatarActivity;
import com.talberex.knowyou.activity.SendFlowersActivity;
import com.talberex.knowyou.utils.Constant;
import com.talberex.knowyou.widget.ChatRowMall;

/**
 * 聊天：送花，鲜花消息的行，点头像看资料
 */
public class ChatFragment extends EaseChatFragment {
	/**
	 * Ties the flower launch to its result below.
	 */
	private static final int REQUEST_CODE_FLOWERS = 1;

	@Override
	protected void setUpView() {
		super.setUpView();
		registerExtendMenuItem("送花", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SendFlowersActivity.class);
				intent.putExtra(Constant.ID_, toChatUsername);
				startActivityForResult(intent, REQUEST_CODE_FLOWERS);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request with OK is handled. data is read without a null check, so the flower
		// screen must return an Intent carrying name, amount and pic.
		if (requestCode == REQUEST_CODE_FLOWERS && resultCode == Activity.RESULT_OK) {
			// 把送出的礼物作为消息发给对方
			FlowersMessageEntity entity = new FlowersMessageEntity(data.getStringExtra("name"),
					data.getStringExtra("amount"), data.getStringExtra("pic"));
			// The visible text is a fixed label; the gift details travel only in the attribute set
			// next.
			EMMessage message = EMMessage.createTxtSendMessage("[送花]", toChatUsername);
			message.setAttribute(Constant.MESSAGE_ATTR_MSGTYPE, entity.getJSONObject());
			sendMessage(message);
		}
	}

	@Override
	protected EaseChatRow onCreateCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
		// null leaves every other message to the default rows.
		return DemoHelper.getInstance().isPictureTxtMessage(message) ? new ChatRowMall(getActivity(), message, position, adapter) : null;
	}

	@Override
	protected void onAvatarClick(String username) {
		Intent intent = new Intent(getActivity(), ChatAvatarActivity.class);
		intent.putExtra(Constant.ID, username);
		startActivity(intent);
	}
}
