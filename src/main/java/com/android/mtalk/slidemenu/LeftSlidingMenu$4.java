/*
 * Implements ActionCallback whose onAction has no effect; it keeps only a final LeftSlidingMenu
 * reference.
 */
package com.android.mtalk.slidemenu;

import com.android.mtalk.common.ActionCallback;

class LeftSlidingMenu$4 implements ActionCallback{
	final LeftSlidingMenu owner;

	LeftSlidingMenu$4(LeftSlidingMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction() {
		
	}
	
}
