/*
 * A cursor over a caller-sized array. The position only moves forward, one field at a time, and
 * the array returned is the same one it writes into.
 */
package com.tcd.commons.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Writes fixed-width fields into a buffer sized by its caller. Every call advances by exactly
 * its width: ints are big-endian, strings are cut or zero-padded.
 */
public class ByteWriter {

	private final byte[] buffer;
	private int position;

	public ByteWriter(byte[] buffer) {
		this.buffer = buffer;
	}

	/** Writes the low n bytes of value, most significant first. */
	public void write(int value, int n) {
		for (int i = n - 1; i >= 0; i--) {
			// Widths above 4 start with zero bytes. For example, write(300, 4) gives 0, 0, 1, 44
			// and write(-1, 2) gives FF FF.
			buffer[position++] = (byte) (i < 4 ? value >>> (8 * i) : 0);
		}
	}

	/** Writes the UTF-8 bytes of value into an n-byte field; null writes zeros. */
	public void write(String value, int n) {
		writeBytes(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8), n);
	}

	public void writeInt(int value, int n) {
		write(value, n);
	}

	public void writeString(String value, int n) {
		write(value, n);
	}

	public void writeRaw(String value, int n) {
		write(value, n);
	}

	public void writeRawString(String value, int n) {
		write(value, n);
	}

	public void writeEncoded(String value, int n, String charsetName) throws UnsupportedEncodingException {
		writeBytes(value.getBytes(charsetName), n);
	}

	public void writeBytes(byte[] bytes) {
		writeBytes(bytes, bytes.length);
	}

	/** Writes bytes into an n-byte field, cut or zero-padded. */
	public void writeBytes(byte[] bytes, int n) {
		// Padding is never written: bytes past the copied part keep what the array held, so the
		// buffer must start zeroed. A cut can split a multi-byte UTF-8 character.
		System.arraycopy(bytes, 0, buffer, position, Math.min(bytes.length, n));
		position += n;
	}

	/** The width value takes in the given encoding; 0 for null. */
	public static int measureLength(String value, EncodingType type) {
		// For example, "é" measures 2 and "春游" measures 6 in UTF-8.
		return value == null ? 0 : value.getBytes(type.getCharset()).length;
	}

	public byte[] toByteArray() {
		return buffer;
	}
}
