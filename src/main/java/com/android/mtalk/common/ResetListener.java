package com.android.mtalk.common;

/**
 * Outcome of a password reset asked through ContactLookup.findPassword: the server reset it, or the
 * user cancelled.
 */
public interface ResetListener {

	void onResetConfirmed();

	void onResetCancelled();
}
