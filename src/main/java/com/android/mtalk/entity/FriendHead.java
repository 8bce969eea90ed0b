/*
 * Plain holder of three strings with getters and setters; it is Serializable so a head can be
 * passed or stored whole.
 */
package com.android.mtalk.entity;

import java.io.Serializable;

/**
 * The head of the friends circle: the user's photo, background picture and name.
 */
public class FriendHead implements Serializable {

	/**
	 * Kept fixed so that serialized heads still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String iconUrl;

	private String pictureBgUrl;

	private String userName;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPictureBgUrl() {
		return pictureBgUrl;
	}

	public void setPictureBgUrl(String pictureBgUrl) {
		this.pictureBgUrl = pictureBgUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
