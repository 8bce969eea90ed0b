/*
 * Holds the two fields every pushed message shares, both read-only, which the subclass for each
 * kind extends with its own fields.
 */
package com.android.mtalk.entity;

/**
 * A message the server pushes to the app: its state (1 is valid) and the kind of message it is.
 * Each kind extends it with its own fields.
 */
public class CommonAsynResponse {

	private int state;

	private int omType;

	public int getState() {
		return state;
	}

	public int getOmType() {
		return omType;
	}
}
