/*
 * Lets the user edit a personal signature of up to 128 characters and save it on the server.
 * onCreate loads the current signature from AccountManager into the edit box, sets the
 * remaining-character counter, and adds a TextWatcher that keeps the counter and the clear icon in
 * step with the text. The commit button passes the box's text to sendSignature. sendSignature
 * posts an encoded request, and when the server returns state 1 it stores the signature in
 * AccountManager and in a private preferences file, then notifies LeftSlidingMenu through its
 * static handler.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.ServerTimeManager;
import com.android.mtalk.entity.CommonSyncResponse;
import com.android.mtalk.request.SetMyselfSignRequest;
import com.android.mtalk.slidemenu.LeftSlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

public class SignActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag passed to every ErrorHandler call in this class.
	 */
	static String TAG = "SignActivity";

	private Button backButton;
	/**
	 * Read by the commit handler and by the TextWatcher, which uses its selection to trim text
	 * past maxLength.
	 */
	EditText signEdit;
	/** 字数限制 */
	int maxLength = 128;
	/** 显示剩余字数 */
	TextView numText;
	/** 签名文字 */
	private String sign;
	private ImageView deleteButton;
	private Button commitButton;
	private AccountManager userManager;

	/**
	 * write sign to server
	 * 
	 * @param context
	 *            activity's context
	 * @param signature
	 *            signature to be saved
	 * **/
	private void sendSignature(final Context context, final String signature) {
		// The loading dialog is closed only by the onFinish() override below; no other path
		// in this method dismisses it.
		DialogHelper.showLoading(context);
		final ResponseCallback rc = new ResponseCallback(context, null);
		// The request is serialised through encode().toByteArray() and the raw bytes become the
		// POST body; rc goes to the request, not to the HTTP handler below.
		byte[] bytes = new SetMyselfSignRequest(signature, rc).encode()
				.toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		HttpClient.post(
				context,
				context.getResources().getString(R.string.user_manage_url),
				entity, null, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// A null or empty body returns early, so neither the success path nor
							// the server-time update runs; the dialog still closes in onFinish().
							String json = null;
							if (responseBody != null) {
								json = new String(responseBody, "UTF-8");
								if (TextUtils.isEmpty(json)) {
									return;
								}
							} else {
								return;
							}
							CommonSyncResponse rsp = JsonUtils.fromJson(json,
									CommonSyncResponse.class);
							int state = rsp.getState();
							// Only state 1 counts as success. Any other value is passed to
							// ErrorHandler.handleErrorCode.
							if (state == 1) {
								Toast.makeText(
										SignActivity.this,
										"设置个性签名成功",
										Toast.LENGTH_SHORT).show();
								// The new signature is stored in two places: the AccountManager
								// singleton and the private preferences file under the key
								// privatsign.
								AccountManager.getInstance(SignActivity.this).setSign(
										signature);
								SharedPreferences spf = context
										.getSharedPreferences("com.android.mtalk.account_prefs",
												Context.MODE_PRIVATE);
								spf.edit().putString("privatsign", signature)
										.commit();
								// 如果不为null,则发送消息
								if (LeftSlidingMenu.handler != null) {
									// Only an empty message with what = 1 is sent; the signature
									// itself does not travel with it.
									Message message = new Message();
									message.what = 1;
									LeftSlidingMenu.handler.sendMessage(message);
								}
							} else {
								ErrorHandler.handleErrorCode(context, TAG, state);
							}
							// Runs for every response that parses, whether the state was 1 or an
							// error code.
							ServerTimeManager.getInstance(context).setServerTime(
									rsp.getServerTime());
						} catch (Exception e) {
							// Any exception ends here, including a JSON parse failure or a null
							// rsp that throws at getState().
							e.printStackTrace();
							ErrorHandler.logException(context, TAG, e);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Transport failures are reported with the fixed code -555 rather than the
						// HTTP status.
						ErrorHandler.handleErrorCode(context, TAG, -555);
					}

					@Override
					public void onFinish() {
						DialogHelper.dismissLoading();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		case R.id.iv_delete:
			signEdit.setText("");
			break;

		case R.id.bt_commit:
			// The text is sent exactly as typed; nothing trims it or checks it for emptiness
			// before the request.
			sendSignature(this, signEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);

		backButton = (Button) findViewById(R.id.back_button);
		commitButton = (Button) findViewById(R.id.bt_commit);
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		deleteButton = (ImageView) findViewById(R.id.iv_delete);
		deleteButton.setOnClickListener(this);

		userManager = AccountManager.getInstance(this);
		sign = userManager.getSign();

		numText = (TextView) findViewById(R.id.tv_num);

		// The clear icon starts visible; after that, onTextChanged hides it whenever the box is
		// empty.
		findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);

		signEdit = (EditText) findViewById(R.id.et_sign);
		// This setText runs before the watcher is added, so it does not update the counter; the
		// branch below sets the counter by hand. For example, a 5-character signature shows 123
		// and puts the cursor after the last character.
		signEdit.setText(userManager.getSign());
		if (!TextUtils.isEmpty(sign)) {
			numText.setText(maxLength - sign.length() + "");
			signEdit.setSelection(sign.length());
		} else {
			numText.setText(maxLength + "");
			signEdit.setSelection(0);
		}
		signEdit.addTextChangedListener(new TextWatcher() {
			// Set in onTextChanged and read in afterTextChanged, which runs after it for the same
			// edit.
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void afterTextChanged(Editable text) {
				// Recomputed from the current length on every change, including the change caused
				// by the setText in the overflow branch below.
				int number = maxLength - text.length();
				numText.setText("" + number);
				editStart = signEdit.getSelectionStart();
				editEnd = signEdit.getSelectionEnd();
				if (temp.length() > maxLength) {
					// Removes the range just before the cursor. Typing a 129th character at the
					// end gives start = end = 129, so the range 128 to 129 is deleted, which is
					// the character just typed. The setText that follows runs this watcher again.
					text.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					signEdit.setText(text);
					signEdit.setSelection(tempSelection);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence text, int start,
					int before, int count) {
				temp = text;
				// Visibility follows the text: hidden when the box is empty, shown otherwise.
				if (TextUtils.isEmpty(text)) {
					findViewById(R.id.iv_delete).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
				}

			}
		});
	}
}
