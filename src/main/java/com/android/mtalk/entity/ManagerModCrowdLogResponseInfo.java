package com.android.mtalk.entity;

/**
 * The reply to changing a crowd's icon: the stream id the icon file is then uploaded under.
 */
public class ManagerModCrowdLogResponseInfo extends CommonSyncResponse {

	private int groupIcoMsgId;

	public int getGroupIcoMsgId() {
		return groupIcoMsgId;
	}
}
