/*
 * Shared setup for the crowd screen tests: login saves ME as the account, and view makes a server
 * crowd ChatActivity's current group, clearing the member list so that it has to be loaded again.
 */
package com.android.mtalk.view.activity;

import com.android.mtalk.Helpers;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.server.GroupsArea.Crowd;

/** What the crowd screens' tests share: the account and the crowd being viewed. */
final class Groups {

	static final String ME = "13800138000";

	private Groups() {
	}

	/** Saves ME the way a successful login does. */
	static void login() {
		Helpers.saveAccount(ME);
	}

	/** Makes the crowd, as ME sees it, the one being viewed, with its members not loaded. */
	static CrowdDetail view(Crowd crowd) {
		ChatActivity.memberList = null;
		return ChatActivity.currentGroup = crowd.detailFor(ME);
	}

}
