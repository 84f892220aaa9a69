/*
 * Drives the recommend tab and the member profile screen under Robolectric against an in-process
 * KnowYouServer. Tests seed Store accounts directly, then assert what the screens show and which
 * activities they start. Each test seeds its members into a fresh city from newCity, so members
 * from other tests, which share the server's store, stay out of its lists. Helpers log in, open
 * the home activity or a profile the way a list row does, read list rows back as names, and pick a
 * city through LocationActivity. Loads are awaited with waitFor before asserting, and tests that
 * stop the server restart it in a finally block.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talberex.knowyou.activity.ChatActivity;
import com.talberex.knowyou.activity.DatingActivity;
import com.talberex.knowyou.activity.FragmentControlActivity;
import com.talberex.knowyou.activity.ImageGridViewActivity;
import com.talberex.knowyou.activity.LocationActivity;
import com.talberex.knowyou.activity.MatchActivity;
import com.talberex.knowyou.activity.OnlyOpenVipActivity;
import com.talberex.knowyou.activity.RecommendDetailInfoActivity;
import com.talberex.knowyou.activity.RecommendNoVipHobbyActivity;
import com.talberex.knowyou.activity.RecommendVipHobbyActivity;
import com.talberex.knowyou.activity.TestActivity;
import com.talberex.knowyou.adapter.RecommendFriendAdapter;
import com.talberex.knowyou.adapter.RecommendWeddingAdapter;
import com.talberex.knowyou.info.HeadPhotoInfo;
import com.talberex.knowyou.info.RecommendInfo;
import com.talberex.knowyou.info.RecommendWeddingInfo;
import com.talberex.knowyou.server.KnowYouServer;
import com.talberex.knowyou.server.Store;
import com.talberex.lz.knowyou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The recommend tab (lists, headline, city, filter, smart match) and a member's profile. */
public class RecommendTest extends AppTest {
	/**
	 * Counter behind newCity; being static, it keeps counting across all tests of the class, so no
	 * two calls return the same city.
	 */
	private static int cities;

	private static String newCity() {
		// The pre-increment makes the first call return "城1", never "城0".
		return "城" + (++cities);
	}

	/** a member of the city with a profile as member/updateProfile leaves it */
	private static Store.Account member(String city, String name, String gender) {
		Store.Account a = account();
		a.city = city;
		// Alternating keys and values; the loop steps by two so kv[i] is a key and kv[i + 1] its
		// value. Every member is 26, 170 tall and a 教师, which the row text "26岁" and "教师，170cm"
		// and the profile values depend on; married "1" keeps the member on the wedding list, and
		// tests put "2" to drop one from it.
		String[] kv = { "nickname", name, "gender", gender, "age", "26", "height", "170", "profession", "教师", "married", "1" };
		for (int i = 0; i < kv.length; i += 2) {
			a.profile.put(kv[i], kv[i + 1]);
		}
		return a;
	}

	private static String picture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An all-black 40x40 RGB image encoded as PNG in memory; the string the store returns is
		// what tests put into headphoto or album and later compare with intent extras.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		return server.store.saveImage(png.toByteArray());
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static FragmentControlActivity home(Store.Account viewer) {
		// The login comes first so the home screen's first loads already run as this viewer.
		loginAs(viewer);
		return open(FragmentControlActivity.class);
	}

	/** the members' names in a list's rows of three */
	private static List<String> names(ListView l) {
		// Each adapter item packs up to three members into one row; getLength tells how many of
		// the three name slots are filled, so subList(0, length) drops the empty ones. A row with
		// length "1" adds only its first name. Items of the list's header and footer are neither
		// info type, so the instanceof checks skip them.
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof RecommendInfo) {
				RecommendInfo r = (RecommendInfo) o;
				n.addAll(Arrays.asList(r.getFirstname(), r.getSecondname(), r.getThirdname())
						.subList(0, Integer.parseInt(r.getLength())));
			} else if (o instanceof RecommendWeddingInfo) {
				RecommendWeddingInfo r = (RecommendWeddingInfo) o;
				n.addAll(Arrays.asList(r.getFirstname(), r.getSecondname(), r.getThirdname())
						.subList(0, Integer.parseInt(r.getLength())));
			}
		}
		return n;
	}

	/** a member's profile, opened the way the list rows open it */
	private static RecommendDetailInfoActivity profile(Store.Account viewer, Store.Account m) {
		loginAs(viewer);
		// The same extras a list row sends, with from "1"; the headline grid sends "2", as the
		// headline test asserts.
		RecommendDetailInfoActivity d = open(RecommendDetailInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommendDetailInfoActivity.class)
						.putExtra("memberid", m.id).putExtra("nickname", m.get("nickname")).putExtra("sex", m.get("gender"))
						.putExtra("height", m.get("height")).putExtra("age", m.get("age")).putExtra("from", "1"));
		// The smart-match label is filled only when the profile's load has returned, so waiting on
		// it means the other fields are loaded too.
		waitFor(() -> !text(d, R.id.recommend_intelligentmatch_tv).isEmpty());
		return d;
	}

	/** picks a city on LocationActivity, opened from the header's city as the app opens it */
	private static void choose(FragmentControlActivity main, String city) {
		main.findViewById(R.id.fragment_head_alone_left_srceen).performClick();
		// Clicking the header's city starts LocationActivity for a result; the captured intent is
		// used to open the picker so its result can be routed back to main.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		LocationActivity loc = open(LocationActivity.class, pick.intent);
		ListView list = (ListView) loc.findViewById(R.id.country_lvcountry);
		// Rows are only searched once the picker has filled all 40 cities.
		waitFor(() -> list.getCount() == 40);
		for (int i = 0; i < list.getCount(); i++) {
			if (city.equals(list.getItemAtPosition(i))) {
				// Clicking the matching row sets the picker's result and finishes it; the
				// assertions below check it finished and that main shows the city once the result
				// is delivered.
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(loc.isFinishing());
		shadowOf(main).receiveResult(pick.intent, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
		assertEquals(city, text(main, R.id.fragment_head_alone_left_tv));
	}

	/** taps each member photo that a list shows, as a user would, and counts them */
	private static int tapShown(ListView l, int photo) {
		int n = 0;
		// Only rows laid out as children are looked at, and isShown also rejects a photo whose row
		// or parent is hidden; header and footer children lack the id and give null. A result of 0
		// means no member photo is visible.
		for (int i = 0; i < l.getChildCount(); i++) {
			View p = l.getChildAt(i).findViewById(photo);
			if (p != null && p.isShown()) {
				p.performClick();
				n++;
			}
		}
		return n;
	}

	private static View popup(int id) {
		// Throws NullPointerException when no popup has been shown yet.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void listsPageSwitchRefreshAndShowEmpty() {
		// One male viewer, ten single women, a man and a married woman: the friends tab lists all
		// twelve others, the wedding tab only the ten single women.
		String city = newCity();
		Store.Account me = member(city, "我", "1");
		for (int i = 1; i <= 10; i++) {
			member(city, "女" + i, "0");
		}
		member(city, "男", "1");
		member(city, "已婚", "0").profile.put("married", "2");
		FragmentControlActivity main = home(me);
		ListView friends = (ListView) main.findViewById(R.id.recommend_xlv);
		ListView marry = (ListView) main.findViewById(R.id.recommend_xlv1);
		// Both lists show their first page of nine.
		waitFor(() -> names(friends).size() == 9 && names(marry).size() == 9);
		later();
		// Lists are newest first (the pull below puts 新人 at index 0, and 女1, the oldest, ends
		// last), so the row asserted here starts with 已婚, the newest member.
		View row = friends.getChildAt(1);
		assertEquals("已婚", ((TextView) row.findViewById(R.id.recommend_friend_firstname_tv)).getText().toString());
		assertEquals("26岁", ((TextView) row.findViewById(R.id.recommend_friend_firstage_tv)).getText().toString());
		// Profession and height are joined with a full-width comma, the height with "cm".
		assertEquals("教师，170cm", ((TextView) row.findViewById(R.id.recommend_friend_firstthreeinfo_tv)).getText().toString());
		loadMore(friends);
		// The second page adds the last three, so 女1 ends at index 11.
		waitFor(() -> names(friends).size() == 12);
		assertEquals("女1", names(friends).get(11));

		main.findViewById(R.id.wedding_title_tv).performClick();
		assertEquals(View.GONE, friends.getVisibility());
		assertEquals("推荐婚恋", text(main, R.id.fragment_name_tv));
		waitFor(() -> names(marry).size() == 9);
		// a tab switch starts again from page 1, so "load more" then asks for page 2
		loadMore(marry);
		waitFor(() -> names(marry).size() == 10);
		// Ten single women mean page two holds just one; the man and the married woman never reach
		// this tab.
		assertFalse(names(marry).contains("男") || names(marry).contains("已婚"));
		member(city, "新人", "0");
		// A pull reloads page one in place of what was shown, so the count drops back to nine with
		// the newest member first.
		pull(marry);
		waitFor(() -> names(marry).size() == 9 && names(marry).get(0).equals("新人"));
		main.findViewById(R.id.friend_title_tv).performClick();
		waitFor(() -> names(friends).size() == 9 && friends.getVisibility() == View.VISIBLE);

		// A member alone in a fresh city gets no one, so the empty view shows.
		FragmentControlActivity empty = home(member(newCity(), "独", "1"));
		waitFor(() -> empty.findViewById(R.id.recomment_emptyview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedRefreshOrAClearedListShowsNoRowOfWhatItDropped() throws Exception {
		String city = newCity();
		Store.Account me = member(city, "我", "1");
		member(city, "女", "0");
		FragmentControlActivity main = home(me);
		ListView friends = (ListView) main.findViewById(R.id.recommend_xlv);
		ListView marry = (ListView) main.findViewById(R.id.recommend_xlv1);
		// One woman fills one row on each tab.
		waitFor(() -> names(friends).size() == 1 && names(marry).size() == 1);
		later();
		assertEquals(1, tapShown(friends, R.id.recommend_friend_firstphoto_iv));
		// each adapter told to show no list (null) leaves no row behind
		main.findViewById(R.id.wedding_title_tv).performClick();
		waitFor(() -> names(marry).size() == 1);
		later();
		assertEquals(1, tapShown(marry, R.id.recommend_wedding_firstphoto_iv));
		((RecommendWeddingAdapter) ((HeaderViewListAdapter) marry.getAdapter()).getWrappedAdapter()).setList(null);
		later();
		assertEquals(0, tapShown(marry, R.id.recommend_wedding_firstphoto_iv));
		main.findViewById(R.id.friend_title_tv).performClick();
		waitFor(() -> names(friends).size() == 1);
		later();
		((RecommendFriendAdapter) ((HeaderViewListAdapter) friends.getAdapter()).getWrappedAdapter()).setList(null);
		later();
		assertEquals(0, tapShown(friends, R.id.recommend_friend_firstphoto_iv));

		// a pull to refresh that fails leaves the list empty, not showing the members it let go
		ListView again = (ListView) home(me).findViewById(R.id.recommend_xlv);
		waitFor(() -> names(again).size() == 1);
		later();
		// With the server down the pull fails; the header hint going back to "下拉刷新" marks the
		// refresh as over, and the finally block puts a fresh server in the shared field for later
		// tests.
		server.stop();
		try {
			pull(again);
			waitFor(() -> "下拉刷新".equals(((TextView) again.findViewById(R.id.xlistview_header_hint_textview)).getText()));
			later();
			assertEquals(0, tapShown(again, R.id.recommend_friend_firstphoto_iv));
		} finally {
			server = KnowYouServer.start();
		}
	}

	@Test
	public void aNewLogInStartsOnTheFriendsTabAtItsFirstPage() {
		String city = newCity();
		Store.Account me = member(city, "我", "1");
		// Twelve women make a full page of nine plus a second page of three on either tab.
		for (int i = 1; i <= 12; i++) {
			member(city, "女" + i, "0");
		}
		FragmentControlActivity main = home(me);
		ListView marry = (ListView) main.findViewById(R.id.recommend_xlv1);
		waitFor(() -> names(marry).size() == 9);
		main.findViewById(R.id.wedding_title_tv).performClick();
		waitFor(() -> names(marry).size() == 9);
		loadMore(marry);
		waitFor(() -> names(marry).size() == 12);
		// The wedding tab is left on page two before logging out; the friends tab of the new
		// session must still load page one first, and then page two brings it to twelve.
		logOut();
		ListView friends = (ListView) home(me).findViewById(R.id.recommend_xlv);
		waitFor(() -> names(friends).size() == 9);
		loadMore(friends);
		waitFor(() -> names(friends).size() == 12);
	}

	@Test
	public void onlyTheShownListOrItsEmptyViewShows() {
		// Named cities are used because choose must find them in the picker's list of 40.
		Store.Account me = member("西宁市", "我", "1");
		member("西宁市", "已婚", "0").profile.put("married", "2");
		FragmentControlActivity main = home(me);
		ListView friends = (ListView) main.findViewById(R.id.recommend_xlv);
		ListView marry = (ListView) main.findViewById(R.id.recommend_xlv1);
		View empty = main.findViewById(R.id.recomment_emptyview);
		// Visibility of friends, wedding list and empty view when the friends tab shows members.
		List<Integer> friendsShown = Arrays.asList(View.VISIBLE, View.GONE, View.GONE);
		// 交友 has a member, 婚恋 none: 暂无推荐 shows on 婚恋 only
		waitFor(() -> names(friends).size() == 1);
		main.findViewById(R.id.wedding_title_tv).performClick();
		waitFor(() -> empty.getVisibility() == View.VISIBLE && marry.getVisibility() == View.GONE);
		main.findViewById(R.id.friend_title_tv).performClick();
		waitFor(() -> names(friends).size() == 1);
		assertEquals(friendsShown, Arrays.asList(friends.getVisibility(), marry.getVisibility(), empty.getVisibility()));
		// a city with nobody, then back to one where both lists are full
		member("西宁市", "单身", "0");
		choose(main, "银川市");
		// No test seeds 银川市, so the empty view replaces the friends list.
		waitFor(() -> empty.getVisibility() == View.VISIBLE && friends.getVisibility() == View.GONE);
		choose(main, "西宁市");
		waitFor(() -> names(friends).size() == 2 && names(marry).size() == 1);
		assertEquals(friendsShown, Arrays.asList(friends.getVisibility(), marry.getVisibility(), empty.getVisibility()));
	}

	@Test
	public void headlineShowsVipMembersAndOpensTheirProfile() throws Exception {
		String city = newCity();
		Store.Account me = member(city, "我", "1");
		member(city, "普通", "0");
		// Only VIP members reach the headline grid; 普通 never does.
		Store.Account star = vip(member(city, "明星", "0"));
		vip(member(city, "帅哥", "1"));
		FragmentControlActivity main = home(me);
		GridView gv = (GridView) main.findViewById(R.id.recommend_high_vip_gv);
		// The friends tab shows both VIPs; the wedding tab shows only 明星, the VIP of the other
		// gender.
		waitFor(() -> gv.getCount() == 2);
		main.findViewById(R.id.wedding_title_tv).performClick();
		waitFor(() -> gv.getCount() == 1);
		gv.performItemClick(null, 0, 0);
		Intent i = startedIntent(main);
		assertEquals(RecommendDetailInfoActivity.class.getName(), i.getComponent().getClassName());
		// A headline tap sends the same extras as a list row, but with from "2".
		assertEquals(Arrays.asList(star.id, "明星", "0", "170", "26", "2"), Arrays.asList(i.getStringExtra("memberid"),
				i.getStringExtra("nickname"), i.getStringExtra("sex"), i.getStringExtra("height"), i.getStringExtra("age"),
				i.getStringExtra("from")));
	}

	@Test
	public void aChosenCityReloadsListsAndHeadline() throws Exception {
		Store.Account me = member(newCity(), "我", "1");
		// Each city has one VIP member, so each city's headline holds exactly that member.
		vip(member(me.city, "本地", "0"));
		vip(member("拉萨市", "拉萨", "0"));
		FragmentControlActivity main = home(me);
		GridView gv = (GridView) main.findViewById(R.id.recommend_high_vip_gv);
		ListView friends = (ListView) main.findViewById(R.id.recommend_xlv);
		waitFor(() -> gv.getCount() == 1 && names(friends).equals(Arrays.asList("本地")));

		choose(main, "拉萨市");
		// the old city's members and headline go at once, before the new city's replies come
		assertEquals(Arrays.asList(2, 0), Arrays.asList(friends.getCount(), gv.getCount()));
		waitFor(() -> names(friends).equals(Arrays.asList("拉萨")));
		waitFor(() -> gv.getAdapter().getCount() == 1 && ((HeadPhotoInfo) gv.getItemAtPosition(0)).getNickname().equals("拉萨"));
		assertEquals(1, gv.getCount());
	}

	@Test
	public void filterLeavesOutGreetedAndSmartMatchNeedsVipAndHobbies() throws Exception {
		String city = newCity();
		Store.Account me = member(city, "我", "1");
		// me has greeted 见过, so the filter must leave that member out.
		me.greeted.add(member(city, "见过", "0").id);
		member(city, "新", "0");
		FragmentControlActivity main = home(me);
		ListView friends = (ListView) main.findViewById(R.id.recommend_xlv);
		TextView name = (TextView) main.findViewById(R.id.fragment_name_tv);
		int pink = main.getResources().getColor(R.color.pink);
		// The title in pink marks the unfiltered list.
		waitFor(() -> names(friends).size() == 2 && name.getCurrentTextColor() == pink);
		// Clicking the title filters out greeted members and turns it black; a second click
		// restores both members and the pink.
		name.performClick();
		waitFor(() -> {
			// later() runs inside the predicate so each poll first lets pending work finish.
			later();
			return names(friends).equals(Arrays.asList("新"));
		});
		assertEquals(main.getResources().getColor(R.color.black), name.getCurrentTextColor());
		name.performClick();
		waitFor(() -> {
			later();
			return names(friends).size() == 2 && name.getCurrentTextColor() == pink;
		});

		main.findViewById(R.id.fragment_head_alone_right_tv).performClick();
		// A non-VIP viewer gets a popup; confirming it closes the popup and starts
		// OnlyOpenVipActivity.
		popup(R.id.ispayvip_sure_btn).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(OnlyOpenVipActivity.class.getName(), started(main));
		// A VIP whose hobbies are not done gets a toast instead.
		home(vip(me)).findViewById(R.id.fragment_head_alone_right_tv).performClick();
		waitForToast("资料未完善请先完善资料");
		me.hobbyDone = true;
		FragmentControlActivity ready = home(me);
		ListView marry = (ListView) ready.findViewById(R.id.recommend_xlv1);
		waitFor(() -> names((ListView) ready.findViewById(R.id.recommend_xlv)).size() == 2 && names(marry).size() == 2);
		ready.findViewById(R.id.fragment_head_alone_right_tv).performClick();
		// With VIP and hobbies done, smart match opens DatingActivity on the friends tab and
		// TestActivity on the wedding tab.
		assertEquals(DatingActivity.class.getName(), started(ready));
		ready.findViewById(R.id.wedding_title_tv).performClick();
		ready.findViewById(R.id.fragment_head_alone_right_tv).performClick();
		assertEquals(TestActivity.class.getName(), started(ready));
		// the screen's loads end in this test, not as late replies in the next one
		waitFor(() -> names(marry).size() == 2);
	}

	@Test
	public void profileShowsWhatTheViewerMaySeeAndItsPictures() throws Exception {
		Store.Account m = member(newCity(), "小丽", "0");
		// Fields beyond those member() sets; headphoto is a stored picture so the photo tap can
		// send it.
		String[] kv = { "birth", "1998-5-1", "constellatory", "金牛座", "education", "本科", "bloodtype", "A", "earning", "3",
				"realname", "李丽", "weight", "50", "headphoto", picture() };
		for (int i = 0; i < kv.length; i += 2) {
			m.profile.put(kv[i], kv[i + 1]);
		}
		m.album.add(picture());
		m.album.add(picture());
		Store.Account me = member(newCity(), "我", "1");
		RecommendDetailInfoActivity d = profile(me, m);
		int[] ids = { R.id.recommend_name_tv, R.id.recommend_age_tv, R.id.recommend_height_tv, R.id.recommend_date_tv_change,
				R.id.recommend_star_tv_change, R.id.recommend_location_tv_change, R.id.recommend_wedding_tv_change,
				R.id.recommend_education_tv_change, R.id.recommend_profession_tv_change, R.id.recommend_blood_tv_change,
				R.id.recommend_approve_person_tv_change, R.id.recommend_photonumb_tv, R.id.recommend_income_tv_change,
				R.id.recommend_realname_tv_change, R.id.recommend_weight_tv_change };
		List<String> shown = new ArrayList<String>();
		for (int id : ids) {
			shown.add(text(d, id));
		}
		// The viewer is not a VIP, so income, real name and weight show "非公开"; married "1" reads
		// "单身", blood type gets "型", and the album is counted as "共2张".
		assertEquals(Arrays.asList("小丽", "26", "170cm", "1998-5-1", "金牛座", m.city, "单身", "本科", "教师", "A型", "未认证",
				"共2张", "非公开", "非公开", "非公开"), shown);

		// The album photo sends every album picture, and the grid starts at "1/2".
		d.findViewById(R.id.recommend_photoo_iv).performClick();
		assertEquals(m.album, startedIntent(d).getSerializableExtra("image_urls"));
		assertEquals("1/2", text(open(ImageGridViewActivity.class, startedIntent(d)), R.id.text));
		d.findViewById(R.id.recommend_photo_iv).performClick();
		// The head photo sends a list of just that picture, at index 0.
		assertEquals(Arrays.asList(m.get("headphoto")), startedIntent(d).getSerializableExtra("image_urls"));
		assertEquals(0, startedIntent(d).getIntExtra("image_index", -1));
		assertEquals("1/1", text(open(ImageGridViewActivity.class, startedIntent(d)), R.id.text));

		// A VIP viewer sees income, real name and weight, the weight with "kg".
		RecommendDetailInfoActivity v = profile(vip(me), m);
		assertEquals(Arrays.asList("8000~12000", "李丽", "50kg"), Arrays.asList(text(v, R.id.recommend_income_tv_change),
				text(v, R.id.recommend_realname_tv_change), text(v, R.id.recommend_weight_tv_change)));
		// With the member not open, the hobby row is hidden as well.
		m.open = false;
		RecommendDetailInfoActivity closed = profile(me, m);
		assertEquals("非公开", text(closed, R.id.recommend_income_tv_change));
		assertEquals(View.GONE, closed.findViewById(R.id.recommend_hobby_rl).getVisibility());
	}

	@Test
	public void greetAndUngreetShowAgainAfterReopening() {
		Store.Account m = member(newCity(), "小美", "0"), me = member(newCity(), "我", "1");
		RecommendDetailInfoActivity d = profile(me, m);
		assertEquals("搭讪", text(d, R.id.recommend_pickup_tv));
		d.findViewById(R.id.recommend_pickup_rl).performClick();
		// The label changes only after the server has recorded the greeting in me.greeted.
		waitFor(() -> "已搭讪".equals(text(d, R.id.recommend_pickup_tv)));
		assertTrue(me.greeted.contains(m.id));
		RecommendDetailInfoActivity again = profile(me, m);
		assertEquals("已搭讪", text(again, R.id.recommend_pickup_tv));
		again.findViewById(R.id.recommend_pickup_rl).performClick();
		waitFor(() -> "搭讪".equals(text(again, R.id.recommend_pickup_tv)));
		assertFalse(me.greeted.contains(m.id));
		// This screen still shows 已搭讪 although the greeting is gone, so the server refuses with a
		// toast and the label stays.
		d.findViewById(R.id.recommend_pickup_rl).performClick(); // the first screen still shows 已搭讪
		waitForToast("还没有搭讪过");
		assertEquals("已搭讪", text(d, R.id.recommend_pickup_tv));
		RecommendDetailInfoActivity third = profile(me, m);
		assertEquals("搭讪", text(third, R.id.recommend_pickup_tv));
		// The greeting is added behind third's back, so its click is refused and its stale label
		// stays.
		me.greeted.add(m.id);
		third.findViewById(R.id.recommend_pickup_rl).performClick();
		waitForToast("已经搭讪过了");
		assertEquals("搭讪", text(third, R.id.recommend_pickup_tv));
	}

	@Test
	public void hobbiesAreForVipViewersByTheMembersKind() throws Exception {
		Store.Account plain = member(newCity(), "普通", "0"), rich = vip(member(newCity(), "会员", "0"));
		plain.hobby.put("food", "川菜,粤菜");
		rich.hobby.put("aboutlove", "一见钟情");
		rich.hobby.put("aboutlovetext", "真诚");
		Store.Account me = member(newCity(), "我", "1");
		// Neither side is a VIP, so the hobby row only shows a toast.
		profile(me, plain).findViewById(R.id.recommend_hobby_rl).performClick();
		waitForToast("你还不是会员，无权查看");

		RecommendDetailInfoActivity d = profile(vip(me), plain);
		d.findViewById(R.id.recommend_hobby_rl).performClick();
		// A VIP viewer of a non-VIP member gets RecommendNoVipHobbyActivity.
		assertEquals(RecommendNoVipHobbyActivity.class.getName(), started(d));
		RecommendNoVipHobbyActivity n = open(RecommendNoVipHobbyActivity.class, startedIntent(d));
		// Comma-separated answers are shown with two tabs after each value.
		waitFor(() -> text(n, R.id.recommend_novip_food_cook_change).equals("川菜\t\t粤菜\t\t"));
		RecommendDetailInfoActivity r = profile(me, rich);
		// A non-VIP viewer still gets in when the member is a VIP, and sees
		// RecommendVipHobbyActivity.
		r.findViewById(R.id.recommend_hobby_rl).performClick();
		assertEquals(RecommendVipHobbyActivity.class.getName(), started(r));
		RecommendVipHobbyActivity v = open(RecommendVipHobbyActivity.class, startedIntent(r));
		// aboutlove and aboutlovetext are shown in the same way, one after the other.
		waitFor(() -> text(v, R.id.recommend_vip_love).equals("一见钟情\t\t真诚\t\t"));
	}

	@Test
	public void flowersUnlockTheSpecialHobby() {
		Store.Account m = member(newCity(), "小雅", "0"), me = member(newCity(), "我", "1");
		m.hobby.put("hobby", "摄影");
		RecommendDetailInfoActivity d = profile(me, m);
		// Until unlocked the row shows a teaser instead of the hobby.
		assertEquals("查看特殊嗜好！", text(d, R.id.recommend_specialhabit_show_tv));
		d.findViewById(R.id.recommend_specialhabit_rl).performClick();
		popup(R.id.popwindow_flowers_sure).performClick();
		// With no gift "1" in me.gifts, confirming only shows a toast.
		waitForToast("您的玫瑰不足，请先购买");
		me.gifts.put("1", 5);
		d.findViewById(R.id.recommend_specialhabit_rl).performClick();
		popup(R.id.popwindow_flowers_sure).performClick();
		waitFor(() -> text(d, R.id.recommend_specialhabit_show_tv).equals("摄影"));
		// Unlocking spends all five of gift "1" and gives the member five flowers; the lock icon
		// then hides.
		assertEquals(Arrays.asList(0, 5), Arrays.asList(me.gifts.get("1"), m.flowers));
		assertEquals(View.GONE, d.findViewById(R.id.recommend_specialhabit_iv).getVisibility());
	}

	@Test
	public void matchIsForVipAndShowsTheAnswers() throws Exception {
		// none has no hobby answers, so a match with it has nothing to show.
		Store.Account none = member(newCity(), "没答", "0"), m = member(newCity(), "答了", "0");
		m.hobby.put("food", "川菜,粤菜");
		m.hobby.put("taste", "辣");
		Store.Account me = member(newCity(), "我", "1");
		me.hobby.put("food", "川菜");
		RecommendDetailInfoActivity d = profile(me, m);
		// The percentage is in the label for any viewer; only opening the match needs VIP.
		assertEquals("智能匹配(33%)", text(d, R.id.recommend_intelligentmatch_tv));
		d.findViewById(R.id.intelligentmatch).performClick();
		waitForToast("你还不是会员，无权查看");
		profile(vip(me), none).findViewById(R.id.intelligentmatch).performClick();
		waitForToast("对方还没有匹配过");

		// me stays a VIP from the call above, so the click opens MatchActivity for m.
		RecommendDetailInfoActivity v = profile(me, m);
		v.findViewById(R.id.intelligentmatch).performClick();
		assertEquals(m.id, startedIntent(v).getStringExtra("memberid"));
		MatchActivity match = open(MatchActivity.class, startedIntent(v));
		String url = shadowOf((WebView) match.findViewById(R.id.web_Match)).getLastLoadedUrl();
		// The web view's URL points at the server, so the page is fetched directly and checked for
		// the percentage and the food answers joined with "、".
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("匹配度：33%") && page.contains("菜系：川菜、粤菜"));
		}
	}

	@Test
	public void aProfileThatFailedToLoadLeavesItsHobbyAndMatchRowsStill() throws Exception {
		Store.Account m = member(newCity(), "答了", "0"), me = vip(member(newCity(), "我", "1"));
		loginAs(me);
		// The server is stopped before the profile opens, so its load fails with a toast.
		server.stop();
		try {
			RecommendDetailInfoActivity d = open(RecommendDetailInfoActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), RecommendDetailInfoActivity.class)
							.putExtra("memberid", m.id).putExtra("nickname", m.get("nickname")).putExtra("sex", m.get("gender"))
							.putExtra("height", m.get("height")).putExtra("age", m.get("age")).putExtra("from", "1"));
			waitForToast("网络连接错误");
			d.findViewById(R.id.recommend_hobby_rl).performClick();
			d.findViewById(R.id.intelligentmatch).performClick();
			// After the failed load the hobby and match rows start nothing.
			assertEquals(null, started(d));
		} finally {
			server = KnowYouServer.start();
		}
	}

	@Test
	public void chatIsForVipAndOwnProfileHasNoBar() throws Exception {
		Store.Account m = member(newCity(), "小红", "0"), me = member(newCity(), "我", "1");
		m.profile.put("headphoto", picture());
		// A non-VIP viewer gets a toast instead of a chat.
		profile(me, m).findViewById(R.id.recommend_chat_rl).performClick();
		waitForToast("请先升级为会员");
		RecommendDetailInfoActivity d = profile(vip(me), m);
		d.findViewById(R.id.recommend_chat_rl).performClick();
		Intent chat = startedIntent(d);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is keyed by the member's phone, with the nickname and head photo as avatar.
		assertEquals(Arrays.asList(m.phone, "小红", m.get("headphoto")), Arrays.asList(chat.getStringExtra("userId"),
				chat.getStringExtra("nickname"), chat.getStringExtra("avatar")));

		// A member viewing their own profile gets no chat bar, and the greet row cannot be
		// clicked.
		RecommendDetailInfoActivity own = profile(me, me);
		assertEquals(View.GONE, own.findViewById(R.id.recommend_chat_ll).getVisibility());
		assertFalse(own.findViewById(R.id.recommend_pickup_rl).isClickable());
	}
}
