/*
 * Loads crowd details from the server and puts them where the crowd screens read them: the static
 * member list, the passed CrowdDetail and local store, or AppGlobals. Each public loader sends the
 * same request through queryCrowd and differs only in the CrowdReply that handles a reply of state
 * 1. Replies arrive later, so callers see the data through the handlers they notify or the
 * adapters that share the list.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.mtalk.R;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.dao.impl.CrowdDetailDaoImpl;
import com.android.mtalk.entity.GroupMemberListEntity;
import com.android.mtalk.entity.QueryCrowdDetailResponseInfo;
import com.android.mtalk.request.QueryCrowdDetailRequest;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * The chat of one crowd. It holds the crowd being viewed and its members, which the crowd screens
 * share, and the helpers that load them. The screen has no features of its own yet.
 */
public class ChatActivity extends Activity {

	/**
	 * Told with what 0 (obj the new crowd message) and what 2 (a member's nick, icon or card
	 * changed). Null while no chat is open; senders check for null.
	 */
	public static Handler handler;

	/** The crowd being viewed, or null. */
	public static CrowdDetail currentGroup;

	/** The members of the crowd being viewed (empty while they load), or null before the first load. */
	public static List<GroupMemberListEntity> memberList;

	/**
	 * Loads the members of group into {@link #memberList}. type says which screen asks (1 the
	 * crowd info screen).
	 */
	public static void loadMembers(CrowdDetail group, Context context, final int type) {
		if (memberList == null) {
			memberList = new ArrayList<GroupMemberListEntity>();
		}
		// Cleared before the request, so screens bound to the list show no members until the reply
		// comes; with no group the list stays empty.
		memberList.clear();
		if (group == null) {
			return;
		}
		queryCrowd(group.getGId(), context, new CrowdReply(context) {
			@Override
			void onCrowd(QueryCrowdDetailResponseInfo info) {
				// The same list object is refilled: the screens' adapters hold it.
				memberList.clear();
				memberList.addAll(info.getMemberList());
				// Only the crowd info screen is told; other callers see the refilled list when
				// they next draw.
				if (type == 1 && GroupInfoActivity.handler != null) {
					GroupInfoActivity.handler.sendEmptyMessage(GroupInfoActivity.refreshWhat);
				}
			}
		});
	}

	/**
	 * Reloads group's details (settings, member count) from the server into group. type says which
	 * screen asks (1 the crowd settings screen).
	 */
	public static void loadCrowdDetail(final CrowdDetail group, final Context context, final int type) {
		// group is changed in place, so every screen holding this object sees the new values.
		queryCrowd(group.getGId(), context, new CrowdReply(context) {
			@Override
			void onCrowd(QueryCrowdDetailResponseInfo info) {
				CrowdDetail detail = info.getCrowdDetail();
				group.setGName(detail.getGName());
				group.setGIcoUrl(detail.getGIcoUrl());
				group.setGIntro(detail.getGIntro());
				group.setGRole(detail.getGRole());
				group.setGIsHideMsg(detail.getGIsHideMsg());
				group.setGIsAnonymous(detail.getGIsAnonymous());
				group.setGValidate(detail.getGValidate());
				group.setGMCount(detail.getGMCount());
				// The updated group is also written to the local store.
				CrowdDetailDaoImpl.getInstance(context).update(group);
				// The settings screen's anonymous flag follows the reloaded value, where 1 means
				// anonymous.
				if (type == 1 && context instanceof GroupManageActivity) {
					GroupManageActivity screen = (GroupManageActivity) context;
					screen.isAnonymous = group.getGIsAnonymous() == 1;
					if (screen.adapter != null) {
						screen.adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/** Loads the crowd with id groupId, just joined, into the local crowd store. */
	public static void loadGroup(int groupId, final Context context) {
		queryCrowd(groupId, context, new CrowdReply(context) {
			@Override
			void onCrowd(QueryCrowdDetailResponseInfo info) {
				// The crowd is stored locally, added to the in-memory list only if that list was
				// loaded, and AppGlobals.handler is told the crowd list changed.
				CrowdDetailDaoImpl.getInstance(context).addCrowds(Collections.singletonList(info.getCrowdDetail()));
				if (AppGlobals.crowdList != null) {
					AppGlobals.crowdList.add(info.getCrowdDetail());
				}
				if (AppGlobals.handler != null) {
					AppGlobals.handler.sendEmptyMessage(1);
				}
			}
		});
	}

	/** Asks the server for the crowd with this id and its members; the reply goes to reply. */
	private static void queryCrowd(int groupId, Context context, CrowdReply reply) {
		// The request is encoded and posted as raw bytes to the group chat URL, with no headers
		// added.
		byte[] body = new QueryCrowdDetailRequest(groupId, new ResponseCallback(context, null)).encode()
				.toByteArray();
		HttpClient.post(context, context.getString(R.string.group_chat_url), new ByteArrayEntity(body), null,
				reply);
	}

	/** A crowd-detail reply: state 1 goes to onCrowd, any other state or a failure to ErrorHandler. */
	abstract static class CrowdReply extends TextHttpResponseHandler {

		private final Context context;

		CrowdReply(Context context) {
			this.context = context;
		}

		abstract void onCrowd(QueryCrowdDetailResponseInfo info);

		@Override
		public void onSuccess(int status, Header[] headers, String body) {
			try {
				QueryCrowdDetailResponseInfo info = JsonUtils.fromJson(body, QueryCrowdDetailResponseInfo.class);
				// Any state but 1 goes to ErrorHandler, with the state as the code.
				if (info.getState() == 1) {
					onCrowd(info);
				} else {
					ErrorHandler.handleErrorCode(context, "ChatActivity", info.getState());
				}
			} catch (Exception e) {
				ErrorHandler.logException(context, "ChatActivity", e);
			}
		}

		@Override
		public void onFailure(int status, Header[] headers, String body, Throwable error) {
			// Every transport failure is reported with the same code, whatever the HTTP status.
			ErrorHandler.handleErrorCode(context, "ChatActivity", -300);
		}
	}

	/**
	 * The member id that the account has in the crowd being viewed, found by its phone in
	 * {@link #memberList}; 0 when it is not there.
	 */
	public static int getUserId(String account) {
		if (memberList != null && !TextUtils.isEmpty(account)) {
			for (GroupMemberListEntity member : memberList) {
				// The phone must match exactly, unlike the contact lookups in BaseActivity, so
				// differently formatted numbers do not match.
				if (TextUtils.equals(account, member.getPhone())) {
					return member.getgMId();
				}
			}
		}
		return 0;
	}
}
