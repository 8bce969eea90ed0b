/*
 * Adds a read-only head photo URL to the common reply's state and server time.
 */
package com.android.mtalk.entity;

/**
 * The reply to a query for one user: the user's head photo.
 */
public class AssignUserQueryResponseInfo extends CommonSyncResponse {

	private String headPhotoUrl;

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}
}
