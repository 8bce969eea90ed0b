/*
 * Mirrors the contact_group table, where name is UNIQUE, so two groups with the same name cannot
 * both be stored.
 */
package com.android.mtalk.dao;

import java.io.Serializable;

/**
 * A contact group (a local category of contacts): its id and name.
 */
public class ContactGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
