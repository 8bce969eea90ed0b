/*
 * Read-only holder of three pushed values. Only the post's id and the sender's phone come with the
 * notice, not the post itself.
 */
package com.android.mtalk.entity;

/**
 * A pushed friends-circle notice: its type (1 a friend's new post, 2 a reply), the post and who
 * sent it.
 */
public class OmFriendRingResponseInfo extends CommonAsynResponse {

	private int msgType;

	private int topicId;

	private String senderPhone;

	public int getMsgType() {
		return msgType;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getSenderPhone() {
		return senderPhone;
	}
}
