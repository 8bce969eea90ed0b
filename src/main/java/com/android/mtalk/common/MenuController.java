package com.android.mtalk.common;

import android.content.Context;
import android.os.Handler;

import com.android.mtalk.slidemenu.LeftSlidingMenu;
import com.android.mtalk.slidemenu.MenuActionListener;

/**
 * Sets up the left sliding menu for the account and reports the outcome to a listener.
 */
public class MenuController {

	private static MenuController instance;

	private final Context context;

	private MenuController(Context context) {
		this.context = context;
	}

	public static synchronized MenuController getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new MenuController(app);
		}
		return instance;
	}

	/**
	 * Redraws the menu header from the saved account, then reports success to the listener, if
	 * any.
	 */
	public void initLeftMenu(MenuActionListener listener) {
		// TODO(menu): refresh the menu's account data from the server before redrawing, and report
		// onCancel when that fails.
		Handler handler = LeftSlidingMenu.handler;
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
		if (listener != null) {
			listener.onConfirm();
		}
	}
}
