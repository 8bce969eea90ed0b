/*
 * Supplies the ActionCallback that PhotoHandler passes to DialogHelper.showAlert when external
 * storage is not mounted.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

/**
 * Callback for the missing-SD-card dialog; onAction does nothing when tapped.
 */
class NoSdCardCallback implements ActionCallback{
	final PhotoHandler owner;

	NoSdCardCallback(PhotoHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
		
	}
	
}
