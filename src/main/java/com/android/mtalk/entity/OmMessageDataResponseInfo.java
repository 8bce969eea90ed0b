/*
 * Read-only holder of four pushed values. smsMessage and mmsMessage sit side by side, so a reader
 * checks which one is filled; receiveTime stays text and is not parsed here.
 */
package com.android.mtalk.entity;

/**
 * A pushed person-to-person message: its sender, its text or MMS, and when the server received it.
 */
public class OmMessageDataResponseInfo extends CommonAsynResponse {

	private String sender;

	private String smsMessage;

	private RecMmsMessage mmsMessage;

	private String receiveTime;

	public String getSender() {
		return sender;
	}

	public String getSmsMessage() {
		return smsMessage;
	}

	public RecMmsMessage getMmsMessage() {
		return mmsMessage;
	}

	public String getReceiveTime() {
		return receiveTime;
	}
}
