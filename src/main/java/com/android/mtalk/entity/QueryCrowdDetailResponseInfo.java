/*
 * Pairs one CrowdDetail with the crowd's members as GroupMemberListEntity values. Both stay null
 * until filled, and the member list is returned as held.
 */
package com.android.mtalk.entity;

import com.android.mtalk.dao.CrowdDetail;

import java.util.List;

/**
 * The reply to the crowd-detail query: the crowd as the user sees it and its members.
 */
public class QueryCrowdDetailResponseInfo extends CommonSyncResponse {

	private CrowdDetail crowdDetail;

	private List<GroupMemberListEntity> memberList;

	public CrowdDetail getCrowdDetail() {
		return crowdDetail;
	}

	public List<GroupMemberListEntity> getMemberList() {
		return memberList;
	}
}
