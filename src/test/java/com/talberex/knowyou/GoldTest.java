/*
 * Robolectric tests that drive the account, gold purchase, VIP, gift, package, withdrawal and paid
 * web pages against the KnowYouServer held in server, checking both what the screens show and the
 * Store.Account fields the server changes. Each test logs an account in, opens a screen, waits for
 * its asynchronous load, then clicks and asserts on started activities, toasts, popups and the
 * gold balance. The helpers read view text, take the latest popup window, build adapter rows
 * afresh and fetch a WebView's last loaded page again over HTTP so its HTML can be searched. Tests
 * that reroute or stop the server bring it back in a finally block so later tests get a working
 * server.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talberex.knowyou.activity.BuyGoldActivity;
import com.talberex.knowyou.activity.DatingActivity;
import com.talberex.knowyou.activity.FragmentControlActivity;
import com.talberex.knowyou.activity.GiftActivity;
import com.talberex.knowyou.activity.KnowMeActivity;
import com.talberex.knowyou.activity.MarriageLoveActivity;
import com.talberex.knowyou.activity.MyAccountActivity;
import com.talberex.knowyou.activity.OnlyOpenVipActivity;
import com.talberex.knowyou.activity.PaySuccessActivity;
import com.talberex.knowyou.activity.PrivilegeActivity;
import com.talberex.knowyou.activity.TestActivity;
import com.talberex.knowyou.activity.WithDrawActivity;
import com.talberex.knowyou.server.KnowYouServer;
import com.talberex.knowyou.server.Store;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.lz.knowyou.R;
import com.talberex.lz.knowyou.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** My account, buying gold, VIP, privileges, gifts, packages, withdrawal and the paid pages. */
public class GoldTest extends AppTest {

	private static String text(View v, int id) {
		// The cast fails with ClassCastException if the id is not a TextView, and findViewById
		// returning null gives a NullPointerException, so a wrong id fails the test at once.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches from the decor view, so ids anywhere in the activity's window are found,
		// including ones outside its content layout.
		return text(a.getWindow().getDecorView(), id);
	}

	private static View popup() {
		// Robolectric's latest popup for the whole application: if the click just made showed no
		// popup, this returns an older one, so callers use it right after the click that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static View row(AbsListView list, int position) {
		// Passes no recycled view, so the adapter inflates and binds a fresh row from its current
		// data; clicks on it reach only listeners that getView attaches, not the row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** taps a screen's pay button and confirms in its popup */
	private static void confirm(Activity a, int button) {
		// The pay button must show its popup before the sure button can be found in it, so the
		// order of these two steps matters.
		click(a, button);
		popup().findViewById(R.id.exitaccount_sure).performClick();
	}

	private static String page(WebView web) throws Exception {
		// Opens the URL again rather than reading the WebView, so the server renders the page from
		// its current state; a second call after a payment sees the changed figures.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** what the page's JavaScript does: stub.pay(num, amount), on the WebView's bridge thread */
	private static void pay(WebView web, String num, String amount) throws Exception {
		// Calls the object the screen registered under the JavaScript name "stub", with the same
		// two string arguments the page script passes.
		bridge(shadowOf(web).getJavascriptInterface("stub"), "pay", num, amount);
	}

	@Test
	public void myAccountShowsBalancesAndOpensGatedScreens() throws Exception {
		// Gold is credited and flowers set on the account before login, so the first load of the
		// screen already carries them.
		Store.Account acc = account();
		server.store.creditGold(acc.phone, 40);
		acc.flowers = 3;
		loginAs(acc);
		MyAccountActivity m = open(MyAccountActivity.class);
		// Balances arrive asynchronously; waiting on one field first means the others, filled by
		// the same reply, can be asserted directly.
		waitFor(() -> "40".equals(text(m, R.id.myaccount_goldnum_tv)));
		assertEquals("40", text(m, R.id.buygold_goldnum_tv));
		assertEquals("3", text(m, R.id.myaccount_flowernum_tv));
		assertEquals("0", text(m, R.id.myaccount_knowmenum_tv));
		assertEquals("0%", text(m, R.id.myaccount_marriagenum_tv));
		assertEquals("你当前不是会员", text(m, R.id.myaccount_isvip));
		// A non-VIP account: this entry starts the gold purchase screen directly, while the
		// package entry below first shows a VIP prompt popup.
		click(m, R.id.myaccount_immediatelyget_tv);
		assertEquals(BuyGoldActivity.class.getName(), started(m));
		click(m, R.id.wd_seeprivilege_tv);
		assertEquals(PrivilegeActivity.class.getName(), started(m));
		click(m, R.id.myaccount_knowmereplace_tv);
		// Only the prompt's sure button starts the VIP screen; the package screen itself is not
		// opened for a non-VIP.
		popup().findViewById(R.id.ispayvip_sure_btn).performClick();
		assertEquals(OnlyOpenVipActivity.class.getName(), started(m));

		// vip(acc) marks the same account as VIP; a new account screen is opened so it loads the
		// new state.
		loginAs(vip(acc));
		MyAccountActivity v = open(MyAccountActivity.class);
		waitFor(() -> "你当前已是会员".equals(text(v, R.id.myaccount_isvip)));
		// VIP but hobbyDone still false: the gift row only shows a toast and starts nothing.
		click(v, R.id.myaccount_gift_rl);
		waitForToast("资料未完善请先完善资料");
		acc.hobbyDone = true;
		// The screen v is not reopened after this login, yet every gate below is passed by the
		// clicks made after it.
		loginAs(acc);
		// entries and screens are parallel arrays: entries[i] must start screens[i], so both need
		// the same length and order.
		int[] entries = { R.id.myaccount_gift_rl, R.id.buygold_immediatelyget_tv, R.id.myaccount_knowmereplace_tv,
				R.id.myaccount_imarriagereplace_tv };
		Class<?>[] screens = { GiftActivity.class, WithDrawActivity.class, KnowMeActivity.class, MarriageLoveActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(v, entries[i]);
			assertEquals(screens[i].getName(), started(v));
		}
	}

	@Test
	public void myAccountEndsItsLoadingOnAnUnreadableReply() throws Exception {
		loginAs(account());
		// An HTML error body instead of JSON makes the reply unreadable to the screen.
		server.route("index.php/member/checkMyAccount", r -> KnowYouServer.Reply.html("<html><body>502 Bad Gateway</body></html>"));
		try {
			open(MyAccountActivity.class);
			waitForToast("加载失败");
			// The loading dialog must be closed after the failure, not left spinning.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restarting drops the custom route so later tests get the normal reply.
			restartServer();
		}
	}

	/**
	 * Runs one purchase end to end: tap the package row, choose the wx channel, confirm, then
	 * build the payment activity from the charge intent and hand its result back to b as the
	 * platform would.
	 */
	private static Intent buyPackage(BuyGoldActivity b, int position) {
		AbsListView list = (AbsListView) b.findViewById(R.id.buygold_goldinfo_lv);
		list.performItemClick(row(list, position), position, position);
		popup().findViewById(R.id.wx_choose_rl).performClick();
		popup().findViewById(R.id.pay_sure).performClick();
		// Clears the record of earlier starts so the wait below is satisfied only by the start
		// this purchase makes.
		forgetStarted(b);
		waitFor(() -> started(b) != null);
		Intent charge = startedIntent(b);
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, charge).setup().get();
		// The payment activity's result code and intent come from its own setup, driven by
		// WXPayEntryActivity.nextResult.
		shadowOf(b).receiveResult(charge, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return charge;
	}

	@Test
	public void buyGoldGoesThroughThePayStandIn() throws Exception {
		Store.Account acc = loginAs(account());
		BuyGoldActivity b = open(BuyGoldActivity.class);
		AbsListView list = (AbsListView) b.findViewById(R.id.buygold_goldinfo_lv);
		waitFor(() -> list.getAdapter() != null);
		// Three packages load; row 1 is the 300 gold package priced at 30.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("300金币", text(row(list, 1), R.id.buygold_gold1_tv));
		assertEquals("30元", text(row(list, 1), R.id.buygold_immediatelyget1_tv));
		Intent charge = buyPackage(b, 1);
		assertEquals(WXPayEntryActivity.class.getName(), charge.getComponent().getClassName());
		// The charge JSON travels under the ping++ payment extra key; its amount is in hundredths,
		// so the 30 price becomes 3000.
		JSONObject c = new JSONObject(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		assertEquals("wx", c.getString("channel"));
		assertEquals(3000, c.getInt("amount"));
		assertFalse(c.getBoolean("paid"));
		// By default the payment reports failure: a failure toast appears and the screen stays
		// open.
		waitForToast("支付失败");
		assertFalse(b.isFinishing());

		// nextResult is a static flag; after one payment it is back to "fail", so each success has
		// to be requested again.
		WXPayEntryActivity.nextResult = "success";
		buyPackage(b, 0);
		assertTrue(b.isFinishing());
		assertEquals("fail", WXPayEntryActivity.nextResult);
		// A reported success finishes the screen but nothing is credited to the account, whose
		// gold is still 0.
		assertEquals(0, acc.gold);
	}

	@Test
	public void openVipWithGold() throws Exception {
		Store.Account acc = loginAs(account());
		OnlyOpenVipActivity o = open(OnlyOpenVipActivity.class);
		// The VIP price of 300 loads asynchronously into the pay total.
		waitFor(() -> "300".equals(text(o, R.id.onlyvip_surepay_money_tv)));
		AbsListView list = (AbsListView) o.findViewById(R.id.openvip_vipprice_lv);
		assertEquals("会员特权", text(row(list, 0), R.id.vipprice_name_tv));
		confirm(o, R.id.onlyvip_surepay_givemoney_tv);
		// With 0 gold the server refuses and a gold-shortage dialog appears; its sure button leads
		// to the gold purchase screen and VIP stays off.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.coinlack_sure) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.coinlack_sure).performClick();
		assertEquals(BuyGoldActivity.class.getName(), started(o));
		assertFalse(acc.vip);

		// 350 credited, then the 300 price is taken: 350 − 300 = 50 gold remains.
		server.store.creditGold(acc.phone, 350);
		confirm(o, R.id.onlyvip_surepay_givemoney_tv);
		waitForToast("开通成功");
		assertTrue(acc.vip);
		assertEquals(50, acc.gold);
		assertEquals(MyAccountActivity.class.getName(), started(o));
		assertTrue(o.isFinishing());
		// Caching the hobby flag lets the account screen open the gift screen instead of asking
		// for the profile first.
		PreferenceUtils.cacheHobby(o, true);
		MyAccountActivity m = open(MyAccountActivity.class);
		click(m, R.id.myaccount_gift_rl);
		assertEquals(GiftActivity.class.getName(), started(m));
	}

	@Test
	public void privilegesPage() {
		PrivilegeActivity p = open(PrivilegeActivity.class);
		// Checks the header title set by the screen, then that its back arrow finishes it.
		assertEquals("懂懂会员权限", text(p, R.id.head_alone_center_tv));
		click(p, R.id.head_alone_left_iv);
		assertTrue(p.isFinishing());
	}

	/**
	 * Buys from row 1 of the gift grid; the popup's total is 20 per unit, so "2" must show 40 and
	 * "1" shows 20.
	 */
	private static void buyGift(GiftActivity g, String quantity) {
		row((AbsListView) g.findViewById(R.id.gift_flower_gridview), 1).findViewById(R.id.gift_flowers_buy_btn).performClick();
		((EditText) popup().findViewById(R.id.popwindow_buygiftinput)).setText(quantity);
		assertEquals(String.valueOf(20 * Integer.parseInt(quantity)), text(popup(), R.id.popwindow_buygiftall));
		popup().findViewById(R.id.buygift_sure).performClick();
	}

	@Test
	public void giftsExchangeAndBuy() throws Exception {
		Store.Account acc = vip(account());
		acc.flowers = 6;
		loginAs(acc);
		GiftActivity g = open(GiftActivity.class);
		AbsListView grid = (AbsListView) g.findViewById(R.id.gift_flower_gridview);
		waitFor(() -> grid.getAdapter() != null);
		// Six flowers and no gold before exchanging.
		assertEquals("6", text(g, R.id.account_gift_numb_tv));
		assertEquals("0", text(g, R.id.account_gift_balancenumb_tv));
		assertEquals("百合", text(row(grid, 1), R.id.gift_flowers_tv));
		// Exchanging all six flowers yields 30 gold and zeroes the flower count.
		confirm(g, R.id.account_gift_getmoney_tv);
		waitForToast("兑换金币成功");
		waitFor(() -> "30".equals(text(g, R.id.account_gift_balancenumb_tv)));
		assertEquals("0", text(g, R.id.account_gift_numb_tv));

		// Two lilies cost 40 against 30 gold and are refused; one costs 20, leaving 10 gold.
		buyGift(g, "2");
		waitForToast("购买失败");
		buyGift(g, "1");
		waitForToast("购买成功");
		waitFor(() -> "10".equals(text(g, R.id.account_gift_balancenumb_tv)));
		// The server records the purchase under gift key "2" with count 1.
		assertEquals(1, (int) acc.gifts.get("2"));
		// A huge quantity on row 0 is refused with the failure toast and the balance stays at 10.
		row(grid, 0).findViewById(R.id.gift_flowers_buy_btn).performClick();
		((EditText) popup().findViewById(R.id.popwindow_buygiftinput)).setText("300000000");
		popup().findViewById(R.id.buygift_sure).performClick();
		waitForToast("购买失败");
		assertEquals(10, acc.gold);
	}

	@Test
	public void giftKindsShowTheirPictures() {
		loginAs(account());
		GiftActivity g = open(GiftActivity.class);
		AbsListView grid = (AbsListView) g.findViewById(R.id.gift_flower_gridview);
		waitFor(() -> grid.getAdapter() != null);
		// Every gift row's picture must end up a bitmap not made from the icon_flower1
		// placeholder, meaning each kind loaded its own image.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ImageView picture = (ImageView) row(grid, i).findViewById(R.id.gift_flowers_iiv);
			waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
					&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.icon_flower1);
		}
	}

	@Test
	public void interestPackageAndMatchDegreeShowOnTheAccount() throws Exception {
		Store.Account acc = vip(account());
		acc.hobbyDone = true;
		loginAs(acc);
		MyAccountActivity m = open(MyAccountActivity.class);
		// The package count is waited on so the account screen is fully loaded before it starts
		// the package screen.
		waitFor(() -> "0".equals(text(m, R.id.myaccount_knowmenum_tv)));
		click(m, R.id.myaccount_knowmereplace_tv);
		// The screen is started for a result; the same intent is later used to deliver the package
		// screen's result back to m.
		IntentForResult know = shadowOf(m).getNextStartedActivityForResult();
		KnowMeActivity k = open(KnowMeActivity.class, know.intent);
		// The default option costs 50; checking the other radio button switches the price to 100.
		waitFor(() -> "50".equals(text(k, R.id.knowme_payfornum_tv)));
		((RadioButton) k.findViewById(R.id.knowme_knowmebar_rb)).setChecked(true);
		assertEquals("100", text(k, R.id.knowme_payfornum_tv));
		confirm(k, R.id.knowme_gopayfor_tv);
		// With no gold the confirm shows the gold-shortage popup instead of paying.
		waitFor(() -> popup().findViewById(R.id.coinlack_sure) != null);
		// 130 gold: the 100 package leaves 30, and the 20 match package below leaves 10.
		server.store.creditGold(acc.phone, 130);
		confirm(k, R.id.knowme_gopayfor_tv);
		waitFor(k::isFinishing);
		// Hands the finished package screen's result back to the account screen, which then shows
		// the toast and the new count of 10.
		shadowOf(m).receiveResult(know.intent, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
		waitForToast("购买成功！");
		assertEquals("10", text(m, R.id.myaccount_knowmenum_tv));
		assertEquals("知己", text(m, R.id.myaccount_knowme_tv));

		click(m, R.id.myaccount_imarriagereplace_tv);
		IntentForResult love = shadowOf(m).getNextStartedActivityForResult();
		MarriageLoveActivity l = open(MarriageLoveActivity.class, love.intent);
		// The match package costs 20 and raises the shown match degree to 20%.
		waitFor(() -> "20".equals(text(l, R.id.marriagelove_payfornum_tv)));
		confirm(l, R.id.marriagelove_gopayfor_tv);
		waitFor(l::isFinishing);
		shadowOf(m).receiveResult(love.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertEquals("20%", text(m, R.id.myaccount_marriagenum_tv));
		assertEquals(10, acc.gold);
	}

	@Test
	public void packageOptionsWithoutPricesChooseNothing() throws Exception {
		loginAs(account());
		// With the server stopped no prices load, so choosing an option has no price to show and
		// the total stays empty.
		server.stop();
		try {
			KnowMeActivity k = open(KnowMeActivity.class);
			waitForToast("网络连接错误");
			k.findViewById(R.id.knowme_knowmebar_rb).performClick();
			assertEquals("", text(k, R.id.knowme_payfornum_tv));
			// Resetting toasts makes the next wait see only the second screen's error toast.
			ShadowToast.reset();
			MarriageLoveActivity l = open(MarriageLoveActivity.class);
			waitForToast("网络连接错误");
			l.findViewById(R.id.marriagelove_fourbar_rb).performClick();
			assertEquals("", text(l, R.id.marriagelove_payfornum_tv));
		} finally {
			// server is replaced by a freshly started server so later tests have one.
			server = KnowYouServer.start();
		}
	}

	@Test
	public void withdrawWithinTheBalance() throws Exception {
		Store.Account acc = vip(account());
		server.store.creditGold(acc.phone, 125);
		loginAs(acc);
		WithDrawActivity w = open(WithDrawActivity.class);
		// 125 gold is shown as 12.50, i.e. ten gold per unit.
		waitFor(() -> "12.50".equals(text(w, R.id.withdraw_exchangeallnum_tv)));
		((EditText) w.findViewById(R.id.withdraw_zbarid_et)).setText("alipay@example.com");
		((EditText) w.findViewById(R.id.withdraw_zbarpersonname_et)).setText("张三");
		EditText amount = (EditText) w.findViewById(R.id.withdraw_exchangemoneynum_et);
		// 20 is more than the 12.50 available and is refused with a balance toast.
		amount.setText("20");
		click(w, R.id.withdrawok);
		waitForToast("余额不足");
		// 10.5 is accepted: 105 gold is taken, leaving 125 − 105 = 20 gold, shown as 2.00.
		amount.setText("10.5");
		click(w, R.id.withdrawok);
		waitForToast("提现申请已提交");
		waitFor(() -> "2.00".equals(text(w, R.id.withdraw_exchangeallnum_tv)));
		assertEquals(20, acc.gold);
	}

	@Test
	public void datingAndQuizPagesPayWithGold() throws Exception {
		Store.Account acc = loginAs(vip(account()));
		DatingActivity d = open(DatingActivity.class);
		WebView web = (WebView) d.findViewById(R.id.web_Dating);
		// The page HTML is rendered by the server with the current interest count and the pay call
		// its button makes.
		assertTrue(page(web).contains("我的兴趣点：0"));
		assertTrue(page(web).contains("stub.pay('5','50')"));
		// a link on the page opens in the view only if it is one of the server's own pages
		String own = shadowOf(web).getLastLoadedUrl();
		WebViewClient links = shadowOf(web).getWebViewClient();
		// An outside address is not loaded into the view, so the last loaded URL is unchanged.
		links.shouldOverrideUrlLoading(web, "https://www.example.com/");
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		links.shouldOverrideUrlLoading(web, own + "&from=link");
		assertEquals(own + "&from=link", shadowOf(web).getLastLoadedUrl());
		// With no gold the payment is refused with a toast and the gold purchase screen starts.
		pay(web, "5", "50");
		waitForToast("金币不足请充值");
		assertEquals(BuyGoldActivity.class.getName(), started(d));
		server.store.creditGold(acc.phone, 80);
		ShadowToast.reset();
		// With 80 gold a call claiming an amount of 5 is still refused and nothing is taken.
		pay(web, "5", "5");
		waitForToast("金币不足请充值");
		assertEquals(80, acc.gold);
		// Forgetting the gold purchase start lets the wait below see only the success screen.
		forgetStarted(d);
		pay(web, "5", "50");
		waitFor(() -> PaySuccessActivity.class.getName().equals(started(d)));
		// The package costs 50: 80 − 50 = 30 gold remains, and the page now shows interest 5.
		assertEquals(30, acc.gold);
		assertTrue(page(web).contains("我的兴趣点：5"));
		PaySuccessActivity ok = open(PaySuccessActivity.class, startedIntent(d));
		// The success screen moves on after a delay; idling the main looper for three seconds runs
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(FragmentControlActivity.class.getName(), started(ok));
		// The success screen opens the main screen with tab id "8"; the quiz's success below
		// carries "9".
		assertEquals("8", startedIntent(ok).getStringExtra("id"));

		TestActivity t = open(TestActivity.class);
		WebView quiz = (WebView) t.findViewById(R.id.web_Test);
		// Runs the page-load callbacks, reloads the URL and idles the looper so the quiz page is
		// loaded as the screen expects.
		shadowOf(quiz).performSuccessfulPageLoadClientCallbacks();
		quiz.loadUrl(shadowOf(quiz).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(quiz).contains("我的匹配度：0%"));
		ShadowToast.reset();
		// 30 gold is short of 100; crediting 70 makes exactly 100, leaving 0 after the payment.
		pay(quiz, "10", "100");
		waitForToast("金币不足请充值");
		server.store.creditGold(acc.phone, 70);
		pay(quiz, "10", "100");
		waitFor(() -> PaySuccessActivity.class.getName().equals(started(t)));
		assertEquals("9", startedIntent(t).getStringExtra("id"));
		assertEquals(0, acc.gold);
		assertTrue(page(quiz).contains("我的匹配度：10%"));
	}
}
