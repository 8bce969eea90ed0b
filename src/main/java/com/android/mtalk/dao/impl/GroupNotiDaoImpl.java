/*
 * Stores crowd notices, such as applications and invitations, in the notification table and
 * rewrites them later. toValues maps every field for both insert and update. addGroupNotification
 * copies the new row id onto the entity, and update matches on that id. A notice therefore has to
 * be added, or otherwise carry its stored id, before update can find its row.
 */
package com.android.mtalk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.dao.GroupNotification;

/**
 * Stores crowd system notices.
 */
public class GroupNotiDaoImpl {

	private static GroupNotiDaoImpl instance;

	private final Context appContext;

	private GroupNotiDaoImpl(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized GroupNotiDaoImpl getInstance(Context context) {
		Context app = DatabaseHelper.appContextOf(context);
		if (instance == null || instance.appContext != app) {
			instance = new GroupNotiDaoImpl(app);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return DatabaseHelper.getInstance(appContext).getWritableDatabase();
	}

	/**
	 * Shared by insert and update, so both write the same columns.
	 */
	private static ContentValues toValues(GroupNotification notice) {
		ContentValues values = new ContentValues();
		values.put("msg_type", notice.getMsgType());
		values.put("admin_owner_id", notice.getAdminOwnerId());
		values.put("admin_owner_phone", notice.getAdminOwnerPhone());
		values.put("apply_id", notice.getApplyId());
		values.put("apply_name", notice.getApplyName());
		values.put("apply_phone", notice.getApplyPhone());
		values.put("apply_user_id", notice.getApplyUserId());
		values.put("be_invited_name", notice.getBeInvitedName());
		values.put("be_invited_phone", notice.getBeInvitedPhone());
		values.put("group_code", notice.getGroupCode());
		values.put("group_id", notice.getGroupId());
		values.put("group_name", notice.getGroupName());
		values.put("g_ico_url", notice.getGIcoUrl());
		values.put("invite_id", notice.getInviteId());
		values.put("inviter_name", notice.getInviterName());
		values.put("inviter_user_id", notice.getInviterUserId());
		values.put("inviter_phone", notice.getInviterPhone());
		values.put("msg", notice.getMsg());
		values.put("name", notice.getName());
		values.put("phone", notice.getPhone());
		// With no receive time the column is omitted. On update this leaves the stored time
		// unchanged instead of clearing it.
		if (notice.getReceiveTime() != null) {
			values.put("receive_time", notice.getReceiveTime().getTime());
		}
		values.put("user_id", notice.getUserId());
		// The handled flag is stored as 1 for true and 0 for false.
		values.put("is_handler", notice.getIsHandler() ? 1 : 0);
		values.put("display_url", notice.getDisplayUrl());
		return values;
	}

	/**
	 * Stores the notice, gives it its row id (so a later update finds it) and returns that id (-1
	 * when it was not written).
	 */
	public long addGroupNotification(GroupNotification notification) {
		long id = db().insert(DatabaseHelper.TABLE_GROUP_NOTIFICATION, null, toValues(notification));
		if (id != -1) {
			notification.setId(id);
		}
		return id;
	}

	/** Writes the notice's current values over its stored row. */
	public void update(GroupNotification notification) {
		// Matches on the _id that addGroupNotification set; when no row has that id, nothing
		// changes.
		db().update(DatabaseHelper.TABLE_GROUP_NOTIFICATION, toValues(notification), "_id = ?",
				new String[] { String.valueOf(notification.getId()) });
	}
}
