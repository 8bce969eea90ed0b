package com.android.mtalk.view.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.server.GroupsArea.Crowd;

/** What the crowd screens' tests share: the account, the crowd being viewed, waiting for replies. */
final class Groups {

	static final String ME = "13800138000";

	private Groups() {
	}

	/** Saves ME the way a successful login does. */
	static void login() {
		AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(ME, "123456", "", "",
				OnOff.CLOSE, "", 0, 0, ME, "", "");
	}

	/** Makes the crowd, as ME sees it, the one being viewed, with its members not loaded. */
	static CrowdDetail view(Crowd crowd) {
		ChatActivity.memberList = null;
		return ChatActivity.currentGroup = crowd.detailFor(ME);
	}

	/**
	 * Runs the main looper until done holds or about five seconds pass, then a moment more for the
	 * reply's finish; returns done.
	 */
	static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}
}
