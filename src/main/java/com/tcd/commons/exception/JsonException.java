/*
 * Unchecked wrapper that keeps the failure behind a JSON conversion as its cause.
 */
package com.tcd.commons.exception;

/** A value that could not be turned into JSON or back. */
public class JsonException extends RuntimeException {

	public JsonException(Throwable cause) {
		super(cause);
	}
}
