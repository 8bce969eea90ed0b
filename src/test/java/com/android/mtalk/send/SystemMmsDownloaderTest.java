/*
 * Builds a retrieve-conf PDU with a text part and an image part, stores it on MtalkServer as
 * m1.pdu, then hands MmsReceiver a WAP-push notification whose content location names that file.
 * The wait on MmsSettingsManager's unread mark for SENDER is the signal that the download has
 * finished. After that the test checks three things. The message row must hold the notification's
 * data. The file named in mms_url must hold exactly the composed bytes. Each body part must have
 * its own file and mms_part row, in body order.
 */
package com.android.mtalk.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.android.mtalk.Await;
import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.common.MmsSettingsManager;
import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.receiver.MmsReceiver;
import com.android.mtalk.server.MtalkServer;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.RetrieveConf;

/**
 * A carrier MMS announced by a WAP push: MmsReceiver starts a SystemMmsDownloader, which fetches it
 * through the MMS proxy (the server stand-in) and stores it with its parts.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMmsDownloaderTest {

	/**
	 * Used both as the From of the composed PDU and inside the notification, so the stored
	 * phonenumber and the unread mark can be checked against one value.
	 */
	private static final String SENDER = "13700137000";

	@Test
	public void aCarrierMmsIsFetchedThroughTheProxyAndStoredWithItsParts() throws Exception {
		MtalkServer server = MtalkServer.start();
		final Application app = RuntimeEnvironment.getApplication();
		RetrieveConf conf = new RetrieveConf();
		conf.setTransactionId("t1".getBytes());
		conf.setDate(System.currentTimeMillis() / 1000);
		conf.setFrom(new EncodedStringValue(SENDER));
		conf.setContentType("application/vnd.wap.multipart.mixed".getBytes());
		PduBody body = new PduBody();
		body.addPart(part("text/plain", "t.txt", "hello".getBytes()));
		body.addPart(part("image/jpeg", "p.jpg", new byte[] { 1, 2, 3 }));
		conf.setBody(body);
		// PduComposer serialises conf; the same array is later compared byte for byte with the
		// saved file, so any re-encoding on the way would fail the test.
		byte[] pdu = new PduComposer(app, conf).make();
		server.storeFile("m1.pdu", pdu);

		// Only the proxy reaches the carrier's host (a name no resolver knows).
		new MmsReceiver().onReceive(app,
				new Intent(MmsReceiver.ACTION).putExtra("data", notification("http://mmsc.invalid/files/m1.pdu")));
		// Polls instead of idling a looper, because the download does not finish inside onReceive;
		// the queries below run only once SENDER is marked unread.
		Await.until(() -> MmsSettingsManager.getInstance(app).isMarkedUnread(app, SENDER));

		Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
				"SELECT phonenumber, messagecontent, state, msgmode, mms_url, _id FROM message", null);
		assertTrue(c.moveToFirst());
		// Four columns are compared as one joined string; "hi" is the notification's subject, not
		// the text part, so messagecontent must come from the notification.
		assertEquals(SENDER + " hi " + SenderType.getIndex(SenderType.RECEIVE_NOT_READ) + " "
				+ MessageMode.getIndex(MessageMode.SYSTEMMSG), c.getString(0) + " " + c.getString(1) + " "
				+ c.getInt(2) + " " + c.getInt(3));
		// Column 4 is mms_url, read back as a local file path.
		assertTrue(Arrays.equals(pdu, MessageSender.read(new File(c.getString(4)))));
		List<String> parts = new ArrayList<String>();
		Cursor p = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
				"SELECT filepath, filetype, numbermmsid FROM mms_part WHERE message_id = ?", new String[] { c.getString(5) });
		while (p.moveToNext()) {
			// Each row becomes "content filetype numbermmsid"; numbermmsid must be 0 then 1, the
			// order the parts were added to the body.
			parts.add(new String(MessageSender.read(new File(p.getString(0)))) + " " + p.getInt(1) + " " + p.getInt(2));
		}
		// No ORDER BY is given, so this expected order relies on the cursor returning mms_part
		// rows in insertion order.
		assertEquals(Arrays.asList("hello " + MmsAttachment.TYPE_TEXT + " 0",
				new String(new byte[] { 1, 2, 3 }) + " " + MmsAttachment.TYPE_IMAGE + " 1"), parts);
	}

	/**
	 * Builds a body part from a MIME type, a content-location name and raw bytes; the MIME type is
	 * what the stored filetype is checked against (text/plain to TYPE_TEXT, image/jpeg to
	 * TYPE_IMAGE).
	 */
	private static PduPart part(String type, String name, byte[] data) {
		PduPart part = new PduPart();
		part.setContentType(type.getBytes());
		part.setContentLocation(name.getBytes());
		part.setData(data);
		return part;
	}

	/** An m-notification-ind PDU from SENDER, subject "hi", for the MMS at location. */
	private static byte[] notification(String location) throws Exception {
		// Header bytes are appended in order, and the finished array is what MmsReceiver gets in
		// the "data" extra.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { (byte) 0x8C, (byte) 0x82, (byte) 0x98, 't', '1', 0, (byte) 0x8D, (byte) 0x92 });
		byte[] from = (SENDER + "/TYPE=PLMN").getBytes();
		// The length byte is computed from the encoded address, so a different SENDER still gives
		// a consistent header.
		pdu.write(new byte[] { (byte) 0x89, (byte) (from.length + 2), (byte) 0x80 });
		pdu.write(from);
		pdu.write(new byte[] { 0, (byte) 0x96, 'h', 'i', 0, (byte) 0x8A, (byte) 0x80, (byte) 0x8E, 1, 100 });
		pdu.write(new byte[] { (byte) 0x88, 3, (byte) 0x81, 1, 100, (byte) 0x83 });
		// The content location goes last, closed by a single zero byte.
		pdu.write(location.getBytes());
		pdu.write(0);
		return pdu.toByteArray();
	}
}
