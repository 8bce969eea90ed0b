/*
 * Holds only the SenderType enum, whose index is its ordinal.
 */
package com.android.mtalk.entity;

/**
 * Details of a stored message: where it stands between sender and receiver.
 */
public class MessageDetail {

	/**
	 * A message's state, stored as its index: received (read or not), not yet sent, failed, or
	 * sent through the app's own network.
	 */
	public enum SenderType {
		RECEIVE_NOT_READ, RECEIVE_READ, NO_SEND, SEND_FAIL, SEND_SUCCESS_OM;

		/**
		 * RECEIVE_NOT_READ gives 0 and SEND_SUCCESS_OM gives 4; a null type throws a
		 * NullPointerException.
		 */
		public static int getIndex(SenderType type) {
			return type.ordinal();
		}
	}
}
