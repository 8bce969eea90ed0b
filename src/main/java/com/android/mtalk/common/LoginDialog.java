/*
 * Only builds the intent; the caller starts it, and the notice travels under EXTRA_NOTICE.
 */
package com.android.mtalk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.mtalk.view.activity.LoginActivity;

/**
 * Builds the intent that opens the login screen with a notice to the user.
 */
public class LoginDialog {

	/** Intent extra holding the notice text. */
	public static final String EXTRA_NOTICE = "login_notice";

	private LoginDialog() {
	}

	/** Intent for LoginActivity carrying notice; from a context that is no activity it starts a new task. */
	public static Intent createIntent(Context context, String notice) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(EXTRA_NOTICE, notice);
		// Starting an activity from a context that is not an activity, such as a service or the
		// application, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
