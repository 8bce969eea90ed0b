/*
 * Service identities; the index goes into the second byte of a message header.
 */
package com.tcd.commons.protocol;

public enum ProtocolIdentity {
	LOCAL_MANAGER(1);

	private final int index;

	ProtocolIdentity(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
