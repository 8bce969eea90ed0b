/*
 * The constructor sets only the id and the phone, so name stays null until setName is called and
 * readers must handle a praise without a name. It is Serializable so it can travel inside a
 * Poster.
 */
package com.android.mtalk.entity;

import java.io.Serializable;

/**
 * One praise ("like") on a friends-circle post: its id, and the phone and name of who gave it.
 */
public class Praise implements Serializable {

	private static final long serialVersionUID = 1L;

	private String praiseId;

	private String phone;

	private String name;

	public Praise(String praiseId, String phone) {
		this.praiseId = praiseId;
		this.phone = phone;
	}

	public String getPraiseId() {
		return praiseId;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
