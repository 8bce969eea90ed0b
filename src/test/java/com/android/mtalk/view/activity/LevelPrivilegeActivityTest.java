/*
 * Checks the level and privilege screen, which shows the account detail saved through
 * AccountManager before the activity is built. open saves a level, an experience and a user type,
 * and passes the two rights page urls. The helpers read the grade text, the explanation hint, the
 * page loaded in the WebView and the level of the progress image. User type 0 loads user_url and
 * type 2 loads vip_url.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class LevelPrivilegeActivityTest {

	static LevelPrivilegeActivity open(int level, int experience, int userType) {
		AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveDetail("", level, experience, userType,
				userType, 1, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelPrivilegeActivity.class)
				.putExtra("user_url", "http://127.0.0.1:18080/files/user_rights.html")
				.putExtra("vip_url", "http://127.0.0.1:18080/files/vip_rights.html");
		return Robolectric.buildActivity(LevelPrivilegeActivity.class, intent).setup().get();
	}

	static String text(LevelPrivilegeActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static String hint(LevelPrivilegeActivity page) {
		return ((TextView) page.findViewById(R.id.tv_level_explain)).getHint().toString();
	}

	static String page(LevelPrivilegeActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.wb_grade)).getLastLoadedUrl();
	}

	static int progress(int level) {
		// A drawable level runs from 0 to 10000, so dividing by 100 gives a percent; for example,
		// level 3 reads 10.
		return ((ImageView) open(level, 0, 0).findViewById(R.id.pb_level_image)).getDrawable().getLevel() / 100;
	}

	@Test
	public void thePageShowsTheLevelStarsDaysAndTheRightsOfTheUserType() {
		LevelPrivilegeActivity plain = open(5, 45, 0);
		assertEquals("5", text(plain, R.id.tv_grade));
		// Level 5 shows level2 in the first star and level1 in the second, and experience 45
		// leaves 15 in the upgrade text.
		assertEquals(R.drawable.level2,
				shadowOf(((ImageView) plain.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.level1,
				shadowOf(((ImageView) plain.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
		assertEquals("升级还需15天", text(plain, R.id.tv_update));
		assertEquals("普通用户等级说明", hint(plain));
		assertEquals("http://127.0.0.1:18080/files/user_rights.html", page(plain));

		LevelPrivilegeActivity vip = open(5, 45, 2);
		assertEquals("VIP用户等级说明", hint(vip));
		assertEquals("http://127.0.0.1:18080/files/vip_rights.html", page(vip));
	}

	@Test
	public void theProgressFollowsTheLevelBands() {
		// Pairs of level and expected percent. Steps such as 15 to 27 and 16 to 33 pin the band
		// edges, and the cap of 100 from level 56 up is checked at 80.
		int[][] bands = { { 0, 7 }, { 3, 10 }, { 4, 16 }, { 15, 27 }, { 16, 33 }, { 20, 37 }, { 32, 57 }, { 40, 68 },
				{ 48, 84 }, { 55, 95 }, { 56, 100 }, { 80, 100 } };
		for (int[] band : bands) {
			assertEquals("level " + band[0], band[1], progress(band[0]));
		}
	}
}
