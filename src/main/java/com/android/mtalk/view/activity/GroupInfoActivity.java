/*
 * Shows the settings screen for the group chat held in ChatActivity.currentGroup: a member list
 * with menu rows, a popup for choosing how group messages are received, and one button that
 * dissolves the group for its owner or leaves it for anyone else. Every onStart reloads the group
 * and calls initViews, which builds a new adapter and popup each time. Row taps go through
 * onItemClick, while taps on the buttons and popup items go through onClick. Each network action
 * encodes a request and posts it to group_chat_url, then parses a CommonSyncResponse whose state 1
 * means success. On success it updates the local DAOs and sends messages to other screens' static
 * handlers.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ConfirmCallback;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.request.CrowdUserSetReceiveModeRequest;
import com.android.mtalk.request.CrowderDismissCrowdRequest;
import com.android.mtalk.request.UserExitCrowdRequest;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.dao.impl.CrowdDetailDaoImpl;
import com.android.mtalk.dao.impl.GroupMsgsDaoImpl;
import com.android.mtalk.entity.CommonSyncResponse;
import com.android.mtalk.entity.GroupMemberListEntity;
import com.android.mtalk.view.ManagePopupWindow;
import com.android.mtalk.view.adapter.GroupMemberAdapter;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;
import com.tcd.commons.util.NetworkChecker;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 群聊信息
 */
public class GroupInfoActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private ImageButton backButton;
	private ImageButton moreButton;
	private TextView titleText;
	private ManagePopupWindow popupWindow;
	/**
	 * String ids for the three rows of the receive-mode popup, handed to ManagePopupWindow in
	 * initViews.
	 */
	private int[] menuResIds;
	RelativeLayout popupLayout;
	/**
	 * Last receive mode picked from the popup; onClick sets it to 0, 2 or 1 before calling
	 * setMsgHidden.
	 */
	private int msgHideType;
	private AccountManager userManager;
	private TextView exitButton;
	/**
	 * Static, so the static handler below can redraw it; initViews replaces it on every onStart.
	 */
	public static GroupMemberAdapter adapter;
	// 群详情
	CrowdDetail group;
	/**
	 * Never assigned in this class, so it keeps Java's default of 0 unless other code sets it;
	 * only messages whose what equals it trigger a redraw.
	 */
	public static int refreshWhat;
	/**
	 * Replaced with a new Handler on every onCreate; whichever instance was created last is the
	 * one other code reaches.
	 */
	public static Handler handler;
	CrowdDetailDaoImpl crowdDao;
	GroupMsgsDaoImpl msgsDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_group_info);
		userManager = AccountManager.getInstance(this);
		crowdDao = CrowdDetailDaoImpl.getInstance(this);
		msgsDao = GroupMsgsDaoImpl.getInstance(this);
		// The no-argument Handler binds to the looper of the thread running onCreate, so
		// handleMessage runs there and may touch the adapter; messages with any other what are
		// ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == refreshWhat) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		group = ChatActivity.currentGroup;
		// finish() only asks for the activity to close and does not leave onStart, so the steps
		// below still run; initViews checks group before reading its role.
		if (group == null) {
			finish();
		}
		// 读取群成员
		ChatActivity.loadMembers(group, this, 1);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 初始化视图控件
		initViews();
	}

	/**
	 * Runs on every onStart, so the list adapter, popup and button label are rebuilt from the
	 * current group and member list each time the screen returns to the front.
	 */
	private void initViews() {
		menuResIds = new int[] { R.string.msg_rec_notice,
				R.string.msg_only_rec, R.string.msg_shield };
		listView = (ListView) findViewById(R.id.activity_group_info_xlist);
		adapter = new GroupMemberAdapter(group, this, this,
				ChatActivity.memberList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		moreButton = (ImageButton) findViewById(R.id.title_bar_more);
		moreButton.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.title_bar_text);
		titleText.setText(R.string.group_info_text);
		exitButton = (TextView) findViewById(R.id.activity_group_info_exit_dimiss_btn);
		exitButton.setOnClickListener(this);
		if (group != null) {
			// Role 1 marks the owner, who sees the dissolve label; any other role, including 0,
			// sees the exit label, matching the branch taken in onClick.
			if (group.getGRole() == 1) {
				exitButton.setText(R.string.dissolve_group);
			} else {
				exitButton.setText(R.string.exit_this_group);
			}
		}
		popupLayout = (RelativeLayout) findViewById(R.id.activity_group_info_layout2);
		popupWindow = new ManagePopupWindow(this, this,
				this.menuResIds);
		// popupLayout is made visible in onItemClick just before the popup opens, and this
		// listener hides it again however the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Dispatches on the tapped row position: positions 1 to 5 open a screen or the popup, and any
	 * other position, including 0, does nothing.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		Log.i("", "点击" + pos);
		switch (pos) {
		case 1:// 群名片
			Intent cardIntent = new Intent();
			// The card screen is opened for the signed-in user's own id within this group, with
			// type_role fixed at 0.
			cardIntent.putExtra("group_id", this.group.getGId());
			cardIntent.putExtra("user_id",
					ChatActivity.getUserId(this.userManager.getAccount()));
			cardIntent.putExtra("type_role", 0);
			cardIntent.setClass(this, GroupCardActivity.class);
			startActivity(cardIntent);
			break;
		case 2:// 群成员
			Intent membersIntent = new Intent();
			membersIntent.setClass(this, GroupMembersActivity.class);
			startActivity(membersIntent);
			break;
		case 3:// 消息记录
			Intent recordIntent = new Intent();
			recordIntent.putExtra("group_id", this.group.getGId());
			recordIntent.setClass(this, GroupMsgRecordActivity.class);
			startActivity(recordIntent);
			break;
		case 4:// 消息设置
			// The layout is shown first so the dismiss listener set in initViews has something to
			// hide when the popup closes.
			this.popupLayout.setVisibility(View.VISIBLE);
			this.popupWindow.showPopup(null, this.getWindow()
					.getDecorView());
			break;
		case 5:// 群管理
			Intent manageIntent = new Intent();
			manageIntent.setClass(this, GroupManageActivity.class);
			startActivity(manageIntent);
			break;

		}
	}

	/**
	 * Handles the back button, the three popup items, the add-member row and the exit/dissolve
	 * button. Closing an open popup first means picking a mode also closes the menu.
	 */
	@Override
	public void onClick(View v) {
		// 如果菜单开启,则先隐藏
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.title_bar_back:
			this.finish();
			break;
		case R.id.pop_window_item1:// 设置群消息接收方式
			// Popup items map to modes out of order: item1 gives 0, item2 gives 2, item3 gives 1.
			// The number is sent to the server unchanged and stored as the group's hide flag.
			msgHideType = 0;
			this.setMsgHidden(group, msgHideType);
			break;
		case R.id.pop_window_item2:// 设置群消息接收方式
			msgHideType = 2;
			this.setMsgHidden(group, msgHideType);
			break;
		case R.id.pop_window_item3:// 设置群消息接收方式
			msgHideType = 1;
			this.setMsgHidden(group, msgHideType);
			break;
		case R.id.group_info_item_member5:// 添加成员
			// Inviting needs a logged-in account; without one the method returns after the toast
			// and no screen opens.
			if (!AccountManager.getInstance(this).isLoggedIn()) {
				Toast.makeText(this, "亲,你还没有登录", Toast.LENGTH_LONG).show();
				return;
			}
			Intent inviteIntent = new Intent(this, GroupInviteUserActivity.class);
			inviteIntent.putExtra("CROWDID", group.getGId());
			// Collects the phone of every entry in ChatActivity.memberList; if that list is null,
			// an empty list is sent.
			ArrayList<String> idList = new ArrayList<String>();
			if (ChatActivity.memberList != null) {
				//当前群中存在的成员
				for (GroupMemberListEntity entity : ChatActivity.memberList) {
					idList.add(entity.getPhone());
				}
			}
			// Role 0 sends USERROLE 2 and every other role sends 1, so an owner with role 1 sends
			// 1.
			inviteIntent.putStringArrayListExtra("PHONELIST", idList);
			// userRole
			if (group.getGRole() == 0) { 
				// 如果我不是群主
				inviteIntent.putExtra("USERROLE", 2);
			} else {
				inviteIntent.putExtra("USERROLE", 1);
			}
			// 跳入邀请界面
			startActivity(inviteIntent);
			break;
		case R.id.activity_group_info_exit_dimiss_btn:
			// The action follows the same role test that chose the button label, and either path
			// runs only after the user confirms the dialog.
			if (group.getGRole() == 1) { // 群主可以解散群
				DialogHelper.showConfirmDialog("解散群", "是否确定解散该群？", this,
						new ConfirmCallback() {
							@Override
							public void onConfirm() {
								// 解散群
								dissolveGroup(group);
							}

							@Override
							public void onCancel() {
							}
						});
			} else { // 普通群成员只能退出群
				DialogHelper.showConfirmDialog("退出群", "是否确定退出该群？", this,
						new ConfirmCallback() {
							@Override
							public void onConfirm() {
								// 退出群
								exitGroup(group);
							}

							@Override
							public void onCancel() {
							}

						});
			}
			break;
		}
	}

	// 是否隐藏群聊的消息
	private void setMsgHidden(final CrowdDetail group, final int hideType) {
		if (group != null) {
			// 检查网络
			NetworkChecker checker = new NetworkChecker(this);
			boolean isConnect = checker.isWifiConnected() || checker.isMobileConnected();
			if (!isConnect) {
				Toast.makeText(this, "亲,网络不给力,请检查你的网络连接",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (group.getGIsHideMsg() != hideType) {
				ResponseCallback callback = new ResponseCallback(this, null);
				// The id is turned into a string and its byte length goes into the request with
				// it; for example, id 1234 becomes "1234", which is 4 bytes in the default
				// charset.
				String groupid = group.getGId() + ""; // 群id
				byte[] body = new CrowdUserSetReceiveModeRequest(hideType,
						groupid.getBytes().length, groupid, callback).encode()
						.toByteArray();
				ByteArrayEntity entity = new ByteArrayEntity(body);
				// 显示对话框
				DialogHelper.showLoading(GroupInfoActivity.this);
				HttpClient.post(this, getString(R.string.group_chat_url),
						entity, null, new TextHttpResponseHandler() {
							@Override
							public void onFinish() {
								DialogHelper.dismissLoading();
							}

							// 返回 State 为 1 表示成功
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String content) {
								// An empty body changes nothing and shows no toast; only the
								// loading dialog is closed.
								if (!TextUtils.isEmpty(content)) {
									try {
										CommonSyncResponse response = JsonUtils
												.fromJson(content,
														CommonSyncResponse.class);
										int state = response.getState();
										// On success the in-memory group takes the new mode and
										// the list redraws; AppGlobals gets what 2 and crowdDao
										// stores the change. Any other state goes to ErrorHandler
										// with the server's code.
										if (state == 1) {
											group.setGIsHideMsg(hideType);
											adapter.notifyDataSetChanged();
											Toast.makeText(GroupInfoActivity.this,
													"设置成功", Toast.LENGTH_LONG)
													.show();
											// 刷新对话列表
											if (AppGlobals.handler != null) {
												Message msg = new Message();
												msg.what = 2;
												AppGlobals.handler.sendMessage(msg);
											}
											crowdDao.update(group);
										} else {
											ErrorHandler.handleErrorCode(
													GroupInfoActivity.this,
													GroupInfoActivity.class
															.getSimpleName(),
													state);
											Toast.makeText(GroupInfoActivity.this,
													"设置失败", Toast.LENGTH_LONG)
													.show();
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Parse errors are routed to onFailure with status -1, so
										// the user sees the same failure toast as for a network
										// error.
										this.onFailure(-1, headers, content, null);
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String content, Throwable error) {
								// Transport failures are always reported to ErrorHandler with the
								// fixed code -300, whatever the HTTP status.
								ErrorHandler.handleErrorCode(
										GroupInfoActivity.this,
										GroupInfoActivity.class.getSimpleName(),
										-300);
								Toast.makeText(GroupInfoActivity.this, "设置失败",
										Toast.LENGTH_LONG).show();
							}
						});
			}
		}
	}

	/**
	 * 群主解散群
	 * 
	 * @param group
	 */
	final void dissolveGroup(final CrowdDetail group) {
		// Called from the owner's confirm dialog; a null group does nothing. On state 1 it sends
		// what 1 to AppGlobals and ChatActivity handlers, when they exist. It then deletes the
		// crowd and all its messages from the database, sends what 2 to HomeActivity and closes
		// this screen.
		if (group != null) {
			DialogHelper.showLoading(this);
			ResponseCallback callback = new ResponseCallback(this, null);
			byte[] body = new CrowderDismissCrowdRequest(group.getGId(),
					callback).encode().toByteArray();
			ByteArrayEntity entity = new ByteArrayEntity(body);
			HttpClient.post(this, getString(R.string.group_chat_url), entity, null,
					new TextHttpResponseHandler() {
						@Override
						public void onFinish() {
							DialogHelper.dismissLoading();
						}

						// 返回 State 为 1 表示解散成功
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							// An empty response leaves the group in place and shows no toast,
							// apart from closing the loading dialog.
							if (!TextUtils.isEmpty(content)) {
								try {
									CommonSyncResponse response = JsonUtils
											.fromJson(content, CommonSyncResponse.class);
									int state = response.getState();
									if (state == 1) {
										if (AppGlobals.handler != null) {
											Message msg = new Message();
											msg.what = 1;
											AppGlobals.handler.sendMessage(msg);
										}
										if (ChatActivity.handler != null) {
											Message msg = new Message();
											msg.what = 1;
											ChatActivity.handler.sendMessage(msg);
										}
										// 删除数据库模型
										crowdDao.deleteCrowd(group);
										msgsDao.deleteAllMsgs(group.getGId());
										// 添加或更新当前聊天窗口的内容
										if (HomeActivity.handler != null) {
											Message message = new Message();
											message.what = 2;
											HomeActivity.handler.sendMessage(message);
										}
										Toast.makeText(GroupInfoActivity.this,
												"解散群成功！", Toast.LENGTH_LONG)
												.show();
										// Closing here follows a successful dissolve only; on a
										// failure state the screen stays open with a failure
										// toast.
										GroupInfoActivity.this.finish();
									} else {
										ErrorHandler
												.handleErrorCode(
														GroupInfoActivity.this,
														GroupInfoActivity.class
																.getSimpleName(),
														state);
										Toast.makeText(GroupInfoActivity.this,
												"解散群失败！", Toast.LENGTH_LONG)
												.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Parse errors go through onFailure with status -1, reusing
									// its error report and toast.
									this.onFailure(-1, headers, content, null);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String content, Throwable error) {
							ErrorHandler
									.handleErrorCode(
											GroupInfoActivity.this,
											GroupInfoActivity.class
													.getSimpleName(),
											-300);
							Toast.makeText(GroupInfoActivity.this, "解散群失败！",
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	/**
	 * 群成员退出该群
	 * 
	 * @param group
	 */
	final void exitGroup(final CrowdDetail group) {
		// Called from the member's confirm dialog and mirrors dissolveGroup step for step except
		// for the request type and the toast texts. A change to one flow's success steps should be
		// made in both.
		if (group != null) {
			DialogHelper.showLoading(this);
			ResponseCallback callback = new ResponseCallback(this, null);
			byte[] body = new UserExitCrowdRequest(group.getGId(), callback)
					.encode().toByteArray();
			ByteArrayEntity entity = new ByteArrayEntity(body);
			HttpClient.post(this, getString(R.string.group_chat_url), entity, null,
					new TextHttpResponseHandler() {
						@Override
						public void onFinish() {
							DialogHelper.dismissLoading();
						}

						// 返回 State 为 1 表示退出成功
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							if (!TextUtils.isEmpty(content)) {
								try {
									CommonSyncResponse response = JsonUtils
											.fromJson(content, CommonSyncResponse.class);
									int state = response.getState();
									if (state == 1) {
										if (AppGlobals.handler != null) {
											Message msg = new Message();
											msg.what = 1;
											AppGlobals.handler.sendMessage(msg);
										}
										if (ChatActivity.handler != null) {
											Message msg = new Message();
											msg.what = 1;
											ChatActivity.handler.sendMessage(msg);
										}
										// 删除数据库模型
										crowdDao.deleteCrowd(group);
										msgsDao.deleteAllMsgs(group.getGId());
										// 添加或更新当前聊天窗口的内容
										if (HomeActivity.handler != null) {
											Message message = new Message();
											message.what = 2;
											HomeActivity.handler.sendMessage(message);
										}
										Toast.makeText(GroupInfoActivity.this,
												"退出群成功！", Toast.LENGTH_LONG)
												.show();
										GroupInfoActivity.this.finish();
									} else {
										ErrorHandler
												.handleErrorCode(
														GroupInfoActivity.this,
														GroupInfoActivity.class
																.getSimpleName(),
														state);
										Toast.makeText(GroupInfoActivity.this,
												"退出群失败！", Toast.LENGTH_LONG)
												.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Parse errors go through onFailure with status -1, so the
									// user sees the same report and toast as for a network
									// failure.
									this.onFailure(-1, headers, content, null);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String content, Throwable error) {
							ErrorHandler
									.handleErrorCode(
											GroupInfoActivity.this,
											GroupInfoActivity.class
													.getSimpleName(),
											-300);
							Toast.makeText(GroupInfoActivity.this, "退出群失败！",
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}
}
