/*
 * Answers network questions from a ConnectivityManager looked up once; each answer is read fresh
 * on every call.
 */
package com.tcd.commons.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network, and of which kind, from the ConnectivityManager.
 */
public class NetworkChecker {

	private final ConnectivityManager manager;

	public NetworkChecker(Context context) {
		// May be null; every query then answers false.
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The Wi-Fi network is connected. */
	public boolean isWifiConnected() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	/** The mobile data network is connected. */
	public boolean isMobileConnected() {
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	/** The active network, of any kind, is connected. */
	public boolean isNetworkConnected() {
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The active network, of any kind, is available (connected or able to connect). */
	public boolean isNetworkAvailable() {
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network can be available while not yet connected, so this is the looser of the two
		// active-network checks.
		return info != null && info.isAvailable();
	}

	private boolean isConnected(int type) {
		// Asks about the given type whatever network is active, so mobile can count as connected
		// while Wi-Fi carries the traffic.
		NetworkInfo info = manager == null ? null : manager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}
}
