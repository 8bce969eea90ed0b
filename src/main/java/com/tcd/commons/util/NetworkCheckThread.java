/*
 * Polls the checker once a second on its own thread and posts exactly one message unless stopped;
 * stopCheck may be called from any thread.
 */
package com.tcd.commons.util;

import android.content.Context;
import android.os.Handler;

/**
 * Waits for the mobile data network, which an MMS download needs, and reports once to the
 * handler: what 1 when it is usable, what 0 when it did not come up within MAX_CHECKS checks or
 * the check was stopped.
 */
public class NetworkCheckThread extends Thread {

	/** Reported when the mobile network is usable. */
	public static final int NETWORK_OK = 1;
	/** Reported when it is not. */
	public static final int NETWORK_FAILED = 0;

	private static final int MAX_CHECKS = 10;
	private static final long CHECK_INTERVAL = 1000L;

	private final NetworkChecker checker;
	private final Handler handler;
	/**
	 * Volatile, so run sees a stop set on another thread.
	 */
	private volatile boolean stopped;

	public NetworkCheckThread(Context context, Handler handler) {
		super("NetworkCheckThread");
		this.checker = new NetworkChecker(context);
		this.handler = handler;
	}

	@Override
	public void run() {
		// Ten checks, with a one-second sleep after each miss, so failure is reported after about
		// ten seconds.
		for (int i = 0; i < MAX_CHECKS && !stopped; i++) {
			if (checker.isMobileConnected()) {
				if (!stopped) {
					handler.sendEmptyMessage(NETWORK_OK);
				}
				return;
			}
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once; without a stop it is reported as failure.
				break;
			}
		}
		if (!stopped) {
			handler.sendEmptyMessage(NETWORK_FAILED);
		}
	}

	/** Stops the check; nothing more is reported. */
	public void stopCheck() {
		stopped = true;
		interrupt();
	}
}
