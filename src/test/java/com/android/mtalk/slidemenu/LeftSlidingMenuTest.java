/*
 * Builds Main with a saved account, takes LeftSlidingMenu from R.id.main_left_fragment, and drives
 * the header, the avatar and each menu row against MtalkServer. Each test checks view text,
 * drawable resources, started activities, dialogs and the server's profile data. The nested Device
 * provider is registered per test under MediaStore's authority or the contacts authority. There it
 * answers any query with one contact row and turns any path passed to call() into a file Uri. Work
 * that reaches the server is polled with Await before asserting.
 */
package com.android.mtalk.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.server.MtalkServer;
import com.android.mtalk.view.activity.LevelPrivilegeActivity;
import com.android.mtalk.view.activity.LoginActivity;
import com.android.mtalk.view.activity.Main;
import com.android.mtalk.view.activity.SignActivity;
import com.android.mtalk.view.activity.UserDetailActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

@RunWith(RobolectricTestRunner.class)
/** Main with the left menu: the header, its handlers, the avatar and each row, against the stand-in. */
public class LeftSlidingMenuTest {

	static final String ID = "13800138000";

	Application app;
	MtalkServer server;
	/**
	 * Server-side record; tests change its vip, sales and headPhotoUrl to steer later responses.
	 */
	MtalkServer.Account account;
	Main main;
	LeftSlidingMenu menu;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = MtalkServer.start();
		account = server.addAccount(ID, "123456");
		Helpers.saveAccount(ID);
		main = Robolectric.buildActivity(Main.class).setup().get();
		// The menu is a fragment of Main, so every view lookup goes through its getView().
		menu = (LeftSlidingMenu) main.getSupportFragmentManager().findFragmentById(R.id.main_left_fragment);
	}

	/** The device's contacts (one) and its media scanner, which keeps a file as it is. */
	public static class Device extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores uri, selection and order; MatrixCursor.addRow throws unless the projection has
		 * exactly five columns, one per value in the row.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, 1, "张三", "139-0000-0001", "ZHANGSAN" });
			return cursor;
		}

		/**
		 * Returns the given path as a file Uri in EXTRA_STREAM, leaving the file untouched.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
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

	void click(int id) {
		menu.getView().findViewById(id).performClick();
	}

	String text(int id) {
		return ((TextView) menu.getView().findViewById(id)).getText().toString();
	}

	/**
	 * y stays at 200; only x and the action vary.
	 */
	void touch(SlidingMenu view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
	}

	@Test
	public void theMenuSlidesOverAndBack() {
		SlidingMenu sliding = main.getSlidingMenu();
		// Down near the left edge, then moves to 60 and 250, drag the menu open; idling 500 ms
		// lets the slide finish.
		touch(sliding, MotionEvent.ACTION_DOWN, 10);
		touch(sliding, MotionEvent.ACTION_MOVE, 60);
		touch(sliding, MotionEvent.ACTION_MOVE, 250);
		touch(sliding, MotionEvent.ACTION_UP, 250);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(sliding.isMenuShowing());
		assertTrue(menu.getView().isShown());

		// A tap near the right edge, on the content still visible, must close the menu.
		touch(sliding, MotionEvent.ACTION_DOWN, sliding.getWidth() - 5);
		touch(sliding, MotionEvent.ACTION_UP, sliding.getWidth() - 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(sliding.isMenuShowing());
		assertFalse(menu.getView().isShown());
	}

	@Test
	public void theHeaderShowsTheAccountAndRedrawsOnWhat1() {
		assertEquals("未设置昵称", text(R.id.left_menu_nickname));
		assertEquals("编辑个性签名", text(R.id.left_menu_signature));
		assertEquals("LV0", text(R.id.left_menu_level));
		assertEquals(ID, text(R.id.left_menu_account_name));
		// With no details saved yet, the header shows the default logo and the toggle off.
		assertEquals(R.drawable.logo82, shadowOf(menu.avatarView.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.btn_toggle_off, shadowOf(menu.toggleView.getBackground()).getCreatedFromResId());

		AccountManager.getInstance(app).setSign("今天很好");
		AccountManager.getInstance(app).saveDetail("小明", 3, 24, 1, 1, 2, 0);
		AccountManager.getInstance(app).setRealTimeFlag(true);
		// what 1 makes the menu re-read AccountManager; idle runs the handler so the new values
		// show.
		LeftSlidingMenu.handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小明", text(R.id.left_menu_nickname));
		assertEquals("今天很好", text(R.id.left_menu_signature));
		assertEquals("LV3", text(R.id.left_menu_level));
		// The details saved above must give LV3, the vip2 badge and the toggle on.
		assertEquals(R.drawable.vip2, shadowOf(menu.vipView.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.btn_toggle_on, shadowOf(menu.toggleView.getBackground()).getCreatedFromResId());
	}

	@Test
	public void withoutAnSdCardTheAvatarTakesNoPhoto() {
		// Storage removed, so choosing the camera must show the notice and start no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.left_menu_avatar);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.photo_choice_camera).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有sd卡，请插入sd卡！", shadowOf(notice).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aCroppedAvatarIsUploadedAndShownAgainAfterANewLogin() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Device answers as the media store, so the file handed over comes back under its own
		// path.
		Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
		click(R.id.left_menu_avatar);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_choice_camera).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(main).getNextStartedActivity();
		Uri temp = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to a temp file named after the account.
		assertEquals("temp_" + ID + ".jpg", temp.getLastPathSegment());
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivity();
		// The crop request must work on the same Uri the camera wrote to.
		assertEquals(temp, crop.getData());
		// A 7 by 5 image is written where the crop saves, so a width of 7 identifies it later.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png",
				new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		// The upload is done once the server's URL equals the one stored in app_config.
		assertTrue(Await.until(() -> !account.headPhotoUrl.isEmpty() && account.headPhotoUrl
				.equals(app.getSharedPreferences("app_config", 0).getString("person_photo_" + ID, ""))));

		// The same account logs in on a phone that kept nothing: the server's answer brings the avatar.
		app.getSharedPreferences("app_config", 0).edit().clear().commit();
		account.sales = true;
		// The permission and a SIM serial are set so the login can read the phone state.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("89860000000000000001");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_name_edit)).setText(ID);
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// The menu and the friends circle read it where the login keeps it.
		assertTrue(Await.until(() -> account.headPhotoUrl
				.equals(app.getSharedPreferences("app_config", 0).getString("person_photo_" + ID, ""))));
		// A new Main must load the avatar from the stored URL; a bitmap 7 wide shows it is the
		// uploaded image.
		ImageView avatar = ((LeftSlidingMenu) Robolectric.buildActivity(Main.class).setup().get()
				.getSupportFragmentManager().findFragmentById(R.id.main_left_fragment)).avatarView;
		assertTrue(Await.until(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7));
	}

	@Test
	public void theSignatureOpensSignActivity() {
		click(R.id.left_menu_signature);
		assertEquals(SignActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLevelItemOpensTheLevelPageWithTheServersUrls() throws Exception {
		click(R.id.left_menu_level_item);
		// The server's description URLs must be passed to LevelPrivilegeActivity, so its start is
		// awaited.
		Intent next = Await.nextStartedActivity();
		assertEquals(LevelPrivilegeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.menu.userRightDescUrl, next.getStringExtra("user_url"));
		assertEquals(server.menu.vipRightDescUrl, next.getStringExtra("vip_url"));
	}

	@Test
	public void theAccountItemFetchesTheDetailsAndOpensUserDetail() throws Exception {
		// Server-side profile values the refreshed header must show after the account item is
		// clicked.
		server.menu.profile(ID).experience = 24;
		server.menu.profile(ID).nickname = "小明";
		click(R.id.left_menu_account);
		Intent next = Await.nextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, AccountManager.getInstance(app).getLevel());
		assertEquals("LV3", text(R.id.left_menu_level));
		assertEquals("小明", text(R.id.left_menu_nickname));
	}

	@Test
	public void cloudMessageSyncNeedsVip() throws Exception {
		click(R.id.left_menu_cloud_sync);
		// Waits until the progress dialog is replaced by the result dialog.
		Await.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("请开通有密会员才能生效",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Without vip the server's cloudMsg setting stays at -1.
		assertEquals(-1, server.menu.profile(ID).cloudMsg);

		// With vip 1 the same click must switch cloudMsg to OPEN and store the vip state locally.
		account.vip = 1;
		click(R.id.left_menu_cloud_sync);
		Await.until(() -> server.menu.profile(ID).cloudMsg != -1);
		assertEquals(OnOff.OPEN.getIndex(), server.menu.profile(ID).cloudMsg);
		assertEquals(1, AccountManager.getInstance(app).getVipState());
	}

	@Test
	public void theSyncItemBacksUpTheContactsOrReportsTheFailure() throws Exception {
		Robolectric.setupContentProvider(Device.class, "com.android.contacts");
		click(R.id.left_menu_sync);
		Await.until(() -> !server.menu.profile(ID).contacts.isEmpty());
		assertEquals("张三", server.menu.profile(ID).contacts.get(0).get("name"));
		// The provider's dashed number must reach the server as digits only.
		assertEquals("13900000001", server.menu.profile(ID).contacts.get(0).get("phone"));

		// With the account gone the next sync fails, which must show the network-error toast.
		server.accounts.remove(ID);
		click(R.id.left_menu_sync);
		Await.toast("亲！数据加载异常，请检查网络连接");
	}
}
