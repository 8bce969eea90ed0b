/*
 * Reacts to the menu controller's confirm or cancel for the cloud sync row of LeftSlidingMenu.
 * Both paths close the loading dialog first, then check the account's VIP state: a non-VIP account
 * gets an alert, while a VIP account turns on cloud sync through owner.enableCloudSync.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.DialogHelper;

class CloudSyncListener implements MenuActionListener {
	/**
	 * The menu whose activity, account and cloud sync call are used.
	 */
	final LeftSlidingMenu owner;

	CloudSyncListener(LeftSlidingMenu owner) {
		this.owner = owner;
	}

	/**
	 * Either button gives the same result: cloud sync is enabled only for a nonzero VIP state;
	 * state 0 shows a notice instead.
	 */
	@Override
	public void onConfirm() {
		DialogHelper.dismissLoading();
		if (AccountManager.getInstance(owner.activity).getVipState() == 0) {
			// The alert gets the confirm-side callback; onCancel passes the cancel-side one, and
			// that is their only difference.
			DialogHelper.showAlert(owner.activity, "云消息同步", "请开通有密会员才能生效", owner.activity, new VipNoticeConfirmCallback(this));
		} else {
			owner.enableCloudSync();
		}
	}

	@Override
	public void onCancel() {
		DialogHelper.dismissLoading();
		if (AccountManager.getInstance(owner.activity).getVipState() == 0) {
			DialogHelper.showAlert(owner.activity, "云消息同步", "请开通有密会员才能生效", owner.activity, new VipNoticeCancelCallback(this));
		} else {
			owner.enableCloudSync();
		}
	}
}
