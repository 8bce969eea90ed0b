/*
 * STAND-IN for the push library's listener service, which no package registry serves. Started
 * with the action com.tcd.cloud.push.START_PUSH_LISTENER_ACTION, it keeps one long-poll connection
 * to the push address (R.string.push_url) for the logged-in account and hands each push it
 * receives, a JSON text, to the app's kernel service as the action com.tcd.action.base_2 with the
 * text in the extra "detail". Started again, it keeps its one connection; destroyed, it closes it.
 */
package com.tcd.cloud.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.tcd.commons.util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PushListenerService extends Service {

	/** How long a poll may go unanswered before it is made again. */
	private static final int READ_TIMEOUT_MILLIS = 60000;

	private Thread listener;
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (listener == null) {
			final Handler main = new Handler(Looper.getMainLooper());
			listener = new Thread("push-listener") {
				public void run() {
					while (!stopped) {
						try {
							for (final String push : poll()) {
								main.post(new Runnable() {
									public void run() {
										startService(new Intent("com.tcd.action.base_2").setPackage(getPackageName())
												.putExtra("detail", push));
									}
								});
							}
						} catch (IOException e) {
							pause();
						}
					}
				}
			};
			listener.start();
		}
		return START_STICKY;
	}

	/** The pushes the next answer of the long poll carries; none while nobody is logged in. */
	private String[] poll() throws IOException {
		String account = AccountManager.getInstance(this).getAccountId();
		if (TextUtils.isEmpty(account)) {
			pause();
			return new String[0];
		}
		connection = (HttpURLConnection) new URL(getString(R.string.push_url) + "?account="
				+ URLEncoder.encode(account, "UTF-8")).openConnection();
		connection.setReadTimeout(READ_TIMEOUT_MILLIS);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return JsonUtils.fromJson(out.toString("UTF-8"), String[].class);
		} finally {
			connection.disconnect();
		}
	}

	private void pause() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			stopped = true;
		}
	}

	@Override
	public void onDestroy() {
		stopped = true;
		if (listener != null) {
			listener.interrupt();
		}
		if (connection != null) {
			connection.disconnect();
		}
		super.onDestroy();
	}
}
