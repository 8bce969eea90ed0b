/*
 * Holds, in static fields, the crowd list and the handler that ChatActivity's loaders update and
 * notify; the class is never instantiated.
 */
package com.android.mtalk.view.activity;

import android.os.Handler;

import com.android.mtalk.dao.CrowdDetail;

import java.util.List;

/**
 * State shared by the screens: the account's crowds and the handler told when they change.
 */
public final class AppGlobals {

	/**
	 * Told with what 1 when the crowd list changed and what 2 when crowd data changed. Null while
	 * no screen shows the crowd list; senders check for null.
	 */
	public static Handler handler;

	/** The account's crowds as last loaded from the server; null until the first load. */
	public static List<CrowdDetail> crowdList;

	private AppGlobals() {
	}
}
