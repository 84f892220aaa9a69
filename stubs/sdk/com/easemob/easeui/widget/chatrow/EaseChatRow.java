/* Stand-in for EaseUI's EaseChatRow: one message of a chat, with the sender's avatar, a bubble and the send state. */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.R;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class EaseChatRow extends LinearLayout {
	protected LayoutInflater inflater;
	protected Context context;
	protected BaseAdapter adapter;
	protected EMMessage message;
	protected ImageView userAvatarView;
	protected View bubbleLayout;
	protected ProgressBar progressBar;
	protected ImageView statusView;
	protected View ackedView;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		onInflatView();
		userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
		bubbleLayout = findViewById(R.id.bubble);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		statusView = (ImageView) findViewById(R.id.msg_status);
		ackedView = findViewById(R.id.tv_ack);
		onFindViewById();
	}

	/** Shows the row; a tap on the avatar goes to avatarListener. */
	public void setUpView(View.OnClickListener avatarListener) {
		EaseUser user = EaseUI.getInstance().getUser(message.getFrom());
		if (user != null && !TextUtils.isEmpty(user.getAvatar()))
			ImageLoader.getInstance().displayImage(user.getAvatar(), userAvatarView);
		userAvatarView.setOnClickListener(avatarListener);
		bubbleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBubbleClick();
			}
		});
		if (ackedView != null)
			ackedView.setVisibility(message.isAcked ? VISIBLE : INVISIBLE);
		onSetUpView();
	}

	/** Sending is done at once here, so a row is only made once its message's state is final. */
	protected void setMessageSendCallback() {
	}

	protected abstract void onInflatView();

	protected abstract void onFindViewById();

	protected abstract void onUpdateView();

	protected abstract void onSetUpView();

	protected abstract void onBubbleClick();
}
