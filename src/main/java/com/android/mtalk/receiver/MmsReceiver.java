/*
 * Parses the pushed bytes and, only when they hold an MMS notification, starts a
 * SystemMmsDownloader with the content location, the sender and the subject. Any other PDU is
 * ignored.
 */
package com.android.mtalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.mtalk.send.SystemMmsDownloader;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduParser;

/**
 * Carrier MMS notifications (WAP push), registered by MtalkKernelService at the top priority. The
 * download itself is SystemMmsDownloader's.
 */
public class MmsReceiver extends BroadcastReceiver {

	/**
	 * The system's WAP push action; onReceive does not check it.
	 */
	public static final String ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The notification PDU (extra "data") names the sender and where the carrier holds the MMS;
		// its subject becomes the row's content.
		GenericPdu pdu = new PduParser(intent.getByteArrayExtra("data"), true).parse();
		if (pdu instanceof NotificationInd) {
			NotificationInd notification = (NotificationInd) pdu;
			EncodedStringValue subject = notification.getSubject();
			// The content location bytes become a string in the platform's default charset. A
			// missing subject becomes an empty string instead of null.
			new SystemMmsDownloader(context, 0, new String(notification.getContentLocation()),
					notification.getFrom().getString(), subject == null ? "" : subject.getString()).start();
		}
	}
}
