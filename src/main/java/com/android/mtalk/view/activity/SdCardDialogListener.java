package com.android.mtalk.view.activity;

import com.android.mtalk.common.ActionCallback;

/**
 * Action for the missing-SD-card alert in FriendsHandler. onAction does nothing.
 */
class SdCardDialogListener implements ActionCallback {
	final FriendsHandler owner;
	SdCardDialogListener(FriendsHandler owner) {
		this.owner = owner;
	}
	@Override
	public void onAction() {
		
	}
}
