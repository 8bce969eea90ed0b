/*
 * Encrypts bytes with AES under a key fixed in the class. PKCS5 padding rounds the output up to
 * whole 16-byte blocks: 10 bytes give 16, and 16 give 32.
 */
package com.tcd.commons.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES encoding of the data a request must not carry in plain text. */
public class EncryptUtils {

	/**
	 * Sixteen ASCII characters make a 128-bit AES key.
	 */
	private static final byte[] KEY = "com.android.mtal".getBytes(StandardCharsets.US_ASCII);

	public static byte[] encrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
