/*
 * channelId and msgId are fixed by the constructor and have no setters. id is a boxed Long, so it
 * may be null, and it is the only field that can be set afterwards.
 */
package com.android.mtalk.dao;

/**
 * A link between a message sent through a channel (its channel id) and the id the server gave it.
 */
public class ChannelMsg {

	private Long id;

	private String channelId;

	private String msgId;

	public ChannelMsg(Long id, String channelId, String msgId) {
		this.id = id;
		this.channelId = channelId;
		this.msgId = msgId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getMsgId() {
		return msgId;
	}
}
