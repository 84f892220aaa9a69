// Stand-in for ShareSDK's OnekeyShare panel: a plain list of platforms and custom logos; a platform
// hands its shaped parameters to Android's ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo" };
	private static final String[] LABELS = { "微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };
	private String title, text, imageUrl;
	private ShareContentCustomizeCallback callback;
	private final List<String> logoLabels = new ArrayList<String>();
	private final List<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();

	public void setTitle(String title) { this.title = title; }
	public void setText(String text) { this.text = text; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) { this.callback = callback; }

	/**
	 * The logo bitmap is ignored in this stub, which lists only the label, unlike OnekeyShare,
	 * which shows the logo in its panel.
	 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		logoLabels.add(label);
		logoListeners.add(listener);
	}

	public void show(final Context context) {
		List<String> items = new ArrayList<String>();
		for (String label : LABELS) items.add(label);
		items.addAll(logoLabels);
		new AlertDialog.Builder(context).setTitle("分享")
				.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which >= PLATFORMS.length) {
							logoListeners.get(which - PLATFORMS.length).onClick(((AlertDialog) dialog).getListView());
						} else {
							share(context, which);
						}
					}
				}).show();
	}

	private void share(Context context, int which) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		if (callback != null) callback.onShare(new Platform(PLATFORMS[which]), sp);
		String link = sp.getUrl() != null ? sp.getUrl() : sp.getTitleUrl();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, sp.getTitle())
				.putExtra(Intent.EXTRA_TEXT, link == null ? sp.getText() : sp.getText() + " " + link);
		context.startActivity(Intent.createChooser(send, LABELS[which]));
	}
}
