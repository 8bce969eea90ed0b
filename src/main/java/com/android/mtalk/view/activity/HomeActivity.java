package com.android.mtalk.view.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * The home screen with the conversation list.
 * The screen has no features of its own yet.
 */
public class HomeActivity extends Activity {

	/**
	 * Told with what 2 when messages or crowds changed. Null while no screen handles them, which
	 * is always so until the screen has features of its own; senders check for null.
	 */
	public static Handler handler;
}
