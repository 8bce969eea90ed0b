/*
 * Converts dp to pixels from the screen density. Adding 0.5 before the int cast rounds positive
 * values, so 10 dp at density 0.75 gives 8.
 */
package com.android.mtalk.common;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

	private DisplayUtils() {
	}

	/** dp to whole pixels on this screen, rounded. */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
