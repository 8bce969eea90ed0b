package com.android.mtalk.view.activity;

import android.view.View;
import android.widget.AdapterView;

class PosterItemClickListener implements AdapterView.OnItemClickListener {
	final FriendsFragment owner;
	PosterItemClickListener(FriendsFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Tapping a row only closes the comment box; rows open nothing.
		owner.hideCommentBox();
	}
}
