/*
 * Pairs a group with its contacts. The constructor keeps the given list itself, and getContacts
 * returns that same list, so a change made through either reference shows in both.
 */
package com.android.mtalk.entity;

import com.android.mtalk.dao.Contact;
import com.android.mtalk.dao.ContactGroup;

import java.util.List;

/**
 * One contact group with the contacts in it.
 */
public class GroupContacts {

	private ContactGroup group;

	private List<Contact> contacts;

	public GroupContacts(ContactGroup group, List<Contact> contacts) {
		this.group = group;
		this.contacts = contacts;
	}

	public ContactGroup getGroup() {
		return group;
	}

	public List<Contact> getContacts() {
		return contacts;
	}
}
