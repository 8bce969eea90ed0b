/*
 * Holds the praise id as a string, the same type that Praise keeps it in.
 */
package com.android.mtalk.entity;

/**
 * The reply to praising a post or taking the praise back: the praise's id.
 */
public class PraiseThemeResponseInfo extends CommonSyncResponse {

	private String praiseId;

	public String getPraiseId() {
		return praiseId;
	}
}
