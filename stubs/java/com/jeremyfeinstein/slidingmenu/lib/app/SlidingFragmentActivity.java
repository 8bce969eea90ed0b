/*
 * STAND-IN. Not SlidingFragmentActivity of the SlidingMenu library (jfeinstein10's
 * com.jeremyfeinstein.slidingmenu.lib.app), which no package registry serves. A support-v4
 * FragmentActivity whose window holds a SlidingMenu: setContentView fills the content above,
 * setBehindContentView fills the menu behind. Only the members the app calls exist.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity with a left sliding menu behind its content.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	/** Inflates the layout as the content, above the menu. */
	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	/** Puts the view as the content, above the menu. */
	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	/** Inflates the layout as the menu, behind the content. */
	public void setBehindContentView(int layoutResID) {
		// If only setContentView is called, this stub leaves the menu empty; the library instead
		// throws IllegalStateException after onCreate when either the content or the menu view was
		// never set.
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
