/*
 * Service whose only job is to start MtalkKernelService again each time it is started itself.
 */
package com.android.mtalk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The daemon that keeps the kernel service running. MtalkKernelService starts it with
 * MtalkKernelService.startDaemonAction; each start of the daemon, the system's restart of this
 * sticky service included, starts MtalkKernelService again, which does nothing more when it is
 * already running.
 */
public class DaemonService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is the system restarting this service after killing it.
		if (intent == null || MtalkKernelService.startDaemonAction.equals(intent.getAction())) {
			startService(new Intent(this, MtalkKernelService.class));
		}
		// START_STICKY asks the system to recreate the service after killing it, which arrives as
		// the null intent above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}
}
