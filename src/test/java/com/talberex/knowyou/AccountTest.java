/*
 * Robolectric tests for the account screens, run against a server object whose store the tests
 * read and write directly. Each test opens an activity, drives its views or public click handlers,
 * and then waits for an asynchronous effect before asserting. That effect is a toast text, a
 * started activity or a change in the store, because replies arrive later and not within the call.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.talberex.knowyou.activity.FragmentControlActivity;
import com.talberex.knowyou.activity.ForgotPasswordActivity;
import com.talberex.knowyou.activity.LoginActivity;
import com.talberex.knowyou.activity.OpeningActivity;
import com.talberex.knowyou.activity.RegisterActivity;
import com.talberex.knowyou.activity.RegisterAgreementActivity;
import com.talberex.knowyou.info.RecommendInfo;
import com.talberex.knowyou.server.Store;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.lz.knowyou.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Start, log in, register, the agreement, forgotten password and the main screen's frame. */
public class AccountTest extends AppTest {

	@Test
	public void startShowsSplashThenLoginOrMainScreen() {
		OpeningActivity first = open(OpeningActivity.class);
		// OpeningActivity starts nothing at once; the next screen follows only after a delay,
		// hence the wait.
		assertNull(started(first));
		waitFor(() -> started(first) != null);
		assertEquals(LoginActivity.class.getName(), started(first));
		// The recorded start is cleared so that a stale result cannot satisfy the second check.
		forgetStarted(first);

		// With an account logged in, the same start leads to the main screen instead of the login
		// screen.
		loginAs(account());
		OpeningActivity again = open(OpeningActivity.class);
		waitFor(() -> started(again) != null);
		assertEquals(FragmentControlActivity.class.getName(), started(again));
	}

	private static void typeLogin(LoginActivity a, String phone, String password) {
		((EditText) a.findViewById(R.id.username)).setText(phone);
		((EditText) a.findViewById(R.id.password)).setText(password);
		// The click handler is called directly with a null view, so no button has to be clicked.
		a.login(null);
	}

	@Test
	public void loginChecksThenCachesTheAccount() {
		Store.Account acc = account();
		LoginActivity a = open(LoginActivity.class);
		// The invalid entries are checked in order: empty phone, empty password, a phone shorter
		// than 11 digits, then a wrong password that only the server rejects. None of them starts
		// another screen.
		typeLogin(a, "", "x");
		waitForToast("手机号码不能为空");
		typeLogin(a, acc.phone, "");
		waitForToast("密码不能为空");
		typeLogin(a, "1390000", "x");
		waitForToast("请输入11位手机号码");
		typeLogin(a, acc.phone, "wrong1");
		waitForToast("手机号或密码错误");
		assertNull(started(a));

		typeLogin(a, acc.phone, acc.password);
		// The test also waits for the device token stored for the account, so the cache checks
		// below run after the whole login sequence has finished.
		waitFor(() -> started(a) != null && server.store.deviceTokens.containsKey(acc.id));
		assertEquals(FragmentControlActivity.class.getName(), started(a));
		assertEquals(acc.token, PreferenceUtils.getCachedToken(a));
		assertEquals(acc.id, PreferenceUtils.getCachedMineId(a));
		assertTrue(PreferenceUtils.getCachedLogin(a));
	}

	@Test
	public void registerWithSmsCode() {
		// Set before the activity opens; the store later shows the registered account's city as
		// this same value.
		System.setProperty("knowyou.city", "广州市");
		RegisterActivity a = open(RegisterActivity.class);
		Button getCode = (Button) a.findViewById(R.id.register_getcode_bt);
		getCode.performClick();
		waitForToast("请输入手机号码");
		String phone = newPhone();
		((EditText) a.findViewById(R.id.register_username)).setText(phone);
		getCode.performClick();
		waitFor(() -> !getCode.isEnabled());
		// The button is disabled at once, and its label starts counting down from 60 seconds.
		assertEquals("已发送(60)s", getCode.getText().toString());

		((EditText) a.findViewById(R.id.register_password)).setText("abc");
		// The checks run in this order: a missing code first, then a password length of 6 to 16,
		// and only then the code itself against the server.
		a.complete(null);
		waitForToast("请输入验证码");
		((EditText) a.findViewById(R.id.register_code)).setText("000000".equals(server.store.smsCodes.get(phone)) ? "111111" : "000000");
		// The code typed just above always differs from the one the store sent, so it is wrong;
		// this attempt still stops first at the short password.
		a.complete(null);
		waitForToast("密码长度为6~16字符");
		((EditText) a.findViewById(R.id.register_password)).setText("abcdef");
		a.complete(null);
		waitForToast("验证码错误");

		((EditText) a.findViewById(R.id.register_code)).setText(server.store.smsCodes.get(phone));
		a.complete(null);
		waitFor(() -> started(a) != null);
		assertEquals(FragmentControlActivity.class.getName(), started(a));
		Store.Account acc = server.store.byPhone.get(phone);
		assertEquals(acc.token, PreferenceUtils.getCachedToken(a));
		assertEquals("广州市", acc.city);

		// the recommend tab shows the city registered with and its members
		server.store.register(newPhone(), "secret1", "广州市").profile.put("nickname", "小芳");
		// Opened with the intent the registration started, after a second account in the same city
		// exists, so the list has a member to show.
		FragmentControlActivity main = open(FragmentControlActivity.class, startedIntent(a));
		assertEquals("广州市", ((TextView) main.findViewById(R.id.fragment_head_alone_left_tv)).getText().toString());
		ListView friends = (ListView) main.findViewById(R.id.recommend_xlv);
		waitFor(() -> friends.getAdapter().getCount() > 2);
		assertEquals("小芳", ((RecommendInfo) friends.getAdapter().getItem(1)).getFirstname());
	}

	@Test
	public void agreementPageComesFromTheServer() throws Exception {
		RegisterActivity r = open(RegisterActivity.class);
		r.findViewById(R.id.register_deal_click_tv).performClick();
		RegisterAgreementActivity a = open(RegisterAgreementActivity.class, startedIntent(r));
		// The agreement screen loads a URL, and the test fetches that URL itself to check the page
		// the server returns.
		String url = shadowOf((WebView) a.findViewById(R.id.web_rg_agree)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("注册协议"));
		}
	}

	@Test
	public void forgottenPasswordIsReset() {
		Store.Account acc = account();
		ForgotPasswordActivity f = open(ForgotPasswordActivity.class);
		((EditText) f.findViewById(R.id.forgot_username)).setText(acc.phone);
		f.findViewById(R.id.forgot_button).performClick();
		// A code stored for this phone shows the request reached the server.
		waitFor(() -> server.store.smsCodes.containsKey(acc.phone));
		((EditText) f.findViewById(R.id.forgot_code)).setText(server.store.smsCodes.get(acc.phone));
		((EditText) f.findViewById(R.id.forgot_password)).setText("newpass1");
		f.findViewById(R.id.forgot_ok).performClick();
		waitFor(() -> started(f) != null);
		assertEquals(LoginActivity.class.getName(), started(f));
		forgetStarted(f);

		LoginActivity a = open(LoginActivity.class);
		typeLogin(a, acc.phone, "secret1");
		waitForToast("手机号或密码错误");
		// The rejected old password leaves no user logged in to chat.
		assertNull(EMChatManager.getInstance().getCurrentUser());
		typeLogin(a, acc.phone, "newpass1");
		waitFor(() -> started(a) != null);
		assertEquals(FragmentControlActivity.class.getName(), started(a));
		// A successful login leaves chat logged in under the phone number.
		assertEquals(acc.phone, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void aRefusedLoginAfterLogOutStartsAtLoginAgain() {
		loginAs(account());
		Store.Account other = account();
		// Logging out before the failed attempt with another account means nothing from the first
		// login may carry over. The next start must therefore go to login.
		logOut();
		LoginActivity a = open(LoginActivity.class);
		forgetStarted(a);
		typeLogin(a, other.phone, "wrong1");
		waitForToast("手机号或密码错误");
		OpeningActivity again = open(OpeningActivity.class);
		waitFor(() -> started(again) != null);
		assertEquals(LoginActivity.class.getName(), started(again));
	}

	@Test
	public void mainScreenTabsAndBack() {
		loginAs(account());
		FragmentControlActivity main = open(FragmentControlActivity.class);
		// Tab 0 starts selected, and clicking tab 2 moves the selection away from it.
		android.view.ViewGroup bar = (android.view.ViewGroup) main.findViewById(R.id.tab_bar);
		assertTrue(bar.getChildAt(0).isSelected());
		bar.getChildAt(2).performClick();
		waitFor(() -> bar.getChildAt(2).isSelected());
		assertFalse(bar.getChildAt(0).isSelected());

		// An id extra of "3" opens the main screen with the fourth tab selected.
		FragmentControlActivity mine = open(FragmentControlActivity.class,
				new Intent().putExtra("id", "3"));
		assertTrue(((android.view.ViewGroup) mine.findViewById(R.id.tab_bar)).getChildAt(3).isSelected());

		ForgotPasswordActivity f = open(ForgotPasswordActivity.class);
		// The header's left icon finishes the screen, acting as back.
		f.findViewById(R.id.head_alone_left_iv).performClick();
		assertTrue(f.isFinishing());
	}
}
