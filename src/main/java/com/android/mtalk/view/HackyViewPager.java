/*
 * Only onInterceptTouchEvent is wrapped; all other ViewPager behaviour stays as it is.
 */
package com.android.mtalk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the full-screen image pages: it ignores the IllegalArgumentException that the
 * pager's touch interception throws on some multi-touch gestures (pointer index out of range),
 * instead of crashing.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means the pager does not take the gesture, so the event goes on to
			// the child page.
			return false;
		}
	}
}
