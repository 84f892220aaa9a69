/*
 * Opens each activity of the app once with the extras it reads, after logging in and caching a
 * photo count, and asserts that its content view received at least one child view. It relies on
 * the AppTest helpers loginAs, account, open and waitFor. The extras mirror what callers pass, so
 * a screen that reads a missing extra would fail here rather than show an empty layout. The WeChat
 * pay entry screen is checked separately because it is expected to finish instead of showing a
 * layout.
 */
package com.talberex.knowyou;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.talberex.knowyou.activity.*;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.lz.knowyou.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Every screen opens with the extras its callers pass and shows its layout. */
public class ScreensTest extends AppTest {

	/**
	 * Builds an intent from alternating key and value strings. With no arguments it gives an empty
	 * intent. It expects an even count, because extras[k + 1] is read for every key.
	 */
	private static Intent with(String... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	@Test
	public void everyScreenShowsItsLayout() throws Exception {
		// The id of a second account() result. It is passed as memberid to the screens that show
		// another member rather than the logged-in one.
		String other = account().id;
		loginAs(account());
		// MyPhotoActivity caches how many photos may still be added before the album screens open
		PreferenceUtils.cachePhotoNumb(RuntimeEnvironment.getApplication(), "9");
		// Holds pairs of activity class and launch intent. Int and list extras are added with
		// putExtra directly, since with only carries strings.
		Object[][] screens = {
				{ OpeningActivity.class, with() }, { LoginActivity.class, with() }, { RegisterActivity.class, with() },
				{ RegisterAgreementActivity.class, with() }, { ForgotPasswordActivity.class, with() },
				{ FragmentControlActivity.class, with("id", "3") }, { LocationActivity.class, with() },
				{ ReleaseDynamicActivity.class, with() }, { WithDrawActivity.class, with() },
				{ ImageGridViewActivity.class, with().putExtra("image_urls", new ArrayList<String>(Arrays.asList("https://www.app-server.example/knowme/a.png"))).putExtra("image_index", 0) },
				{ MyPhotoAlbumActivity.class, with() }, { AddPhotoActivity.class, with() }, { MyPhotoActivity.class, with() },
				{ AccostMeActivity.class, with() }, { IAccostActivity.class, with() }, { MyFriendsListActivity.class, with() },
				{ BuyGoldActivity.class, with() }, { ChatActivity.class, with("userId", "13900000000") },
				{ ChatAvatarActivity.class, with("id", "13900000000") }, { CodeActivity.class, with("URL", "https://www.app-server.example/") },
				{ DatingActivity.class, with() }, { TestActivity.class, with() }, { EditMineInfoActivity.class, with() },
				{ GiftActivity.class, with() }, { HobbyVipRegisterActivity.class, with().putExtra("choice", 1).putExtra("mark", 1) },
				{ HobbyvipActivity.class, with() }, { IdCheckActivity.class, with("state", "") },
				{ PropertyCheckActivity.class, with("state", "") }, { KnowMeActivity.class, with() },
				{ MarriageLoveActivity.class, with() }, { MatchActivity.class, with("memberid", other) },
				{ MyAccountActivity.class, with() }, { MyDowryActivity.class, with() },
				{ MyTrendsActivity.class, with("type", "0") }, { NewInfoActivity.class, with() },
				{ OnlyOpenVipActivity.class, with() }, { PaySuccessActivity.class, with("id", "8") },
				{ PrivacySetActivity.class, with() }, { PrivilegeActivity.class, with() }, { ProblemBackActivity.class, with() },
				{ RecommendDetailInfoActivity.class, with("memberid", other, "nickname", "小李", "sex", "0", "height", "165", "age", "25", "from", "1") },
				{ RecommendNoVipHobbyActivity.class, with("memberid", other) }, { RecommendVipHobbyActivity.class, with("memberid", other) },
				{ RecommendToFriendActivity.class, with() }, { RegisterMyLoveActivity.class, with("id", "1") },
				{ SendFlowersActivity.class, with("id_", "13900000000") }, { SpecialLoveNoVipActivity.class, with() },
				{ SpecialLoveVipActivity.class, with() }, { SystemSetActivity.class, with() } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<? extends Activity>) s[0], (Intent) s[1]);
			// The simple class name is the assertion message, so a failure names the screen that
			// came up empty.
			assertTrue(a.getClass().getSimpleName(),
					((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
			// The condition holds at once, so this gives waitFor a single pass before the next
			// screen opens.
			waitFor(() -> true);
		}
		// This screen is expected to end itself on open, so the check is that it is finishing
		// rather than that it has a layout.
		WXPayEntryActivity pay = open(WXPayEntryActivity.class);
		assertTrue(pay.isFinishing());
	}
}
