/*
 * Implements ActionCallback with an onAction that does nothing, holding only the LeftSlidingMenu
 * passed in.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

class LeftSlidingMenu$12 implements ActionCallback{
	final LeftSlidingMenu owner;

	LeftSlidingMenu$12(LeftSlidingMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
