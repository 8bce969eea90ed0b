/*
 * Action for the illegal-user alert shown on list state -17. onAction does nothing.
 */
package com.android.mtalk.view.activity;

import com.android.mtalk.common.ActionCallback;

class IllegalUserListener implements ActionCallback {
	final PosterListCallback owner;
	IllegalUserListener(PosterListCallback owner) {
		this.owner = owner;
	}
	@Override
	public void onAction() {
	}
}
