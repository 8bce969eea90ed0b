/*
 * Base for a send that a screen starts and may cancel; the subclass gives start and cancel.
 * notifyStatus passes status changes to the message list through its static handler.
 */
package com.android.mtalk.send;

import android.content.Context;
import android.os.Message;

import com.android.mtalk.view.activity.MessageBoxListActivity;

/**
 * A message send that a screen starts (start) and may cancel. notifyStatus tells the message list
 * about a change of the send: the status is the what its handler switches on (1: the rows changed,
 * reload them).
 */
public abstract class MessageTask {

	/** The screen or service the send was started from. */
	private final Context context;

	public MessageTask(Context context) {
		this.context = context;
	}

	public abstract void start();

	public abstract void cancel();

	protected void notifyStatus(int status, Object obj) {
		// The list's handler is static and is null when no list is showing; the update is then
		// dropped.
		if (MessageBoxListActivity.handler != null) {
			Message message = new Message();
			// what carries the status code and obj the payload the list's handler reads.
			message.what = status;
			message.obj = obj;
			MessageBoxListActivity.handler.sendMessage(message);
		}
	}
}
