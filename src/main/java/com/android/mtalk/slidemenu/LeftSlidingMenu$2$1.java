package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

/**
 * Callback for the VIP-required notice; onAction does nothing when tapped.
 */
class LeftSlidingMenu$2$1 implements ActionCallback{
	final LeftSlidingMenu$2 owner;
	LeftSlidingMenu$2$1(LeftSlidingMenu$2 a_) {
		owner = a_;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
