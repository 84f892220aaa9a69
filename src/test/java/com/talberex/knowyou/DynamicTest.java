/*
 * Tests the posts feature: the feed's focus, local and recommended tabs, publishing with pictures,
 * praise and its cancel, the picture pager, a member's posts and deleting one's own posts. Posts
 * are seeded by form POSTs sent straight to the server's dynamic actions with an account's token.
 * Screens are driven through the base-class helpers. The server lives for the whole class, so each
 * test that relies on the local feed takes a fresh city from the cities counter. Rows are found by
 * their post text among the list's laid-out children. Tests that change routes or stop the server
 * restore it in a finally block.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talberex.knowyou.activity.FragmentControlActivity;
import com.talberex.knowyou.activity.ImageGridViewActivity;
import com.talberex.knowyou.activity.MyTrendsActivity;
import com.talberex.knowyou.activity.RecommendDetailInfoActivity;
import com.talberex.knowyou.activity.ReleaseDynamicActivity;
import com.talberex.knowyou.info.DynamicInfo;
import com.talberex.knowyou.server.KnowYouServer;
import com.talberex.knowyou.server.Store;
import com.talberex.lz.knowyou.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The posts: the feed's tabs, publishing with a picture, praise, the image pager, one's own and a member's posts, delete. */
public class DynamicTest extends AppTest {
	/**
	 * Incremented per test into names such as 城1 and 城2. A city's local feed then holds only that
	 * test's posts, even though the store keeps posts from earlier tests.
	 */
	private static int cities;

	/** an account in a city of its own (the local feed shows that city's posts) */
	private static Store.Account inCity(String city) {
		Store.Account a = account();
		// Only the account object's city changes, after registration with the default city.
		a.city = city;
		return a;
	}

	private static String call(Store.Account a, String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"https://www.app-server.example/knowme/index.php/dynamic/" + action).openConnection();
		c.setDoOutput(true);
		// The token goes first and form is appended raw, so callers must URL-encode its values, as
		// post does.
		c.getOutputStream().write(("token=" + a.token + "&" + form).getBytes(StandardCharsets.UTF_8));
		// The whole reply is returned as UTF-8 text, and callers look for its status themselves.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** a text post made from another phone */
	private static void post(Store.Account a, String text) throws Exception {
		assertTrue(call(a, "publish", "content=" + URLEncoder.encode(text, StandardCharsets.UTF_8)).contains("\"status\":200"));
	}

	/** the screen that a tap on v starts */
	private static Intent starts(Activity a, View v) {
		// Forgetting first ensures the returned intent is one this tap started, not one left over
		// from earlier.
		forgetStarted(a);
		v.performClick();
		return startedIntent(a);
	}

	/** the dynamic tab of the main screen, once its first page came */
	private static View feed(Store.Account viewer) {
		loginAs(viewer);
		FragmentControlActivity main = open(FragmentControlActivity.class);
		((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
		// Tab index 2 is the posts tab, and its list exists only after the tab's fragment is
		// shown.
		waitFor(() -> main.findViewById(R.id.xl_dynamic) != null);
		View root = (View) main.findViewById(R.id.xl_dynamic).getParent();
		ListView l = (ListView) root.findViewById(R.id.xl_dynamic);
		// More than 2 adapter items means at least one post besides the header and footer.
		// Otherwise the empty view marks a finished, empty load.
		waitFor(() -> l.getAdapter().getCount() > 2 || root.findViewById(R.id.dynamic_emptyview).getVisibility() == View.VISIBLE);
		return root;
	}

	private static ArrayList<String> texts(ListView l) {
		ArrayList<String> t = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Header and footer items are not DynamicInfo, so only post texts are collected, in
			// adapter order.
			if (l.getAdapter().getItem(i) instanceof DynamicInfo) {
				t.add(((DynamicInfo) l.getAdapter().getItem(i)).getContent());
			}
		}
		return t;
	}

	/** view `id` of the shown row whose text view `textId` reads `text` (null: no such row) */
	private static View in(ListView l, int textId, String text, int id) {
		// A short idle lets pending layout settle. Only rows currently attached as children are
		// searched, so a post out of view yields null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = (TextView) l.getChildAt(i).findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) {
				return l.getChildAt(i).findViewById(id);
			}
		}
		return null;
	}

	/** the praise label of a post in the feed (feed true) or in MyTrendsActivity */
	private static String praise(ListView l, boolean feed, String post) {
		// The feed shows the praise label in dynamic_comments_num and takes the tap on
		// dynamic_comments_ll; the posts screen uses its mytrends ids.
		TextView t = (TextView) in(l, feed ? R.id.dynamic_content_tv : R.id.mytrends_content_tv, post,
				feed ? R.id.dynamic_comments_num : R.id.mytrends_praisenumb_tv);
		return t == null ? null : t.getText().toString();
	}

	/** taps praise (or cancel) on a post and waits for the label to read `then` */
	private static void tapPraise(ListView l, boolean feed, String post, String then) {
		// Throws NullPointerException when the post's row is not on screen.
		in(l, feed ? R.id.dynamic_content_tv : R.id.mytrends_content_tv, post,
				feed ? R.id.dynamic_comments_ll : R.id.mytrends_praise_ll).performClick();
		waitFor(() -> then.equals(praise(l, feed, post)));
	}

	/** the colours of the pictures picked: green, blue, yellow, red, cyan */
	private static final int[] COLOURS = { 0x00ff00, 0x0000ff, 0xffff00, 0xff0000, 0x00ffff };

	/** publishes from the release screen, each picture picked from the gallery */
	private static void publish(Activity from, View publishButton, String text, int pictures) throws Exception {
		ReleaseDynamicActivity r = open(ReleaseDynamicActivity.class, starts(from, publishButton));
		((EditText) r.findViewById(R.id.ReleaseDynamic_et)).setText(text);
		GridView gv = (GridView) r.findViewById(R.id.ReleaseDynamic_gv);
		for (int i = 0; i < pictures; i++) {
			// Each pick is a fresh single-colour 400 × 300 PNG in the app's files dir, returned as
			// a file URI. COLOURS has five entries, so at most five pictures can be picked.
			File png = new File(r.getFilesDir(), "pick" + i + ".png");
			BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(COLOURS[i]));
			g.fillRect(0, 0, 400, 300);
			ImageIO.write(img, "png", png);
			// Tapping cell i, the last cell while i pictures are picked, must start an ACTION_PICK
			// request.
			gv.performItemClick(null, i, i);
			ShadowActivity.IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		}
		// The grid has one extra cell besides the pictures, so n pictures give n + 1 items.
		assertEquals(pictures + 1, gv.getAdapter().getCount());
		r.findViewById(R.id.head_alone_right_tv).performClick();
		waitForToast("发布成功");
		assertTrue(r.isFinishing());
	}

	private static MyTrendsActivity trends(Store.Account viewer, Store.Account of, String nick) {
		loginAs(viewer);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyTrendsActivity.class);
		// Own posts use type "0" and no member id. Another member's posts use type "1", with the
		// member id and the nickname used in the title.
		if (viewer == of) {
			i.putExtra("type", "0");
		} else {
			i.putExtra("type", "1").putExtra("memberid", of.id).putExtra("nickname", nick);
		}
		MyTrendsActivity t = open(MyTrendsActivity.class, i);
		ListView l = (ListView) t.findViewById(R.id.xl_myTrends);
		waitFor(() -> l.getAdapter().getCount() > 2 || t.findViewById(R.id.myTrends_emptyview).getVisibility() == View.VISIBLE);
		return t;
	}

	@Test
	public void feedTabsRefreshPagesAndEmptyView() throws Exception {
		String city = "城" + (++cities);
		// viewer and near share a city. followed lives elsewhere and is followed through viewer's
		// greeting, so its posts reach only the focus tab.
		Store.Account viewer = inCity(city), near = inCity(city), followed = inCity("远城");
		viewer.greeted.add(followed.id);
		for (int i = 1; i <= 11; i++) {
			post(followed, "关注" + i);
		}
		View f = feed(viewer);
		ListView l = (ListView) f.findViewById(R.id.xl_dynamic);
		// The tab shown on opening has no posts yet, although the followed account has eleven.
		assertEquals(View.VISIBLE, f.findViewById(R.id.dynamic_emptyview).getVisibility());

		for (int i = 1; i <= 11; i++) {
			post(near, "本地" + i);
		}
		f.findViewById(R.id.rl_focus_on).performClick();
		// The focus tab shows ten posts, newest first, so 关注11 leads. Its indicator is visible and
		// the local one is gone.
		waitFor(() -> texts(l).size() == 10);
		assertEquals("关注11", texts(l).get(0));
		assertEquals(View.VISIBLE, f.findViewById(R.id.v_focus_on).getVisibility());
		assertEquals(View.GONE, f.findViewById(R.id.v_local).getVisibility());
		loadMore(l);
		waitFor(() -> texts(l).size() == 11);
		// Page 2 holds the single remaining post, the oldest one, 关注1.
		assertEquals("关注1", texts(l).get(10));

		// a tab switch starts again from page 1, so "load more" then asks for page 2
		f.findViewById(R.id.rl_local).performClick();
		waitFor(() -> texts(l).size() == 10 && texts(l).get(0).equals("本地11"));
		loadMore(l);
		waitFor(() -> texts(l).size() == 11);
		assertEquals("本地1", texts(l).get(10));

		// A pull-to-refresh resets to page 1: ten posts with the new one first.
		post(near, "新的");
		pull(l);
		waitFor(() -> texts(l).size() == 10 && texts(l).get(0).equals("新的"));

		// The recommended tab must include the local post as well.
		f.findViewById(R.id.rl_recommended).performClick();
		waitFor(() -> texts(l).contains("新的"));
		assertEquals(View.VISIBLE, f.findViewById(R.id.v_recommended).getVisibility());
	}

	@Test
	public void aFeedReplyThatCannotBeReadEndsItsRequest() throws Exception {
		String city = "城" + (++cities);
		post(inCity(city), "本地的");
		View f = feed(inCity(city));
		ListView l = (ListView) f.findViewById(R.id.xl_dynamic);
		// A mutable flag read by the route on each request. One override can then serve the
		// unreadable post first and the error afterwards.
		boolean[] unreadable = { true };
		// a post that lacks all but its id; then what an empty tab gets: 暂无动态
		server.route("index.php/dynamic/getDynamic", r -> unreadable[0]
				? KnowYouServer.Reply.json(KnowYouServer.ok().put("dynamics", new JSONArray().put(new JSONObject().put("id", "1"))))
				: KnowYouServer.error(400, "暂无动态"));
		try {
			f.findViewById(R.id.rl_focus_on).performClick();
			// Even with the unreadable post, the loading dialog must close.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			pull(l);
			// After a pull, the header's progress bar must go away, which shows the refresh ended.
			waitFor(() -> l.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
			unreadable[0] = false;
			pull(l);
			waitFor(() -> f.findViewById(R.id.dynamic_emptyview).getVisibility() == View.VISIBLE);
		} finally {
			// Restarting restores the default routes, replacing this override, and also empties
			// the store.
			restartServer();
		}
	}

	@Test
	public void aNewLogInRefreshesTheLocalTabItShows() throws Exception {
		String city = "城" + (++cities);
		Store.Account viewer = inCity(city);
		post(inCity(city), "本地的");
		post(inCity("远城"), "远方的");
		View f = feed(viewer);
		ListView l = (ListView) f.findViewById(R.id.xl_dynamic);
		// The viewer leaves the feed on the recommended tab before logging out.
		f.findViewById(R.id.rl_recommended).performClick();
		waitFor(() -> texts(l).contains("远方的"));
		logOut();
		View again = feed(viewer);
		ListView local = (ListView) again.findViewById(R.id.xl_dynamic);
		// After logging in again the feed is back on the local tab, and a pull shows only the post
		// from the viewer's city.
		assertEquals(View.VISIBLE, again.findViewById(R.id.v_local).getVisibility());
		pull(local);
		waitFor(() -> !texts(local).isEmpty());
		assertEquals("[本地的]", texts(local).toString());
	}

	@Test
	public void publishWithAPictureShowsInFeedAndOwnPosts() throws Exception {
		Store.Account me = inCity("城" + (++cities));
		View f = feed(me);
		ListView l = (ListView) f.findViewById(R.id.xl_dynamic);
		// The main activity is the feed's context, and the title bar's right button starts the
		// release screen.
		publish((Activity) f.getContext(), f.findViewById(R.id.head_alone_right_tv), "今天天气好", 1);

		f.findViewById(R.id.rl_recommended).performClick();
		waitFor(() -> texts(l).contains("今天天气好"));
		f.findViewById(R.id.rl_local).performClick();
		// The local tab of a fresh city holds only this post. Position 0 is the header, so the
		// post is at 1.
		waitFor(() -> texts(l).size() == 1);
		DynamicInfo d = (DynamicInfo) l.getItemAtPosition(1);
		assertEquals(me.id, d.getMemberid());
		BufferedImage thumb = ImageIO.read(new URL(d.getImagerUrl().get(0)));
		BufferedImage big = ImageIO.read(new URL(d.getBigimage().get(0)));
		// The thumbnail is 200 px wide, half of the 400 px picked image, while the big image keeps
		// the full 400 px.
		assertEquals(200, thumb.getWidth());
		assertEquals(400, big.getWidth());
		GridView gv = (GridView) in(l, R.id.dynamic_content_tv, "今天天气好", R.id.dynamic_picker_gv);
		assertEquals(1, gv.getCount());

		// Tapping wd_mytrends_ll on this main screen starts the own-posts screen, which must list
		// the new post.
		FragmentControlActivity main = open(FragmentControlActivity.class, new Intent().putExtra("id", "3"));
		MyTrendsActivity t = open(MyTrendsActivity.class, starts(main, main.findViewById(R.id.wd_mytrends_ll)));
		ListView tl = (ListView) t.findViewById(R.id.xl_myTrends);
		waitFor(() -> texts(tl).size() == 1);
		assertEquals("今天天气好", texts(tl).get(0));
	}

	@Test
	public void picturesShowInTheOrderPicked() throws Exception {
		View f = feed(inCity("城" + (++cities)));
		ListView l = (ListView) f.findViewById(R.id.xl_dynamic);
		publish((Activity) f.getContext(), f.findViewById(R.id.head_alone_right_tv), "三张图", 3);
		pull(l);
		waitFor(() -> texts(l).contains("三张图"));
		ArrayList<Integer> shown = new ArrayList<Integer>(); // each channel's top bit: the colour, whatever the compression
		for (String url : ((DynamicInfo) l.getItemAtPosition(1)).getImagerUrl()) {
			// Masking also drops alpha: red 0xffff0000 & 0x808080 gives 0x800000, matching
			// COLOURS[3] & 0x808080.
			shown.add(ImageIO.read(new URL(url)).getRGB(0, 0) & 0x808080);
		}
		// Three pictures were published, so the first three colours must appear in the order they
		// were picked.
		assertEquals(Arrays.asList(COLOURS[0] & 0x808080, COLOURS[1] & 0x808080, COLOURS[2] & 0x808080), shown);
	}

	@Test
	public void praiseAndCancelFollowAndStay() throws Exception {
		String city = "城" + (++cities);
		Store.Account author = inCity(city), viewer = inCity(city);
		post(author, "求赞");
		ListView l = (ListView) feed(viewer).findViewById(R.id.xl_dynamic);
		// A fresh post reads 赞. One praise turns it into 取消赞(1), and a cancel returns it to 赞.
		waitFor(() -> "赞".equals(praise(l, true, "求赞")));
		tapPraise(l, true, "求赞", "取消赞(1)");
		tapPraise(l, true, "求赞", "赞");
		tapPraise(l, true, "求赞", "取消赞(1)");
		// The praise must survive a refresh from the server, which shows it was stored.
		pull(l);
		waitFor(() -> "取消赞(1)".equals(praise(l, true, "求赞")));

		ListView his = (ListView) trends(viewer, author, "他").findViewById(R.id.xl_myTrends);
		waitFor(() -> "取消赞(1)".equals(praise(his, false, "求赞")));
		tapPraise(his, false, "求赞", "赞");
		// A fresh member-posts screen must show the cancel made on the previous one.
		ListView again = (ListView) trends(viewer, author, "他").findViewById(R.id.xl_myTrends);
		waitFor(() -> "赞".equals(praise(again, false, "求赞")));
		tapPraise(again, false, "求赞", "取消赞(1)");
	}

	/** taps praise (or cancel) on `refused`, which the server refuses, then on `other` till it reads `then` */
	private static void afterARefusal(ListView v, boolean feed, String refused, String other, String then) {
		int text = feed ? R.id.dynamic_content_tv : R.id.mytrends_content_tv;
		int button = feed ? R.id.dynamic_comments_ll : R.id.mytrends_praise_ll;
		// The refused post's label is remembered, so the end can check that the refusal left it
		// unchanged.
		String before = praise(v, feed, refused);
		in(v, text, refused, button).performClick();
		// Keeps tapping other until its label reads then, so other's button must still respond
		// after the refused request.
		waitFor(() -> {
			if (then.equals(praise(v, feed, other))) {
				return true;
			}
			in(v, text, other, button).performClick();
			return false;
		});
		assertEquals(before, praise(v, feed, refused));
	}

	@Test
	public void aFailedPraiseLeavesTheOtherPraiseButtonsWorking() throws Exception {
		String city = "城" + (++cities);
		Store.Account author = inCity(city), viewer = inCity(city);
		post(author, "丙");
		// Posted in this order, so newest first the feed lists 乙, 甲, 丙 after the header.
		post(author, "甲");
		post(author, "乙");
		ListView l = (ListView) feed(viewer).findViewById(R.id.xl_dynamic);
		waitFor(() -> "赞".equals(praise(l, true, "丙")));
		// 丙 is praised before the deletions, so that its later cancel can be refused.
		tapPraise(l, true, "丙", "取消赞(1)");
		ListView his = (ListView) trends(viewer, author, "他").findViewById(R.id.xl_myTrends);
		waitFor(() -> "赞".equals(praise(l, true, "甲")) && "赞".equals(praise(his, false, "甲"))
				&& "取消赞(1)".equals(praise(his, false, "丙")));
		// Items 2 and 3 are 甲 and 丙. Deleting them on the server makes the praise on 甲 and the
		// cancel on 丙 fail, while both rows stay shown.
		call(author, "deleteDynamic", "dynamicid=" + ((DynamicInfo) l.getAdapter().getItem(2)).getId());
		call(author, "deleteDynamic", "dynamicid=" + ((DynamicInfo) l.getAdapter().getItem(3)).getId());
		for (ListView v : new ListView[] { l, his }) {
			boolean feed = v == l;
			// The same pair of refusals runs on the feed first, then on the member's posts screen.
			afterARefusal(v, feed, "甲", "乙", "取消赞(1)");
			afterARefusal(v, feed, "丙", "乙", "赞"); // a refused cancel too
		}
	}

	@Test
	public void picturesOpenThePagerAndTheAvatarTheProfile() throws Exception {
		String city = "城" + (++cities);
		Store.Account author = inCity(city), viewer = inCity(city);
		View mine = feed(author);
		publish((Activity) mine.getContext(), mine.findViewById(R.id.head_alone_right_tv), "五张图", 5);

		View f = feed(viewer);
		Activity main = (Activity) f.getContext();
		ListView l = (ListView) f.findViewById(R.id.xl_dynamic);
		// the grid of a list row is as tall as all its rows: the 5th picture (2nd row) is laid out inside it
		waitFor(() -> in(l, R.id.dynamic_content_tv, "五张图", R.id.dynamic_picker_gv) instanceof GridView
				&& ((GridView) in(l, R.id.dynamic_content_tv, "五张图", R.id.dynamic_picker_gv)).getChildCount() == 5);
		GridView gv = (GridView) in(l, R.id.dynamic_content_tv, "五张图", R.id.dynamic_picker_gv);
		// The fifth cell must lie within the grid's height, so the grid was measured tall enough
		// for both rows.
		assertTrue(gv.getChildAt(4).getBottom() <= gv.getHeight());
		forgetStarted(main);
		// Tapping cell 4 must start the pager with all the big images, opened at index 4 and
		// labelled 5/5.
		gv.performItemClick(gv.getChildAt(4), 4, 4);
		Intent pager = startedIntent(main);
		assertEquals(((DynamicInfo) l.getAdapter().getItem(1)).getBigimage(), pager.getSerializableExtra("image_urls"));
		ImageGridViewActivity p = open(ImageGridViewActivity.class, pager);
		assertEquals(4, ((android.support.v4.view.ViewPager) p.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals("5/5", ((TextView) p.findViewById(R.id.text)).getText().toString());

		// The author's avatar in the row opens the profile with from "3".
		Intent profile = starts(main, in(l, R.id.dynamic_content_tv, "五张图", R.id.dynamic_head_roundimage));
		assertEquals(RecommendDetailInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(author.id, profile.getStringExtra("memberid"));
		assertEquals("3", profile.getStringExtra("from"));
	}

	@Test
	public void ownPostsAndAMembersPosts() throws Exception {
		Store.Account me = account(), her = account();
		post(me, "我的一条");
		post(her, "她的一条");
		// With no nickname, own posts take their title from the screen itself.
		MyTrendsActivity mine = trends(me, me, null);
		ListView l = (ListView) mine.findViewById(R.id.xl_myTrends);
		assertEquals("我的动态", ((TextView) mine.findViewById(R.id.head_alone_center_tv)).getText().toString());
		assertEquals("[我的一条]", texts(l).toString());
		// Waits until the row is laid out, because in finds only attached rows.
		waitFor(() -> in(l, R.id.mytrends_content_tv, "我的一条", R.id.mytrends_delete) != null);
		assertEquals(View.VISIBLE, in(l, R.id.mytrends_content_tv, "我的一条", R.id.mytrends_delete).getVisibility());
		// a post without pictures shows no picture grid
		assertEquals(View.GONE, in(l, R.id.mytrends_content_tv, "我的一条", R.id.mytrends_picker_gv).getVisibility());

		MyTrendsActivity hers = trends(me, her, "小红");
		ListView h = (ListView) hers.findViewById(R.id.xl_myTrends);
		assertEquals("小红的动态", ((TextView) hers.findViewById(R.id.head_alone_center_tv)).getText().toString());
		assertEquals("[她的一条]", texts(h).toString());
		waitFor(() -> in(h, R.id.mytrends_content_tv, "她的一条", R.id.mytrends_delete) != null);
		// Another member's posts show no delete button.
		assertEquals(View.GONE, in(h, R.id.mytrends_content_tv, "她的一条", R.id.mytrends_delete).getVisibility());
	}

	/** confirms the delete popup of a post on one's own posts screen */
	private static void delete(ListView l, String post) {
		in(l, R.id.mytrends_content_tv, post, R.id.mytrends_delete).performClick();
		// The delete tap shows a confirm popup, and its prompt is checked before confirming.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("确定删除这条动态", ((TextView) pop.getContentView().findViewById(R.id.myphoto_show_tv)).getText().toString());
		pop.getContentView().findViewById(R.id.myphoto_delete_sure).performClick();
	}

	@Test
	public void deleteOwnPost() throws Exception {
		Store.Account me = account();
		post(me, "留着");
		post(me, "删掉");
		ListView l = (ListView) trends(me, me, null).findViewById(R.id.xl_myTrends);
		waitFor(() -> in(l, R.id.mytrends_content_tv, "删掉", R.id.mytrends_delete) != null);
		// The post is deleted both on screen and on the server, so a new posts screen also shows
		// only 留着.
		delete(l, "删掉");
		waitFor(() -> texts(l).toString().equals("[留着]"));
		assertEquals("[留着]", texts((ListView) trends(me, me, null).findViewById(R.id.xl_myTrends)).toString());

		// Deleting 留着 on the server first makes the screen's own delete fail with a toast.
		call(me, "deleteDynamic", "dynamicid=" + ((DynamicInfo) l.getAdapter().getItem(1)).getId());
		delete(l, "留着");
		waitForToast("删除失败");

		// a network error closes the "正在删除" dialog too
		server.stop();
		try {
			delete(l, "留着");
			waitForToast("网络连接错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server = KnowYouServer.start();
		}
	}
}
