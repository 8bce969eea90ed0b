/*
 * Negative button of the delete-confirmation dialog. It only cancels the dialog, so no request is
 * sent and the list is unchanged.
 */
package com.android.mtalk.view.activity;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final FriendsFragment owner;
	DeleteCancelListener(FriendsFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
