/*
 * Two tests share start: one runs with no saved account, the other saves an account first, and
 * each asserts which screen the chain ends on.
 */
package com.android.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.android.mtalk.server.MtalkServer;
import com.android.mtalk.slidemenu.LeftSlidingMenu;
import com.android.mtalk.view.activity.ContactsFragment;
import com.android.mtalk.view.activity.LoginActivity;
import com.android.mtalk.view.activity.Main;
import com.android.mtalk.view.activity.StartupActivity;

/**
 * Starts the app at its launcher, StartupActivity, and follows each screen it hands on to,
 * printing every screen reached. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Launches the app against the server stand-in and returns the last screen reached. */
	static Activity start() throws Exception {
		// Started before the first activity, so the app's first requests already find it.
		MtalkServer.start();
		Activity screen = Robolectric.buildActivity(StartupActivity.class).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		// The chain ends when no start arrives within Await's wait of about five seconds, so every
		// run of start takes at least that long.
		for (Intent next = Await.nextStartedActivity(); next != null; next = Await.nextStartedActivity()) {
			// Needs an explicit component; the intent is passed on so the next screen gets its
			// extras.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup runs create, start and resume, as a real launch would.
			screen = Robolectric.buildActivity(type, next).setup().get();
			System.out.println("screen: " + type.getSimpleName());
		}
		return screen;
	}

	@Test
	public void withoutAnAccountTheLoginScreenShows() throws Exception {
		assertEquals(LoginActivity.class, start().getClass());
	}

	@Test
	public void withASavedAccountMainShowsContactsWithTheMenuBehind() throws Exception {
		// Saved before start, so the launch chain finds an account.
		Helpers.saveAccount("13800138000");
		Activity screen = start();
		assertEquals(Main.class, screen.getClass());
		FragmentActivity main = (FragmentActivity) screen;
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContactsFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_left_fragment) instanceof LeftSlidingMenu);
	}
}
