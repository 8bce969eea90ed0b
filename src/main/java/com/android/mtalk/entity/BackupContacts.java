/*
 * Holds a name and a number fixed by the constructor; the class has no getters or setters.
 */
package com.android.mtalk.entity;

/** One contact as the menu's data sync backs it up: its name and number, sent as JSON. */
public class BackupContacts {

	private String name;

	private String phone;

	public BackupContacts(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}
}
