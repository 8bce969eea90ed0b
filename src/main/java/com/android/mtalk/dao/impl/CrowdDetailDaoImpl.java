/*
 * Reads and writes crowd rows, keyed by g_id, in the crowd table. toValues maps the same nine
 * columns for both insert and update, and getCrowdByGroupId reads them back by column name.
 * Lookups, updates and deletes all bind the id as its decimal text. Every method opens the
 * writable database through the shared helper.
 */
package com.android.mtalk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.dao.DatabaseHelper;

import java.util.List;

/**
 * Stores the crowds (groups) the user belongs to, one row per crowd id.
 */
public class CrowdDetailDaoImpl {

	private static CrowdDetailDaoImpl instance;

	private final Context appContext;

	private CrowdDetailDaoImpl(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized CrowdDetailDaoImpl getInstance(Context context) {
		Context app = DatabaseHelper.appContextOf(context);
		if (instance == null || instance.appContext != app) {
			instance = new CrowdDetailDaoImpl(app);
		}
		return instance;
	}

	/**
	 * Fetched from the helper on every call, not kept in a field.
	 */
	private SQLiteDatabase db() {
		return DatabaseHelper.getInstance(appContext).getWritableDatabase();
	}

	private static ContentValues toValues(CrowdDetail crowd) {
		ContentValues values = new ContentValues();
		values.put("g_id", crowd.getGId());
		values.put("g_name", crowd.getGName());
		values.put("g_ico_url", crowd.getGIcoUrl());
		values.put("g_intro", crowd.getGIntro());
		values.put("g_role", crowd.getGRole());
		values.put("g_is_hide_msg", crowd.getGIsHideMsg());
		values.put("g_is_anonymous", crowd.getGIsAnonymous());
		values.put("g_validate", crowd.getGValidate());
		values.put("g_m_count", crowd.getGMCount());
		return values;
	}

	/** The crowd with this id (its decimal text), or null when it is not stored. */
	public CrowdDetail getCrowdByGroupId(String groupId) {
		// Passing null as the column list selects every column; each getColumnIndexOrThrow below
		// throws if its column is missing.
		Cursor cursor = db().query(DatabaseHelper.TABLE_CROWD, null, "g_id = ?", new String[] { groupId }, null,
				null, null);
		try {
			// No matching row gives null; with several matches only the first is read.
			if (!cursor.moveToFirst()) {
				return null;
			}
			CrowdDetail crowd = new CrowdDetail();
			crowd.setGId(cursor.getInt(cursor.getColumnIndexOrThrow("g_id")));
			crowd.setGName(cursor.getString(cursor.getColumnIndexOrThrow("g_name")));
			crowd.setGIcoUrl(cursor.getString(cursor.getColumnIndexOrThrow("g_ico_url")));
			crowd.setGIntro(cursor.getString(cursor.getColumnIndexOrThrow("g_intro")));
			crowd.setGRole(cursor.getInt(cursor.getColumnIndexOrThrow("g_role")));
			crowd.setGIsHideMsg(cursor.getInt(cursor.getColumnIndexOrThrow("g_is_hide_msg")));
			crowd.setGIsAnonymous(cursor.getInt(cursor.getColumnIndexOrThrow("g_is_anonymous")));
			crowd.setGValidate(cursor.getInt(cursor.getColumnIndexOrThrow("g_validate")));
			crowd.setGMCount(cursor.getInt(cursor.getColumnIndexOrThrow("g_m_count")));
			return crowd;
		} finally {
			cursor.close();
		}
	}

	/** Stores every crowd of the list, replacing a stored crowd with the same id. */
	public void addCrowds(List<CrowdDetail> crowds) {
		// All inserts share one transaction. If anything throws before setTransactionSuccessful,
		// endTransaction rolls back the whole list.
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (CrowdDetail crowd : crowds) {
				db.insertWithOnConflict(DatabaseHelper.TABLE_CROWD, null, toValues(crowd),
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes the crowd's current values over its stored row. */
	public void update(CrowdDetail crowd) {
		// When no row has this id, no row changes and no error is raised.
		db().update(DatabaseHelper.TABLE_CROWD, toValues(crowd), "g_id = ?",
				new String[] { String.valueOf(crowd.getGId()) });
	}

	public void deleteCrowd(CrowdDetail crowd) {
		db().delete(DatabaseHelper.TABLE_CROWD, "g_id = ?", new String[] { String.valueOf(crowd.getGId()) });
	}

	public void deleteAll() {
		// A null where clause removes every crowd row.
		db().delete(DatabaseHelper.TABLE_CROWD, null, null);
	}
}
