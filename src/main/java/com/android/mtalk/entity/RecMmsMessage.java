/*
 * Holds one address string, read through its only getter and null until filled.
 */
package com.android.mtalk.entity;

/**
 * The MMS part of a pushed message: where its file is fetched from.
 */
public class RecMmsMessage {

	private String mmFileUrl;

	public String getMmFileUrl() {
		return mmFileUrl;
	}
}
