package com.android.mtalk.view.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * The messages with one person, opened with the person as "com.mtalk.SMS_BEAN".
 * The screen has no features of its own yet.
 */
public class MessageBoxListActivity extends Activity {

	/**
	 * Told with what 1 when messages were stored, what 3 when the real-time setting changed. Null
	 * while no screen handles them, which is always so until the screen has features of its own;
	 * senders check for null.
	 */
	public static Handler handler;
}
