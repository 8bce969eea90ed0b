package com.android.mtalk.common;

import android.content.Context;

/**
 * Holds the friends-circle shield list (phones whose posts and notices are hidden) once it has been
 * loaded, and asks the server for it.
 */
public class ShieldManager {

	/** Error reported while the shield request is not written yet. */
	public static final int ERROR_NOT_LOADED = -1;

	private static ShieldManager instance;

	private final Context context;
	private String[] shieldList;

	private ShieldManager(Context context) {
		this.context = context;
	}

	public static synchronized ShieldManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ShieldManager(app);
		}
		return instance;
	}

	/** The shield list loaded so far, or null when none has been loaded. */
	public String[] getShieldList() {
		return shieldList;
	}

	/** Asks the server for the setting of the given type and reports it to listener. */
	public void requestShieldList(Context context, int setType, ShieldListener listener) {
		// TODO(friends): post the shield-setting request, keep its list in shieldList and report
		// onShieldLoaded; until then the list is reported as not available.
		listener.onError(ERROR_NOT_LOADED);
	}
}
