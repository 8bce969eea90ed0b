/*
 * requestShieldList encodes a GetSecretRingSetMessage, posts its bytes to the user-management URL
 * and parses the text reply as JSON into a ShieldRingSetEntity. Only a reply with state 1 replaces
 * the cached list, which getShieldList then returns. Results reach the caller only through the
 * listener, after the method has returned.
 */
package com.android.mtalk.common;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

import android.content.Context;

import com.android.mtalk.R;
import com.android.mtalk.entity.ShieldRingSetEntity;
import com.android.mtalk.request.GetSecretRingSetMessage;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

/**
 * Holds the friends-circle shield list (phones whose posts and notices are hidden) once it has been
 * loaded, and asks the server for it.
 */
public class ShieldManager {

	/** Error reported when the reply cannot be read. */
	public static final int ERROR_NOT_LOADED = -1;

	private static ShieldManager instance;

	private final Context context;
	/**
	 * Replaced only by a successful reply; a failed request leaves the previous list, or null, in
	 * place.
	 */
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

	/**
	 * Asks the server for the friends-circle setting of the given type (GetSecretRingSetMessage),
	 * keeps its list and reports it to listener; a failed request reports its status, a state
	 * other than 1 that state.
	 */
	public void requestShieldList(Context context, int setType, final ShieldListener listener) {
		// The request uses the context passed in, not the application context the singleton keeps.
		byte[] body = new GetSecretRingSetMessage(setType, new ResponseCallback(context, null)).encode()
				.toByteArray();
		HttpClient.post(context, context.getString(R.string.user_manage_url), new ByteArrayEntity(body), null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						ShieldRingSetEntity entity;
						try {
							entity = JsonUtils.fromJson(json, ShieldRingSetEntity.class);
						} catch (RuntimeException e) {
							listener.onError(ERROR_NOT_LOADED);
							return;
						}
						if (entity == null || entity.getState() != 1) {
							// For example, a reply with state 0 reports 0, and a null parse result
							// reports -1.
							listener.onError(entity == null ? ERROR_NOT_LOADED : entity.getState());
							return;
						}
						shieldList = entity.getFriends();
						listener.onShieldLoaded(entity);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String json, Throwable error) {
						// Transport and HTTP failures pass loopj's status code through unchanged.
						listener.onError(statusCode);
					}
				});
	}
}
