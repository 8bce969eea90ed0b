/*
 * Sets up shared services when the process starts and keeps a process-wide list that activities
 * add themselves to. onCreate runs initialize with the application itself. Other components may
 * call initialize again with any context, and the isInited check stops a second call from
 * configuring the image loader again.
 */
package com.android.mtalk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.mtalk.common.AccountManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the list of activities that register themselves and sets up the shared
 * image loader.
 */
public class MtalkApplication extends Application {

	/**
	 * Static, so it lives as long as the process; addActivity guards it with the list's own lock.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		initialize(this);
	}

	/**
	 * Sets up what every component needs before it runs: the account and the image loader, with a
	 * default configuration. Safe to call more than once.
	 */
	public static synchronized void initialize(Context context) {
		AccountManager.getInstance(context);
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** Adds an activity to the application's activity list. */
	public static void addActivity(Activity activity) {
		synchronized (activities) {
			activities.add(activity);
		}
	}
}
