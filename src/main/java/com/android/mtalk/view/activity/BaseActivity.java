/*
 * Base screen that fetches the account in onCreate, plus static helpers that put device-contact
 * names on friends-circle data. Both helpers read the contact list from BlackListManager and match
 * numbers through findName. findName compares with PhoneNumberUtils.compare, so formatting
 * differences such as separators do not stop a match.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.data.BlackListManager;
import com.android.mtalk.entity.Comment;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.Praise;

import java.util.List;

/**
 * Base of the app's screens: holds the account as {@link #session}, and has the helpers that show
 * friends-circle people by their names in the device contacts.
 */
public class BaseActivity extends Activity {

	/** The account of this device. */
	protected AccountManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before subclasses continue their onCreate, so they can use session once
		// super.onCreate returns.
		session = AccountManager.getInstance(this);
	}

	/**
	 * Readies posts for showing: every poster, commenter, person replied to and praiser found in
	 * the device contacts is named as there. Names of people not in the contacts stay as the
	 * server sent them. Changes the posts in place and returns the same list.
	 */
	public static List<Poster> preparePosters(List<Poster> posters, Context context) {
		// The contacts are fetched once and then scanned in full for each phone looked up.
		List<Contact> contacts = BlackListManager.getInstance(context).getContacts();
		for (Poster poster : posters) {
			String name = findName(poster.getTopicPhone(), contacts);
			if (name != null) {
				poster.setTopicName(name);
			}
			// Comment and praise lists can be null here; such posts skip that part.
			if (poster.getCommentList() != null) {
				for (Comment comment : poster.getCommentList()) {
					name = findName(comment.getFromPhone(), contacts);
					if (name != null) {
						comment.setFromName(name);
					}
					name = findName(comment.getToPhone(), contacts);
					if (name != null) {
						comment.setToName(name);
					}
				}
			}
			if (poster.getPraiseList() != null) {
				for (Praise praise : poster.getPraiseList()) {
					name = findName(praise.getPhone(), contacts);
					if (name != null) {
						praise.setName(name);
					}
				}
			}
		}
		return posters;
	}

	/**
	 * The name of phone in the device contacts; the phone itself when no contact has it, and ""
	 * for no phone.
	 */
	public static String getContactName(String phone, Context context) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		String name = findName(phone, BlackListManager.getInstance(context).getContacts());
		// Unlike preparePosters, an unmatched phone falls back to the phone text itself.
		return name != null ? name : phone;
	}

	/** The name of the first contact with this phone, or null. */
	private static String findName(String phone, List<Contact> contacts) {
		if (TextUtils.isEmpty(phone)) {
			return null;
		}
		for (Contact contact : contacts) {
			// Contacts with no name or no number are passed over, so a later contact with the same
			// number can still match; the order of the contact list decides between matches.
			if (!TextUtils.isEmpty(contact.getName()) && contact.getPhoneNum() != null
					&& PhoneNumberUtils.compare(phone, contact.getPhoneNum())) {
				return contact.getName();
			}
		}
		return null;
	}
}
