/*
 * Ties each wire encoding to the charset that ByteWriter.measureLength uses to count a text
 * field's bytes.
 */
package com.tcd.commons.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** How a text field is measured on the wire; ASC fields carry UTF-8 text. */
public enum EncodingType {
	ASC(StandardCharsets.UTF_8);

	private final Charset charset;

	EncodingType(Charset charset) {
		this.charset = charset;
	}

	public Charset getCharset() {
		return charset;
	}
}
