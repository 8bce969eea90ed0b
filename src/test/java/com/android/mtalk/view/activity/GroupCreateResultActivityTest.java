/*
 * Robolectric tests that drive GroupCreateResultActivity against an MtalkServer started fresh for
 * each test, then check both the server's state (crowds, stored files, received requests) and the
 * screen's views. The create helper passes the group name and an optional image path as extras,
 * and starts the activity all the way to resumed. Because of that, the create request, or the
 * not-logged-in toast, is already under way when the helper returns. The tests then use
 * Await.until to wait for the asynchronous answer before asserting.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import com.android.mtalk.Await;
import com.android.mtalk.R;
import com.android.mtalk.server.GroupsArea;
import com.android.mtalk.server.GroupsArea.Crowd;
import com.android.mtalk.server.MtalkServer;
import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateResultActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MtalkServer server;

	@Before
	public void startServer() throws Exception {
		// A new server per test keeps the crowds map and received list empty, so later tests can
		// take the first crowd as the one just created.
		server = MtalkServer.start();
	}

	private GroupCreateResultActivity create(String name, String imageUri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCreateResultActivity.class)
				.putExtra("group_name", name).putExtra("image_uri", imageUri);
		// setup() runs create, start and resume, so the activity has already acted on its extras
		// when this returns.
		return Robolectric.buildActivity(GroupCreateResultActivity.class, intent).setup().get();
	}

	@Test
	public void notLoggedInToastsAndSendsNothing() throws Exception {
		GroupCreateResultActivity screen = create("Hikers", null);
		assertEquals("你还没有登录", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Await.until returns false when the condition never holds, so this asserts that no
		// request at all reached the server.
		assertFalse(Await.until(() -> !server.received.isEmpty()));
	}

	@Test
	public void createsTheCrowdWithTheAccountAsOwnerAndShowsIt() throws Exception {
		Groups.login();
		GroupCreateResultActivity screen = create("Hikers", null);
		assertTrue(Await.until(() -> screen.infoLayout.getVisibility() == View.VISIBLE));
		// Only one crowd can exist on this server, so the first value is the one the activity
		// created.
		Crowd crowd = server.groups.crowds.values().iterator().next();
		assertEquals("Hikers", crowd.name);
		// The role map holds boxed values; the cast picks the numeric assertEquals overload
		// instead of comparing an int with an Integer object.
		assertEquals(GroupsArea.OWNER, (int) crowd.roles.get(Groups.ME));
		assertEquals(String.valueOf(crowd.id), screen.idText.getText().toString());
		assertEquals("Hikers", screen.nameText.getText().toString());
		assertEquals(screen.getString(R.string.create_group_success), screen.noticeText.getText().toString());
	}

	@Test
	public void withAnImageUploadsItAsTheIconAndShowsTheStoredPhoto() throws Exception {
		Groups.login();
		byte[] photo = { 1, 2, 3, 4, 5 };
		File file = folder.newFile("icon.jpg");
		Files.write(file.toPath(), photo);
		GroupCreateResultActivity screen = create("Hikers", file.getPath());
		assertTrue(Await.until(() -> screen.infoLayout.getVisibility() == View.VISIBLE));
		String url = server.groups.crowds.values().iterator().next().icon;
		// The server keeps uploaded bytes keyed by the icon URL's last path segment: a URL ending
		// "/abc.jpg" is looked up as "abc.jpg".
		assertArrayEquals(photo, server.files.get(url.substring(url.lastIndexOf('/') + 1)));
		// UIL fetched the stored photo for the icon.
		assertTrue(Await.until(() -> ImageLoader.getInstance().getDiskCache().get(url).exists()));
		assertArrayEquals(photo, Files.readAllBytes(ImageLoader.getInstance().getDiskCache().get(url).toPath()));
	}

	@Test
	public void aRefusedNameShowsItsErrorAndCloses() throws Exception {
		Groups.login();
		// A name of a single space is refused by the server, so no crowd is created.
		GroupCreateResultActivity screen = create(" ", null);
		// The refusal arrives asynchronously, so the test waits for the screen to finish before
		// reading the toast.
		assertTrue(Await.until(screen::isFinishing));
		assertEquals("群名称格式有误", ShadowToast.getTextOfLatestToast());
		assertTrue(server.groups.crowds.isEmpty());
		assertFalse(screen.infoLayout.getVisibility() == View.VISIBLE);
	}
}
