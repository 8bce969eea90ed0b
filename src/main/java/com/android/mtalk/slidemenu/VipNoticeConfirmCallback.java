/*
 * Together with VipNoticeCancelCallback, gives the VIP notice an ActionCallback, holding the
 * CloudSyncListener it was made for.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

/**
 * Callback for the VIP-required notice; onAction does nothing when tapped.
 */
class VipNoticeConfirmCallback implements ActionCallback{
	final CloudSyncListener owner;
	VipNoticeConfirmCallback(CloudSyncListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
