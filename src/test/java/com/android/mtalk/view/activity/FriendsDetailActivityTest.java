/*
 * Exercises the single-post screen, opened either with a post id it must fetch or with a post
 * passed in the intent, against the server's friends area. open waits until the list shows a row
 * or the no-network view appears. Helpers.popup then picks praise (0) or comment (1) on that row,
 * and the tests check both the server's lists and the rows. setUp resets the shared poster cache
 * and the static handlers, so screens from earlier tests take no part.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.cache.PosterCache;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.FriendsArea.Post;
import com.android.mtalk.server.FriendsArea.Praise;
import com.android.mtalk.server.MtalkServer;
import com.google.gson.Gson;
import com.tcd.commons.util.JsonUtils;

/** A post's own screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsDetailActivityTest {

	static final String ME = FriendsFragmentTest.ME, FRIEND = FriendsFragmentTest.FRIEND;

	MtalkServer server;
	Application app;
	FriendsDetailActivity detail;

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		app = RuntimeEnvironment.getApplication();
		PosterCache.getInstance().clear();
		// Screens of earlier tests are gone: their static handlers are not this run's.
		FriendsFragment.handler = null;
		Main.handler = null;
		new Instrumentation().setInTouchMode(true);
		server.addAccount(ME, "123456");
		Helpers.saveAccount(ME);
	}

	FriendsDetailActivity open(Intent intent) throws Exception {
		intent.setClass(app, FriendsDetailActivity.class);
		detail = Robolectric.buildActivity(FriendsDetailActivity.class, intent).setup().get();
		// Either the fetched or the passed post fills the list, or the fetch fails and the
		// no-network layout shows; either ends the wait.
		Await.until(() -> list().getChildCount() > 0
				|| detail.findViewById(R.id.friends_no_network_layout).getVisibility() == View.VISIBLE);
		return detail;
	}

	ListView list() {
		return (ListView) detail.findViewById(R.id.friends_detail_list);
	}

	static Intent passing(Post post) {
		// Converts the server's Post into the app's Poster through JSON, serialising with Gson and
		// parsing with JsonUtils, and passes it under friends_poster_key.
		return new Intent().putExtra("friends_poster_key", JsonUtils.fromJson(new Gson().toJson(post), Poster.class));
	}

	@Test
	public void aPostOpenedByItsIdIsPraisedAndTheCircleFollows() throws Exception {
		Post p = server.friends.addPost(FRIEND, "hello");
		// A Main showing the circle is opened first, so the test can see that praising on this
		// screen also updates the circle's poster list.
		FriendsFragment circle = FriendsFragmentTest.showCircle(Robolectric.buildActivity(Main.class).setup().get(), app);

		open(new Intent().putExtra("topic_id", p.id));
		assertEquals("hello", ((TextView) list().getChildAt(0).findViewById(R.id.poster_content_tv)).getText().toString());
		Helpers.popup(list().getChildAt(0), 0);
		Await.until(() -> !circle.posters.get(0).getPraiseList().isEmpty());
		assertEquals(ME, p.praiseList.get(0).phone);
		assertEquals(ME, ((TextView) list().getChildAt(0).findViewById(R.id.poster_praise_tv)).getText().toString());
		assertEquals(ME, circle.posters.get(0).getPraiseList().get(0).getPhone());
	}

	@Test
	public void aPassedPostIsPraiseCancelledAndCommented() throws Exception {
		Post p = server.friends.addPost(FRIEND, "hello");
		// ME has already praised the post, so popup item 0 takes the praise back instead of adding
		// one.
		p.praiseList.add(new Praise("5", ME, ME));
		open(passing(p));
		Helpers.popup(list().getChildAt(0), 0);
		Await.until(() -> p.praiseList.isEmpty());
		assertTrue(p.praiseList.isEmpty());

		Helpers.popup(list().getChildAt(0), 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_comment_et_layout).getVisibility());
		((TextView) detail.findViewById(R.id.comment_et)).setText("不错");
		detail.findViewById(R.id.comment_send_bt).performClick();
		Await.until(() -> list().getChildAt(0).findViewById(R.id.comment_content_tv) != null);
		assertEquals("不错", p.commentList.get(0).content);
		assertEquals("不错", ((TextView) list().getChildAt(0).findViewById(R.id.comment_content_tv)).getText().toString());
	}

	@Test
	public void ownPostAndAnEmptyCommentAreRefused() throws Exception {
		// The post is ME's own, so the praise is refused, and the empty comment box is refused as
		// well.
		open(passing(server.friends.addPost(ME, "mine")));
		Helpers.popup(list().getChildAt(0), 0);
		assertEquals("不能对自己发的帖子点赞！", ShadowToast.getTextOfLatestToast());
		Helpers.popup(list().getChildAt(0), 1);
		detail.findViewById(R.id.comment_send_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// A late request of an earlier test may still reach this run's store: only a praise or a comment counts.
		assertEquals(0, Helpers.count(server, MtalkRequestIndentity.PRAISE_THEME));
		assertEquals(0, Helpers.count(server, MtalkRequestIndentity.COMMENT_THEME));
	}

	@Test
	public void aPostTheServerCannotGiveShowsTheNoNetworkView() throws Exception {
		// The server was never given post 999, so the detail request fails, and the first request
		// it recorded is that fetch.
		open(new Intent().putExtra("topic_id", 999));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.friends_no_network_layout).getVisibility());
		assertEquals(MtalkRequestIndentity.GET_THEME_DETAIL, server.received.get(0).identity);
	}

	@Test
	public void backClosesTheCommentBoxThenThePostAndMainShowsTheCircle() throws Exception {
		// Main is built before the post screen, so closing the post screen can switch Main's
		// content frame to the friends circle.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		open(passing(server.friends.addPost(FRIEND, "hello")));
		Helpers.popup(list().getChildAt(0), 1);
		// The first back only hides the comment box, and the screen stays open; the second back
		// finishes it.
		back();
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.detail_comment_et_layout).getVisibility());
		assertFalse(detail.isFinishing());

		back();
		assertTrue(detail.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FriendsFragment);
	}

	void back() {
		// Only the key-down event is sent, and the looper is run so the work it posts completes
		// before the caller's assertions.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
