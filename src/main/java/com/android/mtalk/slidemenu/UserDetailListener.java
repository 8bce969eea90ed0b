/*
 * Implements MenuActionListener so that, whichever outcome the left menu reports, the loading
 * dialog closes and the caller's intent opens UserDetailActivity with its extras kept.
 */
package com.android.mtalk.slidemenu;

import android.content.Intent;

import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.view.activity.UserDetailActivity;

class UserDetailListener implements MenuActionListener{
	final LeftSlidingMenu owner;
	/**
	 * Supplied by the caller; setClass changes this same object's target in place.
	 */
	private final Intent intent;

	UserDetailListener(LeftSlidingMenu owner, Intent intent) {
		this.owner = owner;
		this.intent =intent;
	}
	
	/**
	 * Both buttons act the same: close the loading indicator, retarget the intent to
	 * UserDetailActivity and start it.
	 */
	@Override
	public void onConfirm() {
		DialogHelper.dismissLoading();
		intent.setClass(owner.activity, UserDetailActivity.class);
	   	owner.activity.startActivity(intent);
	}

	@Override
	public void onCancel() {
		DialogHelper.dismissLoading();
		intent.setClass(owner.activity, UserDetailActivity.class);
	   	owner.activity.startActivity(intent);
	}
	
}
