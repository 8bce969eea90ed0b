/*
 * Lets the app's contact and SMS queries run as real SQL in tests. register creates the tables
 * once, the test seeds them with addContact and addSms, and the app reaches them through the
 * content resolver, where table picks the table from the URI's authority.
 */
package com.android.mtalk.view.activity;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The device's contacts and SMS for tests: rows in an in-memory SQLite table, on which the app's
 * own projections, selections and sort orders run. Contacts' phone rows and raw contacts are one
 * table, so deleting a raw contact by contact_id removes its phone rows. Inserts and deletes notify
 * the changed URI's observers, as the phone's provider does; addContact and addSms do not.
 */
public class DeviceProvider extends ContentProvider {

	/**
	 * Both registered instances share this database. It is null until register sets it, so
	 * register must run before any resolver call.
	 */
	private SQLiteDatabase db;

	/** Serves the contacts and the "sms" authorities from one store. */
	static DeviceProvider register() {
		DeviceProvider provider = Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		provider.db = SQLiteDatabase.create(null);
		// The second setupContentProvider call creates another instance, for the sms authority,
		// and hands it the same in-memory database. The tables are created afterwards, once, on
		// that shared connection.
		Robolectric.setupContentProvider(DeviceProvider.class, "sms").db = provider.db;
		provider.db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, "
				+ "sort_key TEXT)");
		provider.db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id TEXT, address TEXT)");
		return provider;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	void addContact(long id, String name, String number, String sortKey) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("contact_id", id);
		values.put("display_name", name);
		values.put("data1", number);
		values.put("sort_key", sortKey);
		db.insert("phones", null, values);
	}

	void addSms(String threadId, String address) {
		ContentValues values = new ContentValues();
		values.put("thread_id", threadId);
		values.put("address", address);
		db.insert("sms", null, values);
	}

	private static String table(Uri uri) {
		// Any authority other than sms, including the contacts one, maps to phones whatever the
		// URI's path.
		return "sms".equals(uri.getAuthority()) ? "sms" : "phones";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// db.insert returns -1 when the row is rejected; the returned URI then ends in -1, and
		// observers are notified either way.
		long id = db.insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = db.delete(table(uri), selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
