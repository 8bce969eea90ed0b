package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.entity.GroupMemberListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of one crowd. It holds the crowd being viewed and its members, which the crowd screens
 * share, and the helpers that load them. The screen has no features of its own yet.
 */
public class ChatActivity extends Activity {

	/**
	 * Told with what 0 (obj the new crowd message) and what 2 (a member's nick, icon or card
	 * changed). Null while no chat is open; senders check for null.
	 */
	public static Handler handler;

	/** The crowd being viewed, or null. */
	public static CrowdDetail currentGroup;

	/** The members of the crowd being viewed, or null before they are loaded. */
	public static List<GroupMemberListEntity> memberList;

	/**
	 * Loads the members of group into {@link #memberList}. type says which screen asks (1 the
	 * crowd info screen).
	 */
	public static void loadMembers(CrowdDetail group, Context context, int type) {
		// TODO(groups): ask the server for the members of group and fill memberList.
		if (memberList == null) {
			memberList = new ArrayList<GroupMemberListEntity>();
		}
	}

	/**
	 * Reloads group's details (settings, member count) from the server into group. type says which
	 * screen asks (1 the crowd settings screen).
	 */
	public static void loadCrowdDetail(CrowdDetail group, Context context, int type) {
		// TODO(groups): query the crowd detail and copy it into group.
	}

	/** Loads the crowd with id groupId, just joined, into the local crowd store. */
	public static void loadGroup(int groupId, Context context) {
		// TODO(groups): query the crowd detail and store the crowd.
	}

	/**
	 * The member id that the account has in the crowd being viewed, found by its phone in
	 * {@link #memberList}; 0 when it is not there.
	 */
	public static int getUserId(String account) {
		if (memberList != null && !TextUtils.isEmpty(account)) {
			for (GroupMemberListEntity member : memberList) {
				if (TextUtils.equals(account, member.getPhone())) {
					return member.getgMId();
				}
			}
		}
		return 0;
	}
}
