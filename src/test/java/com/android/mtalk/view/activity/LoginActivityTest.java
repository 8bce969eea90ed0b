/*
 * Drives the login screen against a local MtalkServer under Robolectric. setUp grants the
 * phone-state permission and gives the SIM a serial before building the screen, and logIn fills
 * both fields and presses the button. Tests follow each login through the server's answer: a sold
 * account is saved and Main starts, a wrong password shows the server's toast, and an unsold
 * account gets a sale dialog. Bad input must be refused on the device, with no request sent.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ServerTimeManager;
import com.android.mtalk.dao.impl.CrowdDetailDaoImpl;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String ACCOUNT = "13800138000";

	private Application app;
	private MtalkServer server;
	private LoginActivity screen;

	@After
	public void closeDialogs() {
		// Dismisses any loading dialog through DialogHelper, so one left open by a test does not
		// carry into the next.
		DialogHelper.dismissLoading();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = MtalkServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// An empty serial makes the screen refuse to log in (see the input test), so every test
		// starts with a non-empty one.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("89860000000000000001");
		screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void logIn(String account, String password) {
		((EditText) screen.findViewById(R.id.account_name_edit)).setText(account);
		((EditText) screen.findViewById(R.id.password_edit)).setText(password);
		screen.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void soldAccountIsSavedMainStartsThenCloudNumbersAndCrowdsFollow() throws Exception {
		// sales marks the account as sold; an account without it is answered with the sale dialog
		// instead.
		server.addAccount(ACCOUNT, "abc123").sales = true;
		int crowd = server.groups.addCrowd("同学", ACCOUNT).id;
		logIn(ACCOUNT, "abc123");
		assertTrue(Await.until(() -> AccountManager.getInstance(app).isLoggedIn()));
		assertEquals(ACCOUNT, AccountManager.getInstance(app).getAccountId());
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A successful login also stores the server time in the ServerTimeManager preferences.
		assertNotNull(app.getSharedPreferences(ServerTimeManager.PREFS_NAME, 0).getString("server_time", null));

		// Advances the main looper nine seconds so the delayed work after login can run: setting
		// the cloud number and syncing crowds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertTrue(Await.until(() -> CrowdDetailDaoImpl.getInstance(app).getCrowdByGroupId(String.valueOf(crowd)) != null
				&& Helpers.count(server, MtalkRequestIndentity.SET_CLOUD_PHONE) == 1));
		// The count is checked again after the wait, so a second SET_CLOUD_PHONE request would
		// fail the test.
		assertEquals(1, Helpers.count(server, MtalkRequestIndentity.SET_CLOUD_PHONE));
		assertEquals("同学", CrowdDetailDaoImpl.getInstance(app).getCrowdByGroupId(String.valueOf(crowd)).getGName());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndSavesNothing() throws Exception {
		server.addAccount(ACCOUNT, "abc123").sales = true;
		logIn(ACCOUNT, "zzz999");
		// Waits for the server's error to show as a toast.
		Await.toast("用户名或密码错误!");
		assertFalse(AccountManager.getInstance(app).isLoggedIn());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unsoldAccountGetsTheSaleDialogWhoseConfirmSendsTheSmsAndLogsInAgain() throws Exception {
		server.addAccount(ACCOUNT, "abc123");
		logIn(ACCOUNT, "abc123");
		// The loading dialog is a ProgressDialog, so the wait skips it until the sale dialog
		// shows.
		assertTrue(Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		assertFalse(AccountManager.getInstance(app).isLoggedIn());
		AlertDialog sale = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming sends an SMS and, once the main looper has run, logs in again.
		sale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		// The second login is answered as the first: with a new sale dialog.
		assertTrue(Await.until(() -> Helpers.count(server, MtalkRequestIndentity.LOGIN) == 2
				&& ShadowAlertDialog.getLatestAlertDialog() != sale
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		// The account is never counted as logged in, since the server still answers it as unsold.
		assertFalse(AccountManager.getInstance(app).isLoggedIn());
	}

	@Test
	public void inputThatCannotLogInIsRefusedBeforeAnyRequest() throws Exception {
		// Each bad input is caught on the device: an empty account shows in the field's hint, and
		// every other case in a toast.
		logIn("", "abc123");
		assertEquals("帐号不能为空！", ((EditText) screen.findViewById(R.id.account_name_edit)).getHint().toString());
		logIn(ACCOUNT, "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		logIn("a!", "abc123");
		assertEquals("帐号格式错误！", ShadowToast.getTextOfLatestToast());
		// A two-character password breaks the six-character rule that the message names.
		logIn(ACCOUNT, "12");
		assertEquals("密码格式错误，且长度必须六位!", ShadowToast.getTextOfLatestToast());
		// With an empty SIM serial the login is refused as well.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("");
		logIn(ACCOUNT, "abc123");
		assertEquals("亲！读取手机卡信息失败，不能登录!", ShadowToast.getTextOfLatestToast());
		// A short pause gives any stray request time to reach the server before checking that none
		// arrived.
		Thread.sleep(300);
		assertTrue(server.received.isEmpty());
	}

	@Test
	public void passwordCanBeShownAndTheBackKeyOpensMain() {
		EditText password = (EditText) screen.findViewById(R.id.password_edit);
		((CheckBox) screen.findViewById(R.id.check_show_password)).setChecked(true);
		// Ticking the box switches the field to visible-password input, and unticking switches it
		// back to masked.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		((CheckBox) screen.findViewById(R.id.check_show_password)).setChecked(false);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		// Back is sent straight to onKeyDown and starts Main.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void findPasswordAsksTheServerForTheTypedAccount() throws Exception {
		// With the account field empty, the request is refused in the hint and no confirm dialog
		// comes up.
		screen.findViewById(R.id.find_password).performClick();
		assertEquals("帐号不能为空！", ((EditText) screen.findViewById(R.id.account_name_edit)).getHint().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.addAccount(ACCOUNT, "abc123");
		((EditText) screen.findViewById(R.id.account_name_edit)).setText(ACCOUNT);
		screen.findViewById(R.id.find_password).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming sends exactly one password for the typed account, and the done toast follows.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.toast(app.getString(R.string.find_password_done));
		assertEquals(1, server.login.passwordsSent.size());
	}
}
