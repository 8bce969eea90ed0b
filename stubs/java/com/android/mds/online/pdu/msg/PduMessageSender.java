/*
 * STAND-IN for the carrier MMS-push library (com.android.mds.online.pdu), which no package registry
 * serves. The real sender pushes an MMS notification PDU carrying a link to the message through the
 * carrier network; no device or carrier network is rebuilt here. This stand-in only records what it
 * was asked to send, in SENT, where a caller or a test can read it. Only the members the app calls.
 */
package com.android.mds.online.pdu.msg;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PduMessageSender {

	/** One send request, as it was asked for. */
	public static class SentPdu {
		public final String url;
		public final long size;
		public final String to;
		public final String from;
		public final String subject;

		SentPdu(String url, long size, String to, String from, String subject) {
			this.url = url;
			this.size = size;
			this.to = to;
			this.from = from;
			this.subject = subject;
		}
	}

	/** Every send asked for since the process started, oldest first. */
	public static final List<SentPdu> SENT = Collections.synchronizedList(new ArrayList<SentPdu>());

	private static PduMessageSender instance;

	private PduMessageSender() {
	}

	public static synchronized PduMessageSender getInstance() {
		if (instance == null) {
			instance = new PduMessageSender();
		}
		return instance;
	}

	/** Records a push of the message at url (size bytes) to the number to, shown as from. */
	public void send(String url, long size, String to, String from, String subject, Context context) {
		SENT.add(new SentPdu(url, size, to, from, subject));
	}
}
