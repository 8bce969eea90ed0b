/*
 * Callback interface: one method receives a new integer state, the other requests a refresh.
 */
package com.android.mtalk.view.activity;

public interface VipStateListener {
	public void onStateChanged(int newState);

	public void onRefresh();

}
