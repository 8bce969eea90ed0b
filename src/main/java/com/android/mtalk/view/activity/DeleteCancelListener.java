package com.android.mtalk.view.activity;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final FriendsFragment owner;
	DeleteCancelListener(FriendsFragment v) {
		owner = v;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Closes the dialog; nothing is sent.
		dialog.cancel();
	}
}
