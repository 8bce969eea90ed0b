package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

/**
 * Callback for the VIP-required notice; onAction does nothing when tapped.
 */
class VipNoticeConfirmCallback implements ActionCallback{
	final CloudSyncListener owner;
	VipNoticeConfirmCallback(CloudSyncListener a_) {
		owner = a_;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
