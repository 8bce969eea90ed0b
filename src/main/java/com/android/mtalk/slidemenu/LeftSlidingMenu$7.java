/*
 * Implements ActionCallback with an empty onAction, retaining the LeftSlidingMenu handed to its
 * constructor.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

class LeftSlidingMenu$7 implements ActionCallback{
	final LeftSlidingMenu owner;

	LeftSlidingMenu$7(LeftSlidingMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
