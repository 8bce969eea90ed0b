/*
 * On any broadcast it reads the active network and restarts the push listener only when a network
 * is connected. A loss of connection does nothing here.
 */
package com.android.mtalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.mtalk.service.MtalkKernelService;

/**
 * Wi-Fi and connectivity changes, registered by MtalkKernelService. When the device is connected
 * again the push listener is started again (as the service starts it), so pushed messages keep
 * arriving over the new connection.
 */
public class NetworkConnectStatusChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either the service or the active network may be null, for example when no network is up,
		// and both cases count as not connected.
		NetworkInfo active = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		if (active != null && active.isConnected()) {
			MtalkKernelService.startPushListener(context);
		}
	}
}
