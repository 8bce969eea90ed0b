/*
 * Holds one reply value, photoURL, read through its getter; it is null until filled.
 */
package com.android.mtalk.entity;

/**
 * The reply to a file upload: where the uploaded photo can be fetched.
 */
public class CommonUploadResponseInfo extends CommonSyncResponse {

	private String photoURL;

	public String getPhotoURL() {
		return photoURL;
	}
}
