package com.android.mtalk.view.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * Writing a new message.
 * The screen has no features of its own yet.
 */
public class NewSMSActivity extends Activity {

	/**
	 * Told with what 3 when the real-time setting changed. Null while no screen handles them,
	 * which is always so until the screen has features of its own; senders check for null.
	 */
	public static Handler handler;
}
