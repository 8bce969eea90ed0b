/*
 * Runs as a started foreground service. onCreate loads the account, registers the SMS, MMS,
 * network and screen receivers, opens the group DAOs and the member preferences, then starts the
 * push listener and the daemon service and initialises run files. Each start command re-posts the
 * foreground notice. An intent with the base_2 action carries a JSON "detail" string, which
 * handleOmMessage routes by omType to one-to-one SMS or MMS storage, friend-ring notices, group
 * chat storage or group system notices. Open screens are told to refresh by Messages sent to
 * static activity handlers, and only when a handler is non-null.
 */
package com.android.mtalk.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.mds.online.pdu.util.ManageProxy;
import com.android.mtalk.MtalkApplication;
import com.android.mtalk.R;
import com.android.mtalk.data.BlackListManager;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.FetchType;
import com.android.mtalk.common.MmsFetcher;
import com.android.mtalk.common.MmsSettingsManager;
import com.android.mtalk.common.ShieldListener;
import com.android.mtalk.common.ShieldManager;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.dao.GroupMsg;
import com.android.mtalk.dao.GroupNotification;
import com.android.mtalk.dao.impl.CrowdDetailDaoImpl;
import com.android.mtalk.dao.impl.GroupMsgsDaoImpl;
import com.android.mtalk.dao.impl.GroupNotiDaoImpl;
import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.entity.AssignUserQueryResponseInfo;
import com.android.mtalk.entity.CommonAsynResponse;
import com.android.mtalk.entity.Constants;
import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDetail;
import com.android.mtalk.entity.OmCrowdChatMsgResponseInfo;
import com.android.mtalk.entity.OmCrowdSystemMsgResponseInfo;
import com.android.mtalk.entity.OmFriendRingResponseInfo;
import com.android.mtalk.entity.OmMessageDataResponseInfo;
import com.android.mtalk.entity.OmMsgContentEntity;
import com.android.mtalk.entity.RecMmsMessage;
import com.android.mtalk.entity.ShieldRingSetEntity;
import com.android.mtalk.receiver.MmsReceiver;
import com.android.mtalk.receiver.NetworkConnectStatusChangedReceiver;
import com.android.mtalk.receiver.SmsReceiver;
import com.android.mtalk.request.AssignUserQueryRequest;
import com.android.mtalk.view.activity.AppGlobals;
import com.android.mtalk.view.activity.ChatActivity;
import com.android.mtalk.view.activity.FriendsDetailActivity;
import com.android.mtalk.view.activity.GroupInfoActivity;
import com.android.mtalk.view.activity.HomeActivity;
import com.android.mtalk.view.activity.LoginActivity;
import com.android.mtalk.view.activity.Main;
import com.android.mtalk.view.activity.MessageBoxListActivity;
import com.android.mtalk.view.activity.StartupActivity;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tcd.commons.DateFormats;
import com.tcd.commons.SensitiveConstants;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 系统核心Service，主要是启动DaemonService、启动长连接监听等，
 * 同时把一些需要提前启动或者初始化的东西放在这里来执行，比如初始化运行需要用到的文件
 */
public class MtalkKernelService extends Service
{

	/**
	 * Created in registerReceivers and null until then; unregisterReceivers skips any receiver
	 * that is still null.
	 */
	private SmsReceiver smsReceiver = null;
	private MmsReceiver mmsReceiver = null;

	private NetworkConnectStatusChangedReceiver networkReceiver;

	private ScreenBroadcast screenReceiver;

	/**
	 * Assigned only in the one-to-one SMS branch of handleOmMessage, not in onCreate.
	 */
	private MessageDaoImpl messageDao;

	/**
	 * Overwritten by each incoming one-to-one SMS, so it holds only the last one built.
	 */
	private MessageDaoEntity messageEntity;

	private GroupMsgsDaoImpl groupMsgDao;

	private CrowdDetailDaoImpl crowdDetailDao;
	/**
	 * Package-private, unlike the other DAO fields; it is set in onCreate and used to save and
	 * update group notices.
	 */
	GroupNotiDaoImpl groupNotiDao;

	private AccountManager mAccountManager;
	
	/**
	 * Read once when the class initialises and used as the action of the daemon service intent
	 * built by startDaemonService.
	 */
	public static final String startDaemonAction = SensitiveConstants.getSTARTDAEMONACTION();

	/**
	 * The "member_info" preferences, keyed as phone_nick and phone_icon_url per sender, and
	 * phone_groupId_group_card per sender and group.
	 */
	private SharedPreferences memberPrefs;
	
	/**
	 * 启动长连接监听
	 */
	public static void startPushListener(Context context)
	{
		// setPackage limits resolution of this action intent to this app's own package, so
		// startService does not reach other apps' services.
		Intent i = new Intent("com.tcd.cloud.push.START_PUSH_LISTENER_ACTION");
		i.setFlags(4097);
		i.setPackage(context.getPackageName());

		context.startService(i);
	}

	/**
	 * Opens FriendsDetailActivity when logged in, otherwise LoginActivity, and passes the topic
	 * id. Every call uses notification id 10, so a newer circle notice replaces the previous one.
	 * Request code 1 with FLAG_UPDATE_CURRENT replaces the extras of any existing pending intent,
	 * so tapping opens the latest topic. A msgType other than 1 or 2 leaves the notice with a
	 * ticker and title but no content text.
	 */
	private void showCircleNotification(int msgType, int topicId)
	{
		Intent intent;
		if (mAccountManager.isLoggedIn())
		{
			intent = new Intent(this, FriendsDetailActivity.class);
		}
		else
		{
			intent = new Intent(this, LoginActivity.class);
		}
		intent.putExtra("topic_id", topicId);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setAutoCancel(true).setTicker("您有新的私密圈消息！").setSmallIcon(R.drawable.logo)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
				.setContentIntent(PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setDefaults(5)
				.setContentTitle("有密私密圈");
		if (msgType == 1)
		{
			builder.setContentText("您有新的朋友动态，去看看吧！");
		}
		else if (msgType == 2)
		{
			builder.setContentText("有好友回复您了，去看看吧！");
		}
		Notification notification = builder.getNotification();
		notification.icon = R.drawable.logo;
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(10, notification);
	}

	/**
	 * 更新群组成员昵称和群名片
	 * 
	 * @param msg
	 */
	private void updateMemberInfo(GroupMsg msg)
	{
		// Caches sender profile data and spreads any change. Example: stored nick "A" and an
		// incoming message with nick "B" means ChatActivity gets what 2 with a bundle, all three
		// keys are rewritten, and the DAO updates stored messages. A null msg does nothing.
		if (msg != null)
		{
			String phone = msg.getSendPhone();
			String nick = memberPrefs.getString(phone + "_" + "nick", "");// 本地保存的昵称
			String iconUrl = memberPrefs.getString(phone + "_" + "icon_url", "");
			String groupCard = memberPrefs.getString(phone + "_" + msg.getGroupId() + "_" + "group_card", "");// 本地保存的群名片

			// All three stored values empty counts as the first sight of this sender. The values
			// are only stored: no handler message is sent and no stored messages are updated.
			if (TextUtils.isEmpty(nick) && TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(groupCard))
			{
				memberPrefs.edit().putString(phone + "_" + "nick", msg.getMemberNick())
						.putString(phone + "_" + "icon_url", msg.getMemberIcon())
						.putString(phone + "_" + msg.getGroupId() + "_" + "group_card", msg.getMemberCard())
						.commit();
			}
			else
			{
				String newNick = msg.getMemberNick();
				String newUrl = msg.getMemberIcon();
				String newGroupCard = msg.getMemberCard();

				// A change in any one of the three values rewrites all three and updates the stored
				// messages from this phone: nick and icon in every group, the card in this group.
				if (!TextUtils.equals(nick, newNick) || !TextUtils.equals(iconUrl, newUrl)
						|| !TextUtils.equals(groupCard, newGroupCard))
				{
					// what 2 with phone, nick, icon_url and group_card lets an open chat screen
					// redraw this sender; with no open chat only storage is updated.
					if (ChatActivity.handler != null)
					{
						Message message = new Message();
						Bundle bundle = new Bundle();

						bundle.putString("phone", phone);
						bundle.putString("nick", newNick);
						bundle.putString("icon_url", newUrl);
						bundle.putString("group_card", newGroupCard);
						message.setData(bundle);
						message.what = 2;
						ChatActivity.handler.sendMessage(message);
					}

					memberPrefs.edit().putString(phone + "_" + "nick", newNick).putString(phone + "_" + "icon_url", newUrl)
					.putString(phone + "_" + msg.getGroupId() + "_" + "group_card", newGroupCard).commit();
					groupMsgDao.updateMemberInfoByPhone(phone, msg.getGroupId(), newNick, newUrl, newGroupCard);

				}
			}
		}
	}

	/**
	 * Picks whose photo to fetch from the notice type: the applicant, the leaving member, the
	 * inviter or the invitee. Types in the last branch show the group icon instead. Any other type
	 * keeps its display URL unset. A null notification is ignored.
	 */
	private void handleGroupNotification(final GroupNotification notification)
	{
		if (notification != null)
		{
			int msgType = notification.getMsgType();
			if (msgType == Constants.GroupSystemMsgType.TYPE_AUDIT_APPLY.getIndex())
			{ // 群消息状态是认证申请

				loadUserPhoto(notification, notification.getApplyPhone());
			}
			else if (msgType == Constants.GroupSystemMsgType.TYPE_EXIT_GROUP.getIndex())
			{// 群消息状态是有成员退出群
				loadUserPhoto(notification, notification.getPhone());
			}
			else if (msgType == Constants.GroupSystemMsgType.TYPE_INVITE.getIndex()
					|| msgType == Constants.GroupSystemMsgType.TYPE_AUDIT_INVITE.getIndex())
			{ // 群消息状态是普通用户加群邀请或者群认证邀请
				loadUserPhoto(notification, notification.getInviterPhone());
			}
			else if (msgType == Constants.GroupSystemMsgType.TYPE_USER_REJECT_INVITE.getIndex())
			{// 群消息状态是拒绝群邀请
				loadUserPhoto(notification, notification.getBeInvitedPhone());
			}
			else if (msgType == Constants.GroupSystemMsgType.TYPE_REMOVE.getIndex()
					|| msgType == Constants.GroupSystemMsgType.TYPE_REJECT_APPLY.getIndex()
					|| msgType == Constants.GroupSystemMsgType.TYPE_CANCEL_MANAGER.getIndex()
					|| msgType == Constants.GroupSystemMsgType.TYPE_BECOME_MANAGER.getIndex()
					|| msgType == Constants.GroupSystemMsgType.TYPE_DIMISS_GROUP.getIndex()
					|| msgType == Constants.GroupSystemMsgType.TYPE_JOIN_GROUP.getIndex()
					|| msgType == Constants.GroupSystemMsgType.TYPE_MANAGER_REJECT_INVITE.getIndex())
			{ // 群消息状态是群成员被踢出群或群认证申请被拒绝或被取消群管理员或被设置为管理员或群被解散或代表自己加群或管理员拒绝邀请
				notification.setDisplayUrl(notification.getGIcoUrl());
			}

			// Runs whether or not a photo request was started. On success the request's handler
			// calls update on this same object to fill in the display URL.
			groupNotiDao.addGroupNotification(notification);
		}
	}

	/**
	 * Posts an encoded AssignUserQueryRequest for the phone to the user_manage_url endpoint. The
	 * body includes the phone's byte length in the platform default charset. A null notification
	 * or an empty phone sends nothing.
	 */
	private void loadUserPhoto(final GroupNotification notification, String phone)
	{
		if (notification != null)
		{
			if (!TextUtils.isEmpty(phone))
			{
				// 下载用户头像
				ResponseCallback responseCallback = new ResponseCallback(this,null);
				// The first constructor argument is passed as it stands. encode().toByteArray()
				// produces the raw POST body wrapped by the ByteArrayEntity below.
				byte[] body = new AssignUserQueryRequest(2, phone.getBytes().length, phone, responseCallback).encode().toByteArray();

				ByteArrayEntity entity = new ByteArrayEntity(body);
				HttpClient.post(this, getString(R.string.user_manage_url), entity, null, new TextHttpResponseHandler()
				{

					@Override
					public void onFinish()
					{

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString)
					{
						// An empty response body leads to neither update nor onFailure, so the
						// notice keeps the display URL it was saved with.
						if (!TextUtils.isEmpty(responseString))
						{

							try
							{
								AssignUserQueryResponseInfo response = JsonUtils.fromJson(responseString, AssignUserQueryResponseInfo.class);
								// Only state 1 counts as success. Any other state, or a parse
								// exception, is routed to onFailure, which reports code -555
								// through ErrorHandler and leaves the stored notice as it was.
								if (response.getState() == 1)
								{
									notification.setDisplayUrl(response.getHeadPhotoUrl());
									groupNotiDao.update(notification);
								}
								else
								{
									onFailure(-1, headers, responseString, null);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								onFailure(-1, headers, responseString, null);
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
					{
						ErrorHandler.handleErrorCode(MtalkKernelService.this, MtalkKernelService.class.getSimpleName(), -555);
					}
				});

			}
		}
	}

	/**
	 * Uses the shield list cached by ShieldManager when present; otherwise it requests the list
	 * and filters once the list arrives. If that request fails, the notice is shown without any
	 * filtering.
	 */
	private void handleFriendRing(final OmFriendRingResponseInfo info)
	{

		String[] friendList = ShieldManager.getInstance(this).getShieldList();
		if (friendList != null)
		{
			notifyFriendRing(friendList, info);
		}
		else
		{
			ShieldManager.getInstance(this).requestShieldList(this, Constants.FriendsCircleSetType.SHIELD_SET.getIndex(), new ShieldListener()
			{

				@Override
				public void onError(int errorCode)
				{
					showCircleNotification(info.getMsgType(), info.getTopicId());
				}

				@Override
				public void onShieldLoaded(ShieldRingSetEntity result)
				{
					notifyFriendRing(result.getFriends(), info);
				}
			});
		}
	}

	/**
	 * Entry point for pushed content. A null or empty string is ignored. Any exception, such as
	 * bad JSON or a bad time string, is printed and the message is dropped.
	 */
	private void handleOmMessage(String content)
	{

		if (content != null)
		{
			try
			{
				// Re-encodes the string with the platform default charset and decodes the bytes as
				// UTF-8 before parsing.
				String data = new String(content.getBytes(), "UTF-8");
				if (!TextUtils.isEmpty(data))
				{
					// This first parse is used only to read state and omType; each branch parses
					// the same text again into its own type. A state other than 1 drops the
					// message.
					CommonAsynResponse commonResponse = JsonUtils.fromJson(data, OmMessageDataResponseInfo.class);
					if (commonResponse.getState() == 1)
					{
						int omType = commonResponse.getOmType();
						if (omType == OmMessageType.SMS.index)
						{ // 人与人普通短信

							OmMessageDataResponseInfo omDataInfo = JsonUtils.fromJson(data, OmMessageDataResponseInfo.class);
							// Messages from a blocked sender are dropped before anything is stored
							// or fetched.
							if (!BlackListManager.getInstance(this).isBlocked(omDataInfo.getSender()))
							{
								MmsSettingsManager settingsManager = MmsSettingsManager.getInstance(this);
								messageDao = MessageDaoImpl.getInstance(this);
								MessageDetail.SenderType senderType = null;
								// A sender marked unread gets RECEIVE_NOT_READ for this message,
								// and the mark is then cleared at 370, so the mark applies to a
								// single incoming message.
								if (settingsManager.isMarkedUnread(this, omDataInfo.getSender()))
								{ // 如果此短信发出者被标记为未读，则此消息状态为已接收未读
									senderType = MessageDetail.SenderType.RECEIVE_NOT_READ;
								}
								else
								{ // 否则此消息状态为已接收已读
									senderType = MessageDetail.SenderType.RECEIVE_READ;
								}
								messageEntity = new MessageDaoEntity(omDataInfo.getSender(), omDataInfo.getSender(), MessageDaoEntity.MessageType.SMS,
										omDataInfo.getSmsMessage(), senderType, MessageDaoEntity.MessageMode.OMMSG, 0, System.currentTimeMillis(),
										false, null, null);
								messageDao.addMessage(messageEntity);
								settingsManager.unmarkUnread(this, omDataInfo.getSender());// 取消该发件人的未读标记

								// HomeActivity gets what 2 and MessageBoxListActivity gets what 1,
								// so each list can reload the new message.
								if (HomeActivity.handler != null)
								{
									Message msg = new Message();
									msg.what = 2;
									HomeActivity.handler.sendMessage(msg);
								}

								if (MessageBoxListActivity.handler != null)
								{
									Message msg = new Message();
									msg.what = 1;
									MessageBoxListActivity.handler.sendMessage(msg);
								}
							}

						}
						else if (omType == OmMessageType.MMS.index)
						{ // 人与人普通彩信

							OmMessageDataResponseInfo omDataInfo = JsonUtils.fromJson(data, OmMessageDataResponseInfo.class);
							if (!BlackListManager.getInstance(this).isBlocked(omDataInfo.getSender()))
							{
								System.out.println("receive om mms");
								// The receive time is parsed before fetching. A parse error throws
								// into the outer catch, so no fetch is started.
								new MmsFetcher(this, omDataInfo.getMmsMessage().getMmFileUrl()).fetch(0, FetchType.OM_MMS,
										MessageDaoEntity.MessageMode.OMMSG, omDataInfo.getSender(), omDataInfo.getSender(), DateFormats.DEFAULT_FORMAT.parse(
												omDataInfo.getReceiveTime()).getTime());
							}

						}
						else if (omType == OmMessageType.FRIEND_MESSAGE.index)
						{ // 私密圈
							OmFriendRingResponseInfo info = JsonUtils.fromJson(data, OmFriendRingResponseInfo.class);
							if (info != null)
							{
								handleFriendRing(info);

							}
						}
						else if (omType == OmMessageType.GROUP_SMS.index
								|| omType == OmMessageType.GROUP_INSIDE_MSG.index
								|| omType == OmMessageType.GROUP_MMS.index)
						{ // 群组普通短信(含密包)或群组彩信
							handleGroupChatMessage(data, omType);

						}
						else if (omType == OmMessageType.GROUP_SYSTEM_MSG.index)
						{ // 群通知
							handleGroupSystemMsg(data);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a GroupMsg from the pushed JSON and either saves it at once (SMS and internal
	 * messages) or hands it to MmsFetcher (MMS). A null info or a state other than 1 does nothing.
	 * Exceptions, including a bad receive time, are printed and the message is dropped.
	 */
	private void handleGroupChatMessage(String data, int omType)
	{

		try
		{
			OmCrowdChatMsgResponseInfo info = JsonUtils.fromJson(data,
					OmCrowdChatMsgResponseInfo.class);
			if (info != null)
			{
				if (info.getState() == 1)
				{
					GroupMsg groupMsg = new GroupMsg();

					// A group missing from the local table skips the hide check, and state keeps
					// whatever GroupMsg starts with.
					CrowdDetail group = crowdDetailDao.getCrowdByGroupId(info.getGpId() + "");
					if (group != null)
					{
						int isHideUnReadMsg = group.getGIsHideMsg(); // 该群是否被设置为不提示未读消息

						// Setting 1 drops the message completely, with no storage, member update
						// or home refresh. Setting 0 gives state 0 and setting 2 gives state 1.
						// Other values leave state unchanged.
						if (1 == isHideUnReadMsg)
						{ // 如果该群被设置为不提示未读消息，则不处理此消息
							return;
						}
						else if (0 == isHideUnReadMsg)
						{ // 如果该群被设置为开启提示未读消息，则提示
							groupMsg.setState(0);

						}
						else if (2 == isHideUnReadMsg)
						{
							groupMsg.setState(1);

						}

						// Overrides the hide setting. Example: setting 0 gives state 0, but if the
						// user is viewing this group's chat the state becomes 1.
						if (isChatOpenForGroup(group))
						{// 如果此时用户正在此群的聊天界面中
							groupMsg.setState(1);
						}
					}

					groupMsg.setSendPhone(info.getSender());

					int isAnony = info.getIsAnony(); // 是否是匿名发送
					groupMsg.setIsAnony(isAnony);
					if (1 == isAnony)
					{ // 如果是匿名发送，则存入大头像和匿名名称
						groupMsg.setAnonyHdUrl(info.getAnonyHdUrl());
						groupMsg.setAnonyName(info.getAnonyName());
					}

					if (omType == OmMessageType.GROUP_INSIDE_MSG.index)
					{ // 群内部消息，显示为系统消息
						groupMsg.setMemberNick("系统消息");
					}
					else
					{
						groupMsg.setMemberNick(info.getgNickName());
					}
					groupMsg.setMemberCard(info.getgCard());
					groupMsg.setMemberIcon(info.getgHeadUrl());
					groupMsg.setGroupId(info.getGpId() + "");
					groupMsg.setMsgId(info.getmTalkMsgId());
					groupMsg.setReceiveTime(DateFormats.DEFAULT_FORMAT.parse(info.getReceiveTime()));
					groupMsg.setSrcType(1);

					// SMS and internal messages are stored first, so the id from addGroupMsg is
					// set before the object reaches ChatActivity as what 0.
					if (omType == OmMessageType.GROUP_SMS.index || omType == OmMessageType.GROUP_INSIDE_MSG.index)
					{
						groupMsg.setSendState(1);
						groupMsg.setContent(info.getSmsMessage());
						groupMsg.setFileType(1);
						groupMsg.setMsgType(MessageDaoEntity.MessageType.GROUP_SMS.getIndex());
						long id = groupMsgDao.addGroupMsg(groupMsg); // 将群消息存入本地数据库中,并返回在数据库的id
						groupMsg.setId(id);

						if (ChatActivity.handler != null)
						{
							Message msg = new Message();
							msg.obj = groupMsg;
							msg.what = 0;
							ChatActivity.handler.sendMessage(msg);
						}
					}
					else
					{

						// An MMS is not stored or sent to ChatActivity here; fetchGroupMsg
						// receives the same groupMsg. With no MMS payload nothing is fetched, but
						// the member update and home refresh below still run.
						groupMsg.setMsgType(MessageDaoEntity.MessageType.GROUP_MMS.getIndex());

						RecMmsMessage mmsMsg = info.getMmsMessage();
						if (mmsMsg != null)
						{
							// 向服务器申请下载密包彩信
							new MmsFetcher(this, mmsMsg.getMmFileUrl()).fetchGroupMsg(0, FetchType.OM_MMS, MessageDaoEntity.MessageMode.GROUP_MSG,
									info.getSender(), 459652155, groupMsg, true);
						}
					}
					// Runs for group SMS and group MMS, using the nick, card and icon taken from
					// this message; a group internal message carries the system label, not a nick.
					if (omType != OmMessageType.GROUP_INSIDE_MSG.index)
					{
						updateMemberInfo(groupMsg); // 如果群成员昵称和群名片改变了，更新相应群成员的信息
					}

					// Sent for every message that reaches this point, including MMS whose fetch
					// may still be running.
					if (HomeActivity.handler != null)
					{
						Message msg = new Message();
						msg.what = 2;
						HomeActivity.handler.sendMessage(msg);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 提示有新的私密圈，发送者在屏蔽列表中时不提示
	 */
	private void notifyFriendRing(String[] friendPhones, OmFriendRingResponseInfo info)
	{
		if (friendPhones != null)
		{

			for (int i = 0; i < friendPhones.length; i++)
			{

				if (TextUtils.equals(info.getSenderPhone(), friendPhones[i]))
				{ // 如果此私密圈的发送者在屏蔽列表中，则不提示
					return;
				}
			}

			showCircleNotification(info.getMsgType(), info.getTopicId());
		}
		else
		{

			showCircleNotification(info.getMsgType(), info.getTopicId());
		}
	}

	/**
	 * 用户是否正在此群聊天窗口
	 */
	private boolean isChatOpenForGroup(CrowdDetail groupInfo)
	{
		String currentRunningActivityName = getTopActivityName(this);
		if (!TextUtils.isEmpty(currentRunningActivityName))
		{
			if (currentRunningActivityName.contains("ChatActivity"))
			{

				if (ChatActivity.currentGroup != null)
				{
					if (groupInfo.getGId() == ChatActivity.currentGroup.getGId())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Asks for at most one running task and returns the class name of its top activity, or null
	 * when the list is null or empty.
	 */
	public String getTopActivityName(Context context)
	{
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
		{
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * 初始化并拷贝运行需要用到的文件和目录
	 */
	private void initManageFiles()
	{

		// Delegates to the ManageProxy singleton, passing this service as the context. onCreate
		// calls it after the push listener and daemon service have been started.
		ManageProxy.getInstance().initFiles(this);
	}

	/**
	 * Turns a group system push into a saved GroupNotification and then applies type-specific
	 * effects. Example: state 0 with the common-text type is skipped, but state 0 with any other
	 * type is processed. An empty msgContent skips everything.
	 */
	private void handleGroupSystemMsg(String data)
	{

		try
		{
			OmCrowdSystemMsgResponseInfo systemMsgInfo = JsonUtils.fromJson(data, OmCrowdSystemMsgResponseInfo.class);
			if (systemMsgInfo.getState() == 1 || (systemMsgInfo.getMsgType() != Constants.GroupSystemMsgType.TYPE_COMMON_TEXT.getIndex()))
			{

				String content = systemMsgInfo.getMsgContent();
				if (!TextUtils.isEmpty(content))
				{
					// msgContent is itself a JSON string, so it is parsed a second time into
					// OmMsgContentEntity.
					OmMsgContentEntity contentEntity = JsonUtils.fromJson(content, OmMsgContentEntity.class);
					GroupNotification groupNotice = new GroupNotification();
					groupNotice.setAdminOwnerId(contentEntity.getAdminMId());
					groupNotice.setAdminOwnerPhone(contentEntity.getAdminPhone());
					// Admin id and phone are set first; a non-zero creator id replaces both
					// together, so the stored id and phone always belong to the same person.
					if (contentEntity.getCreatorMId() != 0)
					{ // 群主的id和号码成对存入
						groupNotice.setAdminOwnerId(contentEntity.getCreatorMId());
						groupNotice.setAdminOwnerPhone(contentEntity.getCreatorPhone());
					}
					groupNotice.setApplyId(contentEntity.getApplyId());
					groupNotice.setApplyName(contentEntity.getApplyName());
					groupNotice.setApplyPhone(contentEntity.getApplyPhone());
					groupNotice.setApplyUserId(contentEntity.getApplyUserId());
					groupNotice.setBeInvitedName(contentEntity.getBeInvitedName());
					groupNotice.setBeInvitedPhone(contentEntity.getBeInvitedPhone());
					groupNotice.setGroupCode(contentEntity.getGroupCode());
					groupNotice.setGroupId(contentEntity.getGroupId());
					groupNotice.setGroupName(contentEntity.getGroupName());
					groupNotice.setGIcoUrl(contentEntity.getGIcoUrl());
					groupNotice.setInviteId(contentEntity.getInviteId());
					groupNotice.setInviterName(contentEntity.getInviterName());
					groupNotice.setInviterUserId(contentEntity.getInviterUserId());
					groupNotice.setInviterPhone(contentEntity.getInviterPhone());
					groupNotice.setMsg(contentEntity.getMsg());
					groupNotice.setName(contentEntity.getName());
					groupNotice.setMsgType(systemMsgInfo.getMsgType());
					groupNotice.setPhone(contentEntity.getPhone());
					// A receive time that fails to parse throws here, before
					// handleGroupNotification, so nothing is saved.
					groupNotice.setReceiveTime(DateFormats.DEFAULT_FORMAT.parse(systemMsgInfo.getReceiveTime()));
					groupNotice.setUserId(contentEntity.getUserId());
					groupNotice.setIsHandler(false);

					int msgType = groupNotice.getMsgType();

					handleGroupNotification(groupNotice); // 下载相关头像信息，保存group notice

					// Dismissal tells AppGlobals (what 1), deletes the group's messages and its
					// local group row, and refreshes home. The refresh at 741 also runs, so home
					// gets what 2 twice.
					if (msgType == Constants.GroupSystemMsgType.TYPE_DIMISS_GROUP.getIndex())
					{

						if (AppGlobals.handler != null)
						{
							Message msg = new Message();
							msg.what = 1;
							AppGlobals.handler.sendMessage(msg);
						}
						groupMsgDao.deleteAllMsgs(groupNotice.getGroupId());

						CrowdDetail group = crowdDetailDao.getCrowdByGroupId(groupNotice.getGroupId() + "");
						if (group != null)
						{

							crowdDetailDao.deleteCrowd(group);
						}

						if (HomeActivity.handler != null)
						{
							Message msg = new Message();
							msg.what = 2;
							HomeActivity.handler.sendMessage(msg);
						}
					}
					else if (msgType == Constants.GroupSystemMsgType.TYPE_JOIN_GROUP.getIndex())
					{

						if (AppGlobals.handler != null)
						{
							Message msg = new Message();
							msg.what = 1;
							AppGlobals.handler.sendMessage(msg);

						}

						// Joining reloads the group through ChatActivity.loadGroup after notifying
						// AppGlobals with what 1.
						ChatActivity.loadGroup(groupNotice.getGroupId(), this);
					}
					else if (msgType == Constants.GroupSystemMsgType.TYPE_BECOME_MANAGER.getIndex())
					{

						if (ChatActivity.currentGroup != null)
						{
							// A role change only affects ChatActivity.currentGroup when its GId
							// equals the notice's group id. It sets role 2 here and role 0 in the
							// cancel branch, then asks GroupInfoActivity to refresh.
							if (ChatActivity.currentGroup.getGId() == groupNotice.getGroupId())
							{
								ChatActivity.currentGroup.setGRole(2);
								if (GroupInfoActivity.handler != null)
								{

									Message msg = new Message();
									msg.what = GroupInfoActivity.refreshWhat;
									GroupInfoActivity.handler.sendMessage(msg);
								}
							}
						}
					}
					else if (msgType == Constants.GroupSystemMsgType.TYPE_CANCEL_MANAGER.getIndex())
					{

						if (ChatActivity.currentGroup != null)
						{
							if (ChatActivity.currentGroup.getGId() == groupNotice.getGroupId())
							{
								ChatActivity.currentGroup.setGRole(0);
								if (GroupInfoActivity.handler != null)
								{

									Message msg = new Message();
									msg.what = GroupInfoActivity.refreshWhat;
									GroupInfoActivity.handler.sendMessage(msg);
								}
							}
						}
					}

					// Every notice that reaches this point asks the home screen to refresh.
					if (HomeActivity.handler != null)
					{
						Message msg = new Message();
						msg.what = 2;
						HomeActivity.handler.sendMessage(msg);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 发送一个Action为startDaemonAction的Intent启动守护进程服务
	 */
	public static void startDaemonService(Context context)
	{
		// Explicit intent to DaemonService carrying startDaemonAction as its action.
		Intent start_daemon_service_intent = new Intent(context, DaemonService.class);
		start_daemon_service_intent.setAction(startDaemonAction);
		context.startService(start_daemon_service_intent);
	}

	/**
	 * Receivers are registered dynamically on the service, so they live only while this service
	 * does. The SMS filter priority 2147483646 is one below the MMS filter's Integer.MAX_VALUE.
	 */
	private void registerReceivers()
	{
		// 动态注册广播接收器
		smsReceiver = new SmsReceiver();

		// 设置广播接收器的优先级
		IntentFilter intentFilter = new IntentFilter(SmsReceiver.ACTION);
		intentFilter.setPriority(2147483646);
		registerReceiver(smsReceiver, intentFilter);

		mmsReceiver = new MmsReceiver();
		IntentFilter mmsIntentFilter = new IntentFilter(MmsReceiver.ACTION);
		mmsIntentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mmsReceiver, mmsIntentFilter);

		IntentFilter filter = new IntentFilter();

		networkReceiver = new NetworkConnectStatusChangedReceiver();

		// 监听WIFI状态和网络连接状态的变化
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);

		IntentFilter screenFilter = new IntentFilter();
		// Screen on, screen off and user-present broadcasts go to ScreenBroadcast.
		screenReceiver = new ScreenBroadcast();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, screenFilter);
	}

	/**
	 * Null checks skip receivers that were never created. The fields are not reset afterwards.
	 */
	private void unregisterReceivers()
	{
		if (smsReceiver != null)
		{
			unregisterReceiver(smsReceiver);
		}
		if (mmsReceiver != null)
		{
			unregisterReceiver(mmsReceiver);
		}
		if (networkReceiver != null)
		{
			unregisterReceiver(networkReceiver);
		}
		if (screenReceiver != null)
		{
			unregisterReceiver(screenReceiver);
		}
	}

	/**
	 * Picks Main when the package info lists activities, otherwise StartupActivity. The login
	 * state text is read when the notice is built. Uses request code 12, FLAG_NO_CLEAR and
	 * foreground id 100. A NameNotFoundException is printed and the service is not made
	 * foreground.
	 */
	@SuppressLint("NewApi")
	private void startForegroundNotice()
	{
		String packageName = this.getPackageName();

		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			Intent intent = (packageInfo.activities != null && packageInfo.activities.length != 0) ? new Intent(this, Main.class) : new Intent(
					this, StartupActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 12, intent, 0);

			RemoteViews remote = new RemoteViews(packageName, R.layout.notification_daemon);
			remote.setImageViewResource(R.id.notification_daemon_img, R.drawable.logo);

			if (mAccountManager.isLoggedIn())
			{
				remote.setTextViewText(R.id.notification_daemon_login_state, getString(R.string.has_login));
			}
			else
			{
				remote.setTextViewText(R.id.notification_daemon_login_state, getString(R.string.not_login));
			}

			remote.setTextViewText(R.id.notification_daemon_title, getString(R.string.notification_daemon_title));
			remote.setTextViewText(R.id.notification_daemon_msg, getString(R.string.notification_daemon_msg));

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			// 应用程序的图标
			builder.setSmallIcon(R.drawable.logo);
			// 通知的提示文字
			builder.setContentText("有密正在运行");
			builder.setContentTitle("有密");
			builder.setContent(remote);
			builder.setContentIntent(contentIntent);

			Notification notification = builder.getNotification();
			notification.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(100, notification);
		}
		catch (PackageManager.NameNotFoundException e)
		{

			e.printStackTrace();
		}
	}

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{

		return null;
	}

	/**
	 * Android calls onCreate before the first onStartCommand, so the account, DAOs and preferences
	 * used by the message handlers are ready before any push is handled. The account is loaded
	 * before the foreground notice reads the login state.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		MtalkApplication.initialize(this);

		mAccountManager = AccountManager.getInstance(this);
		mAccountManager.loadAccount();

		registerReceivers();
		this.groupMsgDao = GroupMsgsDaoImpl.getInstance(this);
		groupNotiDao = GroupNotiDaoImpl.getInstance(this);
		crowdDetailDao = CrowdDetailDaoImpl.getInstance(this);
		memberPrefs = getSharedPreferences("member_info", Context.MODE_PRIVATE);
		startPushListener(this);
		startDaemonService(this);// 启动守护进程Service，并传入相同的Action，表明要启动一个特定的守护进程
		initManageFiles();
	}

	@Override
	public void onDestroy()
	{
		// Undoes the registration made in onCreate; nothing else set up there is stopped here.
		super.onDestroy();
		unregisterReceivers();
	}

	/**
	 * Runs on every start. The foreground notice is rebuilt each time with the same id, so it
	 * tracks the current login state.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// 以前台服务方式运行，前台通知的ID为100
		startForegroundNotice();

		// A null intent, as on a system restart of a sticky service, only refreshes the foreground
		// notice.
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}

		// Only this action is handled. Its "detail" extra may be null, which handleOmMessage
		// ignores.
		if ("com.tcd.action.base_2".equals(intent.getAction()))
		{
			String content = intent.getStringExtra("detail");
			handleOmMessage(content);
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
