/*
 * Hands out the intent action that starts the daemon service through a static getter, keeping the
 * constant itself private and the class uninstantiable.
 */
package com.tcd.commons;

/**
 * Constants the code reads through getters. The values are our own: the originals are unknown and
 * are not decoded or guessed.
 */
public class SensitiveConstants {

	private static final String START_DAEMON_ACTION = "com.android.mtalk.action.START_DAEMON";

	private SensitiveConstants() {
	}

	/** Action of the intent that starts the daemon service. */
	public static String getSTARTDAEMONACTION() {
		return START_DAEMON_ACTION;
	}
}
