/*
 * A static facade that sends every POST through one AsyncHttpClient, so all requests share its
 * thread pool and settings.
 */
package com.tcd.commons.http;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Posts request bodies to the app's server over one shared loopj AsyncHttpClient. The reply comes
 * back on the handler, on the looper of the thread that created the handler.
 */
public class HttpClient {

	/**
	 * Built when the class loads; any setting changed on it applies to every caller.
	 */
	private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

	private HttpClient() {
	}

	/**
	 * Posts entity to url. context may be null (it only groups requests for cancelling);
	 * contentType null sends the entity's own content type.
	 */
	public static void post(Context context, String url, HttpEntity entity, String contentType,
			ResponseHandlerInterface handler) {
		// Returns at once; the request runs on the client's own threads.
		CLIENT.post(context, url, entity, contentType, handler);
	}
}
