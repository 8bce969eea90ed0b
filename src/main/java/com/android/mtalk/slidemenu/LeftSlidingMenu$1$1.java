package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

/**
 * Callback for the missing-SD-card dialog; onAction does nothing when tapped.
 */
class LeftSlidingMenu$1$1 implements ActionCallback{
	final LeftSlidingMenu$1 owner;

	LeftSlidingMenu$1$1(LeftSlidingMenu$1 a_) {
		owner = a_;
	}

	@Override
	public void onAction() {
		
	}
	
}
