package com.android.mtalk.entity;

/**
 * A message as the message table stores it.
 */
public class MessageDaoEntity {

	public enum MessageType {
		SMS, MMS, FRIEND_MESSAGE, GROUP_SMS, GROUP_INSIDE_MSG, GROUP_MMS, GROUP_SYSTEM_MSG;

		public int getIndex() {
			return ordinal();
		}
	}

	public enum MessageMode {
		OMMSG, SYSTEMMSG, GROUP_MSG;

		public static int getIndex(MessageMode mode) {
			return mode.ordinal();
		}
	}
}
