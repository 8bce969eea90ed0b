/*
 * Its fields match the group_msg columns one to one (memberNick to member_nick and so on).
 * receiveTime is a Date while its column is an INTEGER, and groupId is a String while the crowd
 * table keys crowds by integer, so code that moves between them converts. For a fetched crowd MMS,
 * MmsFetcher sets content, fileType and sendState before storing, then writes the new row id back
 * into id.
 */
package com.android.mtalk.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A crowd chat message as the group-message table stores it: the crowd, the sender (phone, nick,
 * card, icon, or an anonymous face), the server's message id, times, its type and content, and
 * whether it is read (state) and sent (sendState).
 */
public class GroupMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, a value SQLite never gives an AUTOINCREMENT row, so 0 marks an object that
	 * has not yet been stored or read back.
	 */
	private long id;

	private String groupId;

	private String sendPhone;

	private String memberNick;

	private String memberIcon;

	private String memberCard;

	private int state;

	/**
	 * An int, matching the is_anony INTEGER column, rather than a boolean.
	 */
	private int isAnony;

	private String anonyHdUrl;

	private String anonyName;

	private String msgId;

	private Date receiveTime;

	private int srcType;

	private int sendState;

	/**
	 * For a crowd MMS fetched by MmsFetcher, this is the path of the local file rather than its
	 * URL.
	 */
	private String content;

	/**
	 * When MmsFetcher fills it, this holds an MmsAttachment TYPE_ value taken from the file's
	 * extension.
	 */
	private int fileType;

	private int msgType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSendPhone() {
		return sendPhone;
	}

	public void setSendPhone(String sendPhone) {
		this.sendPhone = sendPhone;
	}

	public String getMemberNick() {
		return memberNick;
	}

	public void setMemberNick(String memberNick) {
		this.memberNick = memberNick;
	}

	public String getMemberIcon() {
		return memberIcon;
	}

	public void setMemberIcon(String memberIcon) {
		this.memberIcon = memberIcon;
	}

	public String getMemberCard() {
		return memberCard;
	}

	public void setMemberCard(String memberCard) {
		this.memberCard = memberCard;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIsAnony() {
		return isAnony;
	}

	public void setIsAnony(int isAnony) {
		this.isAnony = isAnony;
	}

	public String getAnonyHdUrl() {
		return anonyHdUrl;
	}

	public void setAnonyHdUrl(String anonyHdUrl) {
		this.anonyHdUrl = anonyHdUrl;
	}

	public String getAnonyName() {
		return anonyName;
	}

	public void setAnonyName(String anonyName) {
		this.anonyName = anonyName;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public int getSrcType() {
		return srcType;
	}

	public void setSrcType(int srcType) {
		this.srcType = srcType;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
