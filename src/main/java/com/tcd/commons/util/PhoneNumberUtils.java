/*
 * Both getters are static and read no state beyond the SIM lookup; the text is rebuilt on every
 * call.
 */
package com.tcd.commons.util;

import android.content.Context;

/**
 * The sale SMS the login screen sends: where it goes and what it says. Both values are our own: the
 * number is a fictional one (555-0100 is reserved for fiction), and the text names this SIM card.
 */
public class PhoneNumberUtils {

	private static final String TARGET_NUMBER = "15555550100";
	private static final String MESSAGE_PREFIX = "MTALK ";

	private PhoneNumberUtils() {
	}

	/** Number the sale SMS is sent to. */
	public static String getTargetNumber() {
		return TARGET_NUMBER;
	}

	/** Text of the sale SMS: a fixed prefix and the SIM card's identity. */
	public static String getMessageText(Context context) {
		// With no readable SIM the text is the prefix alone, trailing space included.
		return MESSAGE_PREFIX + SimCardUtils.getSimInfo(context);
	}
}
