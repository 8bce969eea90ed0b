/*
 * Positive button of the delete-confirmation dialog. It reads the row index stored as the delete
 * view's tag, takes that poster from the fragment's list and asks the fragment to delete it on the
 * server.
 */
package com.android.mtalk.view.activity;

import android.content.DialogInterface;
import android.view.View;

import com.android.mtalk.entity.Poster;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final FriendsFragment owner;
	private final View anchor;
	DeleteConfirmListener(FriendsFragment owner, View anchor) {
		this.owner = owner;
		this.anchor = anchor;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The tag must be an Integer row index that is still in range for posters.
		int position = (Integer) anchor.getTag();
		Poster poster = owner.posters.get(position);
		owner.deletePoster(poster, position);
	}
}
