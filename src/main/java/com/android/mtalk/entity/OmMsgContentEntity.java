/*
 * Read-only holder parsed from the msgContent text of a crowd notice. Each notice type fills only
 * the fields it needs, so the rest keep Java defaults of 0 or null. Readers choose fields by the
 * notice's GroupSystemMsgType, since this class holds no type of its own.
 */
package com.android.mtalk.entity;

/**
 * The content of a crowd system notice, sent as JSON text inside the notice: the crowd, and the
 * people the notice is about (creator or manager, applicant, inviter, invited user).
 */
public class OmMsgContentEntity {

	/**
	 * The ints here read 0 when a notice leaves them out, so 0 cannot be told apart from a real id
	 * of 0.
	 */
	private int adminMId;

	private int creatorMId;

	private String creatorPhone;

	private String adminPhone;

	private int applyId;

	private String applyName;

	private String applyPhone;

	private int applyUserId;

	private String beInvitedName;

	private String beInvitedPhone;

	private String groupCode;

	private int groupId;

	private String groupName;

	private String gIcoUrl;

	private int inviteId;

	private String inviterName;

	private int inviterUserId;

	private String inviterPhone;

	/**
	 * Free text carried with the notice, kept as sent.
	 */
	private String msg;

	/**
	 * name, phone and userId are kept as sent; which person they describe depends on the notice
	 * type.
	 */
	private String name;

	private String phone;

	private int userId;

	public int getAdminMId() {
		return adminMId;
	}

	public int getCreatorMId() {
		return creatorMId;
	}

	public String getCreatorPhone() {
		return creatorPhone;
	}

	public String getAdminPhone() {
		return adminPhone;
	}

	public int getApplyId() {
		return applyId;
	}

	public String getApplyName() {
		return applyName;
	}

	public String getApplyPhone() {
		return applyPhone;
	}

	public int getApplyUserId() {
		return applyUserId;
	}

	public String getBeInvitedName() {
		return beInvitedName;
	}

	public String getBeInvitedPhone() {
		return beInvitedPhone;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGIcoUrl() {
		return gIcoUrl;
	}

	public int getInviteId() {
		return inviteId;
	}

	public String getInviterName() {
		return inviterName;
	}

	public int getInviterUserId() {
		return inviterUserId;
	}

	public String getInviterPhone() {
		return inviterPhone;
	}

	public String getMsg() {
		return msg;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public int getUserId() {
		return userId;
	}
}
