/*
 * Holds one int from the reply, the comment id, readable only through its getter.
 */
package com.android.mtalk.entity;

/**
 * The reply to a comment on a friends-circle post: the id the server gave the comment.
 */
public class FriendsCommentRespMsg extends CommonSyncResponse {

	private int commentId;

	public int getCommentId() {
		return commentId;
	}
}
