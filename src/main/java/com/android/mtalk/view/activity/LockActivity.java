/*
 * Unlocks a private space with a drawn pattern. When a pattern is complete, onPatternDetected
 * digests it; if no server sync is due and the digest differs from the stored one, it uses up one
 * of three tries and closes at zero. Otherwise, after a format check, the digest becomes
 * pendingPassword and verifyPassword either compares it locally or logs in to the server to fetch
 * the privacy password, compares against that, and stores it if it changed. A match opens
 * PrivateSpaceActivity, forwarding an "add secret contacts" request from the launching Intent, and
 * finishes.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ActionCallback;
import com.android.mtalk.common.ContactLookup;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.InputValidator;
import com.android.mtalk.common.ResetListener;
import com.android.mtalk.common.ServerTimeManager;
import com.android.mtalk.entity.Constants;
import com.android.mtalk.entity.UserLoginResponseInfo;
import com.android.mtalk.request.LoginRequest;
import com.android.mtalk.view.LockPatternView;
import com.android.mtalk.view.PatternCell;
import com.android.mtalk.view.PatternDisplayMode;
import com.android.mtalk.view.PatternListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.DigestUtils;
import com.tcd.commons.util.JsonUtils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * <PRE>
 * 密码锁
 * </PRE>
 */
public class LockActivity extends Activity implements PatternListener{


	private LockPatternView patternView;

	private Button backButton;
	private Button resetPasswordButton;
	private TextView hintText;
	
	Constants.PasswordType passwordType;
	/**
	 * Obtained at construction with this activity as the context, so every method below can use
	 * it.
	 */
	AccountManager userManager = AccountManager.getInstance(this);
	/**
	 * Digest of the last pattern that passed the format check; verifyPassword and the server
	 * callback compare against it.
	 */
	String pendingPassword;
	String account;
	/**
	 * The launching Intent, cleared by openPrivateSpace once its request has been forwarded.
	 */
	private Intent pendingIntent;
	/**
	 * Lowered on each local mismatch; after the first wrong pattern the hint says 2 tries remain,
	 * and reaching 0 closes the lock.
	 */
	private int remainingTries = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);

		backButton = (Button) findViewById(R.id.back_button);
		resetPasswordButton = (Button) findViewById(R.id.reset_password_button);
		patternView = (LockPatternView) findViewById(R.id.lock_pattern);
		patternView.setOnPatternListener(this);
		hintText = (TextView) findViewById(R.id.password_sure);
		initState();
		bindListeners();
	}

	/**
	 * 保存私密空间密码
	 */
	final void savePrivacyPassword(Context context, String password) {
		userManager.setPrivacyPwd(password);
		
		SharedPreferences preferences = context.getSharedPreferences(
				"com.android.mtalk.account_prefs",
				Activity.MODE_PRIVATE);
		// Keeps the SharedPreferences copy under "privacyPwd" in line with the AccountManager
		// value; commit writes synchronously.
		preferences.edit().putString("privacyPwd", password).commit();
	}
	
	private void initState() {
		// 进入锁屏，默认为登录表单
		passwordType = Constants.PasswordType.PRIVATE_SPACE_LOGIN;
		// 当前帐号
		account = userManager.getAccount();
		pendingIntent = getIntent();
	}

	/**
	 * <PRE>
	 * 绑定监听器
	 * </PRE>
	 */
	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			private final LockActivity activity = LockActivity.this;

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		resetPasswordButton.setOnClickListener(new View.OnClickListener() {
			private final LockActivity activity = LockActivity.this;

			@Override
			public void onClick(View v) {
				// The reset flow is handed to ContactLookup with the current password type and
				// account; confirming shows an alert whose action closes the lock, and cancelling
				// does nothing.
				ContactLookup.findPassword(
						activity, activity.passwordType, activity.account,
						new ResetListener() {
							@Override
							public void onResetConfirmed() {
								// 确认重置密码
								DialogHelper.showAlert(activity, activity.getString(R.string.reset_password_text), activity.getString(R.string.reset_password_content), activity, new ActionCallback() {

									@Override
									public void onAction() {
										activity.finish();// 密码重置完成
									}
								});
							}

							@Override
							public void onResetCancelled() {
								// 取消重置密码
							}
						});
			}
		});
	}

	private void verifyPassword() {
		/** 需要同步时先从服务器获取私密空间密码 */
		if(userManager.needsPrivacyPwdSync()) {
			syncPrivacyPassword();
		}else if(TextUtils.equals(pendingPassword, userManager.getPrivacyPwd())) {
			openPrivateSpace();
		}else {
			Toast.makeText(this, "密码输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void syncPrivacyPassword() {

		String account = userManager.getAccount();// 帐号
		// The login sends a digest of the account password, not the stored privacy password.
		String password = DigestUtils.digest(userManager.getPassword().getBytes());
		
		DialogHelper.showLoading(LockActivity.this);//显示进度框
		// The flag is cleared again in onFinish, which the async handler calls after either
		// success or failure, together with dismissing the loading dialog.
		userManager.setSyncing(true);
		
		ResponseCallback callback = new ResponseCallback(LockActivity.this,
				null);// OpenApi请求回调
		// The request is encoded and posted as a raw byte body to the user_manage_url resource.
		LoginRequest request = new LoginRequest(account, password, 1, callback);

		byte[] body = request.encode().toByteArray();

		final ByteArrayEntity paramsEntity = new ByteArrayEntity(body);

		HttpClient.post(LockActivity.this,
				this.getResources().getString(R.string.user_manage_url),
				paramsEntity, null, new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						DialogHelper.dismissLoading();
						userManager.setSyncing(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = null;
						try {
							if (responseBody != null) {
								responseString = new String(responseBody, "UTF-8");
								if (!TextUtils.isEmpty(responseString)) {
									UserLoginResponseInfo responseInfo = JsonUtils.fromJson(
											responseString, UserLoginResponseInfo.class);
									int state = responseInfo.getState();
									// State 1 is the only one handled here; any other state is
									// passed to ErrorHandler.
									if (state == 1) {
										String privacyPassword = responseInfo.getPrivacyPwd();
										// The server's value is compared with the digest in
										// pendingPassword, which was set before this request was
										// made.
										if (TextUtils.equals(pendingPassword, privacyPassword)) {
											
											openPrivateSpace();
										} else {
											Toast.makeText(LockActivity.this, "密码输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
										}
										// Only a value that differs from the local copy is written
										// back, after the privacy state is set to false.
										if(!TextUtils.equals(userManager.getPrivacyPwd(), privacyPassword)) {
											ContactLookup.updatePrivacyState(LockActivity.this, false);
											savePrivacyPassword(LockActivity.this, privacyPassword);
										}
									} else {
										// 其他执行错误
										ErrorHandler.handleErrorCode(LockActivity.this, "LockActivity", state);
									}
									// The server time is recorded for any parsed response, whether
									// or not its state was 1.
									ServerTimeManager.getInstance(LockActivity.this).setServerTime(responseInfo.getServerTime());
								} else {
									// 未收到任何数据
									ErrorHandler.handleErrorCode(LockActivity.this, "LockActivity", 0);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception while decoding, parsing or handling the result is
							// printed and logged; the user sees no toast from this path.
							ErrorHandler.logException(LockActivity.this, "LockActivity", e);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A transport or HTTP failure reports the fixed code -555 instead of the
						// status code.
						ErrorHandler.handleErrorCode(LockActivity.this, "LockActivity", -555);
					}

				});
	}
	
	/** 打开私密空间 */
	final void openPrivateSpace() {
		Intent intent = new Intent();
		if (pendingIntent != null) {
			// Only the "add_secret_contacts_ACTION" request is forwarded, with its name and
			// phoneNumber extras; any other action opens the space with a plain Intent.
			if(TextUtils.equals(pendingIntent.getAction(), "add_secret_contacts_ACTION")) {
				String name = pendingIntent.getStringExtra("name");
				String phoneNumber = pendingIntent.getStringExtra("phoneNumber");
				intent.setAction("add_secret_contacts_ACTION");
				intent.putExtra("name", name);
				intent.putExtra("phoneNumber", phoneNumber);
			}
			// Cleared so the request is forwarded once even if this method runs again.
			pendingIntent = null;
		}
		intent.setClass(this, PrivateSpaceActivity.class);
		
		startActivity(intent);
		// Finishing removes the lock from the back stack, so Back from the private space does not
		// return to it.
		finish();
	}
	
	@Override
	public void onPatternStart() {
		Log.d("LockActivity","onPatternStart");
	}

	@Override
	public void onPatternCellAdded(List<PatternCell> pattern) {
		Log.d("LockActivity","onPatternCellAdded");
	}

	@Override
	public void onPatternCleared() {
		Log.d("LockActivity","onPatternCleared");
	}

	@Override
	public void onPatternDetected(List<PatternCell> pattern) {
		Log.d("LockActivity","onPatternDetected");
		// Later comparisons use the string form of the drawn cells, digested.
		String pwd = LockPatternView.patternToString(pattern);
		// The stored privacy password is kept as a digest, so the drawn pattern is digested before
		// comparing. A stored copy that is due for sync is not compared: the server checks it.
		if(!userManager.needsPrivacyPwdSync()
				&& !TextUtils.equals(DigestUtils.digest(pwd.getBytes()), userManager.getPrivacyPwd())) {
			// Marks the drawn pattern as wrong on the view.
			patternView.setDisplayMode(PatternDisplayMode.Wrong);
			remainingTries--;
			hintText.setText("密码错误，还可以输入" + remainingTries + "次");
			hintText.setTextColor(Color.RED);
			if(remainingTries <= 0) {
				finish();//次数用完自动退出密码锁
			}
		}else {
			//校验密码格式
			if(!InputValidator.getInstance().isValidPassword(pwd)) {
				// A bad format shows a toast and returns without using up a try.
				Toast.makeText(this, "密码格式错误!", Toast.LENGTH_SHORT).show();
				return;
			}
			//设置待验证密码
			pendingPassword = DigestUtils.digest(pwd.getBytes());
			// verifyPassword checks the sync flag again: if no sync is due it compares locally and
			// opens the space on a match; if one is due it starts the server login.
			verifyPassword();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
