/*
 * Callback interface with two methods: one receives an integer state, the other signals a reset.
 */
package com.android.mtalk.view.activity;

public interface SignStateListener {
	public void onProgress(int state);

	public void onReset();
}
