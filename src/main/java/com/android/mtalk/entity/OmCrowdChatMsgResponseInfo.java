/*
 * Read-only holder of a pushed crowd message. Which sender fields apply depends on isAnony, and
 * whether the text or the MMS is present depends on the message; this class chooses neither.
 */
package com.android.mtalk.entity;

/**
 * A pushed crowd (group) chat message: the crowd, the sender as the crowd shows them (or their
 * anonymous face), and the text or MMS.
 */
public class OmCrowdChatMsgResponseInfo extends CommonAsynResponse {

	private int gpId;

	private String sender;

	/**
	 * An int flag kept as sent, which this class does not interpret.
	 */
	private int isAnony;

	private String anonyHdUrl;

	private String anonyName;

	private String gNickName;

	private String gCard;

	private String gHeadUrl;

	private String mTalkMsgId;

	/**
	 * Kept as the text that was sent; nothing here parses it into a time.
	 */
	private String receiveTime;

	private String smsMessage;

	private RecMmsMessage mmsMessage;

	public int getGpId() {
		return gpId;
	}

	public String getSender() {
		return sender;
	}

	public int getIsAnony() {
		return isAnony;
	}

	public String getAnonyHdUrl() {
		return anonyHdUrl;
	}

	public String getAnonyName() {
		return anonyName;
	}

	public String getgNickName() {
		return gNickName;
	}

	public String getgCard() {
		return gCard;
	}

	public String getgHeadUrl() {
		return gHeadUrl;
	}

	public String getmTalkMsgId() {
		return mTalkMsgId;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public String getSmsMessage() {
		return smsMessage;
	}

	public RecMmsMessage getMmsMessage() {
		return mmsMessage;
	}
}
