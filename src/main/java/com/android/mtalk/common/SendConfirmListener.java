package com.android.mtalk.common;

/**
 * The answer to the real-time send prompt (DialogHelper's dialog with a check box). noticeState is
 * the check box: true means do not ask again.
 */
public interface SendConfirmListener {

	void onConfirmed(boolean noticeState);

	void onDenied(boolean noticeState);
}
