/*
 * Inserts, deletes and rewrites crowd chat message rows in the group message table. addGroupMsg
 * flattens a GroupMsg into columns, and deleteAllMsgs clears the rows of one crowd.
 * updateMemberInfoByPhone pushes a member's changed profile onto rows already stored. Every call
 * opens the writable database through the shared helper.
 */
package com.android.mtalk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.dao.GroupMsg;

/**
 * Stores crowd chat messages.
 */
public class GroupMsgsDaoImpl {

	private static GroupMsgsDaoImpl instance;

	private final Context appContext;

	private GroupMsgsDaoImpl(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized GroupMsgsDaoImpl getInstance(Context context) {
		Context app = DatabaseHelper.appContextOf(context);
		if (instance == null || instance.appContext != app) {
			instance = new GroupMsgsDaoImpl(app);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return DatabaseHelper.getInstance(appContext).getWritableDatabase();
	}

	/** Stores the message and returns its row id (-1 when it was not written). */
	public long addGroupMsg(GroupMsg msg) {
		ContentValues values = new ContentValues();
		values.put("group_id", msg.getGroupId());
		values.put("send_phone", msg.getSendPhone());
		values.put("member_nick", msg.getMemberNick());
		values.put("member_icon", msg.getMemberIcon());
		values.put("member_card", msg.getMemberCard());
		values.put("state", msg.getState());
		values.put("is_anony", msg.getIsAnony());
		values.put("anony_hd_url", msg.getAnonyHdUrl());
		values.put("anony_name", msg.getAnonyName());
		values.put("msg_id", msg.getMsgId());
		// A null receive time leaves the column out of this insert; a set time is stored as epoch
		// milliseconds.
		if (msg.getReceiveTime() != null) {
			values.put("receive_time", msg.getReceiveTime().getTime());
		}
		values.put("src_type", msg.getSrcType());
		values.put("send_state", msg.getSendState());
		values.put("content", msg.getContent());
		values.put("file_type", msg.getFileType());
		values.put("msg_type", msg.getMsgType());
		// The new row id is returned but not copied back into the message.
		return db().insert(DatabaseHelper.TABLE_GROUP_MSG, null, values);
	}

	/** Deletes every stored message of the crowd. */
	public void deleteAllMsgs(int groupId) {
		db().delete(DatabaseHelper.TABLE_GROUP_MSG, "group_id = ?", new String[] { String.valueOf(groupId) });
	}

	/**
	 * Rewrites the nick and icon on every stored message sent from this phone, and the card, which
	 * is per group, on its messages in this group.
	 */
	public void updateMemberInfoByPhone(String phone, String groupId, String nick, String iconUrl, String groupCard) {
		ContentValues values = new ContentValues();
		values.put("member_nick", nick);
		values.put("member_icon", iconUrl);
		// Nick and icon are rewritten on this phone's messages in every crowd.
		db().update(DatabaseHelper.TABLE_GROUP_MSG, values, "send_phone = ?", new String[] { phone });
		// Cleared so the second update writes only the card, under the narrower phone-and-group
		// filter.
		values.clear();
		values.put("member_card", groupCard);
		// Runs as a separate statement after the first; the two updates are not wrapped in a
		// transaction.
		db().update(DatabaseHelper.TABLE_GROUP_MSG, values, "send_phone = ? AND group_id = ?", new String[] { phone, groupId });
	}
}
