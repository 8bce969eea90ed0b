/*
 * Every enum here turns a constant into an int through getIndex, which returns its ordinal, plus
 * one for PasswordType and FriendsCircleSetType. The declaration order is therefore the value that
 * is sent, so reordering a constant or inserting one shifts the values of all constants after it.
 */
package com.android.mtalk.entity;

/**
 * Values shared by the app and its server; each is sent as its index.
 */
public class Constants {

	public enum OnOff {
		CLOSE, OPEN;

		public int getIndex() {
			return ordinal();
		}
	}

	public enum BooleanType {
		NO, YES;

		public int getIndex() {
			return ordinal();
		}
	}

	public enum PasswordType {
		/**
		 * USER_LOGIN gives 1 and PRIVATE_SPACE_LOGIN gives 2, so this type never sends 0.
		 */
		USER_LOGIN, PRIVATE_SPACE_LOGIN;

		public int getIndex() {
			return ordinal() + 1;
		}
	}

	public enum SendChannel {
		UNKOWN, NETWORK, PASSAGEWAY;

		public int getIndex() {
			return ordinal();
		}
	}

	public enum FriendsCircleSetType {
		SHIELD_SET;

		public int getIndex() {
			return ordinal() + 1;
		}
	}

	public enum GroupSystemMsgType {
		TYPE_COMMON_TEXT, TYPE_AUDIT_APPLY, TYPE_EXIT_GROUP, TYPE_INVITE, TYPE_AUDIT_INVITE,
		TYPE_USER_REJECT_INVITE, TYPE_REMOVE, TYPE_REJECT_APPLY, TYPE_CANCEL_MANAGER,
		TYPE_BECOME_MANAGER, TYPE_DIMISS_GROUP, TYPE_JOIN_GROUP, TYPE_MANAGER_REJECT_INVITE;

		public int getIndex() {
			return ordinal();
		}
	}
}
