/*
 * Inserts links between channel ids and message ids into the channel message table through the
 * shared DatabaseHelper. Callers get the one instance with getInstance and then call
 * addChannelMsg.
 */
package com.android.mtalk.dao.impl;

import android.content.ContentValues;
import android.content.Context;

import com.android.mtalk.dao.ChannelMsg;
import com.android.mtalk.dao.DatabaseHelper;

/**
 * Stores the links between messages sent through a channel and the ids the server gave them.
 */
public class ChannelMsgDaoImpl {

	private static ChannelMsgDaoImpl instance;

	private final Context appContext;

	private ChannelMsgDaoImpl(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized ChannelMsgDaoImpl getInstance(Context context) {
		Context app = DatabaseHelper.appContextOf(context);
		// The cached instance is replaced whenever the application context differs, so the
		// instance returned always holds the caller's application context.
		if (instance == null || instance.appContext != app) {
			instance = new ChannelMsgDaoImpl(app);
		}
		return instance;
	}

	/** Stores the link, gives it its row id and returns that id (-1 when it was not written). */
	public long addChannelMsg(ChannelMsg channelMsg) {
		ContentValues values = new ContentValues();
		values.put("channel_id", channelMsg.getChannelId());
		values.put("msg_id", channelMsg.getMsgId());
		long id = DatabaseHelper.getInstance(appContext).getWritableDatabase()
				.insert(DatabaseHelper.TABLE_CHANNEL_MSG, null, values);
		// insert returns -1 on failure; the entity keeps its earlier id then.
		if (id != -1) {
			channelMsg.setId(id);
		}
		return id;
	}
}
