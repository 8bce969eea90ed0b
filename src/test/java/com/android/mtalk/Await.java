/*
 * Polling helpers: tests check a condition repeatedly while draining the main looper, because
 * server replies arrive on background threads and reach the UI through it.
 */
package com.android.mtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;

/** Waits for what the app does on its main looper and on its background threads (server replies). */
public final class Await {

	private Await() {
	}

	/**
	 * Idles the main looper until done holds, for at most five seconds, and once more after;
	 * says whether it held. done is not asked again once it held (it may take what it checks).
	 */
	public static boolean until(Callable<Boolean> done) throws Exception {
		boolean held = done.call();
		// At most 50 rounds of 100 ms, about five seconds.
		for (int i = 0; i < 50 && !held; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			held = done.call();
		}
		// Runs whatever the last check's work posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return held;
	}

	/** The next activity started, waiting a bounded time for background threads to start one. */
	public static Intent nextStartedActivity() throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array keeps it.
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for text to be the latest toast's and asserts it is. */
	public static void toast(String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Fails after the wait, showing the latest toast's actual text.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
