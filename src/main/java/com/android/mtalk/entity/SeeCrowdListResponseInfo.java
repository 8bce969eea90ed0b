/*
 * Holds one CrowdDetail per crowd, the same type the crowd-detail reply uses; the list is returned
 * as held.
 */
package com.android.mtalk.entity;

import com.android.mtalk.dao.CrowdDetail;

import java.util.List;

/**
 * The reply to the crowd-list request: every crowd the user belongs to.
 */
public class SeeCrowdListResponseInfo extends CommonSyncResponse {

	private List<CrowdDetail> crowdDetailList;

	public List<CrowdDetail> getCrowdDetailList() {
		return crowdDetailList;
	}
}
