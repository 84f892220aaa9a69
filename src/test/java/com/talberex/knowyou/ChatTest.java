/*
 * Tests the message tab, the chat screen, sending and buying flowers, the partner card and the
 * friends list against the shared server. Conversations are seeded by say, which briefly logs the
 * chat manager in as another account and then back. Most screens are opened by hand from the
 * intent that a previous screen started, because nothing launches them by itself. Account state
 * such as gifts, flowers, gold and greetings is set and read directly on Store.Account objects.
 * Assertions therefore check both the screens and the server's records.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.talberex.knowyou.activity.BuyGoldActivity;
import com.talberex.knowyou.activity.ChatActivity;
import com.talberex.knowyou.activity.ChatAvatarActivity;
import com.talberex.knowyou.activity.FragmentControlActivity;
import com.talberex.knowyou.activity.ImageGridViewActivity;
import com.talberex.knowyou.activity.MyFriendsListActivity;
import com.talberex.knowyou.activity.MyTrendsActivity;
import com.talberex.knowyou.activity.RecommendDetailInfoActivity;
import com.talberex.knowyou.activity.SendFlowersActivity;
import com.talberex.knowyou.db.UserDao;
import com.talberex.knowyou.server.KnowYouServer;
import com.talberex.knowyou.server.Store;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.xListview.XListView;
import com.talberex.lz.knowyou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The message tab, chatting, flowers, the partner's card and the friends list. */
public class ChatTest extends AppTest {

	/** from sends text to to over the chat, then the current user is back */
	private static void say(Store.Account from, Store.Account to, String text) {
		EMChatManager chat = EMChatManager.getInstance();
		// The current user must be a phone known to server.store.byPhone, or restoring the login
		// below throws a NullPointerException.
		String me = chat.getCurrentUser();
		chat.login(from.phone, from.password, null);
		chat.sendMessage(EMMessage.createTxtSendMessage(text, to.phone));
		chat.login(me, server.store.byPhone.get(me).password, null);
	}

	private static FragmentControlActivity messageTab() {
		FragmentControlActivity main = open(FragmentControlActivity.class);
		((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
		// The tab's list may not exist right after the tap, hence the wait for R.id.list.
		waitFor(() -> main.findViewById(R.id.list) != null);
		return main;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(android.R.id.content), id);
	}

	private static View row(AbsListView list, int position) {
		// Builds a fresh row from the adapter with no recycled view, so it reads the data even for
		// rows not laid out on screen. The row is never attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** a conversation row: name, last message, unread count */
	private static List<String> conversation(View row) {
		return Arrays.asList(text(row, R.id.name), text(row, R.id.message), text(row, R.id.unread_msg_number));
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void conversationListAndUnreadBadge() {
		// b sends two messages to me and one to c. me therefore has one conversation with two
		// unread, and c's message must not count.
		Store.Account me = loginAs(account()), b = account(), c = account();
		say(b, me, "你好");
		say(b, me, "在吗");
		say(b, c, "别人的");
		FragmentControlActivity main = messageTab();
		TextView badge = (TextView) main.findViewById(R.id.msg_num);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		ListView list = list(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList(b.phone, "在吗", "2"), conversation(row(list, 0)));

		// A third unread message, this time from c. The label is refreshed by calling
		// updateUnreadLabel directly and then reads 2 + 1 = 3.
		say(c, me, "hi");
		main.updateUnreadLabel();
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void openingAConversationNeedsVipAndAnother() {
		Store.Account me = loginAs(account()), b = account();
		say(b, me, "hi");
		// A message to oneself creates the conversation that sits at row 0, which the first tap
		// below hits; row 1 is b's.
		say(me, me, "自己");
		FragmentControlActivity main = messageTab();
		ListView list = list(main);
		list.performItemClick(null, 0, 0);
		waitForToast(main.getString(R.string.Cant_chat_with_yourself));
		list.performItemClick(null, 1, 1);
		waitForToast("请先升级为会员");
		assertNull(started(main));

		// Only the cached VIP flag changes between the refused tap and the allowed one.
		PreferenceUtils.cacheVip(main, "1");
		list.performItemClick(null, 1, 1);
		Intent chat = startedIntent(main);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b.phone, chat.getStringExtra("userId"));
		assertFalse(chat.hasExtra("chatType"));
		// Opening the conversation also hides the unread badge, as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.msg_num).getVisibility());
	}

	@Test
	public void chatSendsTextThePartnerSeesAndKeepsTheNick() throws Exception {
		Store.Account me = loginAs(vip(account())), b = account();
		String avatar = Store.BASE + "b.png";
		// The chat screen shows the nickname extra as its title and stores it, with the avatar, in
		// the local contact table.
		ChatActivity chat = open(ChatActivity.class,
				new Intent().putExtra("userId", b.phone).putExtra("nickname", "小红").putExtra("avatar", avatar));
		assertEquals("小红", text(chat, R.id.title));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("晚上好");
		click(chat, R.id.btn_send);
		assertEquals("晚上好", text(row(list(chat), 0), R.id.tv_chatcontent));
		EaseUser saved = new UserDao(chat).getContactList().get(b.phone);
		assertEquals(Arrays.asList("小红", avatar), Arrays.asList(saved.getNick(), saved.getAvatar()));

		// Opening the chat again with another nickname overwrites the stored nick for the same
		// phone.
		open(ChatActivity.class, new Intent().putExtra("userId", b.phone).putExtra("nickname", "小红红").putExtra("avatar", avatar));
		assertEquals("小红红", new UserDao(chat).getContactList().get(b.phone).getNick());

		// Switching to b proves the message arrived: b sees me's conversation with one unread
		// message and the text in the chat history.
		loginAs(b);
		assertEquals(Arrays.asList(me.phone, "晚上好", "1"), conversation(row(list(messageTab()), 0)));
		ChatActivity partner = open(ChatActivity.class, new Intent().putExtra("userId", me.phone));
		assertEquals("晚上好", text(row(list(partner), 0), R.id.tv_chatcontent));
	}

	private static SendFlowersActivity openFlowers(ChatActivity chat) {
		((ViewGroup) chat.findViewById(R.id.extend_menu)).getChildAt(0).performClick();
		// The first item of the extend menu starts the flower screen, whose intent carries the
		// partner id under "id_".
		Intent request = startedIntent(chat);
		// Robolectric starts nothing by itself, so the flower screen is built from the recorded
		// intent.
		SendFlowersActivity send = open(SendFlowersActivity.class, request);
		GridView owned = (GridView) send.findViewById(R.id.send_flower_gridview1);
		GridView shop = (GridView) send.findViewById(R.id.send_flower_gridview2);
		// The wait covers both grids, because owned gifts and shop items appear only once their
		// adapters are set.
		waitFor(() -> owned.getAdapter() != null && shop.getAdapter() != null);
		return send;
	}

	/** the send's success or failure dialog */
	private static Dialog dialogShown() {
		// The array holder lets the lambda keep the dialog it found. Requiring R.id.dialog_success
		// sets the send dialog apart from any other dialog that is showing.
		Dialog[] d = new Dialog[1];
		waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
				&& d[0].findViewById(R.id.dialog_success) != null);
		return d[0];
	}

	private static void buy(SendFlowersActivity send, String quantity) {
		GridView shop = (GridView) send.findViewById(R.id.send_flower_gridview2);
		// Buys from the first shop item, and the quantity popup is the latest popup window after
		// that tap.
		row(shop, 0).findViewById(R.id.gift_flowers_buy_btn).performClick();
		View pop = popup();
		((EditText) pop.findViewById(R.id.popwindow_buygiftinput)).setText(quantity);
		pop.findViewById(R.id.buygift_sure).performClick();
	}

	@Test
	public void flowersSentFromOwnedGiftsOrBoughtWithGold() throws Exception {
		Store.Account me = loginAs(vip(account())), b = account();
		// Three roses, gift id "1", are owned before the screen opens.
		me.gifts.put("1", 3);
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", b.phone));
		SendFlowersActivity send = openFlowers(chat);
		Intent request = startedIntent(chat);
		assertEquals(b.phone, request.getStringExtra("id_"));
		GridView owned = (GridView) send.findViewById(R.id.send_flower_gridview1);
		View gift = row(owned, 0);
		assertEquals("玫瑰", text(gift, R.id.gift_haveflowers_tv));
		// Two taps on add raise the count to 2, so sending moves 2 roses: me keeps 3 - 2 = 1 and b
		// gets 2 flowers.
		gift.findViewById(R.id.gift_haveflowers_add_iv).performClick();
		gift.findViewById(R.id.gift_haveflowers_add_iv).performClick();
		gift.findViewById(R.id.gift_haveflowers_btn).performClick();
		dialogShown().findViewById(R.id.dialog_success).performClick();
		assertTrue(send.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertEquals(1, (int) me.gifts.get("1"));
		assertEquals(2, b.flowers);
		// The chat learns of the send only through this result, which is fed back by hand. It then
		// shows a gift row titled with the flower name and the amount.
		shadowOf(chat).receiveResult(request, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		View mall = row(list(chat), 0);
		assertEquals(Arrays.asList("玫瑰", "2"), Arrays.asList(text(mall, R.id.tv_title), text(mall, R.id.tv_desc)));

		send = openFlowers(chat);
		buy(send, "3");
		// The first purchase of 3 is refused and opens BuyGoldActivity.
		waitForToast("余额不足请充值");
		assertEquals(BuyGoldActivity.class.getName(), started(send));
		server.store.creditGold(me.phone, 100);
		buy(send, "3");
		dialogShown();
		assertEquals("3", shadowOf(send).getResultIntent().getStringExtra("amount"));
		// 100 gold credited minus the 70 left means 3 flowers cost 30 gold, and b's count rises
		// from 2 to 5.
		assertEquals(70, me.gold);
		assertEquals(5, b.flowers);
		// Clears the earlier identical toast, so waitForToast below waits for a new one.
		ShadowToast.reset();
		// 1073741824 is 2^30. At 10 gold each the price is far beyond an int and beyond the 70
		// gold left, and the test requires a refusal with the gold untouched.
		buy(openFlowers(chat), "1073741824");
		waitForToast("余额不足请充值");
		assertEquals(70, me.gold);
	}

	@Test
	public void giftRulesServeChatAndHobbyUnlocking() throws Exception {
		Store.Account me = loginAs(vip(account())), b = account();
		// b gets a hobby that the profile screen reveals once it is unlocked.
		b.hobby.put("hobby", "摄影");
		me.gifts.put("1", 2);
		me.gifts.put("2", 1);
		SendFlowersActivity send = openFlowers(open(ChatActivity.class, new Intent().putExtra("userId", b.phone)));
		GridView owned = (GridView) send.findViewById(R.id.send_flower_gridview1);
		View rose = row(owned, 0);
		rose.findViewById(R.id.gift_haveflowers_add_iv).performClick();
		// With one rose selected, sending the single gift "2" is refused. The dialog appears, but
		// the result is RESULT_CANCELED and the gift count stays 1.
		row(owned, 1).findViewById(R.id.gift_haveflowers_btn).performClick();
		dialogShown();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(send).getResultCode());
		assertEquals(1, (int) me.gifts.get("2"));
		// A second add makes 2 roses, and this send goes through: b's flowers reach 2 and me is
		// left with 0 roses.
		rose.findViewById(R.id.gift_haveflowers_add_iv).performClick();
		rose.findViewById(R.id.gift_haveflowers_btn).performClick();
		waitFor(() -> b.flowers == 2);

		Intent profile = new Intent().putExtra("memberid", b.id).putExtra("nickname", "小红").putExtra("sex", "0")
				.putExtra("height", "165").putExtra("age", "25").putExtra("from", "1");
		RecommendDetailInfoActivity detail = open(RecommendDetailInfoActivity.class, profile);
		waitFor(() -> "查看特殊嗜好！".equals(text(detail, R.id.recommend_specialhabit_show_tv)));
		View unlock = detail.findViewById(R.id.recommend_specialhabit_rl);
		// Unlocking with 0 roses is refused. With 5 roses it goes through and moves all 5 to b, so
		// b has 2 + 5 = 7 and me has 0.
		unlock.performClick();
		popup().findViewById(R.id.popwindow_flowers_sure).performClick();
		waitForToast("您的玫瑰不足，请先购买");
		me.gifts.put("1", 5);
		unlock.performClick();
		popup().findViewById(R.id.popwindow_flowers_sure).performClick();
		waitFor(() -> b.flowers == 7);
		assertEquals(0, (int) me.gifts.get("1"));
		// A fresh profile screen now shows the hobby itself instead of the unlock prompt.
		RecommendDetailInfoActivity again = open(RecommendDetailInfoActivity.class, profile);
		waitFor(() -> "摄影".equals(text(again, R.id.recommend_specialhabit_show_tv)));
	}

	@Test
	public void partnerCardFromTheChatAvatar() throws Exception {
		Store.Account me = loginAs(vip(account())), b = account();
		// These profile fields are what the avatar card shows; gender "0" selects the pink female
		// icon asserted below.
		b.profile.put("nickname", "小红");
		b.profile.put("gender", "0");
		b.profile.put("age", "25");
		b.profile.put("height", "165");
		b.profile.put("headphoto", Store.BASE + "b.png");
		say(b, me, "hi");
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", b.phone));
		// Tapping the partner's head in the received message row starts the card, keyed by the
		// partner's phone under "id".
		row(list(chat), 0).findViewById(R.id.iv_userhead).performClick();
		Intent card = startedIntent(chat);
		assertEquals(b.phone, card.getStringExtra("id"));
		ChatAvatarActivity a = open(ChatAvatarActivity.class, card);
		waitFor(() -> text(a, R.id.chatinfo_name).equals("小红"));
		assertEquals(Arrays.asList("小红资料", "年龄:25岁", "身高:165cm"),
				Arrays.asList(text(a, R.id.head_alone_center_tv), text(a, R.id.chatinfo_age), text(a, R.id.chatinfo_height)));
		assertEquals(R.drawable.icon_pinkwoman,
				shadowOf(((ImageView) a.findViewById(R.id.chatinfo_sex)).getDrawable()).getCreatedFromResId());

		click(a, R.id.chatinfo_avater);
		Intent image = startedIntent(a);
		assertEquals(ImageGridViewActivity.class.getName(), image.getComponent().getClassName());
		// The avatar opens the image pager with a one-item list holding the head photo, at index
		// 0. The default of -1 would expose a missing extra.
		assertEquals(Arrays.asList(Store.BASE + "b.png"), image.getSerializableExtra("image_urls"));
		assertEquals(0, image.getIntExtra("image_index", -1));
		click(a, R.id.chatinfo_dynamic_rl);
		Intent posts = startedIntent(a);
		assertEquals(MyTrendsActivity.class.getName(), posts.getComponent().getClassName());
		// Posts open MyTrendsActivity as another member's posts, type "1", keyed by b's member id
		// rather than the phone.
		assertEquals(Arrays.asList("1", b.id), Arrays.asList(posts.getStringExtra("type"), posts.getStringExtra("memberid")));
		click(a, R.id.chatinfo_details_rl);
		Intent profile = startedIntent(a);
		assertEquals(RecommendDetailInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(Arrays.asList(b.id, "4"), Arrays.asList(profile.getStringExtra("memberid"), profile.getStringExtra("from")));
	}

	@Test
	public void friendsListPagesRefreshesAndOpensProfiles() {
		Store.Account me = loginAs(account());
		MyFriendsListActivity none = open(MyFriendsListActivity.class);
		waitFor(() -> none.findViewById(R.id.myfriends_empty).getVisibility() == View.VISIBLE);

		// Eleven friends, each with greetings in both directions. A page holds ten, so the
		// eleventh needs a second page.
		for (int i = 0; i < 11; i++) {
			Store.Account f = account();
			f.profile.put("nickname", "好友" + i);
			me.greeted.add(f.id);
			f.greeted.add(me.id);
		}
		// A one-way greeting to me must not add a friend, or every count below would be off by
		// one.
		account().greeted.add(me.id);
		// The first screen is loaded to its second page and closed with its back button before a
		// second screen repeats the same steps.
		click(friendsUpToThe11th(), R.id.head_alone_left_iv); // back: opened again, the list starts at page 1
		MyFriendsListActivity a = friendsUpToThe11th();
		XListView list = (XListView) a.findViewById(R.id.wd_myfriendslist_lv);
		// Header and footer rows count in the adapter, so row counts are this frame plus the
		// friends.
		int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();
		// A refresh brings the list back to the first page of ten.
		a.onRefresh();
		later();
		waitFor(() -> list.getAdapter().getCount() == frame + 10);

		// Position 1 is the first friend, after the header. Its profile opens with from "5" and a
		// member id that me greeted.
		list.performItemClick(null, 1, 1);
		Intent profile = startedIntent(a);
		assertEquals(RecommendDetailInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(me.greeted.contains(profile.getStringExtra("memberid")));
		assertEquals("5", profile.getStringExtra("from"));
	}

	/** a refresh takes the rows off the list at once: neither a friend who is one no more nor, offline, an old row stays shown */
	@Test
	public void friendsListRefreshedShowsNoRowItNoLongerHas() throws Exception {
		Store.Account me = loginAs(account()), f = account();
		me.greeted.add(f.id);
		f.greeted.add(me.id);
		MyFriendsListActivity a = open(MyFriendsListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.wd_myfriendslist_lv);
		// Three rows: the header, the one friend and the footer.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Dropping f's greeting ends the friendship, so after the pull only header and footer
		// remain and the empty view shows.
		f.greeted.remove(me.id);
		pull(list);
		waitFor(() -> a.findViewById(R.id.myfriends_empty).getVisibility() == View.VISIBLE);
		assertEquals(2, list.getCount());

		f.greeted.add(me.id);
		ListView again = (ListView) open(MyFriendsListActivity.class).findViewById(R.id.wd_myfriendslist_lv);
		waitFor(() -> again.getAdapter().getCount() == 3);
		// With the server stopped, a pull must at once leave only header and footer, and then
		// toast the network error.
		server.stop();
		try {
			ShadowToast.reset();
			pull(again);
			assertEquals(2, again.getCount());
			waitForToast("网络连接错误");
		} finally {
			// A fresh server replaces the stopped one even when an assertion fails, so later tests
			// have one; its store starts empty.
			server = KnowYouServer.start();
		}
	}

	/** opens 好友 and loads more: its second page shows the 11th friend */
	private static MyFriendsListActivity friendsUpToThe11th() {
		MyFriendsListActivity a = open(MyFriendsListActivity.class);
		XListView list = (XListView) a.findViewById(R.id.wd_myfriendslist_lv);
		int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();
		waitFor(() -> list.getAdapter().getCount() == frame + 10);
		// The last adapter position is the footer, and clicking a view built for it asks for the
		// next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		later();
		// The eleventh friend arrives on page 2, making frame + 11.
		waitFor(() -> list.getAdapter().getCount() == frame + 11);
		return a;
	}

	@Test
	public void longPressDeletesAConversation() {
		Store.Account me = loginAs(account()), b = account(), c = account();
		say(b, me, "一");
		say(c, me, "二");
		FragmentControlActivity main = messageTab();
		ListView list = list(main);
		// Waits for both conversations to be laid out, because the context menu needs an attached
		// child view.
		waitFor(() -> list.getChildCount() == 2);
		list.showContextMenuForChild(list.getChildAt(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// The first menu item deleted row 0, which held c's message. b's conversation remains, and
		// the badge drops to b's single unread message.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(b.phone, conversation(row(list, 0)).get(0));
		assertEquals("1", ((TextView) main.findViewById(R.id.msg_num)).getText().toString());
	}

	@Test
	public void lostConnectionShowsTheErrorBar() {
		loginAs(account());
		FragmentControlActivity main = messageTab();
		View bar = main.findViewById(R.id.fl_error_item);
		try {
			// A disconnect while a network is present shows the bar with the chat-server message.
			EMChatManager.getInstance().reportDisconnected();
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(main.getString(R.string.can_not_connect_chat_server_connection), text(bar, R.id.tv_connect_errormsg));
			// Removing the active network makes the next disconnect report the network message
			// instead.
			shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			EMChatManager.getInstance().reportDisconnected();
			assertEquals(main.getString(R.string.the_current_network), text(bar, R.id.tv_connect_errormsg));
		} finally {
			// In finally, so the connected state is restored even when an assertion fails;
			// restoring it also hides the bar.
			EMChatManager.getInstance().reportConnected();
		}
		assertEquals(View.GONE, bar.getVisibility());
	}
}
