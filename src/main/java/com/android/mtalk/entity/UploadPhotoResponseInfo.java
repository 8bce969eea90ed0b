/*
 * Holds one int from the reply, read through its getter; it is 0 until filled.
 */
package com.android.mtalk.entity;

/**
 * The reply to UploadMyPhotoRequest and UploadBackgroundPhotoRequest: the stream id the photo file
 * is then uploaded under.
 */
public class UploadPhotoResponseInfo extends CommonSyncResponse {

	private int streamId;

	public int getStreamId() {
		return streamId;
	}
}
