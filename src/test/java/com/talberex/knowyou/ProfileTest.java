/*
 * Robolectric tests for the user centre in FragmentControlActivity, profile editing, hobby
 * screens, the photo album and the identity and property checks, all against the same
 * KnowYouServer. Photo flows are answered by handing results to the activity: the camera writes a
 * PNG to the file named in EXTRA_OUTPUT, the gallery returns a file Uri, and the crop returns a
 * bitmap in the "data" extra. Before each test a media store provider is registered, external
 * storage is marked mounted and the static MyPhotoBimp selection list is emptied, since it carries
 * over between tests. Helpers act on the dialog or popup shown last, so each is called right after
 * the click that shows it.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talberex.knowyou.activity.AccostMeActivity;
import com.talberex.knowyou.activity.AddPhotoActivity;
import com.talberex.knowyou.activity.EditMineInfoActivity;
import com.talberex.knowyou.activity.FragmentControlActivity;
import com.talberex.knowyou.activity.HobbyVipRegisterActivity;
import com.talberex.knowyou.activity.HobbyvipActivity;
import com.talberex.knowyou.activity.IAccostActivity;
import com.talberex.knowyou.activity.IdCheckActivity;
import com.talberex.knowyou.activity.ImageGridViewActivity;
import com.talberex.knowyou.activity.MyAccountActivity;
import com.talberex.knowyou.activity.MyDowryActivity;
import com.talberex.knowyou.activity.MyFriendsListActivity;
import com.talberex.knowyou.activity.MyPhotoActivity;
import com.talberex.knowyou.activity.MyPhotoAlbumActivity;
import com.talberex.knowyou.activity.MyTrendsActivity;
import com.talberex.knowyou.activity.OnlyOpenVipActivity;
import com.talberex.knowyou.activity.PropertyCheckActivity;
import com.talberex.knowyou.activity.RecommendToFriendActivity;
import com.talberex.knowyou.activity.RegisterMyLoveActivity;
import com.talberex.knowyou.activity.SpecialLoveNoVipActivity;
import com.talberex.knowyou.activity.SpecialLoveVipActivity;
import com.talberex.knowyou.activity.SystemSetActivity;
import com.talberex.knowyou.server.KnowYouServer;
import com.talberex.knowyou.server.Store;
import com.talberex.knowyou.utils.MyPhotoBimp;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.lz.knowyou.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** The user centre and the screens that edit my own data. */
public class ProfileTest extends AppTest {
	/**
	 * Choice ids of the VIP hobby screen; pickEach opens each one's pick-up-to-3 dialog and ticks
	 * one row.
	 */
	private static final int[] VIP_CHOICES = { R.id.special_vip_food_choice, R.id.special_vip_taste_choice,
			R.id.special_vip_house_choice, R.id.special_vip_fitment_choice, R.id.special_vip_shopping_choice,
			R.id.special_vip_nature_choice, R.id.special_vip_history_choice, R.id.special_vip_sports_choice,
			R.id.special_vip_happy_choice, R.id.special_vip_watch_choice, R.id.special_vip_culture_choice,
			R.id.special_vip_traffic_choice, R.id.special_vip_collect_choice, R.id.special_vip_body_choice };
	/**
	 * The choice ids of HobbyVipRegisterActivity that pickEach fills in turn.
	 */
	private static final int[] HOBBY_VIP_CHOICES = { R.id.register_vip_nature_choice, R.id.register_vip_history_choice,
			R.id.register_vip_sports_choice, R.id.register_vip_happy_choice, R.id.register_vip_watch_choice,
			R.id.register_vip_culture_choice, R.id.register_vip_traffic_choice, R.id.register_vip_collect_choice,
			R.id.register_vip_body_choice };
	/**
	 * The choice ids of RegisterMyLoveActivity, filled the same way with row 2.
	 */
	private static final int[] MY_LOVE_CHOICES = { R.id.rg_foodmenuselect_tv, R.id.rg_tasteselect_tv,
			R.id.rg_housetypeselect_tv, R.id.rg_decorationtypeselect_tv, R.id.rg_shoppingselect_tv };

	/** The device's media store: it scans the file the camera is to write (its uri stays the file's). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returning true tells Android the provider loaded and can take calls.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Whatever method is called, answers with a file Uri for the path passed as arg under
		 * EXTRA_STREAM, so the caller gets back the file it named.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * No queries, types, inserts or changes are served: these return null or 0.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void sdCard() {
		// Registers MediaScanner under the media store authority so calls to it reach the provider
		// above.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// A mounted state lets the screens choose files on external storage for camera output and
		// uploads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// tempSelectBitmap is static; clearing it stops photos picked in one test from showing in
		// the next.
		MyPhotoBimp.tempSelectBitmap.clear();
	}

	@Test
	public void userCenterShowsMeAndOpensEachRow() throws Exception {
		Store.Account me = vip(account());
		// Gender "0" must show the pink woman icon.
		me.profile.put("gender", "0");
		// Each account() call makes a new account that greets me once, so two greetings give a
		// count of "2".
		account().greeted.add(me.id);
		account().greeted.add(me.id);
		FragmentControlActivity main = userCenter(loginAs(me));
		assertEquals("未填写", text(main, R.id.usercenter_username));
		ImageView sex = (ImageView) main.findViewById(R.id.usercenter_sex);
		assertEquals(R.drawable.icon_pinkwoman, shadowOf(sex.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.wd_vip_iv).getVisibility());
		assertEquals("未认证", text(main, R.id.wd_idcheck_tv));
		assertEquals("未认证", text(main, R.id.wd_propertycheck_tv));
		assertEquals("2", text(main, R.id.wd_accostmejnum_tv));

		// Pairs of row id and the screen its click must start, checked in turn.
		Object[][] rows = { { R.id.wd_systemset_iv, SystemSetActivity.class },
				{ R.id.wd_editinfo_iv, EditMineInfoActivity.class }, { R.id.wd_iaccost_rl, IAccostActivity.class },
				{ R.id.wd_accostme_rl, AccostMeActivity.class }, { R.id.wd_friends_rl, MyFriendsListActivity.class },
				{ R.id.wd_idcheck_ll, IdCheckActivity.class }, { R.id.wd_propertycheck_ll, PropertyCheckActivity.class },
				{ R.id.wd_account_rl, MyAccountActivity.class }, { R.id.wd_dowry_rl, MyDowryActivity.class },
				{ R.id.wd_mytrends_ll, MyTrendsActivity.class }, { R.id.wd_photo_ll, MyPhotoActivity.class },
				{ R.id.wd_recommend_ll, RecommendToFriendActivity.class } };
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), started(main));
		}
		// After the rows are visited the greeting count is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.wd_accostmejnum_tv).getVisibility());
		click(main, R.id.wd_problemback_ll);
		waitForToast("暂未开放，敬请期待");
	}

	@Test
	public void avatarFromCameraOrGalleryShowsAfterReload() throws Exception {
		Store.Account me = loginAs(account());
		FragmentControlActivity main = userCenter(me);
		// Camera path: the uploaded file is the upload.jpg on external storage, and its bytes must
		// equal what the server now serves at the stored headphoto URL.
		takePicture(main, main.findViewById(R.id.wd_myselfphoto_iv), true);
		waitFor(() -> !me.get("headphoto").isEmpty());
		File upload = new File(Environment.getExternalStorageDirectory(), "upload.jpg");
		assertArrayEquals(Files.readAllBytes(upload.toPath()), served(me.get("headphoto")));

		// A freshly opened user centre and edit screen must both replace their placeholder with
		// the loaded avatar.
		FragmentControlActivity again = userCenter(me);
		waitForPicture((ImageView) again.findViewById(R.id.wd_myselfphoto_iv), R.drawable.icon_trends_headportrait);
		EditMineInfoActivity e = open(EditMineInfoActivity.class);
		waitForPicture((ImageView) e.findViewById(R.id.iv_headphoto), R.drawable.photodefault);
	}

	/** The server refuses the new avatar (it restarted and no longer knows my session): the user is told. */
	@Test
	public void avatarRefusedByTheServerIsTold() throws Exception {
		FragmentControlActivity main = userCenter(loginAs(account()));
		// After a restart the server no longer knows the session, so the upload is refused and the
		// login toast appears.
		restartServer();
		takePicture(main, main.findViewById(R.id.wd_myselfphoto_iv), false);
		waitForToast("请先登录");
	}

	/** The camera cancelled: no screen starts a crop of the photo it never took. */
	@Test
	public void cameraCancelledStartsNoCrop() throws Exception {
		FragmentControlActivity main = userCenter(loginAs(account()));
		// Each pair is a screen and the view that opens its photo dialog; the check and property
		// screens need the "state" extra.
		Object[][] screens = { { main, R.id.wd_myselfphoto_iv },
				{ open(IdCheckActivity.class, new Intent().putExtra("state", "未认证")), R.id.pc_idcheck_iv },
				{ open(PropertyCheckActivity.class, new Intent().putExtra("state", "未认证")), R.id.pc_promises_iv },
				{ open(EditMineInfoActivity.class), R.id.rl_headphoto } };
		for (Object[] screen : screens) {
			Activity host = (Activity) screen[0];
			host.findViewById((Integer) screen[1]).performClick();
			dialog().findViewById(R.id.photo).performClick();
			Intent ask = startedIntent(host);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
			// A cancelled camera result must not lead to a crop or any other start.
			shadowOf(host).receiveResult(ask, Activity.RESULT_CANCELED, null);
			assertNull(shadowOf(host).getNextStartedActivity());
		}
	}

	@Test
	public void editProfileChecksEachFieldThenSavesIt() throws Exception {
		Store.Account me = loginAs(account());
		EditMineInfoActivity e = open(EditMineInfoActivity.class);
		// Waits until the loading dialog is gone so the profile and option lists are in place
		// before checks start.
		waitFor(() -> !loading());
		// Save checks fields in a fixed order: avatar, birthday, height, profession, nickname,
		// real name, weight, education, income, blood type; each step fills one and expects the
		// next complaint.
		saveExpecting(e, "请选择头像", 0);
		takePicture(e, e.findViewById(R.id.rl_headphoto), false);
		waitFor(() -> !me.get("headphoto").isEmpty());

		saveExpecting(e, "请选择生日", R.id.editmineinfo_birthday);
		click(e, R.id.editmineinfo_birthday);
		((DatePicker) dialog().findViewById(R.id.datepicker)).updateDate(1992, 2, 25);
		dialog().findViewById(R.id.time_sure_popupwindow).performClick();
		assertEquals("1992-3-25", text(e, R.id.editmineinfo_birthday));
		assertEquals("白羊座", text(e, R.id.editmineinfo_constellation));

		saveExpecting(e, "请填写身高", R.id.editmineinfo_height);
		click(e, R.id.editmineinfo_height);
		pick(R.id.height_wv, "175", R.id.height_sure);
		saveExpecting(e, "请选择职业", R.id.editmineinfo_profession);
		// The professions arrive on their own request: the popup is reopened until its wheel holds
		// more than two items, dismissing it each time it does not.
		waitFor(() -> {
			click(e, R.id.editmineinfo_profession);
			if (((ViewGroup) ((ViewGroup) popup().getContentView().findViewById(R.id.profession_wv)).getChildAt(0))
					.getChildCount() > 2) {
				return true;
			}
			popup().dismiss();
			return false;
		});
		pick(R.id.profession_wv, "程序员", R.id.profession_sure);
		// Nickname and real name give only an error mark, no toast.
		saveExpecting(e, null, R.id.editmineinfo_nickname);
		((EditText) e.findViewById(R.id.editmineinfo_nickname)).setText("小雨");
		saveExpecting(e, null, R.id.editmineinfo_realname);
		((EditText) e.findViewById(R.id.editmineinfo_realname)).setText("王雨");
		saveExpecting(e, "请选择体重", R.id.editmineinfo_weight);
		click(e, R.id.editmineinfo_weight);
		pick(R.id.weight_wv, "50", R.id.weight_sure);
		saveExpecting(e, "请选择学历", R.id.editmineinfo_education);
		click(e, R.id.editmineinfo_education);
		pick(R.id.education_wv, "本科", R.id.education_sure);
		saveExpecting(e, "请选择月收入", R.id.editmineinfo_income);
		click(e, R.id.editmineinfo_income);
		pick(R.id.income_wv, "5000～8000", R.id.income_sure);
		saveExpecting(e, "请选择血型", R.id.editmineinfo_bloodtype);
		click(e, R.id.editmineinfo_bloodtype);
		pick(R.id.bloodtype_wv, "AB", R.id.bloodtype_sure);
		((RadioButton) e.findViewById(R.id.woman_ed)).setChecked(true);
		((RadioButton) e.findViewById(R.id.single_wd)).setChecked(true);
		click(e, R.id.head_alone_right_tv);
		waitForToast("保存成功");
		assertTrue(e.isFinishing());
		// fields filled through the picker and the wheels lose the marks that save() put on them
		for (int marked : new int[] { R.id.editmineinfo_birthday, R.id.editmineinfo_height, R.id.editmineinfo_profession }) {
			assertNull(((TextView) e.findViewById(marked)).getError());
		}
		// Values as stored by the server: the woman and single radio buttons are saved as "0" and
		// "0", the chosen income as "2".
		assertEquals("1992-3-25 175 50 程序员 本科 AB 0 0 2", String.join(" ", me.get("birth"), me.get("height"),
				me.get("weight"), me.get("profession"), me.get("education"), me.get("bloodtype"), me.get("gender"),
				me.get("married"), me.get("earning")));
		// Age is the whole years from the birthday to today, computed as the server does.
		assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.of(1992, 3, 25), java.time.LocalDate.now()).getYears()),
				me.get("age"));

		// A new edit screen must load every saved field back, waiting for the last one, blood
		// type.
		EditMineInfoActivity again = open(EditMineInfoActivity.class);
		waitFor(() -> !text(again, R.id.editmineinfo_bloodtype).isEmpty());
		assertEquals("小雨 王雨 1992-3-25 白羊座 175 50 程序员 本科 5000～8000 AB",
				String.join(" ", text(again, R.id.editmineinfo_nickname), text(again, R.id.editmineinfo_realname),
						text(again, R.id.editmineinfo_birthday), text(again, R.id.editmineinfo_constellation),
						text(again, R.id.editmineinfo_height), text(again, R.id.editmineinfo_weight),
						text(again, R.id.editmineinfo_profession), text(again, R.id.editmineinfo_education),
						text(again, R.id.editmineinfo_income), text(again, R.id.editmineinfo_bloodtype)));
		assertTrue(((RadioButton) again.findViewById(R.id.woman_ed)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.single_wd)).isChecked());
	}

	/** My profile and the professions not loaded (network error): save asks for the avatar, the pickers still open. */
	@Test
	public void editProfileNotLoadedStillChecksAndPicks() throws Exception {
		loginAs(account());
		server.stop();
		try {
			EditMineInfoActivity e = open(EditMineInfoActivity.class);
			// Two error toasts, one for the profile and one for the professions, must appear and
			// loading end.
			waitFor(() -> ShadowToast.shownToastCount() == 2 && !loading());
			saveExpecting(e, "请选择头像", 0);
			int[][] pickers = { { R.id.editmineinfo_profession, R.id.profession_sure },
					{ R.id.editmineinfo_education, R.id.education_sure }, { R.id.editmineinfo_bloodtype, R.id.bloodtype_sure },
					{ R.id.editmineinfo_weight, R.id.weight_sure } };
			// Each picker opens even without loaded data; sure is tapped without choosing, so each
			// field takes the wheel's default value and profession stays empty.
			for (int[] picker : pickers) {
				click(e, picker[0]);
				popup().getContentView().findViewById(picker[1]).performClick();
			}
			assertEquals("|初中|B|41", String.join("|", text(e, R.id.editmineinfo_profession),
					text(e, R.id.editmineinfo_education), text(e, R.id.editmineinfo_bloodtype), text(e, R.id.editmineinfo_weight)));
		} finally {
			server = KnowYouServer.start();
		}
	}

	@Test
	public void hobbyProfiles() throws Exception {
		Store.Account plain = loginAs(account());
		EditMineInfoActivity e = open(EditMineInfoActivity.class);
		waitFor(() -> !loading());
		// A non-VIP is shown a VIP prompt; its sure button starts the VIP screen instead of the
		// hobby screen.
		click(e, R.id.rl_speciallike);
		dialog().findViewById(R.id.ispayvip_sure_btn).performClick();
		assertEquals(OnlyOpenVipActivity.class.getName(), started(e));
		SpecialLoveNoVipActivity n = open(SpecialLoveNoVipActivity.class);
		waitFor(() -> !loading());
		// Ticks rows 0 and 1 in each of the five choices, so food is saved as the two first
		// options joined by a comma.
		for (int id : new int[] { R.id.special_novip_food_choice, R.id.special_novip_taste_choice,
				R.id.special_novip_house_choice, R.id.special_novip_fitment_choice, R.id.special_novip_shopping_choice }) {
			click(n, id);
			tick(true, 0, 1);
		}
		label(n, R.id.special_novip_fondness_gv, 2);
		click(n, R.id.head_alone_right_tv);
		waitForToast("修改成功");
		assertEquals("川菜,粤菜|打牌", plain.hobby.get("food") + "|" + plain.hobby.get("hobby"));

		Store.Account me = loginAs(vip(account()));
		EditMineInfoActivity e2 = open(EditMineInfoActivity.class);
		waitFor(() -> !loading());
		click(e2, R.id.rl_speciallike);
		SpecialLoveVipActivity v = open(SpecialLoveVipActivity.class, startedIntent(e2));
		waitFor(() -> !loading());
		pickEach(v, VIP_CHOICES, 1);
		// Four love labels are clicked; the fourth is refused with the limit toast, so only the
		// first three are saved.
		for (int position : new int[] { 0, 1, 2, 3 }) {
			label(v, R.id.special_vip_love_gv, position);
		}
		waitForToast("最多选择3个标签");
		label(v, R.id.special_vip_sex_gv, 0);
		((EditText) v.findViewById(R.id.special_vip_partner_et)).setText("善良");
		// The special hobby text is still empty, so saving is refused until it is typed.
		click(v, R.id.head_alone_right_tv);
		waitForToast("特殊嗜好未选择");
		((EditText) v.findViewById(R.id.special_vip_fondness_et)).setText("看书");
		click(v, R.id.head_alone_right_tv);
		waitForToast("修改成功");
		assertTrue(me.hobbyDone);
		assertEquals("一见钟情,细水长流,门当户对", me.hobby.get("aboutlove"));

		// Reopening loads the saved hobbies: the choice shows as chosen, the partner text returns
		// and row 1 of its dialog is checked.
		SpecialLoveVipActivity shown = open(SpecialLoveVipActivity.class);
		waitFor(() -> !loading());
		assertEquals("已选择", text(shown, R.id.special_vip_body_choice));
		assertEquals("善良", text(shown, R.id.special_vip_partner_et));
		click(shown, R.id.special_vip_body_choice);
		ListView chosen = (ListView) dialog().findViewById(R.id.selectall_ll);
		assertTrue(((android.widget.CheckBox) chosen.getAdapter().getView(1, null, chosen)
				.findViewById(R.id.selectlike_cb)).isChecked());
	}

	@Test
	public void hobbyScreensStartedWithTheirExtras() throws Exception {
		Store.Account me = loginAs(account());
		// The "mark" extra of 2 makes the screen open with a prompt dialog that must be dismissed
		// before the form is used.
		HobbyVipRegisterActivity h = open(HobbyVipRegisterActivity.class, new Intent().putExtra("mark", 2));
		dialog().findViewById(R.id.vipprompt_bn).performClick();
		waitFor(() -> !loading());
		pickEach(h, HOBBY_VIP_CHOICES, 0);
		label(h, R.id.register_hobbyvip_love_gv, 0);
		label(h, R.id.register_hobbyvip_sex_gv, 1);
		// The submit grid refuses an empty partner requirement, then with one typed saves the
		// hobbies, caches the hobby flag and starts the VIP screen.
		click(h, R.id.register_hobbyvip_allinfo_gv);
		waitForToast("对伴侣的要求不能为空");
		((EditText) h.findViewById(R.id.register_hobbyvip_partner_et)).setText("顾家");
		click(h, R.id.register_hobbyvip_allinfo_gv);
		waitFor(() -> started(h) != null);
		assertEquals(OnlyOpenVipActivity.class.getName(), started(h));
		assertTrue(me.hobbyDone);
		assertTrue(PreferenceUtils.getCachedHobby(h));

		HobbyvipActivity intro = open(HobbyvipActivity.class);
		click(intro, R.id.next_page);
		assertEquals(OnlyOpenVipActivity.class.getName(), started(intro));
		forgetStarted(intro);

		Store.Account fresh = account();
		// A fresh account passed by id: completing this screen must cache that account's token and
		// open the main screen.
		RegisterMyLoveActivity r = open(RegisterMyLoveActivity.class, new Intent().putExtra("id", fresh.id));
		waitFor(() -> !loading());
		pickEach(r, MY_LOVE_CHOICES, 2);
		click(r, R.id.rg_writeinfocomplete_bt);
		// Without a special hobby label the form is refused; label 0 then completes it.
		waitForToast("请选择或填写特殊嗜好");
		label(r, R.id.register_novip_fondness_gv, 0);
		click(r, R.id.rg_writeinfocomplete_bt);
		waitFor(() -> started(r) != null);
		assertEquals(FragmentControlActivity.class.getName(), started(r));
		assertEquals(fresh.token, PreferenceUtils.getCachedToken(r));
		assertEquals("湘菜|钓鱼", fresh.hobby.get("food") + "|" + fresh.hobby.get("hobby"));
	}

	/** A failed request for my saved hobbies closes the loading spinner, as the other failed requests do. */
	@Test
	public void hobbyScreensCloseTheSpinnerWhenMyHobbiesFail() throws Exception {
		loginAs(account());
		// A null reply leaves the request unanswered so it fails.
		server.route("index.php/member/getMyHobby", r -> null); // not answered: the request fails
		try {
			for (Class<? extends Activity> screen : List.of(SpecialLoveNoVipActivity.class, SpecialLoveVipActivity.class)) {
				ShadowToast.reset();
				open(screen);
				waitForToast("网络连接错误");
				assertFalse(loading());
			}
		} finally {
			restartServer();
		}
	}

	/** With the label request failed, submitting the hobbies checks the form, without labels, as usual. */
	@Test
	public void hobbyScreensCheckTheFormWhenTheLabelsFail() throws Exception {
		loginAs(account());
		// The label request fails, so no labels can be chosen; submitting must still run the form
		// checks and give their toasts.
		server.route("index.php/public/getLabel", r -> null); // not answered: the request fails
		try {
			HobbyVipRegisterActivity h = open(HobbyVipRegisterActivity.class, new Intent().putExtra("mark", 2));
			dialog().findViewById(R.id.vipprompt_bn).performClick();
			waitForToast("网络连接错误");
			pickEach(h, HOBBY_VIP_CHOICES, 0);
			click(h, R.id.register_hobbyvip_allinfo_gv);
			waitForToast("对爱情的看法不能为空");

			SpecialLoveVipActivity v = open(SpecialLoveVipActivity.class);
			waitForToast("网络连接错误");
			// The dialog is opened and cancelled until its list has rows, since the options arrive
			// after the failed labels.
			waitFor(() -> { // the option lists come on a request of their own
				click(v, VIP_CHOICES[0]);
				Dialog d = dialog();
				d.findViewById(R.id.dialog_cancel).performClick();
				return ((ListView) d.findViewById(R.id.selectall_ll)).getAdapter().getCount() > 0;
			});
			pickEach(v, VIP_CHOICES, 1);
			click(v, R.id.head_alone_right_tv);
			waitForToast("特殊嗜好未选择");

			RegisterMyLoveActivity r = open(RegisterMyLoveActivity.class, new Intent().putExtra("id", account().id));
			waitForToast("网络连接错误");
			pickEach(r, MY_LOVE_CHOICES, 2);
			click(r, R.id.rg_writeinfocomplete_bt);
			waitForToast("请选择或填写特殊嗜好");
		} finally {
			restartServer();
		}
	}

	@Test
	public void albumListsOpensDeletesAndAddsUpToTheLimit() throws Exception {
		Store.Account me = loginAs(account());
		MyPhotoActivity empty = open(MyPhotoActivity.class);
		waitFor(() -> empty.findViewById(R.id.myphoto_iv).getVisibility() == View.VISIBLE);
		// Seven one-byte images are stored on the server and added straight to my album.
		for (int i = 0; i < 7; i++) {
			me.album.add(server.store.saveImage(new byte[] { (byte) i }));
		}
		MyPhotoActivity list = open(MyPhotoActivity.class);
		GridView grid = (GridView) list.findViewById(R.id.myphoto_gv);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
		// Tapping position 3 opens the pager on item 3 of the 7 photos.
		grid.performItemClick(grid, 3, 3);
		ImageGridViewActivity pager = open(ImageGridViewActivity.class, startedIntent(list));
		assertEquals(3, ((ViewPager) pager.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(7, ((ViewPager) pager.findViewById(R.id.vPager)).getAdapter().getCount());

		String gone = me.album.get(0);
		// A long click on photo 0 and the popup's delete button remove it from the server album,
		// leaving 6.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid, 0, 0);
		popup().getContentView().findViewById(R.id.myphoto_delete_sure).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 6);
		assertFalse(me.album.contains(gone));

		// The add button caches how many more photos fit: 9 − 6 = 3.
		click(list, R.id.head_alone_right_tv);
		assertEquals("3", PreferenceUtils.getCachedPhotoNumb(list));
		AddPhotoActivity add = open(AddPhotoActivity.class, startedIntent(list));
		shoot(add);
		GridView picked = (GridView) add.findViewById(R.id.addmyphoto_gv);
		// After one shot the "+" cell is at position 1; it offers the album, and choosing it
		// finishes the add screen.
		picked.performItemClick(picked, 1, 1);
		popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		assertTrue(add.isFinishing());
		MyPhotoAlbumActivity album = open(MyPhotoAlbumActivity.class, startedIntent(add));
		GridView all = (GridView) album.findViewById(R.id.showallphoto_myGrid);
		// A picked gallery photo is handed back as a file Uri and completed, which starts a new
		// add screen.
		all.performItemClick(all, 1, 1);
		shadowOf(album).receiveResult(startedIntent(album), Activity.RESULT_OK, new Intent().setData(
				Uri.fromFile(png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png")))));
		album.complete(null);

		AddPhotoActivity send = open(AddPhotoActivity.class, startedIntent(album));
		shoot(send);
		shoot(send);
		// Three photos plus the "+" cell make 4 grid cells; uploading them fills the album to 6 +
		// 3 = 9.
		assertEquals(3 + 1, ((GridView) send.findViewById(R.id.addmyphoto_gv)).getAdapter().getCount());
		click(send, R.id.head_alone_right_tv);
		waitFor(send::isFinishing);
		assertEquals(9, me.album.size());
		MyPhotoActivity full = open(MyPhotoActivity.class);
		GridView nine = (GridView) full.findViewById(R.id.myphoto_gv);
		waitFor(() -> nine.getAdapter() != null && nine.getAdapter().getCount() == 9);
	}

	@Test
	public void identityAndPropertyChecksBecomePending() throws Exception {
		Store.Account me = loginAs(account());
		FragmentControlActivity main = userCenter(me);
		// The check screen is opened with the intent the user centre started, so its result can be
		// delivered back.
		click(main, R.id.wd_idcheck_ll);
		Intent toId = startedIntent(main);
		IdCheckActivity id = open(IdCheckActivity.class, toId);
		assertEquals("申请认证", text(id, R.id.ic_applycheck_bt));
		click(id, R.id.ic_applycheck_bt);
		// Submitting without a photo is refused first.
		waitForToast("请选择照片");
		takePicture(id, id.findViewById(R.id.pc_idcheck_iv), false);
		click(id, R.id.ic_applycheck_bt);
		waitForToast("提交成功，请等待验证");
		assertTrue(id.isFinishing());
		// After submission the upload file is gone from external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "upload.jpg").exists());
		// The returned result makes the user centre show the check as pending.
		shadowOf(main).receiveResult(toId, shadowOf(id).getResultCode(), shadowOf(id).getResultIntent());
		assertEquals("认证中", text(main, R.id.wd_idcheck_tv));

		click(main, R.id.wd_propertycheck_ll);
		Intent toProperty = startedIntent(main);
		PropertyCheckActivity p = open(PropertyCheckActivity.class, toProperty);
		// One photo by camera, one from the gallery; the second upload is kept in the cache
		// directory, not external storage, and its bytes must match the served assetphoto2.
		takePicture(p, p.findViewById(R.id.pc_promises_iv), true);
		takePicture(p, p.findViewById(R.id.pc_carproperty_iv), false);
		ShadowToast.reset();
		click(p, R.id.pc_applycheck_bt);
		waitForToast("提交成功，请等待验证");
		shadowOf(main).receiveResult(toProperty, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("认证中", text(main, R.id.wd_propertycheck_tv));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "upload2.jpg").exists());
		assertArrayEquals(Files.readAllBytes(new File(p.getCacheDir(), "upload2.jpg").toPath()),
				served(me.get("assetphoto2")));

		// A reloaded user centre reads both pending states from the server.
		FragmentControlActivity again = userCenter(me);
		assertEquals("认证中", text(again, R.id.wd_propertycheck_tv));
		assertEquals("认证中", text(again, R.id.wd_idcheck_tv));
		// A pending state turns the apply button into a non-clickable pending label.
		IdCheckActivity pending = open(IdCheckActivity.class, new Intent().putExtra("state", "认证中"));
		assertEquals("认证中...", text(pending, R.id.ic_applycheck_bt));
		assertFalse(pending.findViewById(R.id.ic_applycheck_bt).isClickable());
	}

	/** Cancel in a pick-up-to-3 dialog rolls its count back: three ticks cancelled leave room for a pick. */
	@Test
	@SuppressWarnings("unchecked")
	public void pickDialogsForgetCancelledTicks() throws Exception {
		loginAs(vip(account()));
		Object[][] screens = { { SpecialLoveNoVipActivity.class, R.id.special_novip_taste_choice },
				{ SpecialLoveVipActivity.class, R.id.special_vip_taste_choice },
				{ RegisterMyLoveActivity.class, R.id.rg_tasteselect_tv } };
		for (Object[] screen : screens) {
			// The "id" extra is passed to every screen; RegisterMyLoveActivity needs it.
			Activity s = open((Class<? extends Activity>) screen[0], new Intent().putExtra("id", account().id));
			int choice = (Integer) screen[1];
			waitFor(() -> !loading());
			click(s, choice);
			// Three ticks cancelled, then one more row accepted: the cancel must have rolled the
			// count back for the fourth row to be taken.
			tick(false, 0, 1, 2);
			click(s, choice);
			tick(true, 3);
			assertEquals("已选择", text(s, choice));
		}
	}

	/** HobbyVipRegisterActivity's Cancel rolls its count back too: an untick cancelled leaves no room for a 4th pick. */
	@Test
	public void hobbyVipCancelKeepsTheLimitOfThree() throws Exception {
		loginAs(account());
		HobbyVipRegisterActivity h = open(HobbyVipRegisterActivity.class, new Intent().putExtra("mark", 2));
		dialog().findViewById(R.id.vipprompt_bn).performClick();
		waitFor(() -> !loading());
		// Three ticks accepted, then an untick of row 2 cancelled keeps all three, so a fourth is
		// refused and the choice stays unchosen.
		click(h, R.id.register_vip_history_choice);
		tick(true, 0, 1, 2);
		click(h, R.id.register_vip_history_choice);
		tick(false, 2);
		click(h, R.id.register_vip_history_choice);
		tick(true, 3);
		waitForToast("最多选择三个请重新选择");
		assertEquals("请选择", text(h, R.id.register_vip_history_choice));
	}

	/** The back key closes a pick-up-to-3 dialog as Cancel does: three ticks so closed leave room for a pick. */
	@Test
	@SuppressWarnings("unchecked")
	public void pickDialogsForgetTicksClosedWithBack() throws Exception {
		loginAs(vip(account()));
		Object[][] screens = { { SpecialLoveNoVipActivity.class, R.id.special_novip_taste_choice },
				{ SpecialLoveVipActivity.class, R.id.special_vip_taste_choice },
				{ RegisterMyLoveActivity.class, R.id.rg_tasteselect_tv },
				{ HobbyVipRegisterActivity.class, R.id.register_vip_history_choice } };
		for (Object[] screen : screens) {
			// Every screen gets both extras; "mark" 2 makes HobbyVipRegisterActivity show its
			// prompt first.
			Activity s = open((Class<? extends Activity>) screen[0], new Intent().putExtra("id", account().id).putExtra("mark", 2));
			if (s instanceof HobbyVipRegisterActivity) {
				dialog().findViewById(R.id.vipprompt_bn).performClick();
			}
			int choice = (Integer) screen[1];
			waitFor(() -> !loading());
			click(s, choice);
			Dialog d = ticked(0, 1, 2);
			// Back closes the dialog as Cancel does, so the three ticks must not count afterwards.
			d.onBackPressed();
			waitFor(() -> !d.isShowing());
			click(s, choice);
			tick(true, 3);
			assertEquals("已选择", text(s, choice));
		}
	}

	private static FragmentControlActivity userCenter(Store.Account me) {
		// Opens the main screen with tab id "3" and waits until the user name field is filled,
		// meaning the user centre loaded.
		FragmentControlActivity main = open(FragmentControlActivity.class, new Intent().putExtra("id", "3"));
		waitFor(() -> text(main, R.id.usercenter_username).length() > 0);
		return main;
	}

	/** Answers the camera (a PNG where it was told to write) or the gallery, then the crop. */
	private static void takePicture(Activity host, View trigger, boolean camera) throws Exception {
		// Click the trigger, choose camera or gallery in its dialog, answer that request, then
		// expect a crop request and answer it with a bitmap.
		trigger.performClick();
		dialog().findViewById(camera ? R.id.photo : R.id.picphoto).performClick();
		Intent ask = startedIntent(host);
		Intent answer = new Intent();
		if (camera) {
			// The camera answer writes the PNG to the path the screen put in EXTRA_OUTPUT; the
			// result intent itself stays empty.
			png(new File(((Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		} else {
			answer.setData(Uri.fromFile(png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png"))));
		}
		shadowOf(host).receiveResult(ask, Activity.RESULT_OK, answer);
		Intent crop = startedIntent(host);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, cropped());
	}

	/** takes a photo from the grid's "+" cell with the camera */
	private static void shoot(AddPhotoActivity a) {
		// The last cell of the grid is the "+" cell, so its position is count − 1.
		GridView grid = (GridView) a.findViewById(R.id.addmyphoto_gv);
		int plus = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid, plus, plus);
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera request is answered straight away with a cropped bitmap, without a separate
		// crop step.
		shadowOf(a).receiveResult(startedIntent(a), Activity.RESULT_OK, cropped());
	}

	private static File png(File f) throws Exception {
		// Creates missing parent directories, then writes a 6×6 black RGB PNG.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static Intent cropped() {
		// The crop result carries its bitmap in the "data" extra.
		return new Intent().putExtra("data", Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
	}

	private static byte[] served(String url) throws Exception {
		// Reads every byte the server serves at the URL, for comparison with the uploaded file.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Clicks save; expects the toast (null: none) and the error mark on that field (0: none), not on the empty real name. */
	private static void saveExpecting(EditMineInfoActivity e, String toast, int field) {
		// Resets toasts so the wait sees only the toast of this click.
		ShadowToast.reset();
		click(e, R.id.head_alone_right_tv);
		if (toast != null) {
			waitForToast(toast);
		}
		if (field != 0) {
			assertNotNull(((TextView) e.findViewById(field)).getError());
		}
		EditText realname = (EditText) e.findViewById(R.id.editmineinfo_realname);
		// An empty real name must carry no error mark unless it is the field being checked.
		if (field != R.id.editmineinfo_realname && realname.length() == 0) {
			assertNull(realname.getError());
		}
	}

	/** waits until the view shows a picture loaded from the server, not its placeholder */
	private static void waitForPicture(ImageView view, int placeholder) {
		// The placeholder is a resource drawable; a bitmap not made from it means the loaded
		// picture arrived.
		waitFor(() -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& shadowOf(view.getDrawable()).getCreatedFromResId() != placeholder);
	}

	/** Picks an item of the wheel in the popup shown last, then its sure button. */
	private static void pick(int wheel, String item, int sure) {
		View content = popup().getContentView();
		// The wheel's first child holds the item views; every item whose text matches is clicked.
		ViewGroup items = (ViewGroup) ((ViewGroup) content.findViewById(wheel)).getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
		// Sure is clicked even if no item matched, which keeps the wheel's current value.
		content.findViewById(sure).performClick();
	}

	/** Ticks rows of the pick-up-to-3 dialog shown last, then OK or Cancel. */
	/** opens each of these pick-up-to-3 choices and ticks the same row in it */
	private static void pickEach(Activity a, int[] choices, int row) {
		for (int id : choices) {
			click(a, id);
			tick(true, row);
		}
	}

	/**
	 * ok true taps OK, false taps Cancel, after ticking the given rows.
	 */
	private static void tick(boolean ok, int... rows) {
		ticked(rows).findViewById(ok ? R.id.dialog_OK : R.id.dialog_cancel).performClick();
	}

	/** the pick-up-to-3 dialog shown last, once these rows are ticked in it */
	private static Dialog ticked(int... rows) {
		// Rows are clicked through fresh adapter views in the order given.
		Dialog d = dialog();
		ListView list = (ListView) d.findViewById(R.id.selectall_ll);
		for (int row : rows) {
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		return d;
	}

	/**
	 * Clicks with a null view, so the screen's listener must work from the position alone.
	 */
	private static void label(Activity a, int grid, int position) {
		((AdapterView<?>) a.findViewById(grid)).performItemClick(null, position, position);
	}

	/** a dialog (the loading one) is still up */
	private static boolean loading() {
		// True while any shown dialog is still showing, not only the loading one.
		return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static PopupWindow popup() {
		// Unlike GoldTest's helper this returns the PopupWindow itself, so callers take its
		// content view or dismiss it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity a, int id) {
		// Reads from the activity directly; the cast fails if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
