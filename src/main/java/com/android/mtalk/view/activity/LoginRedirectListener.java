/*
 * Action for the not-logged-in alert from checkLogin. It opens LoginActivity and finishes the host
 * activity.
 */
package com.android.mtalk.view.activity;

import android.content.Intent;

import com.android.mtalk.common.ActionCallback;

class LoginRedirectListener implements ActionCallback {
	final FriendsFragment owner;
	LoginRedirectListener(FriendsFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onAction() {
		Intent intent =new Intent();
		intent.setClass(owner.activity, LoginActivity.class);
		owner.activity.startActivity(intent);
		owner.activity.finish();
	}
}
