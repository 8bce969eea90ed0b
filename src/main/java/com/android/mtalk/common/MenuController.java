/*
 * Fetches the account's details from the finance-management server and turns them into stored
 * account data and a menu refresh. One instance bound to the application context serves all
 * callers. initLeftMenu posts a QueryUserDetailRequest built from the saved user type. Its handler
 * then updates the server time, AccountManager and LeftSlidingMenu's handler before reporting to
 * the listener through report.
 */
package com.android.mtalk.common;

import android.content.Context;
import android.os.Handler;

import com.android.mtalk.R;
import com.android.mtalk.entity.QueryUserDetailResponseInfo;
import com.android.mtalk.request.QueryUserDetailRequest;
import com.android.mtalk.slidemenu.LeftSlidingMenu;
import com.android.mtalk.slidemenu.MenuActionListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Sets up the left sliding menu for the account and reports the outcome to a listener.
 */
public class MenuController {

	private static MenuController instance;

	private final Context context;

	private MenuController(Context context) {
		this.context = context;
	}

	/**
	 * A different application context replaces the instance. Unlike AccountManager, there is no
	 * check for an unattached activity, so context must already have a base context.
	 */
	public static synchronized MenuController getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new MenuController(app);
		}
		return instance;
	}

	/**
	 * Fetches the account's details (QueryUserDetailRequest), stores them and redraws the menu
	 * header, then reports success to the listener, if any; a failed request or a state other
	 * than 1 reports onCancel.
	 */
	public void initLeftMenu(final MenuActionListener listener) {
		final AccountManager account = AccountManager.getInstance(context);
		byte[] body = new QueryUserDetailRequest(account.getUserType(), new ResponseCallback(context, null)).encode()
				.toByteArray();
		HttpClient.post(context, context.getString(R.string.finance_manage_url), new ByteArrayEntity(body), null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status, Header[] headers, byte[] bytes) {
						QueryUserDetailResponseInfo info;
						try {
							info = JsonUtils.fromJson(new String(bytes, "UTF-8"), QueryUserDetailResponseInfo.class);
						} catch (Exception e) {
							ErrorHandler.logException(context, "MenuController", e);
							report(listener, false);
							return;
						}
						// The server time is stored whenever the reply parses, even when state is
						// not 1.
						ServerTimeManager.getInstance(context).setServerTime(info.getServerTime());
						if (info.getState() == 1) {
							account.saveDetail(info.getNickname(), info.getLevel(), info.getExperience(),
									info.getUserType(), info.getVipState(), info.getVipLevel(), info.getContactMode());
							// The static handler is null while no menu exists; then only the
							// stored details change.
							Handler handler = LeftSlidingMenu.handler;
							if (handler != null) {
								handler.sendEmptyMessage(1);
							}
						}
						// Reported after saving, so a listener reading AccountManager in onConfirm
						// sees the new details.
						report(listener, info.getState() == 1);
					}

					@Override
					public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
						report(listener, false);
					}
				});
	}

	private static void report(MenuActionListener listener, boolean done) {
		// With a null listener the outcome is not reported to anyone.
		if (listener == null) {
			return;
		}
		if (done) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}
}
