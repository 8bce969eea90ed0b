/*
 * Carries one row of the message table between code and storage. The nested enums give their
 * ordinals as indices, so their declaration order is what gets stored or compared. The full
 * constructor builds a message without an id, and sendMode and mmsList can only be given there
 * because they have no setters.
 */
package com.android.mtalk.entity;

import java.util.ArrayList;

/**
 * A message as the message table stores it.
 */
public class MessageDaoEntity {

	/**
	 * Not a constructor argument, so it stays 0 until setId is called.
	 */
	private long id;

	private String phonenumber;

	private String phonenumber2;

	private MessageType smstype;

	private String messagecontent;

	private MessageDetail.SenderType state;

	private MessageMode msgmode;

	/**
	 * Only set through the full constructor; the no-argument constructor leaves it at 0.
	 */
	private int sendMode;

	private long date;

	private boolean outDate;

	private String mmsUrl;

	/**
	 * Held as the given list itself, and getMmsList returns that same list.
	 */
	private ArrayList<MmsDaoEntity> mmsList;

	public MessageDaoEntity() {
	}

	/**
	 * Every field except id is taken as given, nulls included.
	 */
	public MessageDaoEntity(String phonenumber, String phonenumber2, MessageType smstype, String messagecontent,
			MessageDetail.SenderType state, MessageMode msgmode, int sendMode, long date, boolean outDate, String mmsUrl,
			ArrayList<MmsDaoEntity> mmsList) {
		this.phonenumber = phonenumber;
		this.phonenumber2 = phonenumber2;
		this.smstype = smstype;
		this.messagecontent = messagecontent;
		this.state = state;
		this.msgmode = msgmode;
		this.sendMode = sendMode;
		this.date = date;
		this.outDate = outDate;
		this.mmsUrl = mmsUrl;
		this.mmsList = mmsList;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getPhonenumber2() {
		return phonenumber2;
	}

	public void setPhonenumber2(String phonenumber2) {
		this.phonenumber2 = phonenumber2;
	}

	public MessageType getSmstype() {
		return smstype;
	}

	public void setSmstype(MessageType smstype) {
		this.smstype = smstype;
	}

	public String getMessagecontent() {
		return messagecontent;
	}

	public void setMessagecontent(String messagecontent) {
		this.messagecontent = messagecontent;
	}

	public MessageDetail.SenderType getState() {
		return state;
	}

	public void setState(MessageDetail.SenderType state) {
		this.state = state;
	}

	public MessageMode getMsgmode() {
		return msgmode;
	}

	public void setMsgmode(MessageMode msgmode) {
		this.msgmode = msgmode;
	}

	public int getSendMode() {
		return sendMode;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isOutDate() {
		return outDate;
	}

	public void setOutDate(boolean outDate) {
		this.outDate = outDate;
	}

	public String getMmsUrl() {
		return mmsUrl;
	}

	public void setMmsUrl(String mmsUrl) {
		this.mmsUrl = mmsUrl;
	}

	public ArrayList<MmsDaoEntity> getMmsList() {
		return mmsList;
	}

	public enum MessageType {
		/**
		 * SMS gives 0, MMS gives 1, and so on up to GROUP_SYSTEM_MSG at 6.
		 */
		SMS, MMS, FRIEND_MESSAGE, GROUP_SMS, GROUP_INSIDE_MSG, GROUP_MMS, GROUP_SYSTEM_MSG;

		public int getIndex() {
			return ordinal();
		}
	}

	public enum MessageMode {
		OMMSG, SYSTEMMSG, GROUP_MSG;

		/**
		 * Static method that reads mode.ordinal(), so a null mode throws a NullPointerException.
		 * OMMSG gives 0, SYSTEMMSG 1 and GROUP_MSG 2.
		 */
		public static int getIndex(MessageMode mode) {
			return mode.ordinal();
		}
	}
}
