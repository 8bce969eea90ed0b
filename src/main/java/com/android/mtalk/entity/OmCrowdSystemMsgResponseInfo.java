/*
 * Read-only holder of a pushed notice. msgContent stays a string, so a reader parses it into
 * OmMsgContentEntity itself. A msgType of 11, for example, matches the index of TYPE_JOIN_GROUP.
 */
package com.android.mtalk.entity;

/**
 * A pushed crowd system notice: its type (a Constants.GroupSystemMsgType index), its content as
 * JSON text (an OmMsgContentEntity) and when it was received.
 */
public class OmCrowdSystemMsgResponseInfo extends CommonAsynResponse {

	private int msgType;

	private String msgContent;

	private String receiveTime;

	public int getMsgType() {
		return msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getReceiveTime() {
		return receiveTime;
	}
}
