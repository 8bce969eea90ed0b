/*
 * Receives a shield list fetched from the server and removes posters, comments and praises from
 * those phones. onError does nothing.
 */
package com.android.mtalk.view.activity;

import com.android.mtalk.entity.ShieldRingSetEntity;
import com.android.mtalk.common.ShieldListener;

class ShieldSetCallback implements ShieldListener {
	final FriendsFragment owner;
	@Override
	public void onError(int errCode) {
		
	}
	ShieldSetCallback(FriendsFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onShieldLoaded(ShieldRingSetEntity shieldRingSetEntity) {
		// A null friends array makes removeShieldedPosts return without changes.
		owner.removeShieldedPosts(shieldRingSetEntity.getFriends());
	}
}
