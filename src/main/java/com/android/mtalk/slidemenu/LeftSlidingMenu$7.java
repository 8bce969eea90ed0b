package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

/**
 * Callback whose onAction does nothing, so no follow-up action runs.
 */
class LeftSlidingMenu$7 implements ActionCallback{
	final LeftSlidingMenu owner;

	LeftSlidingMenu$7(LeftSlidingMenu a_) {
		owner = a_;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
