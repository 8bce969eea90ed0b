/*
 * Together with VipNoticeConfirmCallback, gives the VIP notice an ActionCallback, holding the
 * CloudSyncListener it was made for.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

/**
 * Callback for the VIP-required notice; onAction does nothing when tapped.
 */
class VipNoticeCancelCallback implements ActionCallback{
	final CloudSyncListener owner;
	VipNoticeCancelCallback(CloudSyncListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
