/*
 * Hides the soft keyboard through the input method service, using the window token of a view in
 * that window.
 */
package com.android.mtalk.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

	private KeyboardUtils() {
	}

	/** Hides the soft keyboard of the window view belongs to. */
	public static void hideSoftInput(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view or a missing service is skipped instead of throwing.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
