/*
 * Drives the settings, privacy, notification, feedback, sharing, QR-card, dowry and greeting-list
 * screens against the in-process KnowYouServer. Tests arrange server data by editing its Store
 * accounts directly, for example greetings through greet and VIP state through vip, then wait for
 * the screens to show the server's reply. The list tests share settle, pagedTabs and reopened,
 * which count data rows as adapter count minus the two extra XListView rows. Tests that check
 * offline behaviour stop the server and restart it in finally, so later tests always get a running
 * server.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talberex.knowyou.activity.*;
import com.talberex.knowyou.parse.PreferenceManager;
import com.talberex.knowyou.server.KnowYouServer;
import com.talberex.knowyou.server.Store;
import com.talberex.knowyou.xListview.XListView;
import com.talberex.lz.knowyou.R;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Settings, privacy, new-message switches, feedback, sharing the app, the QR card, the dowry page, greetings. */
public class SettingsTest extends AppTest {

	@Test
	public void settingsRowsOpenTheirScreensAndLogOut() {
		loginAs(account());
		SystemSetActivity a = open(SystemSetActivity.class);
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.mine_setting_newinfo_screen, R.id.mine_setting_privacy_screen, R.id.mine_setting_question_screen };
		Class<?>[] screens = { NewInfoActivity.class, PrivacySetActivity.class, ProblemBackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(a, rows[i]);
			assertEquals(screens[i].getName(), started(a));
		}
		// The about row is expected to run exactly one update check, which shows as the counter
		// rising by one.
		int checks = UmengUpdateAgent.checks;
		click(a, R.id.mine_setting_about_screen);
		assertEquals(checks + 1, UmengUpdateAgent.checks);

		click(a, R.id.mine_setting_exit_screen);
		// The exit row shows a confirmation popup. Confirming must clear the chat user, finish
		// this screen and start the login screen.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.exitaccount_sure).performClick();
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(a));
	}

	@Test
	public void privacySwitchShowsAndSavesTheSetting() {
		Store.Account acc = loginAs(account());
		PreferenceManager.getInstance().setSettingPrivacy(false);
		PrivacySetActivity a = open(PrivacySetActivity.class);
		View open = a.findViewById(R.id.privacysetting_open_switch);
		open.performClick();
		// Saving goes through the server, so the test waits for the preference and then checks
		// that the account's open flag on the server side matches.
		waitFor(() -> PreferenceManager.getInstance().getSettingPrivacy());
		assertTrue(acc.open);
		open.performClick();
		waitFor(() -> !PreferenceManager.getInstance().getSettingPrivacy());
		assertFalse(acc.open);
	}

	@Test
	public void newMessageSwitchesKeepTheirState() {
		int[] ids = { R.id.setting_getinfo_switch, R.id.setting_listen_switch, R.id.setting_shack_switch };
		PreferenceManager p = PreferenceManager.getInstance();
		p.setSettingMsgNotification(true);
		p.setSettingMsgSound(false);
		p.setSettingMsgVibrate(true);
		NewInfoActivity a = open(NewInfoActivity.class);
		for (int id : ids) {
			click(a, id);
		}
		// The starting values are true, false, true and each click flips one switch, giving false,
		// true, false.
		assertEquals("false true false", p.getSettingMsgNotification() + " " + p.getSettingMsgSound() + " " + p.getSettingMsgVibrate());
		// A fresh screen must read the saved sound value (true), so one click turns it to false. A
		// screen starting from a default value would not prove this.
		click(open(NewInfoActivity.class), R.id.setting_listen_switch);
		assertFalse(p.getSettingMsgSound());
	}

	@Test
	public void feedbackIsCheckedThenSent() {
		loginAs(account());
		ProblemBackActivity a = open(ProblemBackActivity.class);
		// With the text box empty, submitting only shows the prompt toast. The second submit, with
		// text, is the one that must reach the server.
		click(a, R.id.head_alone_right_tv);
		waitForToast("亲，请填写内容哦~");
		((EditText) a.findViewById(R.id.wd_problemback_et)).setText("聊天时收不到提醒");
		click(a, R.id.head_alone_right_tv);
		waitForToast("提交成功");
		assertTrue(a.isFinishing());
		// Element [1] of the newest feedback entry holds the submitted text.
		assertEquals("聊天时收不到提醒", server.store.feedback.get(server.store.feedback.size() - 1)[1]);
	}

	@Test
	public void recommendToFriendSharesTheInvitation() throws Exception {
		Store.Account acc = loginAs(account());
		RecommendToFriendActivity a = open(RecommendToFriendActivity.class);
		// A non-VIP account gets the upgrade toast instead of the share panel.
		a.butt_share(null);
		waitForToast("请先升级为会员");

		vip(acc);
		AlertDialog panel = sharePanel(() -> a.butt_share(null));
		// The invitation link carries the inviter's id. Item 0 (WeChat) appends &channel=WX, while
		// copying and the QR card use the bare link.
		String url = Store.BASE + "html/invite.html?inviter=" + acc.id;
		shadowOf(panel).clickOnItem(0);
		// The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = startedIntent(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url + "&channel=WX"));
		shadowOf(panel).clickOnItem(5);
		waitForToast("链接复制成功");
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
		shadowOf(panel).clickOnItem(6);
		assertEquals(CodeActivity.class.getName(), started(a));
		assertEquals(url, startedIntent(a).getStringExtra("URL"));
	}

	@Test
	public void qrCardShowsTheUrlAndIsSaved() throws Exception {
		String url = Store.BASE + "html/invite.html?inviter=1000";
		CodeActivity a = open(CodeActivity.class, new Intent().putExtra("URL", url));
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.code_iv)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The displayed bitmap's pixels are decoded with ZXing. PURE_BARCODE tells the reader that
		// the image holds only the code, with no surrounding content.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
		assertEquals(url, new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());

		// External storage is reported as mounted so that saving can proceed. The first insert
		// must then target the external images table.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, R.id.head_alone_right_tv);
		waitForToast("成功保存到相册");
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
		assertTrue(a.isFinishing());
	}

	@Test
	public void dowryPageIsMineAndSharesThroughThePanel() throws Exception {
		Store.Account acc = vip(loginAs(account()));
		// The nickname is set so the served page must say 小美的聘金, which shows that the page is
		// built for the logged-in account.
		acc.profile.put("nickname", "小美");
		MyDowryActivity a = open(MyDowryActivity.class);
		WebView web = (WebView) a.findViewById(R.id.web_My_dowry);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page.endsWith("html/mypinjin.html?token=" + acc.token));
		// The page is fetched from the running server to check its content, which the shadow
		// WebView does not render.
		try (InputStream in = new URL(page).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("小美的聘金") && html.contains("stub.share()"));
		}
		// a link on the page opens in the view only if it is one of the server's own pages
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
		// The last loaded URL is unchanged, so the outside link was not loaded into the view.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// The page calls stub.share(). The test calls that same interface object as the page
		// would.
		Object stub = shadowOf(web).getJavascriptInterface("stub");
		AlertDialog panel = sharePanel(() -> {
			try {
				// Wrapped because a Runnable cannot throw checked exceptions.
				bridge(stub, "share");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// On this panel the seventh item must read 保存二维码.
		assertEquals("保存二维码", panel.getListView().getAdapter().getItem(6).toString());

		// With the server down, share must give only the network error toast and leave no dialog
		// showing. The server field is reassigned in finally so later code uses the new instance.
		server.stop();
		try {
			bridge(stub, "share");
			waitForToast("网络连接错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server = KnowYouServer.start();
		}
	}

	/** the share panel that the action opens */
	private static AlertDialog sharePanel(Runnable action) {
		// The reset makes sure the wait below can only be satisfied by a dialog that this action
		// opens, not by one left from earlier.
		ShadowAlertDialog.reset();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// Every share panel is expected to have exactly seven items, with indexes 0 to 6 used
		// above.
		assertEquals(7, shadowOf(panel).getItems().length);
		return panel;
	}

	private static Store.Account member(String name, String gender) {
		Store.Account m = account();
		m.profile.put("nickname", name);
		m.profile.put("gender", gender);
		return m;
	}

	/** from greets to, as sayHello keeps it: kind "1" from 交友, "2" from 婚恋 */
	private static void greet(Store.Account from, Store.Account to, String kind) {
		// Only the sender's records change: the receiver id joins its greeted list and its kind is
		// stored under that id.
		from.greeted.add(to.id);
		from.greetKinds.put(to.id, kind);
	}

	/** runs the 500 ms the lists wait before refreshing or loading more, then the reply */
	private static void settle(ListView lv, int rows) {
		later();
		// The adapter holds two rows besides the data, so 10 data rows show as a count of 12.
		waitFor(() -> lv.getAdapter().getCount() - 2 == rows);
	}

	/** 11 rows on the friends tab, 10 a page; load more also after the tabs were switched; refresh */
	private static void pagedTabs(Activity a, XListView.IXListViewListener l, int list, int friends, int wedding, int empty,
			int marriage) {
		ListView lv = (ListView) a.findViewById(list);
		// The friends tab first shows a page of 10, and load more brings the 11th row. Switching
		// to the wedding tab and back restarts at page 1, so load more must again give 11. Refresh
		// returns the list to 10.
		settle(lv, 10);
		l.onLoadMore();
		settle(lv, 11);
		click(a, wedding);
		// With marriage 0, the wedding tab must show its empty view instead of rows.
		waitFor(() -> marriage > 0 ? lv.getAdapter().getCount() - 2 == marriage : a.findViewById(empty).getVisibility() == View.VISIBLE);
		click(a, friends);
		settle(lv, 10);
		l.onLoadMore();
		settle(lv, 11);
		l.onRefresh();
		settle(lv, 10);
	}

	@Test
	public void greetingListsArePagedWithTabsAndOpenProfiles() {
		Store.Account me = loginAs(account());
		me.profile.put("gender", "1");
		// The account fan greets me with kind "2", which puts one row on AccostMe's wedding tab.
		// first is the greeter made at i == 0.
		Store.Account fan = member("搭讪我的", "0"), first = member("搭讪我的", "1");
		greet(fan, me, "2");
		// Each pass adds one friends greeting from me and one to me, giving 11 rows on both
		// friends tabs.
		for (int i = 0; i < 11; i++) {
			greet(me, member("我搭讪的", "1"), "1");
			greet(i == 0 ? first : member("搭讪我的", "1"), me, "1");
		}
		IAccostActivity i = open(IAccostActivity.class);
		pagedTabs(i, i, R.id.wd_iaccost_lv, R.id.iaccost_friends_tv, R.id.iaccost_wedding_tv, R.id.iaccost_empty, 0);
		AccostMeActivity m = open(AccostMeActivity.class);
		pagedTabs(m, m, R.id.wd_accostme_lv, R.id.accostme_friends_tv, R.id.accostme_wedding_tv, R.id.accostme_empty, 1);

		((ListView) m.findViewById(R.id.wd_accostme_lv)).performItemClick(null, 1, 0);
		Intent detail = startedIntent(m);
		assertEquals(RecommendDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.id + " 搭讪我的 1", detail.getStringExtra("memberid") + " " + detail.getStringExtra("nickname") + " "
				+ detail.getStringExtra("from"));
	}

	/** a refresh takes the rows off the list at once: neither a withdrawn greeting nor, offline, an old row stays shown */
	@Test
	public void greetingListsRefreshedShowNoRowTheyNoLongerHave() throws Exception {
		Store.Account me = loginAs(account()), her = member("小美", "0");
		greet(me, her, "1");
		greet(her, me, "1");
		IAccostActivity i = open(IAccostActivity.class);
		ListView lv = (ListView) i.findViewById(R.id.wd_iaccost_lv);
		settle(lv, 1);
		me.greeted.remove(her.id);
		// After the greeting is withdrawn, a refresh must empty the list: the empty view shows and
		// only the two extra rows remain.
		pull(lv);
		waitFor(() -> i.findViewById(R.id.iaccost_empty).getVisibility() == View.VISIBLE);
		assertEquals(2, lv.getCount());

		greet(me, her, "1");
		ListView[] lists = { (ListView) open(IAccostActivity.class).findViewById(R.id.wd_iaccost_lv),
				(ListView) open(AccostMeActivity.class).findViewById(R.id.wd_accostme_lv) };
		settle(lists[0], 1);
		settle(lists[1], 1);
		// With the server down, each pull must clear the list at once, before the error toast.
		// Resetting toasts stops the first list's toast from satisfying the second list's wait.
		server.stop();
		try {
			for (ListView l : lists) {
				ShadowToast.reset();
				pull(l);
				assertEquals(2, l.getCount());
				waitForToast("网络连接错误");
			}
		} finally {
			server = KnowYouServer.start();
		}
	}

	@Test
	public void aGreetingFromFriendsIsListedUnderFriendsOnly() {
		Store.Account me = loginAs(account()), her = member("小美", "0");
		me.profile.put("gender", "1");
		RecommendDetailInfoActivity d = open(RecommendDetailInfoActivity.class, new Intent().putExtra("memberid", her.id)
				.putExtra("nickname", "小美").putExtra("sex", "0").putExtra("height", "").putExtra("age", "").putExtra("from", "1"));
		// The match text shows that the profile has loaded. The greet button is pressed only after
		// that.
		waitFor(() -> ((TextView) d.findViewById(R.id.recommend_intelligentmatch_tv)).length() > 0);
		d.findViewById(R.id.recommend_pickup_rl).performClick();
		// The screen was opened with from "1", so the greeting is a friends greeting: one row on
		// the friends tab and an empty wedding tab.
		waitFor(() -> "已搭讪".equals(((TextView) d.findViewById(R.id.recommend_pickup_tv)).getText().toString()));
		IAccostActivity i = open(IAccostActivity.class);
		ListView lv = (ListView) i.findViewById(R.id.wd_iaccost_lv);
		waitFor(() -> lv.getAdapter().getCount() - 2 == 1);
		click(i, R.id.iaccost_wedding_tv);
		waitFor(() -> i.findViewById(R.id.iaccost_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void greetingListsOpenedAgainLoadTheNextPage() {
		Store.Account me = loginAs(account());
		// Twenty-two greetings from me give 10 + 10 = 20 rows after one load more. Fourteen
		// greetings to me give 10 + 4 = 14.
		for (int i = 0; i < 22; i++) {
			greet(me, account(), "1");
			if (i < 14) {
				greet(account(), me, "1");
			}
		}
		reopened(IAccostActivity.class, R.id.wd_iaccost_lv, 20);
		reopened(AccostMeActivity.class, R.id.wd_accostme_lv, 14);
	}

	/** loads page 2, leaves the screen and opens it again: "load more" then brings page 2 again, no page skipped */
	private static void reopened(Class<? extends Activity> screen, int list, int rows) {
		// The second visit must repeat the same totals. If the page counter survived the visit,
		// IAccost's load more would fetch page 3 and show 12 rows instead of 20.
		for (int visit = 0; visit < 2; visit++) {
			Activity a = open(screen);
			ListView lv = (ListView) a.findViewById(list);
			settle(lv, 10);
			loadMore(lv);
			waitFor(() -> lv.getAdapter().getCount() - 2 == rows);
			// The header's back arrow must finish the screen before the next visit opens a new
			// one.
			click(a, R.id.head_alone_left_iv);
			assertTrue(a.isFinishing());
		}
	}
}
