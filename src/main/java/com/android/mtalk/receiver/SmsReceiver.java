/*
 * Checks the action, reads the pdus extra and tests each part's sender against BlackListManager.
 * The first blocked sender aborts the broadcast and ends the loop.
 */
package com.android.mtalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.android.mtalk.data.BlackListManager;

/**
 * Incoming carrier SMS, registered by MtalkKernelService at a priority near the top so that it sees
 * the ordered broadcast first: a message from a blacklisted sender is stopped here and reaches no
 * other receiver. Any other message is left to the system.
 */
public class SmsReceiver extends BroadcastReceiver {

	public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION.equals(intent.getAction())) {
			return;
		}
		Bundle extras = intent.getExtras();
		Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		BlackListManager blackList = BlackListManager.getInstance(context);
		// With three parts where the second is blocked, the third is never parsed.
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			if (sms != null && blackList.isBlocked(sms.getOriginatingAddress())) {
				// abortBroadcast applies only to an ordered broadcast, so a normal broadcast is
				// not stopped, though the loop still ends.
				if (isOrderedBroadcast()) {
					abortBroadcast();
				}
				return;
			}
		}
	}
}
