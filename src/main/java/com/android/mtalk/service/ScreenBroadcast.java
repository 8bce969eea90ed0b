/*
 * Restarts the daemon service when the screen turns on or the user unlocks the device.
 */
package com.android.mtalk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on, screen off and user present, registered by MtalkKernelService while it runs. When
 * the user is back at the screen the daemon is started again, so it keeps the kernel service
 * running.
 */
public class ScreenBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the two actions below lead to a start; any other action leaves things as they are.
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
			MtalkKernelService.startDaemonService(context);
		}
		// Screen off needs nothing here.
	}
}
