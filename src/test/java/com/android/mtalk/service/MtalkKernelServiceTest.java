/*
 * Drives MtalkKernelService through Robolectric's ServiceController, feeding each pushed message
 * as an intent with its JSON in "detail", then checks the database, the notifications and what the
 * screens' static handlers received. setUp swaps the static handlers of Home, MessageBox,
 * AppGlobals and GroupInfo for recorders that append "Screen:what" to told, and ChatActivity's for
 * one that keeps copies of its messages; tearDown nulls them all so none outlives a test. Each
 * test calls start() once, which creates the service and sends the first start command, and
 * deliver() then reuses that controller with a new start id and idles the main looper. Anything
 * that reaches MtalkServer or finishes later is polled with Await.until.
 */
package com.android.mtalk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.mds.online.pdu.util.ManageProxy;
import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.common.MmsSettingsManager;
import com.android.mtalk.common.ShieldManager;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.dao.impl.CrowdDetailDaoImpl;
import com.android.mtalk.entity.Constants.GroupSystemMsgType;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.receiver.SmsReceiver;
import com.android.mtalk.send.MessageRepository;
import com.android.mtalk.send.MmsSendTask;
import com.android.mtalk.server.MtalkServer;
import com.android.mtalk.view.activity.AppGlobals;
import com.android.mtalk.view.activity.ChatActivity;
import com.android.mtalk.view.activity.FriendsDetailActivity;
import com.android.mtalk.view.activity.GroupInfoActivity;
import com.android.mtalk.view.activity.HomeActivity;
import com.android.mtalk.view.activity.LoginActivity;
import com.android.mtalk.view.activity.MessageBoxListActivity;
import com.google.gson.Gson;
import com.tcd.cloud.push.PushListenerService;

/**
 * The kernel service as the app runs it: started by Robolectric's ServiceController, each pushed
 * message delivered as the push listener delivers it (action com.tcd.action.base_2, its JSON text
 * in "detail"), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MtalkKernelServiceTest {

	/**
	 * The logged-in user's number; FRIEND is the remote sender in most pushed messages.
	 */
	private static final String PHONE = "13800138000";
	private static final String FRIEND = "13900000001";

	private Application app;
	private MtalkServer server;
	private ServiceController<MtalkKernelService> service;
	/**
	 * Incremented before every start command, so each delivery carries a distinct id as a started
	 * service would see.
	 */
	private int startId;
	/** What the screens' handlers were told, as "Screen:what". */
	private final List<String> told = new ArrayList<String>();
	/**
	 * Holds copies made with Message.obtain, because the looper recycles the original Message once
	 * handleMessage returns.
	 */
	private final List<Message> chatMessages = new ArrayList<Message>();

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		app = RuntimeEnvironment.getApplication();
		// By default ActivityManager reports a single task topped by a launcher class, not one of
		// the app's screens; the hide-mode test replaces this list.
		showOnTop("com.android.launcher.Launcher");
		HomeActivity.handler = recorder("Home");
		MessageBoxListActivity.handler = recorder("MessageBox");
		AppGlobals.handler = recorder("AppGlobals");
		GroupInfoActivity.handler = recorder("GroupInfo");
		ChatActivity.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				chatMessages.add(Message.obtain(msg));
			}
		};
		// Only built here; create() runs in start(), so a test can save an account or seed crowds
		// before the service starts.
		service = Robolectric.buildService(MtalkKernelService.class);
	}

	@After
	public void tearDown() {
		HomeActivity.handler = null;
		MessageBoxListActivity.handler = null;
		AppGlobals.handler = null;
		GroupInfoActivity.handler = null;
		ChatActivity.handler = null;
		// currentGroup is static as well, so a group set by one test would otherwise leak into the
		// next.
		ChatActivity.currentGroup = null;
	}

	@Test
	public void startShowsTheNoticeRegistersTheReceiversAndStartsTheListenerAndTheDaemon() throws Exception {
		Helpers.saveAccount(PHONE);
		// The account is saved before create so the foreground notice shows the logged-in text.
		service.create().startCommand(0, ++startId);

		assertEquals(100, shadowOf(service.get()).getLastForegroundNotificationId());
		Notification notice = shadowOf(service.get()).getLastForegroundNotification();
		// The notice's RemoteViews are inflated into a throwaway parent so the login-state
		// TextView can be read.
		View content = notice.contentView.apply(app, new FrameLayout(app));
		assertEquals(app.getString(R.string.has_login),
				((TextView) content.findViewById(R.id.notification_daemon_login_state)).getText().toString());
		// Started services are read in order: the push listener first, then DaemonService, so
		// changing the order the service starts them breaks these two reads.
		Intent listener = shadowOf(app).getNextStartedService();
		assertEquals("com.tcd.cloud.push.START_PUSH_LISTENER_ACTION", listener.getAction());
		assertEquals(app.getPackageName(), listener.getPackage());
		Intent daemon = shadowOf(app).getNextStartedService();
		assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
		assertEquals(MtalkKernelService.startDaemonAction, daemon.getAction());
		// Every folder in ManageProxy.FOLDERS must exist under filesDir once the service has
		// started.
		for (String folder : ManageProxy.FOLDERS) {
			assertTrue(new File(app.getFilesDir(), folder).isDirectory());
		}
		// The push listener's intent reaches this service.
		assertEquals(MtalkKernelService.class.getName(),
				app.getPackageManager().resolveService(push("{}"), 0).serviceInfo.name);
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(SmsReceiver.ACTION)));

		// After destroy no receiver may remain registered, the SMS receiver included.
		service.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(SmsReceiver.ACTION)));
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void anSmsIsStoredUnreadOnceAfterTheMarkThenReadAndFromABlockedSenderDropped() throws Exception {
		start();
		// Marks FRIEND so the next SMS from it is stored unread; that SMS consumes the mark, so
		// the second is stored read and isMarkedUnread is false at the end.
		MmsSettingsManager.getInstance(app).onDownloaded(app, FRIEND);
		deliver("{state:1,omType:1,sender:'" + FRIEND + "',smsMessage:'first'}");
		deliver("{state:1,omType:1,sender:'" + FRIEND + "',smsMessage:'second'}");
		ContentValues blocked = new ContentValues();
		blocked.put("phone", "13900000002");
		// Inserted after start, so the blacklist must be read per message rather than only at
		// startup.
		db().insert(DatabaseHelper.TABLE_BLACK_LIST, null, blocked);
		deliver("{state:1,omType:1,sender:'13900000002',smsMessage:'spam'}");

		assertEquals(Arrays.asList("first:" + SenderType.getIndex(SenderType.RECEIVE_NOT_READ),
				"second:" + SenderType.getIndex(SenderType.RECEIVE_READ)),
				rows("SELECT messagecontent || ':' || state FROM message ORDER BY _id"));
		assertFalse(MmsSettingsManager.getInstance(app).isMarkedUnread(app, FRIEND));
		// Each stored SMS tells Home 2 and then MessageBox 1; the blocked one tells nobody, so
		// four entries, not six.
		assertEquals(Arrays.asList("Home:2", "MessageBox:1", "Home:2", "MessageBox:1"), told);
	}

	@Test
	public void anMmsSentToAUserReachesItsKernelServiceThroughThePushListener() throws Exception {
		server.addAccount(FRIEND, "123456");
		server.addAccount(PHONE, "123456");
		byte[] picture = { 1, 2, 3, 4 };
		File photo = new File(app.getFilesDir(), "photo.jpg");
		Files.write(photo.toPath(), picture);
		Helpers.saveAccount(FRIEND);
		// Cleared by reflection so MessageRepository is built afresh for the account saved just
		// above rather than reused from an earlier test.
		ReflectionHelpers.setStaticField(MessageRepository.class, "instance", null);
		// The FRIEND side sends the photo as an MMS to PHONE; the server holding 1.mms marks that
		// upload as done.
		new MmsSendTask(app, 1, PHONE.length(), PHONE, 1, "", OnOff.CLOSE, false, 0,
				Collections.singletonList(new MmsAttachment(photo, MmsAttachment.TYPE_IMAGE)), 0).start();
		Await.until(() -> server.files.containsKey("1.mms"));

		// The receiver's kernel service starts its listener, which the manifest resolves.
		Helpers.saveAccount(PHONE);
		// Saving PHONE first makes this kernel service the receiving side.
		start();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushListenerService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// The real PushListenerService is built from the intent the kernel service started, so the
		// manifest route from kernel to listener is exercised.
		ServiceController<PushListenerService> listener = Robolectric.buildService(PushListenerService.class, started);
		listener.create().startCommand(0, 1).startCommand(0, 2);
		try {
			Intent[] pushed = new Intent[1];
			Await.until(() -> {
				// Drains every started service, keeping the last base_2 push and ignoring anything
				// else that was started.
				for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
					if ("com.tcd.action.base_2".equals(next.getAction())) {
						pushed[0] = next;
					}
				}
				return pushed[0] != null;
			});
			// The captured push is handed to the kernel service as its next start command, as the
			// system would deliver it.
			service.withIntent(pushed[0]).startCommand(0, ++startId);
			String part = "SELECT filepath FROM mms_part WHERE message_id IN (SELECT _id FROM message WHERE phonenumber = '"
					+ FRIEND + "')";
			// The part file is written later than the start command returns, so the query is
			// polled until a row appears.
			Await.until(() -> !rows(part).isEmpty());
			assertTrue(Arrays.equals(picture, Files.readAllBytes(new File(rows(part).get(0)).toPath())));
		} finally {
			// Destroyed in finally so the listener does not stay running after a failed assertion.
			listener.destroy();
		}
	}

	@Test
	public void aCircleNoticeOpensThePostWhenLoggedInAndTheLoginOtherwise() throws Exception {
		server.addAccount(PHONE, "123456");
		Helpers.saveAccount(PHONE);
		start();
		// Logged in, the notice's content intent must open FriendsDetailActivity for the topic.
		deliver("{state:1,omType:3,msgType:1,topicId:42,senderPhone:'" + FRIEND + "'}");
		Intent target = shadowOf(awaitCircleNotice(42).contentIntent).getSavedIntent();
		assertEquals(FriendsDetailActivity.class.getName(), target.getComponent().getClassName());

		// After logout the same kind of push must open LoginActivity instead, so login state is
		// checked each time a notice is built.
		AccountManager.getInstance(app).logout();
		deliver("{state:1,omType:3,msgType:2,topicId:43,senderPhone:'" + FRIEND + "'}");
		target = shadowOf(awaitCircleNotice(43).contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void aCircleNoticeFromAShieldedSenderIsNotShownWhetherTheListIsAskedForOrCached() throws Exception {
		server.addAccount(PHONE, "123456");
		// The server records FRIEND as shielded by PHONE; nothing is cached on the device yet.
		server.friends.shield(PHONE, FRIEND);
		Helpers.saveAccount(PHONE);
		start();
		// No list is cached yet: ShieldManager asks the server for it, which shields FRIEND.
		deliver("{state:1,omType:3,msgType:1,topicId:41,senderPhone:'" + FRIEND + "'}");
		deliver("{state:1,omType:3,msgType:1,topicId:44,senderPhone:'13900000003'}");
		// All circle notices share notification id 10, so each one shown replaces the last.
		awaitCircleNotice(44);
		// Now the list is cached.
		deliver("{state:1,omType:3,msgType:1,topicId:45,senderPhone:'" + FRIEND + "'}");
		// Still 44 means topic 45 from the shielded sender was never posted, this time with the
		// list already cached.
		assertEquals(44, shadowOf(circleNotice().contentIntent).getSavedIntent().getIntExtra("topic_id", 0));
	}

	/** Waits for the circle notification of this topic. */
	private Notification awaitCircleNotice(int topic) throws Exception {
		// Polls until id 10 carries this topic, since a notice for an earlier topic may still be
		// showing.
		Await.until(() -> circleNotice() != null
				&& shadowOf(circleNotice().contentIntent).getSavedIntent().getIntExtra("topic_id", 0) == topic);
		assertEquals(topic, shadowOf(circleNotice().contentIntent).getSavedIntent().getIntExtra("topic_id", 0));
		return circleNotice();
	}

	@Test
	public void aGroupMessageIsStoredAndTheChatToldAndAChangedNickRewritesTheStoredOnes() throws Exception {
		// Group 7 with hide mode 0, so its messages are stored.
		crowd(7, 0);
		start();
		deliver(groupSms(7, "Ann", "hello"));
		// A second message with a new nick; both stored rows must then read "Annie", so earlier
		// rows are rewritten.
		deliver(groupSms(7, "Annie", "again"));
		// The sender's card in another group leaves this group's card alone.
		deliver(groupSms(8, "Annie", "other").replace("'card'", "'card 8'"));

		// The push to group 8 had "card 8", yet group 7 keeps "card", so card changes stay within
		// their group.
		assertEquals(Arrays.asList("hello:Annie:0:card", "again:Annie:0:card"),
				rows("SELECT content || ':' || member_nick || ':' || state || ':' || member_card FROM group_msg WHERE group_id = '7' ORDER BY _id"));
		assertEquals("Annie", app.getSharedPreferences("member_info", 0).getString(FRIEND + "_nick", ""));
		// Index 0 must be what 0 with the stored GroupMsg, and index 2 must be what 2 with the new
		// nick in its data bundle.
		assertEquals(5, chatMessages.size());
		assertEquals(0, chatMessages.get(0).what);
		assertEquals("hello", ((com.android.mtalk.dao.GroupMsg) chatMessages.get(0).obj).getContent());
		assertEquals(2, chatMessages.get(2).what);
		assertEquals("Annie", chatMessages.get(2).getData().getString("nick"));
		assertTrue(told.contains("Home:2"));
	}

	@Test
	public void theHideModeAndAnOpenChatDecideWhetherAGroupMessageIsDroppedUnreadOrRead() throws Exception {
		// Hide modes 1, 0, 2 and 0 for groups 1 to 4.
		crowd(1, 1);
		crowd(2, 0);
		crowd(3, 2);
		crowd(4, 0);
		start();
		// The service running alone, with no task of the app.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		deliver(groupSms(2, "Ann", "alone"));
		CrowdDetail open = new CrowdDetail();
		open.setGId(4);
		// Group 4's chat is made current and ChatActivity put on top, so its message counts as
		// seen.
		ChatActivity.currentGroup = open;
		showOnTop(ChatActivity.class.getName());
		for (int group = 1; group <= 4; group++) {
			deliver(groupSms(group, "Ann", "to " + group));
		}
		// Group 1 (mode 1) is dropped; group 2 is stored unread (state 0) both times; group 3
		// (mode 2) and the open group 4 are stored read (state 1).
		assertEquals(Arrays.asList("2:0", "2:0", "3:1", "4:1"), rows("SELECT group_id || ':' || state FROM group_msg ORDER BY _id"));
	}

	@Test
	public void aGroupNoticeIsStoredWithThePhotoOfTheUserItNames() throws Exception {
		// storeFile returns the URL served for the file, used as FRIEND's head photo.
		String head = server.storeFile("head.jpg", new byte[] { 9 });
		server.addAccount(FRIEND, "pw").headPhotoUrl = head;
		start();
		// The apply notice names FRIEND, so its display_url must become FRIEND's head photo from
		// the server; the removal notice keeps its gIcoUrl.
		deliver(groupNotice(GroupSystemMsgType.TYPE_AUDIT_APPLY, "{groupId:7,applyPhone:'" + FRIEND + "',gIcoUrl:'icon'}"));
		deliver(groupNotice(GroupSystemMsgType.TYPE_REMOVE, "{groupId:7,phone:'" + FRIEND
				+ "',gIcoUrl:'icon',adminMId:3,adminPhone:'13900000003',creatorMId:5,creatorPhone:'13900000005'}"));
		// display_url is filled in later, so both rows are awaited.
		Await.until(() -> rows("SELECT _id FROM group_notification WHERE display_url IS NOT NULL").size() == 2);
		assertEquals(Arrays.asList(GroupSystemMsgType.TYPE_AUDIT_APPLY.getIndex() + ":" + head,
				GroupSystemMsgType.TYPE_REMOVE.getIndex() + ":icon"),
				rows("SELECT msg_type || ':' || display_url FROM group_notification ORDER BY _id"));
		// The owner's id and number are stored as a pair.
		assertEquals("5:13900000005", rows("SELECT admin_owner_id || ':' || admin_owner_phone FROM group_notification").get(1));
	}

	@Test
	public void aDismissalDeletesTheCrowdAndItsMessagesAndAManagerChangeSetsTheRole() throws Exception {
		crowd(7, 0);
		start();
		// Gives group 7 a stored message for the dismissal to delete.
		deliver(groupSms(7, "Ann", "hello"));
		CrowdDetail current = new CrowdDetail();
		current.setGId(8);
		// Group 8 is the open chat, so manager notices for it change currentGroup's role in place:
		// 2 on becoming manager, 0 on cancel.
		ChatActivity.currentGroup = current;

		deliver(groupNotice(GroupSystemMsgType.TYPE_BECOME_MANAGER, "{groupId:8}"));
		assertEquals(2, current.getGRole());
		deliver(groupNotice(GroupSystemMsgType.TYPE_CANCEL_MANAGER, "{groupId:8}"));
		assertEquals(0, current.getGRole());
		// Dismissing group 7 removes its crowd and messages and tells GroupInfo refreshWhat and
		// AppGlobals 1.
		deliver(groupNotice(GroupSystemMsgType.TYPE_DIMISS_GROUP, "{groupId:7}"));

		assertNull(CrowdDetailDaoImpl.getInstance(app).getCrowdByGroupId("7"));
		assertTrue(rows("SELECT _id FROM group_msg").isEmpty());
		assertTrue(told.contains("GroupInfo:" + GroupInfoActivity.refreshWhat));
		assertTrue(told.contains("AppGlobals:1"));
	}

	@Test
	public void aJoinNoticeLoadsTheCrowdFromTheServer() throws Exception {
		server.addAccount(PHONE, "123456");
		// The crowd exists only on the server, with PHONE as a member of role 0.
		int joined = server.groups.addCrowd("新群", FRIEND).id;
		server.groups.crowds.get(joined).roles.put(PHONE, 0);
		Helpers.saveAccount(PHONE);
		start();
		deliver(groupNotice(GroupSystemMsgType.TYPE_JOIN_GROUP, "{groupId:" + joined + "}"));
		// The join notice carries only groupId, so the crowd and its name must be fetched from the
		// server.
		Await.until(() -> CrowdDetailDaoImpl.getInstance(app).getCrowdByGroupId("" + joined) != null);
		assertEquals("新群", CrowdDetailDaoImpl.getInstance(app).getCrowdByGroupId("" + joined).getGName());
	}

	private void start() {
		service.create().startCommand(0, ++startId);
	}

	private Intent push(String json) {
		return new Intent("com.tcd.action.base_2").setPackage(app.getPackageName()).putExtra("detail", json);
	}

	/** Delivers a pushed message to the running service and lets the main looper run. */
	private void deliver(String json) throws InterruptedException {
		// Same controller with a new intent and start id, so the already created service handles
		// it as another start command.
		service.withIntent(push(json)).startCommand(0, ++startId);
		idle();
	}

	/**
	 * mTalkMsgId comes from the text's hashCode, so messages with different texts get different
	 * ids.
	 */
	private static String groupSms(int group, String nick, String text) {
		return "{state:1,omType:4,gpId:" + group + ",sender:'" + FRIEND + "',isAnony:0,gNickName:'" + nick
				+ "',gCard:'card',gHeadUrl:'head',mTalkMsgId:'m" + text.hashCode()
				+ "',receiveTime:'2024-05-01 10:00:00',smsMessage:'" + text + "'}";
	}

	/**
	 * msgContent is a JSON string holding JSON, so Gson quotes and escapes the inner object:
	 * {groupId:8} becomes "{groupId:8}".
	 */
	private static String groupNotice(GroupSystemMsgType type, String content) {
		return "{state:1,omType:7,msgType:" + type.getIndex() + ",receiveTime:'2024-05-01 10:00:00',msgContent:"
				+ new Gson().toJson(content) + "}";
	}

	/**
	 * Stores a crowd directly through the DAO with only its id and hide mode set.
	 */
	private void crowd(int id, int hideMode) {
		CrowdDetail crowd = new CrowdDetail();
		crowd.setGId(id);
		crowd.setGIsHideMsg(hideMode);
		CrowdDetailDaoImpl.getInstance(app).addCrowds(Collections.singletonList(crowd));
	}

	/**
	 * Null until a circle notice has been posted under id 10.
	 */
	private Notification circleNotice() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
	}

	/**
	 * Replaces the whole task list with one task whose top activity is the given class in the
	 * app's package.
	 */
	private void showOnTop(String activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), activity);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private Handler recorder(final String screen) {
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				told.add(screen + ":" + msg.what);
			}
		};
	}

	private SQLiteDatabase db() {
		return DatabaseHelper.getInstance(app).getWritableDatabase();
	}

	/**
	 * Reads only column 0 as a string; queries join several columns with || so one list compares
	 * them all.
	 */
	private List<String> rows(String sql) {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = db().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0));
		}
		cursor.close();
		return rows;
	}

	/**
	 * Runs posted handler work, then sleeps 100 ms so work started by the delivery off the main
	 * looper has time to land.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
	}
}
