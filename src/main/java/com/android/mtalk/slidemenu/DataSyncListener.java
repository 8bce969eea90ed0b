/*
 * Reacts to the menu controller's confirm or cancel for the data sync row of LeftSlidingMenu,
 * either backing up contacts or closing the loading dialog and reporting an error code.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;

class DataSyncListener implements MenuActionListener{
	final LeftSlidingMenu owner;

	DataSyncListener(LeftSlidingMenu owner) {
		this.owner = owner;
	}
	
	/**
	 * Confirm starts syncing; cancel closes the loading indicator and reports code -555.
	 */
	@Override
	public void onConfirm() {
		// startSync closes the loading dialog itself after posting the backup.
		owner.startSync();
	}

	@Override
	public void onCancel() {
		DialogHelper.dismissLoading();
		ErrorHandler.handleErrorCode(owner.context, "LeftSlidingMenu", -555);
	}
	
}
