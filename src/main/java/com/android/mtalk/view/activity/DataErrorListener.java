/*
 * Action for the alert shown when the poster list returns an unknown state. onAction does nothing.
 */
package com.android.mtalk.view.activity;

import com.android.mtalk.common.ActionCallback;

class DataErrorListener implements ActionCallback {
	final PosterListCallback owner;
	DataErrorListener(PosterListCallback owner) {
		this.owner = owner;
	}
	@Override
	public void onAction() {
	}
}
