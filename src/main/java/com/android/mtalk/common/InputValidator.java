/*
 * Holds two precompiled patterns and one shared instance. matches() needs the whole string to fit,
 * so "ab_1" is a valid account but "ab-1" is not, and "abc123" is a valid password but "abc1234"
 * is not.
 */
package com.android.mtalk.common;

import java.util.regex.Pattern;

/**
 * Checks what the user types before it is sent: an account is at least four letters, digits or
 * underscores; a password is exactly six letters or digits. Also tidies phone numbers.
 */
public class InputValidator {

	private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9_]{4,}");
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6}");

	private static final InputValidator INSTANCE = new InputValidator();

	private InputValidator() {
	}

	public static InputValidator getInstance() {
		return INSTANCE;
	}

	public boolean isValidAccount(String account) {
		return account != null && ACCOUNT.matcher(account).matches();
	}

	public boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * A phone number (or a list of them) without blanks and dashes, and without the +86 country
	 * prefix; null gives "".
	 */
	public static String normalize(String number) {
		if (number == null) {
			return "";
		}
		// Blanks go first, so " +86 123-45" becomes "+8612345" and then "12345"; only a prefix at
		// the very start is removed.
		String normalized = number.replaceAll("[\\s-]", "");
		if (normalized.startsWith("+86")) {
			normalized = normalized.substring(3);
		}
		return normalized;
	}
}
