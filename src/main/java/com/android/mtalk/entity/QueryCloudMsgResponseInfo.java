/*
 * totalCount is a separate field, so nothing here checks it against the size of msgList. msgList
 * is null until filled.
 */
package com.android.mtalk.entity;

import java.util.List;

/**
 * The reply to a cloud-message query: how many messages came back, and the messages.
 */
public class QueryCloudMsgResponseInfo extends CommonSyncResponse {

	private int totalCount;

	private List<QueryCloudMsgEntity> msgList;

	public int getTotalCount() {
		return totalCount;
	}

	public List<QueryCloudMsgEntity> getMsgList() {
		return msgList;
	}
}
