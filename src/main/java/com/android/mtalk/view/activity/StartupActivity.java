/*
 * Startup screen that starts the push listener service and loads account, blacklist and
 * message-box data on a background thread. It then opens Main when the account is logged in, or
 * GuideActivity otherwise. The static handler is both a message sink and a flag: onCreate creates
 * it, and each navigation path sets it to null. navigateNext, started from onStart, navigates only
 * while handler is non-null. The handler's own path navigates after a 500 ms pause, once
 * addSmsEnabled and dataReady are both true.
 */
package com.android.mtalk.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.mtalk.MtalkApplication;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.dao.impl.AddSysMessageDaoImpl;
import com.android.mtalk.data.BlackListManager;

public class StartupActivity extends Activity {
	/**
	 * Public and static; messages with what 1 or 2 are handled below. It is null once either
	 * navigation path has started.
	 */
	public static Handler handler;

	/**
	 * Set true by message what = 1 or by the isAddSms setting read in onStart.
	 */
	boolean addSmsEnabled = false;
	/**
	 * Set true only by message what = 2.
	 */
	boolean dataReady = false;

	private void startPushListener() {
		Intent intent = new Intent("com.tcd.cloud.push.START_PUSH_LISTENER_ACTION");
		intent.setFlags(4097);
		intent.setPackage(getPackageName());
		startService(intent);
	}

	private void navigateNext() {
		new Thread() {
			public void run() {
				// The looper is quit before loop(), so the thread ends once its work is done.
				Looper.prepare();
				// Navigation goes ahead only if no other path has already cleared handler, and it
				// clears handler first.
				if (handler != null) {
					handler = null;
					Intent intent = new Intent();
					if (AccountManager.getInstance(StartupActivity.this).isLoggedIn()) {
						intent.setClass(StartupActivity.this, Main.class);
					} else {
						intent.setClass(StartupActivity.this, GuideActivity.class);
					}
					startActivity(intent);
					finish();

				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	

	private void startInitThread() {
		new Thread("START_INIT") {

			@Override
			public void run() {
				Looper.prepare();
				AccountManager am = AccountManager.getInstance(StartupActivity.this);
				am.loadAccount();
				// The three loads run one after another on this thread; the thread itself posts
				// nothing to handler.
				BlackListManager.init(StartupActivity.this);
				new AddSysMessageDaoImpl(StartupActivity.this).readMessageBox();
				Looper.myLooper().quitSafely();
				Looper.loop();
			}

		}.start();
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		MtalkApplication.addActivity(this);
		
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					addSmsEnabled = true;
					break;

				case 2:
					dataReady = true;
					break;
				default:
					break;
				}

				// Both flags must be true. For example, message what = 2 is enough when isAddSms
				// is stored as true, with no what = 1 message needed.
				if (dataReady && addSmsEnabled) {
					new Thread() {
						@Override
						public void run() {
							handler = null;
							try {
								// The 500 ms pause runs on its own thread, so the main thread is
								// not blocked.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent();
							if (AccountManager.getInstance(StartupActivity.this).isLoggedIn()) {
								intent.setClass(StartupActivity.this, Main.class);
							} else {
								intent.setClass(StartupActivity.this, GuideActivity.class);
							}
							startActivity(intent);
							finish();
						}
					}.start();
				}
			}
		};
		startPushListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read on every onStart, so a stored true counts toward the two-flag check above.
		addSmsEnabled = (getSharedPreferences("AddSmsSetting", MODE_PRIVATE).getBoolean("isAddSms", false));
		startInitThread();
		navigateNext();
	}

}
