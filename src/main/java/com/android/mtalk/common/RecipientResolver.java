/*
 * Instances hold no state; getInstance ignores its context and only makes sure one object exists.
 * isTelecom strips spaces, hyphens and a country prefix, then matches the start of what is left
 * against TELECOM_PREFIXES. containsTelecomCard stops at the first match.
 */
package com.android.mtalk.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Turns a list of recipient numbers into the recipient string a send request carries (numbers
 * joined by ","), and tells whether any of them is a China Telecom number, which the PASSAGEWAY
 * channel cannot reach.
 */
public class RecipientResolver {

	public static final String SEPARATOR = ",";

	/** Mobile number prefixes (after any +86 / 86 / 0086) of China Telecom. */
	private static final String[] TELECOM_PREFIXES = { "133", "1349", "149", "153", "162", "173", "174", "177", "180",
			"181", "189", "190", "191", "193", "199" };

	private static RecipientResolver instance;

	private RecipientResolver() {
	}

	public static synchronized RecipientResolver getInstance(Context context) {
		if (instance == null) {
			instance = new RecipientResolver();
		}
		return instance;
	}

	public String toRecipientString(List<String> recipients) {
		// An empty list gives an empty string, and a single number is returned unchanged.
		return TextUtils.join(SEPARATOR, recipients);
	}

	public boolean containsTelecomCard(List<String> recipients) {
		for (String recipient : recipients) {
			if (isTelecom(recipient)) {
				return true;
			}
		}
		return false;
	}

	private boolean isTelecom(String number) {
		if (number == null) {
			return false;
		}
		String digits = number.replace(" ", "").replace("-", "");
		if (digits.startsWith("+86")) {
			digits = digits.substring(3);
		} else if (digits.startsWith("0086")) {
			digits = digits.substring(4);
		} else if (digits.startsWith("86") && digits.length() == 13) {
			digits = digits.substring(2);
		}
		// Only the prefix is matched and the length of the rest is not checked, so a short "1891"
		// also counts as Telecom.
		for (String prefix : TELECOM_PREFIXES) {
			if (digits.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
