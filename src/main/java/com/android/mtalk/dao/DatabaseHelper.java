/*
 * getInstance keeps one helper bound to the application context, so all callers share the database
 * and no activity is held. SQLiteOpenHelper calls onCreate only when mtalk.db does not exist yet,
 * and onCreate builds all ten tables at once. A changed CREATE statement therefore reaches an
 * existing install only through a higher DB_VERSION and onUpgrade. The table names are public
 * constants so data-access code uses the same names as the schema.
 */
package com.android.mtalk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: messages with their MMS parts, channel-message links, crowds,
 * crowd messages, crowd notices, contact groups with their members, cloud numbers and blocked
 * numbers.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mtalk.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_MESSAGE = "message";
	public static final String TABLE_MMS_PART = "mms_part";
	public static final String TABLE_CHANNEL_MSG = "channel_msg";
	public static final String TABLE_CROWD = "crowd";
	public static final String TABLE_GROUP_MSG = "group_msg";
	public static final String TABLE_GROUP_NOTIFICATION = "group_notification";
	public static final String TABLE_CONTACT_GROUP = "contact_group";
	public static final String TABLE_CONTACT_GROUP_MEMBER = "contact_group_member";
	public static final String TABLE_CLOUD_PHONE = "cloud_phone";
	public static final String TABLE_BLACK_LIST = "black_list";

	private static DatabaseHelper instance;

	private final Context appContext;

	private DatabaseHelper(Context appContext) {
		super(appContext, DB_NAME, null, DB_VERSION);
		this.appContext = appContext;
	}

	/**
	 * One helper per application; a new application (as a fresh start gives) gets a new one.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		Context app = appContextOf(context);
		// The stored context is compared by identity. The method is synchronized, so two threads
		// never build two helpers at once.
		if (instance == null || instance.appContext != app) {
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	/** The application context of a context, or the context itself when it has none. */
	public static Context appContextOf(Context context) {
		// getApplicationContext can return null; the given context is used then, so the helper can
		// still be built.
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumber TEXT, "
				+ "phonenumber2 TEXT, smstype INTEGER, messagecontent TEXT, state INTEGER, msgmode INTEGER, "
				+ "send_mode INTEGER, date INTEGER, out_date INTEGER, mms_url TEXT)");
		// message_id has no FOREIGN KEY clause, so removing a message row leaves its parts in
		// place unless they are deleted as well.
		db.execSQL("CREATE TABLE " + TABLE_MMS_PART + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, "
				+ "filepath TEXT, filetype INTEGER, numberid INTEGER, numbermmsid INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_CHANNEL_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT, "
				+ "msg_id TEXT)");
		// g_id is a plain INTEGER PRIMARY KEY, not AUTOINCREMENT, so each row takes the crowd id
		// it is given, and a second plain insert with the same id fails.
		db.execSQL("CREATE TABLE " + TABLE_CROWD + " (g_id INTEGER PRIMARY KEY, g_name TEXT, g_ico_url TEXT, "
				+ "g_intro TEXT, g_role INTEGER, g_is_hide_msg INTEGER, g_is_anonymous INTEGER, "
				+ "g_validate INTEGER, g_m_count INTEGER)");
		// group_id is TEXT here while crowd.g_id is INTEGER, matching GroupMsg.groupId being a
		// String. receive_time is INTEGER, so the Date in GroupMsg has to be converted on the way
		// in and out.
		db.execSQL("CREATE TABLE " + TABLE_GROUP_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, "
				+ "send_phone TEXT, member_nick TEXT, member_icon TEXT, member_card TEXT, state INTEGER, "
				+ "is_anony INTEGER, anony_hd_url TEXT, anony_name TEXT, msg_id TEXT, receive_time INTEGER, "
				+ "src_type INTEGER, send_state INTEGER, content TEXT, file_type INTEGER, msg_type INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_GROUP_NOTIFICATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "msg_type INTEGER, admin_owner_id INTEGER, admin_owner_phone TEXT, apply_id INTEGER, "
				+ "apply_name TEXT, apply_phone TEXT, apply_user_id INTEGER, be_invited_name TEXT, "
				+ "be_invited_phone TEXT, group_code TEXT, group_id INTEGER, group_name TEXT, g_ico_url TEXT, "
				+ "invite_id INTEGER, inviter_name TEXT, inviter_user_id INTEGER, inviter_phone TEXT, msg TEXT, "
				+ "name TEXT, phone TEXT, receive_time INTEGER, user_id INTEGER, is_handler INTEGER, "
				+ "display_url TEXT)");
		// UNIQUE on name rejects a second group with the same name.
		db.execSQL("CREATE TABLE " + TABLE_CONTACT_GROUP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT UNIQUE)");
		// The pair key lets a contact be in each group once and in several groups.
		db.execSQL("CREATE TABLE " + TABLE_CONTACT_GROUP_MEMBER + " (group_id INTEGER, contact_id INTEGER, "
				+ "PRIMARY KEY (group_id, contact_id))");
		// Both tables are sets of numbers, and the phone key stores each number once.
		db.execSQL("CREATE TABLE " + TABLE_CLOUD_PHONE + " (phone TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE " + TABLE_BLACK_LIST + " (phone TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists so far.
	}
}
