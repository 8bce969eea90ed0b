/*
 * Supplies the values of a request header, read afresh from the device on each call rather than
 * cached. Lookups that can fail return "" instead of null. Fields with no device data return
 * constants: 1 for system and protocol version, 0 otherwise. extension is whatever the caller
 * passed, null included.
 */
package com.tcd.commons.callback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The header a request carries: who sends it, from which device, in which language and on which
 * network, as this device reports them.
 */
public class ResponseCallback {

	private static final int SYSTEM_ANDROID = 1;
	private static final int PROTOCOL_VERSION = 1;

	private final Context context;
	private final String extension;
	private int retryCount;

	public ResponseCallback(Context context, String extension) {
		this.context = context;
		this.extension = extension;
	}

	public Context getContext() {
		return context;
	}

	public String getRequestSequence() {
		// A new formatter is made on each call, and the sequence has one-second resolution, so two
		// requests in the same second get the same value.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getExtension() {
		return extension;
	}

	public String getDefaultExtension() {
		return "";
	}

	public String getLanguageCode() {
		// Returns the default locale's country code, e.g. CN for zh_CN, not its language.
		return Locale.getDefault().getCountry();
	}

	public String getOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The MCC and MNC of the registered network; "" when there is no telephony service.
		return tm == null ? "" : tm.getNetworkOperator();
	}

	public String getVersionType() {
		return Build.VERSION.RELEASE;
	}

	public int getSystemModel() {
		return SYSTEM_ANDROID;
	}

	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public int getPayloadLength() {
		return 0;
	}

	public int getTags() {
		return 0;
	}

	public int getResponseResult() {
		return 0;
	}

	public int getProtocolType() {
		return 0;
	}

	public int getProtocolVersion() {
		return PROTOCOL_VERSION;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
