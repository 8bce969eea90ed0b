/*
 * Creates a chat group from a name and an optional image URI passed in the launching intent, then
 * shows the outcome on one screen. onCreate reads both extras into fields and calls createGroup,
 * which posts an encoded create request. On state 1 it either fills the group card at once or,
 * when an image URI is present, hands the new group id to uploadIcon. uploadIcon first asks the
 * server for a stream id and then uploads the image under it. Each success path ends by sending
 * message what 1 to the handler held by AppGlobals, if one is set.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.ImageChooser;
import com.android.mtalk.common.UploadCallback;
import com.android.mtalk.entity.CommonUploadResponseInfo;
import com.android.mtalk.entity.CreateCrowdResponseInfo;
import com.android.mtalk.entity.ManagerModCrowdLogResponseInfo;
import com.android.mtalk.request.CreateCrowdRequest;
import com.android.mtalk.request.ModCrowdLogRequest;
import com.android.mtalk.view.AlwaysMarqueeTextView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class GroupCreateResultActivity extends Activity implements View.OnClickListener {
	TextView noticeText;
	RelativeLayout infoLayout;
	ImageView iconView;
	AlwaysMarqueeTextView nameText;
	TextView idText;
	private TextView introText;
	private ImageButton backButton;
	private ImageButton moreButton;
	private TextView titleText;

	// image loader helper
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in initViews, so any displayImage call must come after it; an empty or null URI and a
	 * failed load both show default_group_icon.
	 */
	DisplayImageOptions imageOptions;

	/**
	 * Read from the "image_uri" extra; null or empty means no icon is uploaded and the default
	 * icon is shown.
	 */
	String imageUri;
	/**
	 * Read from the "group_name" extra; sent in the create request and shown in the group card on
	 * success.
	 */
	String groupName;

	/**
	 * Must run after setContentView because every view is looked up by id; the result callbacks
	 * write into these views later.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		moreButton = (ImageButton) findViewById(R.id.title_bar_more);
		moreButton.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.title_bar_text);
		titleText.setText("");	
		infoLayout = (RelativeLayout) findViewById(R.id.activity_group_create_result_info);
		noticeText = (TextView) findViewById(R.id.activity_group_create_result_notice);
		iconView = (ImageView) findViewById(R.id.group_info_item1_icon);
		nameText = (AlwaysMarqueeTextView) findViewById(R.id.group_info_item1_name);
		idText = (TextView) findViewById(R.id.group_info_item1_id);
		introText = (TextView) findViewById(R.id.group_info_item1_introduction);
		introText.setVisibility(View.INVISIBLE);

		// 初始化图片设置
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_icon)
				.showImageForEmptyUri(R.drawable.default_group_icon)
				.showImageOnFail(R.drawable.default_group_icon).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Called only from createGroup after the server reports state 1, so groupId belongs to a group
	 * that already exists. Every branch below dismisses the loading dialog itself, because
	 * onFinish does not.
	 */
	final void uploadIcon(final int groupId) {
		final ResponseCallback responseCallback = new ResponseCallback(this,
				null);
		ModCrowdLogRequest modCrowdLogRequest = new ModCrowdLogRequest(groupId,
				responseCallback);

		byte[] reqBuffer = modCrowdLogRequest.encode().toByteArray();
		HttpEntity requestEntity = new ByteArrayEntity(reqBuffer);
		HttpClient.post(this, getString(R.string.group_chat_url), requestEntity,
				null, new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						// The create request's end closed the progress; it shows again until the
						// upload ends.
						DialogHelper.showLoading(GroupCreateResultActivity.this);
					}

					// The dialog stays up here because on state 1 the image upload is still
					// running; its callbacks close the dialog.
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String content) {
						if (!TextUtils.isEmpty(content)) {

							try {
								ManagerModCrowdLogResponseInfo info = JsonUtils
										.fromJson(content,
												ManagerModCrowdLogResponseInfo.class);
								int state = info.getState();

								// Only state 1 goes on to upload; any other state goes to
								// ErrorHandler and the failure text.
								if (state == 1) {
									// The stream id from this response is what ties the uploaded
									// file to the group icon.
									final int streamId = info.getGroupIcoMsgId();
									ImageChooser.upload(streamId,
											getString(R.string.upload_single_file),
											imageUri,
											1, GroupCreateResultActivity.this,
											new UploadCallback() {

												@Override
												public void onSuccess(int statusCode,
														Header[] headers,
														byte[] responseBody) {
													// Decodes the body with the platform default charset
													// before parsing it as JSON.
													String result = new String(
															responseBody);
													try {
														CommonUploadResponseInfo info = JsonUtils
																.fromJson(result,
																		CommonUploadResponseInfo.class);
														// The card is filled only after the upload response
														// parses, so its photo URL is the icon that is
														// shown.
														idText.setText(String
																.valueOf(groupId)); // 设置群id
														nameText
																.setText(groupName);
														imageLoader.displayImage(
																info.getPhotoURL(),
																iconView,
																imageOptions); // 设置群头像
														infoLayout
																.setVisibility(View.VISIBLE);
														noticeText
																.setText(R.string.create_group_success);

														// notify the registered handler, if any
														if (AppGlobals.handler != null) {
															Message message = new Message();
															// Same message code as the no-icon path in
															// createGroup, so a listener sees one signal
															// whichever path succeeds.
															message.what = 1;
															AppGlobals.handler
																	.sendMessage(message);
														}

													} catch (Exception e) {
														e.printStackTrace();
														noticeText
																.setText(R.string.create_group_failure);
													} finally {
														// The dialog closes whether the upload response
														// parsed or threw.
														DialogHelper.dismissLoading();
													}

												}

												@Override
												public void onFailure(int statusCode,
														Header[] headers,
														byte[] responseBody,
														Throwable error) {
													noticeText
															.setText(R.string.create_group_failure);
													DialogHelper.dismissLoading();
												}
											});

								} else {
									ErrorHandler
											.handleErrorCode(
													GroupCreateResultActivity.this,
													"GroupCreateResultActivity",
													state);
									noticeText
											.setText(R.string.create_group_failure);
									DialogHelper.dismissLoading();
								}

							} catch (Exception e) {
								e.printStackTrace();
								ErrorHandler.logException(
										GroupCreateResultActivity.this, content, e);

								noticeText
										.setText(R.string.create_group_failure);
								DialogHelper.dismissLoading();
							}

						} else {
							noticeText.setText(R.string.create_group_failure);
							DialogHelper.dismissLoading();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content,
							Throwable error) {
						// Transport failures report the fixed code -555, the same one createGroup
						// uses, instead of a server state.
						ErrorHandler.handleErrorCode(
								GroupCreateResultActivity.this,
								"GroupCreateResultActivity",
								-555);
						noticeText.setText(R.string.create_group_failure);
						DialogHelper.dismissLoading();
					}
				});

	}

	/**
	 * A logged-out user gets a toast and the activity finishes with no request sent. Otherwise the
	 * dialog opens before the post, and onFinish closes it after either outcome.
	 */
	private void createGroup() {
		AccountManager accountManager = AccountManager.getInstance(this);
		if (!accountManager.isLoggedIn()) {
			Toast.makeText(this, "你还没有登录", Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
		DialogHelper.showLoading(this);
		final ResponseCallback responseCallback = new ResponseCallback(this,
				null);
		// Sends groupName with two fixed values of 1; the response carries the state and the new
		// group id.
		CreateCrowdRequest crowdRequest = new CreateCrowdRequest(groupName, 1,
				1, responseCallback);

		byte[] reqBuffer = crowdRequest.encode().toByteArray();
		HttpEntity requestEntity = new ByteArrayEntity(reqBuffer);
		HttpClient.post(this, getString(R.string.group_chat_url), requestEntity,
				null, new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						DialogHelper.dismissLoading();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String content) {
						// An empty body is treated as a failure without going to ErrorHandler.
						boolean isBlank = TextUtils.isEmpty(content);
						try {
							if (!isBlank) {
								CreateCrowdResponseInfo info = JsonUtils
										.fromJson(content, CreateCrowdResponseInfo.class);
								int state = info.getState();
								if (state == 1) {
									// With an image, the card stays hidden until uploadIcon fills
									// it. Without one, it is filled here from the create response.
									if (!TextUtils.isEmpty(imageUri)) {
										uploadIcon(info.getGroupId());
									} else {
										idText.setText(String.valueOf(info
												.getGroupId())); // 设置群id
										nameText.setText(groupName);
										imageLoader
												.displayImage(null, iconView, imageOptions); // 设置群头像
										infoLayout
												.setVisibility(View.VISIBLE);
										noticeText
												.setText(R.string.create_group_success);
										// notify the registered handler, if any
										if (AppGlobals.handler != null) {
											Message message = new Message();
											message.what = 1;
											AppGlobals.handler.sendMessage(message);
										}
									}
									
									// This toast appears on both branches, before any icon upload
									// has finished.
									Toast.makeText(GroupCreateResultActivity.this,
											"创建群成功", Toast.LENGTH_SHORT).show();
								} else {
									// A non-1 state is passed to ErrorHandler and the screen
									// closes, so the failure text is not shown in this case.
									ErrorHandler
											.handleErrorCode(
													GroupCreateResultActivity.this,
													"GroupCreateResultActivity",
													state);
									finish();
								}
							} else {
								noticeText.setText(R.string.create_group_failure);
							}

						} catch (Exception e) {
							e.printStackTrace();
							ErrorHandler.logException(
									GroupCreateResultActivity.this, content, e);

							// A parse failure is logged with the raw body and shown as the failure
							// text.
							noticeText.setText(R.string.create_group_failure);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content,
							Throwable error) {
						// Same fixed code as in uploadIcon; the screen stays open with the failure
						// text.
						ErrorHandler.handleErrorCode(
								GroupCreateResultActivity.this,
								"GroupCreateResultActivity",
								-555);
						noticeText.setText(R.string.create_group_failure);
					}

				});
		}
	}

	@Override
	public void onClick(View v) {

		// Only the title bar back button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create_result);
		initViews();

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}

		// A missing "image_uri" extra yields null, which later skips the icon upload.
		Bundle bundle = intent.getExtras();
		groupName = bundle.getString("group_name");
		imageUri = bundle.getString("image_uri");
		// Runs after initViews because its callbacks write into the views looked up there.
		createGroup();

	}

}
