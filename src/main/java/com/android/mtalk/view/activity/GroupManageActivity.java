/*
 * Shows the management settings for the crowd held in ChatActivity.currentGroup. The rows in the
 * list lead either to other screens or to the validation pop-up. Pop-up items and the anonymity
 * toggle both come back through onClick, which calls updateSetting. updateSetting posts one
 * encoded SetCrowdRequest and, on success, writes the new value into the shared CrowdDetail
 * object. It then refreshes the adapter and sends message 2 to AppGlobals.handler. The views are
 * built only when a current crowd exists, so the click and item handlers depend on onCreate having
 * found one.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.entity.CommonSyncResponse;
import com.android.mtalk.request.SetCrowdRequest;
import com.android.mtalk.view.ManagePopupWindow;
import com.android.mtalk.view.adapter.GroupManageAdapter;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;
import com.tcd.commons.util.NetworkChecker;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Settings screen for the crowd in ChatActivity.currentGroup. A pop-up picks the join-validation
 * mode, and a toggle switches anonymity.
 */
public class GroupManageActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ImageButton backButton;
	RelativeLayout popupLayout;
	GroupManageAdapter adapter;
	private ManagePopupWindow popupWindow;
	/**
	 * Mirrors crowdDetail's anonymity flag: it is set in onCreate and flipped only after the
	 * server accepts a toggle change, and it decides which value the next toggle click sends.
	 */
	boolean isAnonymous;
	private int[] manageItems;
	/**
	 * Holds the value sent by the most recent pop-up or toggle click.
	 */
	private int selectedType;
	private CrowdDetail crowdDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_manage);

		// Shares the crowd object with ChatActivity, so setters called here change what
		// ChatActivity sees too.
		crowdDetail = ChatActivity.currentGroup;

		if (crowdDetail != null) {
			initViews();
			if (crowdDetail.getGIsAnonymous() == 1) {
				isAnonymous = true;
			} else
				isAnonymous = false;
		}
	}

	/**
	 * Needs crowdDetail set first, because the adapter is built from it.
	 */
	public void initViews() {
		manageItems = new int[] { R.string.group_manage_allow_all,
				R.string.group_manage_authentication,
				R.string.group_manage_forbid };
		backButton = (ImageButton) findViewById(R.id.activity_group_manage_button_back);
		backButton.setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.activity_group_manage_list);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new GroupManageAdapter(this, this, crowdDetail);
		listView.setAdapter(adapter);

		popupLayout = (RelativeLayout) findViewById(R.id.activity_group_manage_layout2);
		popupWindow = new ManagePopupWindow(this, this, manageItems);
		// popupLayout is shown just before the pop-up opens and is hidden here on any dismissal,
		// so the two stay in step.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupLayout.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Any click closes an open pop-up first, including a click on one of its own items.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.activity_group_manage_button_back:
			finish();
			break;
		// Pop-up item 1 sends validation value 3, item 2 sends 1 and item 3 sends 2, all with type
		// 3.
		case R.id.pop_window_item1:
			selectedType = 3;
			updateSetting(crowdDetail, 3,
					selectedType, v);
			break;
		case R.id.pop_window_item2:
			selectedType = 1;
			updateSetting(crowdDetail, 3,
					selectedType, v);
			break;
		case R.id.pop_window_item3:
			selectedType = 2;
			updateSetting(crowdDetail, 3,
					selectedType, v);
			break;
		case R.id.group_manage_item1_toggle:
			// The toggle sends the opposite of the current flag: 0 when anonymous, 1 when not.
			if (isAnonymous) {
				selectedType = 0;
				updateSetting(crowdDetail,
						1, selectedType, v);
			} else {
				selectedType = 1;
				updateSetting(crowdDetail,
						1, selectedType, v);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (crowdDetail != null) {
			// Reloads the crowd each time the screen becomes visible, then redraws the list.
			ChatActivity.loadCrowdDetail(this.crowdDetail, this,
					1);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A role of 1 gets four rows: 0 edit info, 1 managers, 2 validation, 3 upgrade. Any other
		// role gets two rows: 0 edit info, 1 validation.
		if (this.crowdDetail.getGRole() == 1) {
			if (position == 2) {// 群验证设置
				popupLayout
						.setVisibility(View.VISIBLE);
				popupWindow.showPopup(null, getWindow().getDecorView());
			} else if (position == 3) {// 群升级
				Intent intent = new Intent();
				intent.setClass(this, GroupUpgradeActivity.class);
				startActivity(intent);
			} else if (position == 0) {// 群信息编辑
				Intent intent = new Intent();
				intent.setClass(this, GroupInfoEditActivity.class);
				startActivity(intent);
			} else if (position == 1) {// 群管理员设置
				Intent intent = new Intent();
				intent.setClass(this, GroupSetManagerActivity.class);
				startActivity(intent);
			}

		} else if (position == 1) {// 群验证设置
			popupLayout
					.setVisibility(View.VISIBLE);
			popupWindow.showPopup(null, getWindow().getDecorView());
		} else if (position == 0) {// 群信息编辑
			Intent intent = new Intent();
			intent.setClass(this, GroupInfoEditActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sends one setting change. Type 3 sets the validation mode and type 1 sets anonymity; content
	 * is the new value. No request is sent when offline, when crowd is null or when the value is
	 * unchanged.
	 */
	private void updateSetting(final CrowdDetail crowd, final int type,
			final int content, final View view) {
		NetworkChecker checker = new NetworkChecker(this);
		// Gives up only when both checks report no network.
		if (!checker.isNetworkConnected() && !checker.isNetworkAvailable()) {
			Toast.makeText(this, "亲,网络不给力,请检查你的网络连接", Toast.LENGTH_LONG)
					.show();
			return;
		}

		boolean needRequest = false;
		if (crowd != null) {
			if (type == 3) {// 设置群验证模式时
				// Compares against the locally stored value. For example, a stored validation of 1
				// followed by pop-up item 2 (content 1) sends nothing.
				needRequest = (crowd.getGValidate() != content);
			} else if (type == 1) {
				needRequest = (crowd.getGIsAnonymous() != content);
			}
		} else {
			return;
		}

		if (!needRequest) {
			return;
		}

		ResponseCallback callback = new ResponseCallback(this, null);
		final byte[] body = new SetCrowdRequest(crowd.getGId(), type, content,
				callback).encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(body);

		// The loading dialog is closed in onFinish, which runs after success or failure.
		DialogHelper.showLoading(this);
		HttpClient.post(this, getString(R.string.group_chat_url),
				entity, null, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable throwable) {
						// Transport failures, empty bodies and unparsable replies all end here
						// with code -300 and a failure toast.
						ErrorHandler.handleErrorCode(GroupManageActivity.this, "GroupManageActivity",
								-300);
						Toast.makeText(
								GroupManageActivity.this,
								"设置失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						DialogHelper.dismissLoading();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						boolean isCalledError = false;
						if (!TextUtils
								.isEmpty(response)) {
							try {
								CommonSyncResponse entity = JsonUtils
										.fromJson(response,
												CommonSyncResponse.class);
								int state = entity.getState();
								// State 1 means accepted. Only then is the local crowd updated, so
								// a rejected change leaves crowd and toggle as they were.
								if (state == 1) {
									if (type == 3) {
										crowd.setGValidate(content);
									} else if (type == 1) {
										crowd.setGIsAnonymous(content);
										// The toggle image and flag flip together with the stored
										// value; view is the toggle that was clicked.
										if (isAnonymous) {
											view
													.setBackgroundResource(R.drawable.btn_toggle_off);
											isAnonymous = false;
										} else {
											view
													.setBackgroundResource(R.drawable.btn_toggle_on);
											isAnonymous = true;
										}

									}

									Toast.makeText(
											GroupManageActivity.this,
											"设置成功", Toast.LENGTH_LONG).show();
									adapter.notifyDataSetChanged();

									// Message 2 tells whichever handler is registered globally
									// that crowd data changed. It is skipped when none is set.
									if (AppGlobals.handler != null) {
										Message message = new Message();
										message.what = 2;
										AppGlobals.handler
												.sendMessage(message);
									}
								} else {
									// Other states are passed to ErrorHandler with the server's
									// own state code.
									ErrorHandler.handleErrorCode(
											GroupManageActivity.this,
											"GroupManageActivity", state);
									Toast.makeText(
											GroupManageActivity.this,
											"设置失败", Toast.LENGTH_LONG)
											.show();
								}

							} catch (Exception e) {
								e.printStackTrace();
								isCalledError = true;
							}
						} else {
							isCalledError = true;
						}

						// Routes an empty or unparsable reply through onFailure, so the user gets
						// the same failure toast.
						if (isCalledError) {
							onFailure(-1, headers, response,
									null);
						}
					}
				});

	}
}
