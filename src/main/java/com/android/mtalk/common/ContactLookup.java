/*
 * Runs password recovery in three steps: a confirm dialog, a protocol request posted to the
 * user-management server, then a toast or an error code shown through ErrorHandler. The loading
 * dialog is shown before the post and dismissed in onFinish, whatever the outcome. A successful
 * reset of the private-space password writes PRIVACY_SYNC_KEY into the account preferences, where
 * AccountManager.needsPrivacyPwdSync reads it.
 */
package com.android.mtalk.common;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.entity.CommonSyncResponse;
import com.android.mtalk.entity.Constants;
import com.android.mtalk.request.FindPasswordRequest;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

/**
 * Password recovery for an account (the login password or the private-space password), and the
 * flag that says the local private-space password must be fetched from the server again.
 */
public class ContactLookup {

	/** Key in the account preferences: the private-space password must be synced first. */
	public static final String PRIVACY_SYNC_KEY = "privacy_pwd_sync";

	/**
	 * Tag passed to ErrorHandler for every error this class reports.
	 */
	private static final String MODULE = "ContactLookup";

	private ContactLookup() {
	}

	/**
	 * Asks the user to confirm, then sends a FindPasswordRequest for account to the user server
	 * and shows its answer. On success the listener (if any) hears onResetConfirmed, and a reset
	 * private-space password is marked for syncing; a cancelled dialog gives onResetCancelled.
	 */
	public static void findPassword(final Context context, final Constants.PasswordType type,
			final String account, final ResetListener listener) {
		DialogHelper.showConfirmDialog(context.getString(R.string.find_password_title),
				context.getString(R.string.find_password_confirm, account), context, new ConfirmCallback() {

					@Override
					public void onConfirm() {
						sendFindPassword(context, type, account, listener);
					}

					@Override
					public void onCancel() {
						if (listener != null) {
							listener.onResetCancelled();
						}
					}
				});
	}

	private static void sendFindPassword(final Context context, final Constants.PasswordType type,
			String account, final ResetListener listener) {
		ResponseCallback callback = new ResponseCallback(context, null);
		byte[] body = new FindPasswordRequest(type, account, 0, callback).encode().toByteArray();
		// Shown before the post so that onFinish, which runs after both success and failure, has a
		// dialog to close. If context is not a live activity, nothing shows and dismissLoading has
		// nothing to do.
		DialogHelper.showLoading(context);
		HttpClient.post(context, context.getString(R.string.user_manage_url), new ByteArrayEntity(body), null,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						DialogHelper.dismissLoading();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						// An empty body is shown as error code 0, and the listener hears nothing.
						if (TextUtils.isEmpty(response)) {
							ErrorHandler.handleErrorCode(context, MODULE, 0);
							return;
						}
						int state;
						// Any parse error, including a null result, is logged and shown as -300.
						try {
							state = JsonUtils.fromJson(response, CommonSyncResponse.class).getState();
						} catch (Exception e) {
							ErrorHandler.logException(context, MODULE, e);
							ErrorHandler.handleErrorCode(context, MODULE, -300);
							return;
						}
						if (state == 1) {
							Toast.makeText(context, R.string.find_password_done, Toast.LENGTH_SHORT).show();
							// Only a private-space reset marks the local password for syncing; a
							// login-password reset leaves the flag as it is.
							if (type == Constants.PasswordType.PRIVATE_SPACE_LOGIN) {
								updatePrivacyState(context, true);
							}
							if (listener != null) {
								listener.onResetConfirmed();
							}
						} else {
							// Any state other than 1 goes to ErrorHandler as it is, and the
							// listener is not called.
							ErrorHandler.handleErrorCode(context, MODULE, state);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
						// A transport failure is reported with code -555, and the listener is not
						// called.
						ErrorHandler.handleErrorCode(context, MODULE, -555);
					}
				});
	}

	/** Sets whether the local private-space password must be fetched from the server first. */
	public static void updatePrivacyState(Context context, boolean needsSync) {
		// Writes the same file and key AccountManager reads, so the next needsPrivacyPwdSync call
		// sees the value; false clears the flag.
		context.getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(PRIVACY_SYNC_KEY, needsSync).commit();
	}
}
