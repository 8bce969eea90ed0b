/*
 * Copies inbox SMS from the system content provider into the app's message table. readMessageBox
 * reads the last copied date from private preferences and queries the inbox for rows newer than
 * it, oldest first. It builds one system-mode entity per row and hands the whole batch to
 * MessageDaoImpl in one call. Only after that store returns does it move the saved date forward to
 * the newest row seen, so the next run starts from there.
 */
package com.android.mtalk.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;

import java.util.ArrayList;

/**
 * Copies the SMS the system inbox received into the app's message table as system messages. Each
 * run copies only what arrived after the newest message an earlier run copied.
 */
public class AddSysMessageDaoImpl {

	/**
	 * Private preferences file and key that hold the date of the newest SMS copied so far.
	 */
	private static final String PREFS_NAME = "sys_message_box";
	private static final String KEY_LAST_DATE = "last_date";

	private final Context context;

	public AddSysMessageDaoImpl(Context context) {
		this.context = context;
	}

	public void readMessageBox() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With no saved value the date is 0, so the first run copies every inbox row.
		long lastDate = prefs.getLong(KEY_LAST_DATE, 0);
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "address", "body", "date", "read" }, "date > ?",
				new String[] { String.valueOf(lastDate) }, "date ASC");
		if (cursor == null) {
			return;
		}
		ArrayList<MessageDaoEntity> messages = new ArrayList<MessageDaoEntity>();
		// Starts at the saved date, so the value written back never moves backwards.
		long newest = lastDate;
		try {
			while (cursor.moveToNext()) {
				String address = cursor.getString(0);
				long date = cursor.getLong(2);
				// A read column of 1 maps to read; any other value, 0 included, maps to not read.
				SenderType state = cursor.getInt(3) == 1 ? SenderType.RECEIVE_READ : SenderType.RECEIVE_NOT_READ;
				messages.add(new MessageDaoEntity(address, address, MessageType.SMS, cursor.getString(1), state,
						MessageMode.SYSTEMMSG, 0, date, false, null, null));
				newest = Math.max(newest, date);
			}
		} finally {
			cursor.close();
		}
		if (!messages.isEmpty()) {
			MessageDaoImpl.getInstance(context).addMessage(messages);
			// Saved only after addMessage returns. If it throws, the date stays put and the same
			// rows are read again on the next run.
			prefs.edit().putLong(KEY_LAST_DATE, newest).commit();
		}
	}
}
