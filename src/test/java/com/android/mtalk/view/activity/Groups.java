package com.android.mtalk.view.activity;

import org.robolectric.RuntimeEnvironment;


import com.android.mtalk.common.AccountManager;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.server.GroupsArea.Crowd;

/** What the crowd screens' tests share: the account, the crowd being viewed, waiting for replies. */
final class Groups {

	static final String ME = "13800138000";

	private Groups() {
	}

	/** Saves ME the way a successful login does. */
	static void login() {
		AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(ME, "123456", "", "",
				OnOff.CLOSE, "", 0, 0, ME, "", "");
	}

	/** Makes the crowd, as ME sees it, the one being viewed, with its members not loaded. */
	static CrowdDetail view(Crowd crowd) {
		ChatActivity.memberList = null;
		return ChatActivity.currentGroup = crowd.detailFor(ME);
	}

}
