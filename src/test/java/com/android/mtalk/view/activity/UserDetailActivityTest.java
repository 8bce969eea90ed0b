/*
 * Robolectric tests of UserDetailActivity against a freshly started MtalkServer. One test fills
 * AccountManager with a saved detail and checks how the page renders it. Another clicks the
 * monthly row and checks which packages the started OpenVipActivity receives. The last clicks the
 * yearly row with no saved account and checks the login notice. The drawn and text helpers read
 * back the resource an ImageView was drawn from and a TextView's text by view id.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.server.MtalkServer;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

	static final String ID = "13800138000";

	Application app;
	MtalkServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = MtalkServer.start();
	}

	/**
	 * Robolectric's shadow of the drawable records the resource id it was created from, so the
	 * test compares ids instead of bitmaps.
	 */
	static int drawn(UserDetailActivity page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(UserDetailActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void thePageShowsTheAccountItsVipStateLevelAndServices() {
		Helpers.saveAccount(ID);
		// The assertions below are what this saved detail renders as: the name, the vip3 badge,
		// the level2 and level1 icons, five services, and the month plan opened but not the year
		// plan.
		AccountManager.getInstance(app).saveDetail("小明", 5, 45, 1, 1, 3, 0);
		UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		assertEquals(R.drawable.logo82, drawn(page, R.id.userphoto));
		assertEquals("小明", text(page, R.id.accountname));
		assertEquals(R.drawable.vip3, drawn(page, R.id.iv_vip));
		assertEquals(R.drawable.level2, drawn(page, R.id.imageView1));
		assertEquals(R.drawable.level1, drawn(page, R.id.imageView2));
		assertEquals(5, ((ListView) page.findViewById(R.id.vipservice_listView)).getAdapter().getCount());
		assertEquals("已开通", text(page, R.id.tv_openmonth));
		assertEquals("未开通", text(page, R.id.tv_openyear));
	}

	@Test
	public void monthlyFetchesThePackagesAndOpensOpenVip() throws Exception {
		Helpers.saveAccount(ID);
		server.addAccount(ID, "123456");
		// Two packages with vipType 1 and 2 are served, so the content checked below shows that
		// the monthly click passes on only the vipType 1 package.
		server.menu.addPackage(1, "包月", 10, 1, 1);
		server.menu.addPackage(2, "包年", 100, 2, 12);
		UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		page.findViewById(R.id.vipmonth_layout).performClick();
		// The packages are fetched from the server before OpenVipActivity starts, so the test
		// waits for the started intent instead of reading it at once.
		Intent next = Await.nextStartedActivity();

		assertEquals(OpenVipActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("vipType", 0));
		assertEquals("[{\"packageId\":1,\"packageName\":\"包月\",\"price\":10,\"vipType\":1,\"months\":1}]",
				next.getStringExtra("content"));
	}

	@Test
	public void notLoggedInShowsTheLoginNotice() throws Exception {
		// No account is saved in this test, so the page has no logged-in user when the yearly row
		// is clicked.
		UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		page.findViewById(R.id.vipyear_layout).performClick();
		// A ProgressDialog can be the latest dialog while the request runs; waiting past it makes
		// the next line read the notice dialog.
		Await.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
