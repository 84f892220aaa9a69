/*
 * Shared base for Robolectric screen tests. A local KnowYouServer is started once per test class
 * and kept in the static server field, which tests and helpers read and may replace. Before every
 * test the chat session is logged out, the remembered started screen is cleared and the device id
 * is fixed. Helpers create accounts on the server and copy their login state into preferences and
 * the chat manager. Other helpers open activities, drive lists and popups, and call bridge methods
 * on a separate thread. Asynchronous screen work is awaited by idling the main looper in waitFor.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.talberex.knowyou.activity.SystemSetActivity;
import com.talberex.knowyou.server.KnowYouServer;
import com.talberex.knowyou.server.Store;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.lz.knowyou.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in for the screens under test and waits for their replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static so one instance serves every test in a class. Any test that stops it must put a
	 * started one back, because stopServer calls stop on whatever instance is here.
	 */
	protected static KnowYouServer server;
	private static int phones = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		server = KnowYouServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A fresh server stand-in, with its own routes again (the store and its sessions start empty). */
	protected static void restartServer() throws Exception {
		// Accounts made before this call are not in the new store, so tests must create fresh ones
		// afterwards.
		server.stop();
		server = KnowYouServer.start();
	}

	@Before
	public void resetDevice() {
		EMChatManager.getInstance().logout();
		lastStarted = null;
		// Fixed Android ID, so every test sees the same device identifier whatever Robolectric
		// would supply.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"a1b2c3d4e5f60789");
	}

	/** Runs the main looper until the condition holds (10 s at the most). */
	protected static void waitFor(BooleanSupplier done) {
		// Deadline 10 000 ms from now; once it passes, fail throws an AssertionError that ends the
		// test.
		long end = System.currentTimeMillis() + 10000;
		// Idles once before the first check, so a condition met by work already queued on the main
		// thread returns without any sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void waitForToast(String text) {
		// Only the newest toast is compared. A test that expects the same text twice must call
		// ShadowToast.reset() in between, or the earlier toast satisfies the wait at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** what a page's JavaScript does: stub.method(args), which the WebView runs on its own bridge thread */
	protected static void bridge(Object stub, String method, String... args) throws Exception {
		// The method is looked up with exactly args.length String parameters. Overloads taking
		// other types are not found, and getMethod then throws NoSuchMethodException.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = stub.getClass().getMethod(method, types);
		m.setAccessible(true);
		Throwable[] failed = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				m.invoke(stub, (Object[]) args);
			} catch (InvocationTargetException e) {
				failed[0] = e.getCause();
			} catch (Exception e) {
				failed[0] = e;
			}
		}, "JavaBridge");
		t.start();
		// join makes the call synchronous: the caller resumes only after the bridge thread has
		// finished, and only then reads failed[0].
		t.join();
		// Errors such as AssertionError are rethrown unchanged, and other failures are rethrown as
		// exceptions, so a failed assertion inside the stub fails the test.
		if (failed[0] instanceof Error) {
			throw (Error) failed[0];
		} else if (failed[0] != null) {
			throw (Exception) failed[0];
		}
	}

	/** a new, unused phone number */
	protected static String newPhone() {
		// Pre-increments the counter into eight zero-padded digits after 139: the first call gives
		// 13900000001, the second 13900000002.
		return String.format("139%08d", ++phones);
	}

	/** An account made on the server, as registration leaves it. */
	protected static Store.Account account() {
		return server.store.register(newPhone(), "secret1", "北京市");
	}

	/** Opens VIP the way OnlyOpenVipActivity does, with gold that the test itself credits. */
	protected static Store.Account vip(Store.Account a) throws Exception {
		// Credits exactly the 300 gold that the costCoin request below spends.
		server.store.creditGold(a.phone, 300);
		HttpURLConnection c = (HttpURLConnection) new URL(
				"https://www.app-server.example/knowme/index.php/goldcoin/costCoin").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("token=" + a.token + "&amount=300&type=3&productid=1").getBytes());
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("\"status\":200"));
		return a;
	}

	/** The state the app keeps after this account logged in. */
	protected static Store.Account loginAs(Store.Account a) {
		Context c = RuntimeEnvironment.getApplication();
		// Only local app state is written and the server is not contacted, so the account must
		// already exist there with this token.
		PreferenceUtils.cacheToken(c, a.token);
		PreferenceUtils.cacheVip(c, a.vip ? "1" : "0");
		PreferenceUtils.cachMineId(c, a.id);
		PreferenceUtils.cacheCity(c, a.city);
		PreferenceUtils.cacheHobby(c, a.hobbyDone);
		PreferenceUtils.cacheLogin(c, true);
		EMChatManager.getInstance().login(a.phone, a.password, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		return a;
	}

	/** 退出登录 on the settings screen, confirmed in its popup */
	protected static void logOut() {
		click(open(SystemSetActivity.class), R.id.mine_setting_exit_screen);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exitaccount_sure)
				.performClick();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent lastStarted;

	/** the screen started last, since the last forgetStarted() (null: none) */
	protected static Intent startedIntent(Activity a) {
		// Keeps the first intent the shadow returns, and the empty loop then drains any others.
		// The next call therefore sees only screens started after this one. When nothing new was
		// started, the previous intent is returned again until forgetStarted clears it.
		Intent newest = shadowOf(a).getNextStartedActivity();
		if (newest != null) {
			lastStarted = newest;
			while (shadowOf(a).getNextStartedActivity() != null) {
			}
		}
		return lastStarted;
	}

	/** the class of the screen started last (null: none) */
	protected static String started(Activity a) {
		Intent i = startedIntent(a);
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	protected static void forgetStarted(Activity a) {
		startedIntent(a);
		// Drains pending intents first, so nothing started before this call can show up in a later
		// startedIntent.
		lastStarted = null;
	}

	/** runs what the screens post for later (refresh, load more: 500 ms) */
	protected static void later() {
		// Idles 600 ms of clock time, 100 ms past the 500 ms delay the screens post, so delayed
		// refresh and load-more work has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** pulls an XListView down past its refresh threshold and lets go */
	protected static void pull(ListView l) {
		// Down at y 10, move to y 400 and up at y 400 give a 390 px drag; every event carries time
		// 0.
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		later();
	}

	/** taps an XListView's "load more" footer */
	protected static void loadMore(ListView l) {
		((View) l.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		later();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}
}
