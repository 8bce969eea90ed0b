/*
 * Fetches a received carrier MMS over HTTP and turns it into a stored message row with files. A
 * subclass calls buildMessage to make the row, then downloadMms, which saves the PDU under the
 * app's mms folder. On success the body's text and media parts are split out by storeParts, then
 * saveMessage is called and finally onReceived. downloadMms reads the entity built by
 * buildMessage, so buildMessage must run first.
 */
package com.android.mtalk.send;

import android.content.Context;

import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.entity.MmsDaoEntity;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * A carrier MMS that is fetched and stored: contentLocation is where the carrier holds it,
 * messageId the row it belongs to (0 for none yet). A subclass starts the work (start),
 * builds the row (buildMessage), fetches it (downloadMms), stores it (saveMessage) and is told when
 * the fetch is over (onReceived).
 */
public abstract class MessageSender {

	/** Folder under Context.getFilesDir() that holds the fetched MMS. */
	public static final String MMS_FOLDER = "mms";

	private final Context mContext;
	protected final long messageId;
	protected final String contentLocation;
	/**
	 * Set by buildMessage and changed by the download callbacks; null until buildMessage runs.
	 */
	private MessageDaoEntity entity;

	public MessageSender(Context context, long messageId, String contentLocation) {
		this.mContext = context;
		this.messageId = messageId;
		this.contentLocation = contentLocation;
	}

	public abstract void start();

	public abstract void saveMessage(boolean onlyLoadBodyFlag);

	public abstract void onReceived();

	public MessageDaoImpl getMessageDao() {
		return MessageDaoImpl.getInstance(mContext);
	}

	public MessageDaoEntity getMessage() {
		return entity;
	}

	/**
	 * The row of a received carrier MMS from phone, not read yet, whose content is content and whose
	 * MMS is still at the carrier's location.
	 */
	public void buildMessage(String phone, String content, MessageMode mode) {
		// The phone fills both of the first two fields, and the part list starts empty; storeParts
		// fills it after a fetch.
		entity = new MessageDaoEntity(phone, phone, MessageType.MMS, content, SenderType.RECEIVE_NOT_READ, mode, 0,
				System.currentTimeMillis(), false, contentLocation, new ArrayList<MmsDaoEntity>());
	}

	/** The MMS folder, made if missing. */
	public static File mmsFolder(Context context) {
		File folder = new File(context.getFilesDir(), MMS_FOLDER);
		// The result of mkdirs is ignored: false only means the folder was already there, or could
		// not be made.
		folder.mkdirs();
		return folder;
	}

	/**
	 * Fetches the MMS from the carrier's location into a file. Fetched, the row points at that file;
	 * failed, the row keeps the carrier's location. Either way the row is stored, then onReceived.
	 */
	public void downloadMms(AsyncHttpClient client) {
		// The time in milliseconds keeps names apart across fetches, e.g.
		// system_1700000000000.pdu.
		File target = new File(mmsFolder(mContext), "system_" + System.currentTimeMillis() + ".pdu");
		client.get(mContext, contentLocation, new FileAsyncHttpResponseHandler(target) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The row points at the whole PDU, its parts are stored beside it.
				entity.setMmsUrl(file.getPath());
				try {
					// If parsing fails partway, the parts added so far stay on the row, and it is
					// still saved with true.
					storeParts(file, entity.getMmsList());
				} catch (IOException e) {
					e.printStackTrace();
				}
				saveMessage(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				saveMessage(false);
			}

			@Override
			public void onFinish() {
				// onFinish follows either callback, so onReceived always runs after saveMessage.
				onReceived();
			}
		});
	}

	/**
	 * Stores each text, image, audio or video part of the body of the MMS PDU in file beside it, as a
	 * file and an MmsDaoEntity added to parts.
	 */
	public static void storeParts(File file, List<MmsDaoEntity> parts) throws IOException {
		GenericPdu pdu = new PduParser(read(file), true).parse();
		// A PDU that is not a multimedia message gets an empty body, so no parts are stored.
		PduBody body = pdu instanceof MultimediaMessagePdu ? ((MultimediaMessagePdu) pdu).getBody() : new PduBody();
		for (int i = 0; i < body.getPartsNum(); i++) {
			int type = typeOf(new String(body.getPart(i).getContentType()));
			// Parts of other content types get 0 and are skipped, without a file or a list entry.
			if (type != 0) {
				// Each part file is named after the PDU file plus its part index, e.g.
				// system_1.pdu_2 for the third part.
				File partFile = new File(file.getPath() + "_" + i);
				FileOutputStream out = new FileOutputStream(partFile);
				out.write(body.getPart(i).getData());
				out.close();
				MmsDaoEntity part = new MmsDaoEntity();
				part.setFilepath(partFile.getPath());
				part.setFiletype(type);
				part.setNumberid(0);
				// numbermmsid is the part's position among the stored parts, so kept parts are
				// numbered 0, 1, 2 even when skipped parts sit between them.
				part.setNumbermmsid(parts.size());
				parts.add(part);
			}
		}
	}

	/** The MmsAttachment type (TYPE_TEXT to TYPE_VIDEO, in this order) of a content type, 0 for another. */
	private static int typeOf(String contentType) {
		String[] kinds = { "text/", "image/", "audio/", "video/" };
		for (int i = 0; i < kinds.length; i++) {
			// Matching is by prefix in kinds order, e.g. image/jpeg gives TYPE_TEXT + 1.
			if (contentType.startsWith(kinds[i])) {
				return MmsAttachment.TYPE_TEXT + i;
			}
		}
		return 0;
	}

	/** The whole content of a file. */
	static byte[] read(File file) throws IOException {
		// The buffer is sized from the file's length cast to int; readFully throws if the file
		// yields fewer bytes.
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}
}
