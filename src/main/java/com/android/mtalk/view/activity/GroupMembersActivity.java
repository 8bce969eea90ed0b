/*
 * Lists the members of ChatActivity's current crowd. A tap opens a member card, and a long press
 * may remove the member. The member list and crowd are the objects ChatActivity holds, so a
 * removal here also changes them for ChatActivity. Removal goes through a confirmation dialog, a
 * posted RemoveCrowdUserRequest and, on state 1, local list and count updates. notifyGroupUpdated
 * then broadcasts those updates to the registered handlers.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ConfirmCallback;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.entity.CommonSyncResponse;
import com.android.mtalk.entity.GroupMemberListEntity;
import com.android.mtalk.request.RemoveCrowdUserRequest;
import com.android.mtalk.view.adapter.GroupMembersAdapter;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

public class GroupMembersActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	private ImageButton backButton, moreButton;
	private TextView titleText;
	GroupMembersAdapter adapter;
	private RelativeLayout contentLayout, barLayout;
	private ListView listView;
	List<GroupMemberListEntity> members;
	CrowdDetail crowdDetail;
	private AccountManager userSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_members_general);
		// Falls back to an empty list so the adapter never gets null.
		members = ChatActivity.memberList;
		if (members == null) {
			members = new ArrayList<GroupMemberListEntity>();
		}
		crowdDetail = ChatActivity.currentGroup;
		userSession = AccountManager.getInstance(this);
		initViews();

	}

	public void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		moreButton = (ImageButton) findViewById(R.id.title_bar_more);
		listView = (ListView) findViewById(R.id.activity_group_members_general_list);
		titleText = (TextView) findViewById(R.id.title_bar_text);
		titleText.setText(R.string.group_members);
		backButton.setOnClickListener(this);
		moreButton.setVisibility(View.INVISIBLE);
		adapter = new GroupMembersAdapter(this, members, this, this);
		listView.setAdapter(adapter);
		contentLayout = (RelativeLayout) findViewById(R.id.activity_group_members_general_layout1);
		barLayout = (RelativeLayout) findViewById(R.id.activity_group_members_general_bar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		default:
			break;
		}
		// Member rows carry their entity under tag_second. The back button has no such tag, so it
		// only finishes.
		Object tag = v.getTag(R.id.tag_second);
		if (tag != null) {
			GroupMemberListEntity entity = (GroupMemberListEntity) tag;
			Intent intent = new Intent();
			intent.putExtra("group_id", ChatActivity.currentGroup.getGId());
			intent.putExtra("user_id", entity.getgMId());
			int gRole = crowdDetail.getGRole();

			// type_role is 0 for the user's own entry, matched by phone. Otherwise it is 1 or 2
			// when the viewer's role is 1 or 2, and 3 for any other role.
			if (TextUtils.equals(entity.getPhone(), userSession.getPhone())) {
				intent.putExtra("type_role", 0);
			} else {

				if (gRole == 1) {
					intent.putExtra("type_role", 1);
				} else {
					if (gRole == 2) {
						intent.putExtra("type_role",
								2);
					} else {
						intent.putExtra("type_role",
								3);
					}
				}
			}

			intent.setClass(this, GroupCardActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onLongClick(View v) {
		Object tag = v.getTag(R.id.tag_second);
		if (tag != null) {
			final GroupMemberListEntity entity = (GroupMemberListEntity) tag;
			int gRole = crowdDetail.getGRole();

			// Nobody can remove themselves. Role 1 may remove anyone else, and role 2 may remove
			// only members whose role is 0.
			if (!TextUtils.equals(entity.getPhone(), userSession.getPhone())) {
				if (gRole == 1) {
					confirmRemove(entity);

				} else

				if (gRole == 2
						&& entity.getGRole() == 0) {
					confirmRemove(entity);
				}

			}
		}
		// Returning true consumes the press, so the click (member card) is not delivered as well.
		return true;
	}

	private void confirmRemove(final GroupMemberListEntity entity) {
		DialogHelper.showConfirmDialog("移除成员", "是否将" + entity.getgNickName()
				+ "从本群移除", this,
				new ConfirmCallback() {
					@Override
					public void onConfirm() {
						removeMember(entity);
					}

					@Override
					public void onCancel() {
						// do nothing
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Calls with a null entity or crowd do nothing.
	 */
	final void removeMember(final GroupMemberListEntity entity) {
		if (entity == null || crowdDetail == null) {
			return;
		}

		DialogHelper.showLoading(this);
		// Wraps the phone in brackets and sends the encoded byte length alongside it. For example,
		// "12345" becomes "[12345]" with len 7.
		String phone = "[" + entity.getPhone() + "]";
		int len = phone.getBytes().length;
		ResponseCallback callback = new ResponseCallback(this, null);
		final byte[] body = new RemoveCrowdUserRequest(crowdDetail.getGId(), len,
				phone, callback).encode().toByteArray();
		ByteArrayEntity httpEntity = new ByteArrayEntity(body);
		HttpClient.post(this, getString(R.string.group_chat_url),
				httpEntity, null, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable throwable) {
						ErrorHandler.handleErrorCode(GroupMembersActivity.this,
								"GroupMembersActivity", -300);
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
								CommonSyncResponse result = JsonUtils
										.fromJson(response,
												CommonSyncResponse.class);
								int state = result.getState();
								if (state == 1) {
									// Removes the entity from the shared list by equals, then
									// decrements the member count. The count is decremented only
									// when it is at least 1, so it never goes negative.
									members.remove(entity);
									int count = crowdDetail.getGMCount();
									if (count >= 1) {
										count--;
										crowdDetail.setGMCount(count);
										// Other screens are notified only when the count actually
										// changed.
										notifyGroupUpdated();
									}
									adapter.notifyDataSetChanged();

								} else {
									ErrorHandler.handleErrorCode(GroupMembersActivity.this,
											"GroupMembersActivity", state);
								}

							} catch (Exception e) {
								e.printStackTrace();
								// A parse error calls onFailure directly and leaves isCalledError
								// false, so onFailure runs once, not twice.
								onFailure(-1, headers, response, e);
							}
						} else {
							// An empty reply is reported as a failure with status -1.
							isCalledError = true;
						}

						if (isCalledError) {
							onFailure(-1, headers, response,
									null);
						}
					}
				});

	}

	/**
	 * Sends GroupInfoActivity's refresh message and the global message 2. Each is sent only if
	 * that handler is currently registered.
	 */
	final void notifyGroupUpdated() {
		if (GroupInfoActivity.handler != null) {
			Message message = new Message();
			message.what = GroupInfoActivity.refreshWhat;
			GroupInfoActivity.handler.sendMessage(message);
		}

		if (AppGlobals.handler != null) {
			Message message = new Message();
			message.what = 2;
			AppGlobals.handler.sendMessage(message);
		}
	}
}
