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

	private static ContentValues toValues(GroupNotification n) {
		ContentValues values = new ContentValues();
		values.put("msg_type", n.getMsgType());
		values.put("admin_owner_id", n.getAdminOwnerId());
		values.put("admin_owner_phone", n.getAdminOwnerPhone());
		values.put("apply_id", n.getApplyId());
		values.put("apply_name", n.getApplyName());
		values.put("apply_phone", n.getApplyPhone());
		values.put("apply_user_id", n.getApplyUserId());
		values.put("be_invited_name", n.getBeInvitedName());
		values.put("be_invited_phone", n.getBeInvitedPhone());
		values.put("group_code", n.getGroupCode());
		values.put("group_id", n.getGroupId());
		values.put("group_name", n.getGroupName());
		values.put("g_ico_url", n.getGIcoUrl());
		values.put("invite_id", n.getInviteId());
		values.put("inviter_name", n.getInviterName());
		values.put("inviter_user_id", n.getInviterUserId());
		values.put("inviter_phone", n.getInviterPhone());
		values.put("msg", n.getMsg());
		values.put("name", n.getName());
		values.put("phone", n.getPhone());
		if (n.getReceiveTime() != null) {
			values.put("receive_time", n.getReceiveTime().getTime());
		}
		values.put("user_id", n.getUserId());
		values.put("is_handler", n.getIsHandler() ? 1 : 0);
		values.put("display_url", n.getDisplayUrl());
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
		db().update(DatabaseHelper.TABLE_GROUP_NOTIFICATION, toValues(notification), "_id = ?",
				new String[] { String.valueOf(notification.getId()) });
	}
}
