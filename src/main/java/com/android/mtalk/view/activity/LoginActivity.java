package com.android.mtalk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ConfirmCallback;
import com.android.mtalk.common.ContactLookup;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.InputValidator;
import com.android.mtalk.common.KeyboardUtils;
import com.android.mtalk.common.MenuController;
import com.android.mtalk.common.ServerTimeManager;
import com.android.mtalk.data.BlackListManager;
import com.android.mtalk.request.GroupChatRequest;
import com.android.mtalk.request.LoginRequest;
import com.android.mtalk.request.SetCloudPhoneRequest;
import com.android.mtalk.slidemenu.MenuActionListener;
import com.android.mtalk.dao.impl.CrowdDetailDaoImpl;
import com.android.mtalk.entity.CommonSyncResponse;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.Constants.PasswordType;
import com.android.mtalk.entity.SeeCrowdListResponseInfo;
import com.android.mtalk.entity.UserLoginResponseInfo;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.DigestUtils;
import com.tcd.commons.util.JsonUtils;
import com.tcd.commons.util.PhoneNumberUtils;
import com.tcd.commons.util.SimCardUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 登录界面
 *
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	static String TAG = "LoginActivity";

	private LinearLayout loginLayout; //登录、注册背景布局

	private EditText accountNameEdit;//用户名输入框
	private EditText passwordEdit;//密码输入框

	private CheckBox showPasswordCheck;//显示密码的复选框
	private TextView findPasswordText;//忘记密码

	private Button loginButton;//登录按钮
	private TextView backRegisterText;//注册按钮

	String userName;
	String password;

	private String encryptedPassword;

	private PasswordType passwordType;

	private Intent intent;

	public static void loadUserManage(final Context context) {
		List<String> list = new ArrayList<String>();
		list.clear();
		ResponseCallback callback = new ResponseCallback(context, null);
		SetCloudPhoneRequest request = new SetCloudPhoneRequest(3, list, callback);
		byte[] requestBody = request.encode().toByteArray();

		ByteArrayEntity entity = new ByteArrayEntity(requestBody);

		String url = context.getResources().getString(R.string.user_manage_url);
		HttpClient.post(context, url, entity, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					try {
						String responseJson = new String(responseBody, "UTF-8");

						if (!TextUtils.isEmpty(responseJson)) {
							CommonSyncResponse commonSyncResponse = JsonUtils.fromJson(responseJson,
									CommonSyncResponse.class);
							commonSyncResponse.getState();
							ServerTimeManager.getInstance(context).setServerTime(commonSyncResponse.getServerTime());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

	}

	//已登录且带有附加数据时跳转到好友详情
	private void jumpToFriendsIfLoggedIn() {
		if (session.isLoggedIn() && intent.getExtras() != null) {
			intent.setClass(this, FriendsDetailActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void initIntentData() {
		passwordType = PasswordType.USER_LOGIN;
		intent = getIntent();
		if (intent == null) {

		} else {
			String action = intent.getAction();
			// 销售登录时预填帐号和密码
			if (TextUtils.equals("com.android.mtalk.DO_SALE_AND_LOGIN_ACTION", action)) {
				userName = intent.getStringExtra("user_name");
				password = intent.getStringExtra("password");
			} else {
				jumpToFriendsIfLoggedIn();
			}
		}
	}

	private void initViews() {
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		accountNameEdit = (EditText) findViewById(R.id.account_name_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		showPasswordCheck = (CheckBox) findViewById(R.id.check_show_password);
		findPasswordText = (TextView) findViewById(R.id.find_password);
		loginButton = (Button) findViewById(R.id.login_button);
		backRegisterText = (TextView) findViewById(R.id.back_register);
	}

	private void initFields() {
		CharSequence underlineText = findPasswordText.getText();
		findPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPasswordText.setText(underlineText);

		CharSequence underlineTextRegister = backRegisterText.getText();
		backRegisterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		backRegisterText.setText(underlineTextRegister);

		accountNameEdit.setFilters(new InputFilter[] { new LengthFilter(19) });
		passwordEdit.setFilters(new InputFilter[] { new LengthFilter(6) });

		accountNameEdit.setText(userName);
		passwordEdit.setText(password);
	}

	private void setListeners() {
		loginLayout.setOnClickListener(this);
		showPasswordCheck.setOnCheckedChangeListener(this);
		findPasswordText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		backRegisterText.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// 如果选中，显示密码
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			// 否则隐藏密码
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		String pwd = passwordEdit.getText().toString();
		if (!TextUtils.isEmpty(pwd))
			passwordEdit.setSelection(pwd.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_layout:
				// hide soft input method when touched the background of Login
				// view.
				KeyboardUtils.hideSoftInput(v, this);
				break;

			case R.id.find_password:
				userName = accountNameEdit.getText().toString();
				if (!TextUtils.isEmpty(userName)) {
					ContactLookup.findPassword(this, passwordType, userName, null);
				} else if (TextUtils.isEmpty(userName)) {
					accountNameEdit.setHint("帐号不能为空！");
				}
				break;
			case R.id.login_button:
				// 在按下登录之前隐藏软键盘
				KeyboardUtils.hideSoftInput(v, this);
				if (TextUtils.equals(SimCardUtils.getSimInfo(this), "")) {
					Toast.makeText(this, "亲！读取手机卡信息失败，不能登录!", Toast.LENGTH_SHORT).show();
				} else {
					userName = accountNameEdit.getText().toString();
					password = passwordEdit.getText().toString();
					if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
						// 如果帐号和密码都合法，则执行登录操作
						if (InputValidator.getInstance().isValidAccount(userName)) {
							if (InputValidator.getInstance().isValidPassword(password)) {
								encryptedPassword = DigestUtils.digest(password.getBytes());
								login();
							}
							else
							{
								Toast.makeText(this,"密码格式错误，且长度必须六位!", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "帐号格式错误！", Toast.LENGTH_SHORT).show();
						}
					} else if (TextUtils.isEmpty(userName)) {
						accountNameEdit.setHint("帐号不能为空！");
					} else if (TextUtils.isEmpty(password)) {
						Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.back_register:
			{

				Intent intent = new Intent();
				intent.setClass(this, RegisterActivity.class);
				startActivity(intent);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 登录
	 * */
	final void login() {
		loginButton.setClickable(false);
		// 显示正在登录对话框
		DialogHelper.showLoading(this);
		AccountManager.getInstance(LoginActivity.this).setLoggingIn(true);

		ResponseCallback callback = new ResponseCallback(this, null);

		LoginRequest request = new LoginRequest(userName, encryptedPassword, 1, callback);
		byte[] requestBody = request.encode().toByteArray();

		ByteArrayEntity entity = new ByteArrayEntity(requestBody);

		String url = this.getResources().getString(R.string.user_manage_url);
		HttpClient.post(this, url, entity, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				DialogHelper.dismissLoading();
				AccountManager.getInstance(LoginActivity.this).setLoggingIn(false);
				loginButton.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (responseBody != null) {
						String responseJson = new String(responseBody, "UTF-8");
						if (!TextUtils.isEmpty(responseJson)) {
							UserLoginResponseInfo userLoginResponseInfo = JsonUtils.fromJson(responseJson,
									UserLoginResponseInfo.class);
							int state = userLoginResponseInfo.getState();

							if (state == 1) {
								String statusCast = userLoginResponseInfo.getSignature();
								OnOff anonymous = userLoginResponseInfo.getAnonymous();

								String privacyPwd = userLoginResponseInfo.getPrivacyPwd(); //隐私密码
								int prestNum = userLoginResponseInfo.getPrestNum();
								int baseNum = userLoginResponseInfo.getBaseNum();
								boolean sales = userLoginResponseInfo.isSales(); //是否销售
								String phone = userLoginResponseInfo.getPhone();
								String headPhotoUrl = userLoginResponseInfo.getHeadPhotoUrl();
								String backgroundPhotoURL = userLoginResponseInfo.getBackgroundPhotoURL();
								if (sales) { //已销售

									// 重置本地帐号
									AccountManager.getInstance(LoginActivity.this).resetAccount();
									// 存储登录帐号到本地
									String userName1 = userName;
									String password1 = password;
									String deviceToken = SimCardUtils.getSimInfo(LoginActivity.this);
									AccountManager
											.getInstance(LoginActivity.this)
											.saveAccount(userName1, password1, deviceToken, statusCast, anonymous,
													privacyPwd, prestNum, baseNum, phone, headPhotoUrl,backgroundPhotoURL);


									// 延迟1000毫秒初始化左菜单
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											MenuController.getInstance(LoginActivity.this).initLeftMenu((MenuActionListener) null);
										}
									}, 1000);
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											if (BlackListManager
													.getInstance(LoginActivity.this).isAllListMode()) {
											}
											loadUserManage(LoginActivity.this);
										}
									}, 3000);

									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											fetchGroupChats();
										}
									}, 8000);

									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, Main.class);
									startActivity(intent);
								} else { // 未销售，提示是否去销售
									DialogHelper.dismissLoading();
									showDoSaleDialog();
								}
							} else {
								// Handle the error event.
								ErrorHandler.handleErrorCode(LoginActivity.this, TAG, state);
							}

							ServerTimeManager.getInstance(LoginActivity.this).setServerTime(userLoginResponseInfo.getServerTime());
						}
						else {
							ErrorHandler.handleErrorCode(LoginActivity.this, TAG, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ErrorHandler.handleErrorCode(LoginActivity.this, TAG, -555);
			}
		});
	}

	final void sendVerificationSms() {
		String phoneNumber = PhoneNumberUtils.getTargetNumber();
		String message = PhoneNumberUtils.getMessageText(this);

		SmsManager smsManager = SmsManager.getDefault();
		try {
			smsManager.sendTextMessage(phoneNumber, null, message, null, null);
		} catch (SecurityException e) {
			e.printStackTrace();
			System.out.println("系统权限拒绝");
		}
	}

	final void showDoSaleDialog() {
		final String title = getString(R.string.do_sale);
		final String content = getString(R.string.do_sale_content1);
		DialogHelper.showConfirmDialog(title, content, this, new ConfirmCallback() {

			@Override
			public void onCancel() {
				// 执行发送短信操作
				sendVerificationSms();
			}

			@Override
			public void onConfirm() {
				// 执行发送短信操作
				sendVerificationSms();
				// 执行登录
				login();
			}
		});
	}

	/**
	 * 获取服务器上的群信息并保存到本地
	 */

	final void fetchGroupChats() {
		ResponseCallback callback = new ResponseCallback(this, null);
		GroupChatRequest request = new GroupChatRequest(callback);
		byte[] requestBody = request.encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(requestBody);

		String url = this.getString(R.string.group_chat_url);
		HttpClient.post(this, url, entity, null, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responses) {
				if (!TextUtils.isEmpty(responses)) {
					try {
						SeeCrowdListResponseInfo crowdListResponseInfo = JsonUtils.fromJson(responses,
								SeeCrowdListResponseInfo.class);
						int state = crowdListResponseInfo.getState();
						if (state == 1) {
							if (AppGlobals.crowdList == null) {
								AppGlobals.crowdList = new ArrayList<>();
							}
							AppGlobals.crowdList.clear();
							// 接收信息添加到数据库里面
							AppGlobals.crowdList.addAll(crowdListResponseInfo.getCrowdDetailList());
							CrowdDetailDaoImpl daoImpl = CrowdDetailDaoImpl.getInstance(LoginActivity.this);
							daoImpl.deleteAll();
							daoImpl.addCrowds(AppGlobals.crowdList);
							if (HomeActivity.handler != null) {
								Message message = new Message();
								message.what = 2;
								HomeActivity.handler.sendMessage(message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responses, Throwable error) {
				ErrorHandler.handleErrorCode(LoginActivity.this, TAG, -300);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initIntentData();
		initViews();
		initFields();
		setListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		int action = event.getAction();
		if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
			Intent mainIntent = new Intent(this, Main.class);
			startActivity(mainIntent);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
