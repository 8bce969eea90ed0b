/*
 * Its fields match the crowd table's columns one to one (gId to g_id, gMCount to g_m_count and so
 * on), so a new column needs a field too. g_id is the table's plain primary key, so gId keeps the
 * crowd id it is given instead of a generated one.
 */
package com.android.mtalk.dao;

import java.io.Serializable;

/**
 * A crowd (group) the user belongs to, as the server lists it and the crowd table stores it: id,
 * name, icon and introduction, the user's role (1 owner, 2 manager, 0 member), whether unread
 * messages are prompted (0), dropped (1) or kept silently (2), the anonymity switch, the join
 * validation (3 allow all, 1 authentication, 2 forbid) and the member count.
 */
public class CrowdDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int gId;

	private String gName;

	private String gIcoUrl;

	private String gIntro;

	/**
	 * Defaults to 0, so a role that was never set reads as a plain member.
	 */
	private int gRole;

	private int gIsHideMsg;

	private int gIsAnonymous;

	/**
	 * The default of 0 is none of the three validation codes.
	 */
	private int gValidate;

	private int gMCount;

	public int getGId() {
		return gId;
	}

	public void setGId(int gId) {
		this.gId = gId;
	}

	public String getGName() {
		return gName;
	}

	public void setGName(String gName) {
		this.gName = gName;
	}

	public String getGIcoUrl() {
		return gIcoUrl;
	}

	public void setGIcoUrl(String gIcoUrl) {
		this.gIcoUrl = gIcoUrl;
	}

	public String getGIntro() {
		return gIntro;
	}

	public void setGIntro(String gIntro) {
		this.gIntro = gIntro;
	}

	public int getGRole() {
		return gRole;
	}

	public void setGRole(int gRole) {
		this.gRole = gRole;
	}

	public int getGIsHideMsg() {
		return gIsHideMsg;
	}

	public void setGIsHideMsg(int gIsHideMsg) {
		this.gIsHideMsg = gIsHideMsg;
	}

	public int getGIsAnonymous() {
		return gIsAnonymous;
	}

	public void setGIsAnonymous(int gIsAnonymous) {
		this.gIsAnonymous = gIsAnonymous;
	}

	public int getGValidate() {
		return gValidate;
	}

	public void setGValidate(int gValidate) {
		this.gValidate = gValidate;
	}

	public int getGMCount() {
		return gMCount;
	}

	public void setGMCount(int gMCount) {
		this.gMCount = gMCount;
	}
}
