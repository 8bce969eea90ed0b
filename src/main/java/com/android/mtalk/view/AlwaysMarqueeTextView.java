/*
 * Every constructor applies the marquee options through init, so inflated and code-built instances
 * behave alike. The isFocused override then keeps the scrolling from waiting for real focus.
 */
package com.android.mtalk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls as a marquee all the time, focused or not.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 is TextView's value for repeating without limit, so the text keeps scrolling.
		setMarqueeRepeatLimit(-1);
	}

	/** A marquee only runs in a focused view, so this view always says it is focused. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
