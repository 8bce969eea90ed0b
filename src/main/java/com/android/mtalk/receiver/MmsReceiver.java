package com.android.mtalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Carrier MMS notifications (WAP push), registered by MtalkKernelService at the top priority. The
 * download itself is SystemMmsDownloader's.
 */
public class MmsReceiver extends BroadcastReceiver {

	public static final String ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// TODO(send): read the sender and the content location from the notification PDU (extra
		// "data") and start a SystemMmsDownloader for it.
	}
}
