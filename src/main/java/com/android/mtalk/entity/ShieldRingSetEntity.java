/*
 * getFriends returns the array itself, so writing into it changes this object.
 */
package com.android.mtalk.entity;

/**
 * The friends-circle shield setting: the phones whose posts the user does not want to see.
 */
public class ShieldRingSetEntity extends CommonSyncResponse {

	private String[] friends;

	public String[] getFriends() {
		return friends;
	}
}
