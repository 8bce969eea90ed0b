/*
 * Holds the fields every request reply shares, read-only, with the server's time kept as text
 * rather than parsed.
 */
package com.android.mtalk.entity;

/**
 * The reply the server gives to a request: its state (1 is success) and the server's clock.
 * Replies that carry more data extend it.
 */
public class CommonSyncResponse {

	private int state;

	private String serverTime;

	public int getState() {
		return state;
	}

	public String getServerTime() {
		return serverTime;
	}
}
