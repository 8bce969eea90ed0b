/*
 * Exercises the private-space pattern lock against a local MtalkServer. setUp saves the account
 * and stores the digest of PATTERN as the privacy password, so PATTERN is the right answer unless
 * a test stores another. draw turns a string of cell numbers into one touch stroke over the lock
 * view. The tests then read the hint, the lines painted, toasts, dialogs and the next started
 * activity. Steps that reach the server finish on another thread, so those tests wait through
 * Await before checking.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ContactLookup;
import com.android.mtalk.entity.Constants.PasswordType;
import com.android.mtalk.server.MtalkServer;
import com.tcd.commons.util.DigestUtils;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

	private static final String ACCOUNT = "13800138000";
	/** The private-space pattern: the top row, then the middle row from the right. */
	private static final String PATTERN = "123654";

	private Application app;
	private MtalkServer server;

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		app = RuntimeEnvironment.getApplication();
		Helpers.saveAccount(ACCOUNT);
		// Only the digest is stored, so a test that changes the pattern stores a new digest in the
		// same way.
		AccountManager.getInstance(app).setPrivacyPwd(DigestUtils.digest(PATTERN.getBytes()));
	}

	/** Draws a pattern (cells 1 to 9, row by row) by touch over the cell centres of the lock. */
	private static void draw(LockActivity lock, String cells) {
		View view = lock.findViewById(R.id.lock_pattern);
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < cells.length(); i++) {
			// Cells are numbered 1 to 9 row by row, so '1' maps to index 0 and '6' to index 5,
			// which is column 2 of row 1.
			int cell = cells.charAt(i) - '1';
			// This gives the cell centre: index 5 puts x at 2.5 thirds of the width and y at 1.5
			// thirds of the height.
			x = (cell % 3 + 0.5f) * view.getWidth() / 3;
			y = (cell / 3 + 0.5f) * view.getHeight() / 3;
			// The first cell presses down and the rest move, all with one event time, so the cells
			// form a single stroke.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting at the last point ends the stroke, and the tests read the outcome only after
		// this release.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static LockActivity lock(Intent intent) {
		return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
	}

	/** The next activity started, waiting a bounded time for a server reply to start one. */
	private Intent nextStarted() throws Exception {
		Intent[] next = new Intent[1];
		// Stops at either outcome, an activity started or a toast shown; the array lets the lambda
		// hand out the intent it found, which stays null when only a toast came.
		Await.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return next[0];
	}

	@Test
	public void startLockOpensTheLockOnlyWhenALockKeyIsSaved() {
		Robolectric.buildActivity(StartLockActivity.class).setup();
		// With no lock key saved, the start screen goes to setup instead of the lock.
		assertEquals(LockSetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Even an empty saved key counts as saved: the lock opens and the start screen finishes.
		app.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("lock_key", "").commit();
		StartLockActivity start = Robolectric.buildActivity(StartLockActivity.class).setup().get();
		assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void wrongPatternsShowTheWrongStateAndTheThirdClosesTheLock() {
		LockActivity lock = lock(new Intent());
		TextView hint = (TextView) lock.findViewById(R.id.password_sure);
		draw(lock, "14789");
		// The hint counts down the tries left, 2 after the first wrong pattern.
		assertEquals("密码错误，还可以输入2次", hint.getText().toString());
		final List<Integer> lineColors = new ArrayList<Integer>();
		// A Canvas that only records line paints captures the colour of each segment the pattern
		// view draws.
		lock.findViewById(R.id.lock_pattern).draw(new Canvas() {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				lineColors.add(paint.getColor());
			}
		});
		// Five cells give four segments, all painted in the same wrong-state colour.
		assertEquals(Arrays.asList(Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0xE5, 0x39, 0x35),
				Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0xE5, 0x39, 0x35)), lineColors);
		draw(lock, "14789");
		assertFalse(lock.isFinishing());
		// The third wrong pattern, here only four cells long, leaves 0 tries and closes the lock
		// without opening anything.
		draw(lock, "1236");
		assertEquals("密码错误，还可以输入0次", hint.getText().toString());
		assertTrue(lock.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theRightPatternOpensThePrivateSpaceWithTheContactToAdd() {
		// The intent's action and both extras are handed on to the private space unchanged.
		Intent add = new Intent("add_secret_contacts_ACTION").putExtra("name", "张三").putExtra("phoneNumber", "13900139000");
		LockActivity lock = lock(add);
		draw(lock, PATTERN);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PrivateSpaceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("add_secret_contacts_ACTION", next.getAction());
		assertEquals("张三", next.getStringExtra("name"));
		assertEquals("13900139000", next.getStringExtra("phoneNumber"));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void aRightPatternIsRefusedUnlessItHasSixCellsAsThePasswordFormatSays() {
		// The stored digest matches this four-cell pattern, yet a format toast refuses it, so the
		// six-cell rule wins over a match.
		AccountManager.getInstance(app).setPrivacyPwd(DigestUtils.digest("1236".getBytes()));
		LockActivity lock = lock(new Intent());
		draw(lock, "1236");
		assertEquals("密码格式错误!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(lock.isFinishing());
	}

	@Test
	public void aPasswordDueForSyncIsFetchedByLoginAndReplacesTheStoredOne() throws Exception {
		String serverPattern = "147852";
		server.addAccount(ACCOUNT, "123456").privacyPwd = DigestUtils.digest(serverPattern.getBytes());
		// Marks the privacy password as due for sync, so the next attempt first fetches the
		// server's pattern through a login.
		ContactLookup.updatePrivacyState(app, true);
		LockActivity lock = lock(new Intent());
		draw(lock, PATTERN);
		// After the fetch the stored digest is the server's, so PATTERN fails with a toast and
		// nothing starts.
		assertNull(nextStarted());
		assertEquals("密码输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals(ACCOUNT, server.received.get(0).account);
		AccountManager account = AccountManager.getInstance(app);
		assertEquals(DigestUtils.digest(serverPattern.getBytes()), account.getPrivacyPwd());
		// The fetch clears the sync flag, so the next attempt compares locally and the server
		// pattern opens the space without any wait.
		assertFalse(account.needsPrivacyPwdSync());
		draw(lock, serverPattern);
		assertEquals(PrivateSpaceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Due for sync again after the server's pattern changed: the new pattern opens the space.
		server.accounts.get(ACCOUNT).privacyPwd = DigestUtils.digest(PATTERN.getBytes());
		// Flagging again makes a fresh lock fetch the changed server pattern, so PATTERN now opens
		// the space; that only happens after the server replies, hence the wait.
		ContactLookup.updatePrivacyState(app, true);
		draw(lock(new Intent()), PATTERN);
		assertEquals(PrivateSpaceActivity.class.getName(), Await.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetAsksTheServerThenItsNoticeClosesTheLock() throws Exception {
		server.addAccount(ACCOUNT, "123456");
		final LockActivity lock = lock(new Intent());
		lock.findViewById(R.id.reset_password_button).performClick();
		// The confirm dialog comes up before any request is made.
		final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits past the progress dialog shown while the request runs, until a different,
		// non-progress dialog appears: the notice.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The server records one reset for the account with the private-space password type, and
		// the stored password is marked as due for sync.
		assertEquals(Arrays.asList(ACCOUNT + ":" + PasswordType.PRIVATE_SPACE_LOGIN.getIndex()), server.login.passwordsSent);
		assertTrue(AccountManager.getInstance(app).needsPrivacyPwdSync());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lock.getString(R.string.reset_password_content), shadowOf(notice).getMessage().toString());
		assertFalse(lock.isFinishing());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Closing the lock after the notice runs through the main looper, so the looper is idled
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lock.isFinishing());
	}

	@Test
	public void backClosesTheLock() {
		LockActivity lock = lock(new Intent());
		lock.findViewById(R.id.back_button).performClick();
		assertTrue(lock.isFinishing());
	}
}
