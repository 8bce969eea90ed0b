/*
 * Tests the friends circle shown inside Main against the server's friends area: loading and
 * paging, shielding, praise, comments, deletion, navigation and the background photo flow. Each
 * test logs in with login, or deliberately doesn't, then opens the circle by sending Main's
 * handler message 4 and waiting for loading to settle. row scrolls a post into view before its
 * views are read. Server requests are counted with Helpers.count to show that refused actions send
 * nothing. Gallery is registered for the media authority in one test, so a picked picture resolves
 * to a fixed file path.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.cache.PosterCache;
import com.android.mtalk.common.ShieldManager;
import com.android.mtalk.entity.Constants.BooleanType;
import com.android.mtalk.entity.FriendHead;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.FriendsArea.Comment;
import com.android.mtalk.server.FriendsArea.Post;
import com.android.mtalk.server.FriendsArea.Praise;
import com.android.mtalk.server.MtalkServer;

/** The friends circle as Main shows it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

	/**
	 * FriendsDetailActivityTest reuses ME and FRIEND, so both classes use the same accounts.
	 */
	static final String ME = "13800138000", FRIEND = "13900139000", OTHER = "13700137000";

	MtalkServer server;
	Application app;
	Main main;
	FriendsFragment circle;

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		app = RuntimeEnvironment.getApplication();
		PosterCache.getInstance().clear();
		// The user touches the screen: its windows are in touch mode.
		new Instrumentation().setInTouchMode(true);
	}

	/**
	 * Kept out of setUp so tests can run with no saved account, or with an account the server does
	 * not know.
	 */
	void login() {
		server.addAccount(ME, "123456");
		Helpers.saveAccount(ME);
	}

	FriendsFragment openCircle() throws Exception {
		// Main is built once per test and reused, so a second openCircle shows the circle again in
		// the same activity. The shielding test shows that no second list request is sent then.
		if (main == null) {
			main = Robolectric.buildActivity(Main.class).setup().get();
		}
		return circle = showCircle(main, app);
	}

	/** Main, told what 4 as the post screen does on closing, shows the circle; waits for its list. */
	static FriendsFragment showCircle(Main main, Application app) throws Exception {
		Main.handler.sendEmptyMessage(4);
		shadowOf(Looper.getMainLooper()).idle();
		FriendsFragment circle = (FriendsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The wait ends once any progress dialog has closed and, if the list already has an
		// adapter, the shield list has loaded. A circle that never set an adapter, such as one
		// asking to log in, also ends it.
		Await.until(() -> (circle.progressDialog == null || !circle.progressDialog.isShowing())
				&& (circle.listView.getAdapter() == null || ShieldManager.getInstance(app).getShieldList() != null));
		return circle;
	}

	/** The row of the post at index, scrolled into view. */
	View row(int index) {
		// Posts begin one row after the list's headers, so with one header, post 0 sits at
		// position 2. The selection brings that row on screen so getChildAt can find it among the
		// attached children.
		int position = circle.listView.getHeaderViewsCount() + 1 + index;
		circle.listView.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return circle.listView.getChildAt(position - circle.listView.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	Post post(String phone, String content) {
		return server.friends.addPost(phone, content);
	}

	static void comment(Post post, String phone, String content) {
		Comment c = new Comment();
		c.fromPhone = phone;
		c.content = content;
		post.commentList.add(c);
	}

	@Test
	public void theCircleShowsEachPostWithItsPraisesAndComments() throws Exception {
		login();
		Post p = post(FRIEND, "hello");
		comment(p, OTHER, "nice");
		p.praiseList.add(new Praise("7", OTHER, "Tom"));
		// Posts come back newest first: mine, added last, is row 0 and shows a delete button
		// because ME wrote it, while hello is row 1 without one.
		post(ME, "mine");
		openCircle();
		assertEquals(2, circle.posters.size());
		View mine = row(0);
		assertEquals("mine", text(mine, R.id.poster_content_tv));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.poster_delete_tv).getVisibility());
		View hello = row(1);
		assertEquals(FRIEND, text(hello, R.id.poster_name_tv));
		assertEquals("nice", text(hello, R.id.comment_content_tv));
		assertEquals(OTHER, text(hello, R.id.comment_from_tv));
		assertEquals("Tom", text(hello, R.id.poster_praise_tv));
		assertEquals(View.GONE, hello.findViewById(R.id.poster_delete_tv).getVisibility());
		assertEquals(1, Helpers.count(server, MtalkRequestIndentity.GET_HISTORY_LIST_THEME));
	}

	@Test
	public void aFullPageLoadsMoreAShortOneEndsItAndPullingRefreshesFromTheTop() throws Exception {
		login();
		// 25 posts make one full page of 20 and a short second page of 5; p0, added first, ends up
		// last.
		for (int i = 0; i < 25; i++) {
			post(FRIEND, "p" + i);
		}
		openCircle();
		assertEquals(20, circle.posters.size());
		View footer = circle.listView.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		Await.until(() -> circle.posters.size() > 20);
		assertEquals(25, circle.posters.size());
		assertEquals("p0", circle.posters.get(24).getContent());
		// The short page ended the list, so a further footer click sends no third request and the
		// footer is hidden.
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Helpers.count(server, MtalkRequestIndentity.GET_HISTORY_LIST_THEME));
		assertEquals(View.GONE, footer.getVisibility());

		post(FRIEND, "new");
		// Pulling reloads the first page: posters drops back to 20 with the newest post on top,
		// and the footer reappears.
		pull(circle.listView);
		Await.until(() -> circle.posters.size() == 20);
		assertEquals("new", circle.posters.get(0).getContent());
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	/** Drags the list down past its header's height and lets go. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; the move drags 500 pixels down, from y 100 to 600.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void shieldedFriendsAreHiddenAlsoWhenTheCacheIsShownAgain() throws Exception {
		login();
		// Shielding FRIEND hides FRIEND's post and also strips FRIEND's comment and praise from
		// OTHER's post.
		server.friends.shield(ME, FRIEND);
		post(FRIEND, "hidden");
		Post p = post(OTHER, "seen");
		comment(p, FRIEND, "hidden too");
		p.praiseList.add(new Praise("9", FRIEND, ""));
		openCircle();
		assertEquals(1, circle.posters.size());
		assertEquals("seen", circle.posters.get(0).getContent());
		assertTrue(circle.posters.get(0).getCommentList().isEmpty());
		assertTrue(circle.posters.get(0).getPraiseList().isEmpty());

		// Reopening in the same Main sends no new list request, yet the shielded rows stay hidden.
		openCircle();
		assertEquals(1, Helpers.count(server, MtalkRequestIndentity.GET_HISTORY_LIST_THEME));
		assertEquals(1, circle.posters.size());
		assertEquals("seen", circle.posters.get(0).getContent());
	}

	@Test
	public void anEmptyCircleShowsItsPlaceholder() throws Exception {
		login();
		openCircle();
		assertNotNull(circle.listView.findViewById(R.id.poster_empty_tv));
	}

	@Test
	public void withoutAnAccountTheCircleAsksToLogIn() throws Exception {
		// No account was saved, so the circle asks the user to log in; confirming starts
		// LoginActivity and finishes Main.
		openCircle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("私密圈获取失败，请先登录！", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void anAccountTheServerDoesNotKnowIsIllegalAndAFailedLoadIsToasted() throws Exception {
		// The account is saved on the phone but unknown to the server, and the circle reports it
		// as illegal.
		Helpers.saveAccount(ME);
		openCircle();
		assertEquals("非法用户，请使用合法的账户！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		server.addAccount(ME, "123456");
		// The server stops answering the list: the next load fails.
		server.on(MtalkRequestIndentity.GET_HISTORY_LIST_THEME, null);
		pull(circle.listView);
		Await.toast("数据加载异常，亲检查网络连接!");
		assertNotNull(circle.listView.findViewById(R.id.poster_empty_tv));
	}

	@Test
	public void aFriendsPostIsPraisedAndThePraiseTakenBack() throws Exception {
		login();
		Post p = post(FRIEND, "hello");
		openCircle();
		// Popup item 0 praises the post; used a second time on the same post, it takes the praise
		// back and the praise line is hidden.
		Helpers.popup(row(0), 0);
		Await.until(() -> !p.praiseList.isEmpty());
		assertEquals(ME, p.praiseList.get(0).phone);
		Await.until(() -> row(0).findViewById(R.id.poster_praise_tv).getVisibility() == View.VISIBLE);
		assertEquals(ME, text(row(0), R.id.poster_praise_tv));

		Helpers.popup(row(0), 0);
		Await.until(() -> p.praiseList.isEmpty());
		Await.until(() -> circle.posters.get(0).getPraiseList().isEmpty());
		assertEquals(View.GONE, row(0).findViewById(R.id.poster_praise_tv).getVisibility());
	}

	@Test
	public void ownPostCannotBePraised() throws Exception {
		login();
		post(ME, "mine");
		openCircle();
		Helpers.popup(row(0), 0);
		assertEquals("不能对自己发的帖子点赞！", ShadowToast.getTextOfLatestToast());
		// The looper runs before counting, so any request the tap had queued would already have
		// reached the server.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Helpers.count(server, MtalkRequestIndentity.PRAISE_THEME));
	}

	@Test
	public void aPostIsCommentedFromTheCommentBox() throws Exception {
		login();
		Post p = post(FRIEND, "hello");
		openCircle();
		// Popup item 1 opens Main's comment box; after sending, the box becomes invisible rather
		// than gone.
		Helpers.popup(row(0), 1);
		View box = main.findViewById(R.id.comment_et_layout);
		assertEquals(View.VISIBLE, box.getVisibility());
		((TextView) main.findViewById(R.id.comment_et)).setText("好看");
		main.findViewById(R.id.comment_send_bt).performClick();
		Await.until(() -> !p.commentList.isEmpty());
		assertEquals("好看", p.commentList.get(0).content);
		assertEquals(ME, p.commentList.get(0).fromPhone);
		Await.until(() -> !circle.posters.get(0).getCommentList().isEmpty());
		assertEquals("好看", text(row(0), R.id.comment_content_tv));
		assertEquals(View.INVISIBLE, box.getVisibility());
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		login();
		post(FRIEND, "hello");
		openCircle();
		Helpers.popup(row(0), 1);
		main.findViewById(R.id.comment_send_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// After an empty send the box stays open for the user to retry.
		assertEquals(View.VISIBLE, main.findViewById(R.id.comment_et_layout).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Helpers.count(server, MtalkRequestIndentity.COMMENT_THEME));
	}

	@Test
	public void ownPostIsDeletedAfterConfirming() throws Exception {
		login();
		post(FRIEND, "hello");
		Post mine = post(ME, "mine");
		openCircle();
		// Row 0 is ME's newest post; its dialog confirms with the neutral button, not the positive
		// one.
		row(0).findViewById(R.id.poster_delete_tv).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除这条帖子吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Await.until(() -> circle.posters.size() == 1);
		assertFalse(server.friends.posts.containsKey(mine.id));
		assertEquals("hello", text(row(0), R.id.poster_content_tv));
	}

	@Test
	public void namesAndTheHeadOpenPersonalPagesAndTheCameraButtonStartsAPost() throws Exception {
		login();
		post(FRIEND, "hello");
		openCircle();
		row(0).findViewById(R.id.poster_name_tv).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(FriendsPersonalActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("com.android.mtalk.ACTION_ITEM_JUMP", page.getAction());
		assertEquals("hello", ((Poster) page.getSerializableExtra("friends_poster")).getContent());

		// Scrolling back to the top brings the head photo in the list header into view so it can
		// be clicked.
		circle.listView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.photo_iv).performClick();
		page = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.mtalk.ACTION_HEAD_JUMP", page.getAction());
		assertEquals(ME, ((FriendHead) page.getSerializableExtra("friends_head")).getUserName());

		main.findViewById(R.id.friends_poster_bt).performClick();
		assertEquals(FriendsPhotoListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A long click on the same button opens the send screen directly, with data_type 1.
		main.findViewById(R.id.friends_poster_bt).performLongClick();
		page = shadowOf(app).getNextStartedActivity();
		assertEquals(FriendsSendActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1, page.getIntExtra("data_type", 0));
	}

	/** Takes a photo (three bytes) for the circle's background as a user does; returns its crop. */
	Intent cropBackground() throws Exception {
		login();
		// The manifest's target: a file Uri goes to the camera as it is.
		app.getApplicationInfo().targetSdkVersion = 34;
		openCircle();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main.findViewById(R.id.poster_head_bg_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_choice_camera).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is told to write to a file named after the account.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(ME + ".jpg", photo.getLastPathSegment());
		// The photo is written at the output URI's path, as the camera would, so the later upload
		// has three bytes to send.
		try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
			out.write(new byte[] { 1, 2, 3 });
		}

		// Returning the camera result starts the crop. The caller then answers the crop with
		// RESULT_OK or RESULT_CANCELED.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		return crop.intent;
	}

	@Test
	public void aBackgroundPhotoIsTakenCroppedUploadedAndShownInTheHead() throws Exception {
		Intent crop = cropBackground();
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		String key = "background_image_" + ME;
		// The uploaded URL is saved in app_config under background_image_ plus the account. Its
		// last path segment names the file on the server.
		Await.until(() -> !app.getSharedPreferences("app_config", 0).getString(key, "").isEmpty());
		String url = app.getSharedPreferences("app_config", 0).getString(key, "");
		assertEquals(3, server.files.get(url.substring(url.lastIndexOf('/') + 1)).length);
		// The server keeps it as the account's background, which its login answer carries.
		assertEquals(url, server.accounts.get(ME).backgroundPhotoURL);
		assertEquals(url, circle.friendHead.getPictureBgUrl());
	}

	@Test
	public void aCancelledCropSendsNothing() throws Exception {
		Intent crop = cropBackground();
		shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
		// Await.until returns false when neither an upload request nor an uploaded file appears
		// within its wait, which is what a cancelled crop must produce.
		assertFalse(Await.until(() -> Helpers.count(server, MtalkRequestIndentity.UPLOAD_BACKGROUND_PHOTO) > 0
				|| server.files.keySet().stream().anyMatch(name -> name.startsWith("upload"))));
		assertEquals("", circle.friendHead.getPictureBgUrl());
	}

	/** The phone's picture store: every picture is the file at PATH. */
	public static class Gallery extends ContentProvider {
		static final String PATH = "/sdcard/DCIM/a.jpg";

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// MatrixCursor.addRow throws unless the row has as many values as the projection has
			// columns, so a query must ask for exactly one column. Every URI gets the same single
			// row.
			cursor.addRow(new Object[] { PATH });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aGalleryPictureIsCroppedIntoThePhotoFile() throws Exception {
		login();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		openCircle();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Message 1 is the photo-source choice: arg1 2 picks the gallery here, and in the SD card
		// test arg1 1 picks the camera.
		Message choice = FriendsFragment.handler.obtainMessage(1);
		choice.arg1 = 2;
		choice.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		// The picked content URI is resolved through Gallery to PATH, and the crop is told to
		// write to the fragment's imageUri.
		assertEquals(Uri.fromFile(new File(Gallery.PATH)), crop.getData());
		assertEquals(circle.imageUri, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void withoutAnSdCardNoPhotoIsTaken() throws Exception {
		login();
		openCircle();
		// External storage was never set to mounted in this test, so the camera choice only shows
		// the no-SD-card alert and starts nothing.
		Message choice = FriendsFragment.handler.obtainMessage(1);
		choice.arg1 = 1;
		choice.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有sd卡，请插入sd卡！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void theHandlerPutsANewPostOnTopReloadsAndScrolls() throws Exception {
		login();
		for (int i = 0; i < 10; i++) {
			post(FRIEND, "old");
		}
		openCircle();
		Poster fresh = new Poster();
		// Message 3 puts the given Poster at index 0 without asking the server.
		FriendsFragment.handler.obtainMessage(3, fresh).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(fresh, circle.posters.get(0));

		post(FRIEND, "newer");
		Message reload = FriendsFragment.handler.obtainMessage(7);
		// Message 7 with arg1 NO reloads from the server. The list becomes the 10 old posts plus
		// newer on top, 11 in all, and the Poster inserted locally is gone.
		reload.arg1 = BooleanType.NO.getIndex();
		reload.sendToTarget();
		Await.until(() -> circle.posters.size() == 11 && "newer".equals(circle.posters.get(0).getContent()));
		assertEquals("old", circle.posters.get(1).getContent());

		Message scroll = FriendsFragment.handler.obtainMessage(8);
		// Message 8 scrolls the list so that position arg1, here 5, becomes the first visible row.
		scroll.arg1 = 5;
		scroll.sendToTarget();
		Await.until(() -> circle.listView.getFirstVisiblePosition() == 5);
		assertEquals(5, circle.listView.getFirstVisiblePosition());
	}
}
