/*
 * Numbers the message kinds that arrive in pushed JSON as omType.
 */
package com.android.mtalk.service;

/**
 * The kinds of message the push listener hands to MtalkKernelService, as the "omType" field of the
 * pushed JSON carries them. The numbers are ours; the server stand-in uses the same ones.
 */
public enum OmMessageType {
	SMS(1), MMS(2), FRIEND_MESSAGE(3), GROUP_SMS(4), GROUP_INSIDE_MSG(5), GROUP_MMS(6), GROUP_SYSTEM_MSG(7);

	/**
	 * The omType value of the kind, e.g. 6 for GROUP_MMS.
	 */
	public final int index;

	private OmMessageType(int index) {
		this.index = index;
	}
}
