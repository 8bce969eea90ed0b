/*
 * Turns bytes into MD5 hex text, e.g. the 32-byte digest field of a login body.
 */
package com.tcd.commons.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

	/** The MD5 of data as 32 lower-case hex characters. */
	public static String digest(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// %02x keeps each byte's leading zero, so every byte gives two characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
