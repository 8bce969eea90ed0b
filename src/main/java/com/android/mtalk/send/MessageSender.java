package com.android.mtalk.send;

import android.content.Context;

import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.entity.MmsDaoEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * A carrier MMS that is fetched and stored: message is where the carrier holds it (its content
 * location, kept as contentLocation), messageId the row it belongs to (0 for none yet). A subclass starts the work (start),
 * builds the row (buildMessage), fetches it (downloadMms), stores it (saveMessage) and is told when
 * the fetch is over (onReceived).
 */
public abstract class MessageSender {

	/** Folder under Context.getFilesDir() that holds the fetched MMS. */
	public static final String MMS_FOLDER = "mms";

	private final Context mContext;
	protected final long messageId;
	protected final String contentLocation;
	private MessageDaoEntity entity;

	public MessageSender(Context context, long messageId, String message) {
		this.mContext = context;
		this.messageId = messageId;
		this.contentLocation = message;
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
		entity = new MessageDaoEntity(phone, phone, MessageType.MMS, content, SenderType.RECEIVE_NOT_READ, mode, 0,
				System.currentTimeMillis(), false, contentLocation, new ArrayList<MmsDaoEntity>());
	}

	/**
	 * Fetches the MMS from the carrier's location into a file. Fetched, the row points at that file;
	 * failed, the row keeps the carrier's location. Either way the row is stored, then onReceived.
	 */
	public void downloadMms(AsyncHttpClient client) {
		File folder = new File(mContext.getFilesDir(), MMS_FOLDER);
		folder.mkdirs();
		File target = new File(folder, "system_" + System.currentTimeMillis() + ".pdu");
		client.get(mContext, contentLocation, new FileAsyncHttpResponseHandler(target) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// TODO(send): split the retrieved PDU into its parts (MmsDaoEntity rows); the row now
				// points at the whole PDU.
				entity.setMmsUrl(file.getPath());
				saveMessage(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				saveMessage(false);
			}

			@Override
			public void onFinish() {
				onReceived();
			}
		});
	}
}
