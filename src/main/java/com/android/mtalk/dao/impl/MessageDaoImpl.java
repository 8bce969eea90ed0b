/*
 * Persists person-to-person messages and their MMS parts in two tables linked by message_id. Both
 * addMessage forms run the private insert inside a transaction, so a message row and its parts are
 * committed together. getMessage reads the row back, loads its parts ordered by numbermmsid and
 * rebuilds the entity. deleteMessageById removes the parts and then the message in one
 * transaction. Enum columns are written with getIndex and read back through values(), so reading
 * is correct only while each index equals its enum's ordinal.
 */
package com.android.mtalk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.entity.MmsDaoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores person-to-person messages (SMS and MMS with their parts) in the message tables.
 */
public class MessageDaoImpl {

	private static MessageDaoImpl instance;

	private final Context appContext;

	private MessageDaoImpl(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized MessageDaoImpl getInstance(Context context) {
		Context app = DatabaseHelper.appContextOf(context);
		if (instance == null || instance.appContext != app) {
			instance = new MessageDaoImpl(app);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return DatabaseHelper.getInstance(appContext).getWritableDatabase();
	}

	/**
	 * Stores the message and its MMS parts, gives the entity its row id and returns it (-1 when
	 * the row could not be written).
	 */
	public long addMessage(MessageDaoEntity message) {
		// A transaction for a single message keeps the message row and its part rows
		// all-or-nothing.
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			long id = insert(db, message);
			db.setTransactionSuccessful();
			return id;
		} finally {
			db.endTransaction();
		}
	}

	/** Stores every message of the list in one transaction. */
	public void addMessage(List<MessageDaoEntity> messages) {
		// The whole list shares one transaction. A throw anywhere rolls back every message of the
		// batch, and the copy in AddSysMessageDaoImpl relies on this.
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (MessageDaoEntity message : messages) {
				insert(db, message);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private long insert(SQLiteDatabase db, MessageDaoEntity message) {
		ContentValues values = new ContentValues();
		values.put("phonenumber", message.getPhonenumber());
		values.put("phonenumber2", message.getPhonenumber2());
		// A null type, state or mode leaves its column out of the row.
		if (message.getSmstype() != null) {
			values.put("smstype", message.getSmstype().getIndex());
		}
		values.put("messagecontent", message.getMessagecontent());
		if (message.getState() != null) {
			values.put("state", SenderType.getIndex(message.getState()));
		}
		if (message.getMsgmode() != null) {
			values.put("msgmode", MessageMode.getIndex(message.getMsgmode()));
		}
		values.put("send_mode", message.getSendMode());
		values.put("date", message.getDate());
		// The boolean is stored as 1 or 0; getMessage treats only 1 as true.
		values.put("out_date", message.isOutDate() ? 1 : 0);
		values.put("mms_url", message.getMmsUrl());
		long id = db.insert(DatabaseHelper.TABLE_MESSAGE, null, values);
		// Parts are written only when the message row exists, each carrying the new id as its
		// message_id.
		if (id != -1) {
			message.setId(id);
			if (message.getMmsList() != null) {
				for (MmsDaoEntity part : message.getMmsList()) {
					ContentValues partValues = new ContentValues();
					partValues.put("message_id", id);
					partValues.put("filepath", part.getFilepath());
					partValues.put("filetype", part.getFiletype());
					partValues.put("numberid", part.getNumberid());
					partValues.put("numbermmsid", part.getNumbermmsid());
					// A failed part insert stores -1 as that part's id, and the loop goes on with
					// the next part.
					part.setId(db.insert(DatabaseHelper.TABLE_MMS_PART, null, partValues));
				}
			}
		}
		return id;
	}

	/** The message with this row id, with its MMS parts; null when there is none. */
	public MessageDaoEntity getMessage(long id) {
		// The same argument serves both queries: _id of the message and message_id of its parts.
		String[] args = { String.valueOf(id) };
		Cursor cursor = db().rawQuery("SELECT phonenumber, phonenumber2, smstype, messagecontent, state, msgmode, send_mode, "
				+ "date, out_date, mms_url FROM " + DatabaseHelper.TABLE_MESSAGE + " WHERE _id = ?", args);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			ArrayList<MmsDaoEntity> parts = new ArrayList<MmsDaoEntity>();
			Cursor partCursor = db().rawQuery("SELECT _id, filepath, filetype, numberid, numbermmsid FROM "
					+ DatabaseHelper.TABLE_MMS_PART + " WHERE message_id = ? ORDER BY numbermmsid", args);
			while (partCursor.moveToNext()) {
				MmsDaoEntity part = new MmsDaoEntity();
				part.setId(partCursor.getLong(0));
				part.setFilepath(partCursor.getString(1));
				part.setFiletype(partCursor.getInt(2));
				part.setNumberid(partCursor.getInt(3));
				part.setNumbermmsid(partCursor.getInt(4));
				parts.add(part);
			}
			partCursor.close();
			// Values are read by position in SELECT order: 0 phonenumber, 2 smstype, 4 state, 5
			// msgmode, 8 out_date, 9 mms_url. An index outside an enum's values makes this line
			// throw.
			MessageDaoEntity message = new MessageDaoEntity(cursor.getString(0), cursor.getString(1),
					MessageType.values()[cursor.getInt(2)], cursor.getString(3), SenderType.values()[cursor.getInt(4)],
					MessageMode.values()[cursor.getInt(5)], cursor.getInt(6), cursor.getLong(7), cursor.getInt(8) == 1,
					cursor.getString(9), parts);
			// _id is not in the SELECT, so the id comes from the argument.
			message.setId(id);
			return message;
		} finally {
			cursor.close();
		}
	}

	/** Deletes the message with this row id and its MMS parts. */
	public void deleteMessageById(String id) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Parts go first, then the message; the shared transaction keeps either delete from
			// standing alone.
			db.delete(DatabaseHelper.TABLE_MMS_PART, "message_id = ?", new String[] { id });
			db.delete(DatabaseHelper.TABLE_MESSAGE, "_id = ?", new String[] { id });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Sets the state (a SenderType index) and the mode (a MessageMode index) of the message with
	 * this row id.
	 */
	public void modifyState(String id, int senderType, int mode) {
		// The two ints are written unchecked. getMessage later indexes values() with them, so an
		// out-of-range value makes that read throw.
		ContentValues values = new ContentValues();
		values.put("state", senderType);
		values.put("msgmode", mode);
		db().update(DatabaseHelper.TABLE_MESSAGE, values, "_id = ?", new String[] { id });
	}
}
