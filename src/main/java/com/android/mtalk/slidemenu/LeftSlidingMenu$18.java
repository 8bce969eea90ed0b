/*
 * Implements ActionCallback; onAction performs no work, and the constructor only records the
 * owning LeftSlidingMenu.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

class LeftSlidingMenu$18 implements ActionCallback{
	final LeftSlidingMenu owner;

	LeftSlidingMenu$18(LeftSlidingMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
