/*
 * Read-only holder of one member's six values, filled from the member list of the crowd-detail
 * reply.
 */
package com.android.mtalk.entity;

import java.io.Serializable;

/**
 * One member of a crowd: member id, phone, role (1 owner, 2 manager, 0 member), and the nick,
 * card and head photo the crowd shows.
 */
public class GroupMemberListEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int gMId;

	private String phone;

	/**
	 * An unfilled int stays 0, which reads as a plain member, so a missing role cannot be told
	 * apart from role 0.
	 */
	private int gRole;

	private String gNickName;

	private String gCard;

	private String gHeadUrl;

	public int getgMId() {
		return gMId;
	}

	public String getPhone() {
		return phone;
	}

	public int getGRole() {
		return gRole;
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
}
