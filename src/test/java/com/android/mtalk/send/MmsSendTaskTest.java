package com.android.mtalk.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.android.mds.online.pdu.msg.PduMessageSender;
import com.android.mds.online.pdu.msg.PduMessageSender.SentPdu;
import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.FetchType;
import com.android.mtalk.common.MmsFetcher;
import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.server.MtalkServer;
import com.android.mtalk.server.SendArea;
import com.android.mtalk.view.activity.NewSMSActivity;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.SendReq;

/**
 * Sending an MMS through the server (MmsSendTask) and what the reply leads to, against the server
 * stand-in: the sender 13800138000 and the user 13900139000 are accounts, 15000150000 is none.
 */
@RunWith(RobolectricTestRunner.class)
public class MmsSendTaskTest {

	private static final String ME = "13800138000";
	private static final String USER = "13900139000";
	private static final String NOT_USER = "15000150000";

	private MtalkServer server;
	private Application app;
	private File text;
	private File image;

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		server.addAccount(ME, "123456");
		server.addAccount(USER, "123456");
		app = RuntimeEnvironment.getApplication();
		Helpers.saveAccount(ME);
		// The repository keeps the first context it was given: each test's application starts anew.
		ReflectionHelpers.setStaticField(MessageRepository.class, "instance", null);
		PduMessageSender.SENT.clear();
		text = write("words.txt", "hi there".getBytes());
		image = write("photo.jpg", new byte[] { 1, 2, 3 });
	}

	private File write(String name, byte[] data) throws Exception {
		File file = new File(app.getFilesDir(), name);
		Files.write(file.toPath(), data);
		return file;
	}

	private void send(Context context, String recipients, OnOff onOff) {
		List<MmsAttachment> attachments = Arrays.asList(new MmsAttachment(text, MmsAttachment.TYPE_TEXT),
				new MmsAttachment(image, MmsAttachment.TYPE_IMAGE));
		new MmsSendTask(context, recipients.split(",").length, recipients.length(), recipients, 1, "hello", onOff,
				false, 0, attachments, 0).start();
	}

	/** The message rows: number, content, state, mode, one row a line. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
				.rawQuery("SELECT phonenumber, messagecontent, state, msgmode FROM message ORDER BY _id", null);
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getInt(3));
		}
		c.close();
		return rows;
	}

	private static String row(String number, SenderType state, MessageMode mode) {
		return number + " hello " + SenderType.getIndex(state) + " " + MessageMode.getIndex(mode);
	}

	/** The first two columns of each row, with the content of the file the second names, one row a line. */
	private List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(sql, null);
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + new String(Files.readAllBytes(new File(c.getString(1)).toPath())));
		}
		c.close();
		return rows;
	}

	/** The first recipient, the subject and the number of parts of the MMS last posted to the carrier. */
	private String carrierMms() throws Exception {
		Await.until(() -> !server.send.carrierMms.isEmpty());
		List<byte[]> posted = server.send.carrierMms;
		SendReq request = (SendReq) new PduParser(posted.get(posted.size() - 1), true).parse();
		return request.getTo()[0].getString() + " " + request.getSubject().getString() + " "
				+ request.getBody().getPartsNum();
	}

	@Test
	public void sendChargesTheLinksAndItsContentReachesTheServerWithItsParts() throws Exception {
		server.accounts.get(ME).prestNum = 1;
		final String recipients = USER + "," + NOT_USER;
		send(app, recipients, OnOff.CLOSE);
		Await.until(() -> rows().contains(row(recipients, SenderType.SEND_SUCCESS_OM, MessageMode.OMMSG))
				&& PduMessageSender.SENT.size() > 0);

		SendArea.Message sent = server.send.messages.get("1");
		assertEquals(Arrays.asList(USER, NOT_USER), sent.recipients);
		assertEquals(ME + " hello", sent.from + " " + sent.subject);
		assertEquals(Arrays.asList(row(recipients, SenderType.SEND_SUCCESS_OM, MessageMode.OMMSG)), rows());
		assertEquals(0, server.accounts.get(ME).prestNum + server.accounts.get(ME).baseNum);
		SentPdu link = PduMessageSender.SENT.get(0);
		assertEquals(NOT_USER + " " + ME + " " + MtalkServer.BASE_URL + "/files/1.mms",
				link.to + " " + link.from + " " + link.url);
		assertEquals(1, PduMessageSender.SENT.size());

		// A recipient fetching the answered URL gets the message with the parts sent.
		new MmsFetcher(app, link.url).fetch(0, FetchType.OM_MMS, MessageMode.OMMSG, ME, ME, 0);
		String parts = "SELECT filetype, filepath FROM mms_part WHERE message_id = "
				+ "(SELECT _id FROM message WHERE mms_url = '" + link.url + "') ORDER BY numbermmsid";
		Await.until(() -> query(parts).size() == 2);
		assertEquals(Arrays.asList(MmsAttachment.TYPE_TEXT + " hi there", MmsAttachment.TYPE_IMAGE + " \u0001\u0002\u0003"),
				query(parts));
	}

	@Test
	public void anOfflineUserIsPassedOnOnceTheSenderChoosesRealTime() throws Exception {
		server.send.offline.add(USER);
		Activity screen = Robolectric.buildActivity(NewSMSActivity.class).setup().get();
		send(screen, USER, OnOff.CLOSE);
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final SendArea.Message sent = server.send.messages.get("1");
		Await.until(() -> !sent.passedOn.isEmpty() && PduMessageSender.SENT.size() > 0);

		assertEquals(Arrays.asList(USER), sent.passedOn);
		assertEquals(USER + " " + ME, PduMessageSender.SENT.get(0).to + " " + PduMessageSender.SENT.get(0).from);
		// The sending thread ends once it has sent.
		assertTrue(Await.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof RecipientSendThread)));
		assertTrue(AccountManager.getInstance(app).isToggleOn());
		assertEquals(Arrays.asList(row(USER, SenderType.SEND_SUCCESS_OM, MessageMode.OMMSG)), rows());
	}

	@Test
	public void withNoBalanceTheMessageGoesThroughTheCarrierInstead() throws Exception {
		send(app, USER + "," + NOT_USER, OnOff.CLOSE);
		Await.until(() -> rows().contains(row(NOT_USER, SenderType.SEND_SUCCESS_OM, MessageMode.SYSTEMMSG)));
		assertEquals("帐户余额不足，请充值！", ShadowToast.getTextOfLatestToast());
		assertEquals(NOT_USER + " hello 2", carrierMms());
		assertEquals(Arrays.asList(row(NOT_USER, SenderType.SEND_SUCCESS_OM, MessageMode.SYSTEMMSG)), rows());
		assertEquals(0, AccountManager.getInstance(app).getBalanceStatus());
		assertTrue(PduMessageSender.SENT.isEmpty());

		// An offline user, real-time already chosen, with the balance below zero: not passed on,
		// sent through the carrier.
		server.accounts.get(ME).prestNum = -1;
		app.getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("real_time_flag", true).putBoolean("noticeState", true).commit();
		server.send.offline.add(USER);
		server.send.carrierMms.clear();
		send(app, USER, OnOff.CLOSE);
		Await.until(() -> rows().contains(row(USER, SenderType.SEND_SUCCESS_OM, MessageMode.SYSTEMMSG)));
		assertEquals("帐户余额不足，不能实时送达或匿名，走信息服务发送!", ShadowToast.getTextOfLatestToast());
		assertEquals(USER + " hello 2", carrierMms());
		assertTrue(server.send.messages.get("2").passedOn.isEmpty());
		assertTrue(PduMessageSender.SENT.isEmpty());
	}

	@Test
	public void anAnonymousSendPassesOfflineUsersOnUnaskedButNotToATelecomCard() throws Exception {
		final String telecom = "18900189000";
		server.addAccount(telecom, "123456");
		server.send.offline.add(USER);
		server.send.offline.add(telecom);
		send(app, USER, OnOff.OPEN);
		Await.until(() -> server.send.messages.containsKey("1") && !server.send.messages.get("1").passedOn.isEmpty()
				&& PduMessageSender.SENT.size() > 0);
		assertEquals(Arrays.asList(USER), server.send.messages.get("1").passedOn);
		assertEquals("10000000000", PduMessageSender.SENT.get(0).from);

		send(app, telecom, OnOff.OPEN);
		Await.until(() -> rows().contains(row(telecom, SenderType.SEND_SUCCESS_OM, MessageMode.SYSTEMMSG)));
		assertEquals("接收方为电信卡，不能实时送达或匿名，走信息服务发送!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.send.messages.get("2").passedOn.isEmpty());
		assertEquals(telecom + " hello 2", carrierMms());
	}

	@Test
	public void aRefusedSendMarksTheMessageFailed() throws Exception {
		server.accounts.remove(ME);
		send(app, USER, OnOff.CLOSE);
		Await.until(() -> rows().contains(row(USER, SenderType.SEND_FAIL, MessageMode.OMMSG)));
		assertEquals(Arrays.asList(row(USER, SenderType.SEND_FAIL, MessageMode.OMMSG)), rows());
	}
}
