/*
 * Holds the new crowd's id as an int, which stays 0 until filled.
 */
package com.android.mtalk.entity;

/**
 * The reply to creating a crowd: the new crowd's id.
 */
public class CreateCrowdResponseInfo extends CommonSyncResponse {

	private int groupId;

	public int getGroupId() {
		return groupId;
	}
}
