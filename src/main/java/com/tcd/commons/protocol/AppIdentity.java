/*
 * Application identities; the index goes into the first byte of a message header.
 */
package com.tcd.commons.protocol;

public enum AppIdentity {
	APP_STORE(2);

	private final int index;

	AppIdentity(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
