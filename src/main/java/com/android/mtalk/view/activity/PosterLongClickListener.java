package com.android.mtalk.view.activity;

import android.content.Intent;
import android.view.View;

class PosterLongClickListener implements View.OnLongClickListener {
	final FriendsFragment owner;
	PosterLongClickListener(FriendsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Builds an intent for the send screen with data_type 1 (0x1<<0) and passes it to owner.startActivity;
		// returning true consumes the long press.
		Intent i = new Intent();
		i.setClass(owner.activity, FriendsSendActivity.class);
		i.putExtra("data_type", 0x1<<0);
		owner.startActivity(i);
		return true;
	}
}
