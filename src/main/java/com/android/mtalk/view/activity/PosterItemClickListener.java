/*
 * A tap on any feed row only hides the comment input box and keyboard, if they are showing.
 */
package com.android.mtalk.view.activity;

import android.view.View;
import android.widget.AdapterView;

class PosterItemClickListener implements AdapterView.OnItemClickListener {
	final FriendsFragment owner;
	PosterItemClickListener(FriendsFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.hideCommentBox();
	}
}
