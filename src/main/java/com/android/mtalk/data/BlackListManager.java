/*
 * Combines the device's contacts with app tables: cloud numbers, blocked numbers, contact groups
 * and their members. getContacts reads one entry per phone data row from ContactsContract, strips
 * the number and flags it when it is in the cloud table. Group membership is keyed by that phone
 * data row id, the Contact id, not by the aggregate contact id. getGroupContacts therefore joins
 * fresh device contacts against stored member ids. The single instance also registers a contacts
 * observer that asks the contacts screen to reload.
 */
package com.android.mtalk.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.dao.ContactGroup;
import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.entity.GroupContacts;
import com.android.mtalk.view.activity.ContactsFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contacts data of the app: the device's contacts (one per phone number, read through
 * ContactsContract) marked with the app's cloud numbers, the blocked numbers, and the local contact
 * groups with their members. A change of the device's contacts reloads the contacts list
 * (ContactsFragment.refreshHandler what 1).
 */
public class BlackListManager {

	private static BlackListManager instance;

	private final Context appContext;

	/**
	 * Set true when deletions drop group memberships, and set directly through setGroupsChanged.
	 */
	private boolean groupsChanged;

	private BlackListManager(Context appContext) {
		this.appContext = appContext;
		// Registered when an instance is built, with descendants true so any change under the
		// contacts authority fires. With a null Handler, onChange runs on the calling binder
		// thread, so it only posts a message.
		appContext.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						if (ContactsFragment.refreshHandler != null) {
							// Skipped when no contacts screen has set refreshHandler.
							ContactsFragment.refreshHandler.sendEmptyMessage(1);
						}
					}
				});
	}

	public static synchronized BlackListManager getInstance(Context context) {
		Context app = DatabaseHelper.appContextOf(context);
		if (instance == null || instance.appContext != app) {
			instance = new BlackListManager(app);
		}
		return instance;
	}

	/** Starts watching the device contacts at start. */
	public static void init(Context context) {
		// Building the instance is what registers the observer; the returned manager is not needed
		// here.
		getInstance(context);
	}

	private SQLiteDatabase db() {
		return DatabaseHelper.getInstance(appContext).getWritableDatabase();
	}

	/** True when the number is on the blocked list. */
	public boolean isBlocked(String phone) {
		// A null number never matches and returns false without querying.
		if (phone == null) {
			return false;
		}
		Cursor cursor = db().query(DatabaseHelper.TABLE_BLACK_LIST, new String[] { "phone" }, "phone = ?",
				new String[] { phone }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** The account's contacts are not in the plain mode (AccountManager.getContactMode() is not 0). */
	public boolean isAllListMode() {
		return AccountManager.getInstance(appContext).getContactMode() != 0;
	}

	/** The device contacts as they are now, sorted by their sort key. */
	public List<Contact> getContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		// Reads one row per phone data entry, so a person with two numbers appears twice, each
		// entry with its own data _id.
		Cursor cursor = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone._ID,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY }, null, null,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
		// The provider may return null; an empty list is returned then.
		if (cursor == null) {
			return contacts;
		}
		// Cloud numbers are loaded once, so each row's check is a set lookup instead of a query.
		Set<String> cloudPhones = getCloudPhones();
		try {
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.setId(cursor.getLong(0));
				contact.setContactId(cursor.getLong(1));
				contact.setName(cursor.getString(2));
				String number = cursor.getString(3);
				// Spaces and hyphens are removed, for example "12 34-56" becomes "123456". The
				// cloud check on the next lines compares this stripped form.
				contact.setPhoneNum(number == null ? null : number.replace(" ", "").replace("-", ""));
				contact.setSortKey(cursor.getString(4));
				contact.setIsCloudPhone(cloudPhones.contains(contact.getPhoneNum()));
				contacts.add(contact);
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}

	private Set<String> getCloudPhones() {
		Set<String> phones = new HashSet<String>();
		Cursor cursor = db().query(DatabaseHelper.TABLE_CLOUD_PHONE, new String[] { "phone" }, null, null, null,
				null, null);
		try {
			while (cursor.moveToNext()) {
				phones.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return phones;
	}

	/** Deletes the device contacts the given entries belong to. */
	public void deleteContacts(List<Contact> deleted) {
		ContentResolver resolver = appContext.getContentResolver();
		for (Contact contact : deleted) {
			// Deletes by aggregate contact id, so every raw contact of that person goes, along
			// with all of their numbers.
			resolver.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + " = ?",
					new String[] { String.valueOf(contact.getContactId()) });
		}
	}

	/** Takes deleted contacts out of the contact groups they were in. */
	public void notifyContactsDeleted(List<Contact> deleted) {
		for (Contact contact : deleted) {
			// Memberships are keyed by the phone data id, so only that entry's memberships are
			// removed.
			removeContactFromAllGroups(contact.getId());
		}
		// An empty list leaves the flag as it was.
		if (!deleted.isEmpty()) {
			groupsChanged = true;
		}
	}

	/** Stores whether the contact's number is a cloud number. An empty number stores nothing. */
	public void updateContact(Contact contact) {
		String phone = contact.getPhoneNum();
		// A null or empty number skips both the insert and the delete.
		if (phone == null || phone.length() == 0) {
			return;
		}
		// A true cloud flag stores the number; a false flag deletes any stored copy.
		if (contact.getIsCloudPhone()) {
			ContentValues values = new ContentValues();
			values.put("phone", phone);
			db().insertWithOnConflict(DatabaseHelper.TABLE_CLOUD_PHONE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			db().delete(DatabaseHelper.TABLE_CLOUD_PHONE, "phone = ?", new String[] { phone });
		}
	}

	/** The groups the contact with this id is in. */
	public List<ContactGroup> getContactGroups(long contactId) {
		List<ContactGroup> groups = new ArrayList<ContactGroup>();
		// Joins groups to memberships, ordered by group id. toGroup reads columns 0 and 1 of each
		// row.
		Cursor cursor = db().rawQuery("SELECT g._id, g.name FROM " + DatabaseHelper.TABLE_CONTACT_GROUP + " g JOIN "
				+ DatabaseHelper.TABLE_CONTACT_GROUP_MEMBER + " m ON m.group_id = g._id WHERE m.contact_id = ? "
				+ "ORDER BY g._id", new String[] { String.valueOf(contactId) });
		try {
			while (cursor.moveToNext()) {
				groups.add(toGroup(cursor));
			}
		} finally {
			cursor.close();
		}
		return groups;
	}

	/** Every contact group, each with the device contacts in it. */
	public List<GroupContacts> getGroupContacts() {
		// Device contacts are read once and matched against each group's member ids. Stored
		// members no longer on the device are left out of the lists.
		List<Contact> all = getContacts();
		List<GroupContacts> result = new ArrayList<GroupContacts>();
		Cursor cursor = db().query(DatabaseHelper.TABLE_CONTACT_GROUP, new String[] { "_id", "name" }, null, null,
				null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				ContactGroup group = toGroup(cursor);
				// Runs one membership query per group.
				Set<Long> memberIds = getMemberIds(group.getId());
				List<Contact> members = new ArrayList<Contact>();
				for (Contact contact : all) {
					if (memberIds.contains(contact.getId())) {
						members.add(contact);
					}
				}
				result.add(new GroupContacts(group, members));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	private Set<Long> getMemberIds(long groupId) {
		Set<Long> ids = new HashSet<Long>();
		Cursor cursor = db().query(DatabaseHelper.TABLE_CONTACT_GROUP_MEMBER, new String[] { "contact_id" },
				"group_id = ?", new String[] { String.valueOf(groupId) }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	private static ContactGroup toGroup(Cursor cursor) {
		ContactGroup group = new ContactGroup();
		group.setId(cursor.getLong(0));
		group.setName(cursor.getString(1));
		return group;
	}

	public boolean isGroupNameExists(String name) {
		// Exact, case-sensitive match on the name; true as soon as one row exists.
		Cursor cursor = db().query(DatabaseHelper.TABLE_CONTACT_GROUP, new String[] { "_id" }, "name = ?",
				new String[] { name }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** Creates a group with this name and returns it with its new id. */
	public ContactGroup createGroup(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		ContactGroup group = new ContactGroup();
		// insert returns -1 on failure, and the group then carries -1 as its id.
		group.setId(db().insert(DatabaseHelper.TABLE_CONTACT_GROUP, null, values));
		group.setName(name);
		return group;
	}

	public void addContactToGroup(long groupId, Contact contact) {
		ContentValues values = new ContentValues();
		values.put("group_id", groupId);
		values.put("contact_id", contact.getId());
		// A conflicting insert is ignored instead of raising an error.
		db().insertWithOnConflict(DatabaseHelper.TABLE_CONTACT_GROUP_MEMBER, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void removeContactFromAllGroups(long contactId) {
		db().delete(DatabaseHelper.TABLE_CONTACT_GROUP_MEMBER, "contact_id = ?",
				new String[] { String.valueOf(contactId) });
	}

	/** Records whether the contact groups were changed. */
	public void setGroupsChanged(boolean groupsChanged) {
		this.groupsChanged = groupsChanged;
	}
}
