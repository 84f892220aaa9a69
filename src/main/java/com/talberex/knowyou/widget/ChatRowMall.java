/*
 * Chat list row for messages whose msgtype attribute holds a "flowers" object. It picks a received
 * or sent layout, fills the title, description and picture from that object, then updates the send
 * status or sends a read acknowledgement. The image options built when the views are found are
 * reused when the row is set up, and entity keeps the last parsed payload.
 */
package com.talberex.knowyou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.demo.DemoHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.FlowersMessageEntity;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.exceptions.EaseMobException;
import com.talberex.knowyou.utils.Constant;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class ChatRowMall extends EaseChatRow{
	
	private ImageView iv_pic;
	private TextView tv_title;
    private TextView tv_desc;
    FlowersMessageEntity entity;
    DisplayImageOptions options;

	public ChatRowMall(Context context, EMMessage message, int position,
			BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
        if (DemoHelper.getInstance().isPictureTxtMessage(message)){
		inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
				R.layout.item_received_mall : R.layout.item_send_mall, this);
        }
	}

	@Override
	protected void onFindViewById() {
		// Falls back to the default picture for an empty URL or a failed load, caches in memory
		// and on disk, and decodes as RGB_565, which uses two bytes per pixel instead of four for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.recommend_big_default)
		.showImageOnFail(R.drawable.recommend_big_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
        iv_pic = ((ImageView)findViewById(R.id.iv_pic));
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_desc = ((TextView) findViewById(R.id.tv_desc));
    }
	
	/**
	 * on bubble clicked
	 */
	@Override
	protected void onBubbleClick() {
	    // nothing
	}

	/**
	 * refresh list view when message status change
	 */
	@Override
	protected void onUpdateView() {
		// Redraws the whole list rather than only this row.
		adapter.notifyDataSetChanged();
	}

	/**
	 * setup view
	 */
	@Override
	protected void onSetUpView() {
		//content
		  JSONObject jsonMsgType = null;
        try {
            // If reading the attribute throws, the error is printed and jsonMsgType stays null, so
            // the views keep their inflated contents.
            jsonMsgType = message.getJSONObjectAttribute(Constant.MESSAGE_ATTR_MSGTYPE);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        if (jsonMsgType != null && jsonMsgType.has("flowers")){
                entity = FlowersMessageEntity.getEntityFromJSONObject(jsonMsgType);
                tv_title.setText(entity.getName());
                tv_desc.setText(entity.getAmount());
                ImageLoader.getInstance().displayImage(entity.getPic(), iv_pic, options);
        }

		// Runs whether or not the payload was found, so send status and read receipts are handled
		// for every message.
		handleTextMessage();
	}
	protected void handleTextMessage() {
		if (message.direct == EMMessage.Direct.SEND) {
			setMessageSendCallback();
			// CREATE and INPROGRESS both show the spinner; only FAIL shows the status icon;
			// SUCCESS hides both.
			switch (message.status) {
			case SUCCESS: // 发送成功
				progressBar.setVisibility(View.GONE);
				statusView.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				progressBar.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.GONE);
				break;
			case CREATE: // 初始化成功
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.GONE);
				break;
			}
		
		} else {
			// Acks only one-to-one chat messages; the isAcked check stops a second read receipt
			// each time the row is rebound.
			if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
				try {
					EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					// Set only after the call returns, so a failed ack leaves the flag false and
					// is retried on the next setup.
					message.isAcked = true;
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
