/*
 * Robolectric tests of the signature editor, each run against a freshly started MtalkServer. setUp
 * saves the account ID through Helpers and stores "你好" as the current signature before any
 * activity is built, so each SignActivity opens with that text. The first test checks the
 * remaining-character counter, the length cap and the delete icon. The second commits a new
 * signature and follows it to the server account, AccountManager, the shared preferences and
 * Main's left menu. The third commits with no server account and checks the error toast and that
 * the stored signature is kept.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.server.MtalkServer;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	static final String ID = "13800138000";

	Application app;
	MtalkServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = MtalkServer.start();
		Helpers.saveAccount(ID);
		AccountManager.getInstance(app).setSign("你好");
	}

	@Test
	public void theCounterTheLimitAndTheDeleteIcon() {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		EditText edit = (EditText) sign.findViewById(R.id.et_sign);
		TextView counter = (TextView) sign.findViewById(R.id.tv_num);
		assertEquals("你好", edit.getText().toString());
		// The counter shows characters left under a cap of 128: "你好" is two characters, so 128 - 2
		// = 126.
		assertEquals("126", counter.getText().toString());

		// 2 existing characters plus 127 inserts would make 129, so the length of 128 asserted
		// below shows that the field drops the insert past the cap.
		for (int i = 0; i < 127; i++) {
			edit.getText().insert(edit.getSelectionStart(), "a");
		}
		assertEquals(128, edit.getText().length());
		assertEquals("0", counter.getText().toString());

		// Clearing the field brings the counter back to the full 128 and hides the delete icon,
		// which is only needed while there is text.
		sign.findViewById(R.id.iv_delete).performClick();
		assertEquals("", edit.getText().toString());
		assertEquals("128", counter.getText().toString());
		assertEquals(View.INVISIBLE, sign.findViewById(R.id.iv_delete).getVisibility());
	}

	@Test
	public void commitSavesTheSignatureForTheAccountThePreferenceAndTheMenu() throws Exception {
		// The server must know this account for the commit to succeed; the third test leaves it
		// out to get the failure.
		MtalkServer.Account account = server.addAccount(ID, "123456");
		// Main is built before the commit so that its left menu can be checked afterwards for the
		// new signature.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		((EditText) sign.findViewById(R.id.et_sign)).setText("新的签名");
		sign.findViewById(R.id.bt_commit).performClick();
		// The commit answers asynchronously, so the checks below wait for the success toast first.
		Await.toast("设置个性签名成功");

		assertEquals("新的签名", account.signature);
		assertEquals("新的签名", AccountManager.getInstance(app).getSign());
		assertEquals("新的签名", app.getSharedPreferences(AccountManager.PREFS_NAME, 0).getString("privatsign", ""));
		assertEquals("新的签名", ((TextView) main.findViewById(R.id.left_menu_signature)).getText().toString());
	}

	@Test
	public void anErrorStateShowsItsToast() throws Exception {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		// No server account exists for ID in this test, so the commit fails with this toast and
		// the "你好" saved in setUp stays.
		sign.findViewById(R.id.bt_commit).performClick();
		Await.toast("非法用户!");
		assertEquals("你好", AccountManager.getInstance(app).getSign());
	}
}
