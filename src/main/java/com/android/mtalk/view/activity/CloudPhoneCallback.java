/*
 * Interface with one method for a request that succeeded and one for a request that failed, which
 * carries an error code.
 */
package com.android.mtalk.view.activity;

/**
 * Told how a request to set or cancel cloud-service numbers ended.
 */
public interface CloudPhoneCallback {

	void onSuccess();

	/** errorCode is the HTTP status, or 0 when the server refused or its answer was unreadable. */
	void onFailure(int errorCode);
}
