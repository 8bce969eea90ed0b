/*
 * Its fields match the group_notification columns one to one, with g_ico_url going to gIcoUrl and
 * display_url to displayUrl. Unlike GroupMsg it is not Serializable, so it cannot be put into an
 * Intent or Bundle as a Serializable. receiveTime, a Date, and isHandler, a boolean, both live in
 * INTEGER columns, so the code that reads and writes rows converts them. Unset fields keep Java
 * defaults: 0 for numbers, null for text and false for isHandler.
 */
package com.android.mtalk.dao;

import java.util.Date;

/**
 * A crowd system notice as the notification table stores it: its type (a
 * Constants.GroupSystemMsgType index), the crowd, the people it is about, its text, when it came,
 * the photo it shows and whether the user has handled it.
 */
public class GroupNotification {

	/**
	 * The row _id. It stays 0 until the notice has been stored or read back, since AUTOINCREMENT
	 * ids start at 1.
	 */
	private long id;

	/**
	 * Not checked against Constants.GroupSystemMsgType, so any int can be set.
	 */
	private int msgType;

	private int adminOwnerId;

	private String adminOwnerPhone;

	private int applyId;

	private String applyName;

	private String applyPhone;

	private int applyUserId;

	private String beInvitedName;

	private String beInvitedPhone;

	/**
	 * groupCode is text and groupId an int, and each is kept in its own column, group_code and
	 * group_id.
	 */
	private String groupCode;

	/**
	 * An int here while GroupMsg keeps its crowd id as a String, so matching notices to crowd
	 * messages needs a conversion.
	 */
	private int groupId;

	private String groupName;

	private String gIcoUrl;

	private int inviteId;

	private String inviterName;

	private int inviterUserId;

	private String inviterPhone;

	private String msg;

	private String name;

	private String phone;

	private Date receiveTime;

	private int userId;

	/**
	 * Defaults to false, so a new notice counts as unhandled until setIsHandler(true) is called.
	 */
	private boolean isHandler;

	private String displayUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getAdminOwnerId() {
		return adminOwnerId;
	}

	public void setAdminOwnerId(int adminOwnerId) {
		this.adminOwnerId = adminOwnerId;
	}

	public String getAdminOwnerPhone() {
		return adminOwnerPhone;
	}

	public void setAdminOwnerPhone(String adminOwnerPhone) {
		this.adminOwnerPhone = adminOwnerPhone;
	}

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getApplyPhone() {
		return applyPhone;
	}

	public void setApplyPhone(String applyPhone) {
		this.applyPhone = applyPhone;
	}

	public int getApplyUserId() {
		return applyUserId;
	}

	public void setApplyUserId(int applyUserId) {
		this.applyUserId = applyUserId;
	}

	public String getBeInvitedName() {
		return beInvitedName;
	}

	public void setBeInvitedName(String beInvitedName) {
		this.beInvitedName = beInvitedName;
	}

	public String getBeInvitedPhone() {
		return beInvitedPhone;
	}

	public void setBeInvitedPhone(String beInvitedPhone) {
		this.beInvitedPhone = beInvitedPhone;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGIcoUrl() {
		return gIcoUrl;
	}

	public void setGIcoUrl(String gIcoUrl) {
		this.gIcoUrl = gIcoUrl;
	}

	public int getInviteId() {
		return inviteId;
	}

	public void setInviteId(int inviteId) {
		this.inviteId = inviteId;
	}

	public String getInviterName() {
		return inviterName;
	}

	public void setInviterName(String inviterName) {
		this.inviterName = inviterName;
	}

	public int getInviterUserId() {
		return inviterUserId;
	}

	public void setInviterUserId(int inviterUserId) {
		this.inviterUserId = inviterUserId;
	}

	public String getInviterPhone() {
		return inviterPhone;
	}

	public void setInviterPhone(String inviterPhone) {
		this.inviterPhone = inviterPhone;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean getIsHandler() {
		return isHandler;
	}

	public void setIsHandler(boolean isHandler) {
		this.isHandler = isHandler;
	}

	public String getDisplayUrl() {
		return displayUrl;
	}

	public void setDisplayUrl(String displayUrl) {
		this.displayUrl = displayUrl;
	}
}
