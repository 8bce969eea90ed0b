/*
 * A bean only. id and contactId differ because a device contact with two numbers yields two
 * Contact objects that share contactId but each have their own id. The group list stays null until
 * setGroupList is called.
 */
package com.android.mtalk.dao;

import java.io.Serializable;
import java.util.List;

/**
 * A contact of the device, one per phone number: its row id (the phone entry), the device contact
 * it belongs to, name, number and sort key; whether the number is a cloud number, whether it is
 * selected in a list, and the contact groups it is in.
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private long contactId;

	private String name;

	private String phoneNum;

	private String sortKey;

	private boolean isCloudPhone;

	/**
	 * Defaults to false, so a new Contact starts unselected.
	 */
	private boolean selected;

	/**
	 * Null until setGroupList is called, so callers check before iterating.
	 */
	private List<ContactGroup> groupList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public boolean getIsCloudPhone() {
		return isCloudPhone;
	}

	public void setIsCloudPhone(boolean isCloudPhone) {
		this.isCloudPhone = isCloudPhone;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<ContactGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<ContactGroup> groupList) {
		this.groupList = groupList;
	}
}
