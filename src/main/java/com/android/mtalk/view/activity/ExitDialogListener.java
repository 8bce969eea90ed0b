/*
 * Handles the exit prompt that checkLogin shows after clearing the account. Confirming opens
 * LoginActivity and finishes the host activity; cancelling only finishes it.
 */
package com.android.mtalk.view.activity;

import android.content.Intent;

import com.android.mtalk.common.ConfirmCallback;

class ExitDialogListener implements ConfirmCallback {
	final FriendsFragment owner;
	ExitDialogListener(FriendsFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onConfirm() {
		Intent intent =new Intent();
		intent.setClass(owner.activity, LoginActivity.class);
		owner.activity.startActivity(intent);
		owner.activity.finish();
	}
	@Override
	public void onCancel() {
		owner.activity.finish();
	}
}
