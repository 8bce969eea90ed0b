/*
 * Sends an MMS over the carrier's MMSC instead of the app's server, and records the outcome on the
 * message row. send makes the row first if there is none, builds the PDU with compose, and posts
 * it through the carrier's proxy. The asynchronous reply marks the row sent or failed in system
 * mode. compose is static and also used by SendTaskRunner to build the PDU it uploads.
 */
package com.android.mtalk.send;

import android.content.Context;
import android.text.TextUtils;

import com.android.mtalk.R;
import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.common.RecipientResolver;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Sends an MMS through the carrier's own message service ("走信息服务发送") when the app's server
 * cannot deliver it: recipients is the recipient string (RecipientResolver), messageId the row it
 * belongs to, 0 for none yet, in which case send stores a new row in system mode first.
 */
public class SmsFallbackSender {

	/** The content type of each MmsAttachment type, by its value. */
	private static final String[] CONTENT_TYPES = { null, "text/plain", "image/jpeg", "audio/amr", "video/3gpp" };

	private final Context context;
	private final String recipients;
	private final String subject;
	/**
	 * Not final: send replaces 0 with the id of the row it creates, and mark then uses that id.
	 */
	private long messageId;
	private final List<MmsAttachment> attachments;
	private final int sendMode;

	public SmsFallbackSender(Context context, String recipients, String subject, long messageId,
			List<MmsAttachment> attachments, int sendMode) {
		this.context = context;
		this.recipients = recipients;
		this.subject = subject;
		this.messageId = messageId;
		this.attachments = attachments;
		this.sendMode = sendMode;
	}

	public void send() {
		MessageRepository repository = MessageRepository.getInstance(context);
		if (messageId == 0) {
			messageId = repository.saveMessage(MessageType.MMS, MessageMode.SYSTEMMSG, recipients, subject,
					SenderType.NO_SEND, attachments, sendMode);
		}
		// One MMS to every recipient, posted to the carrier's MMS centre through its MMS proxy; the
		// row is marked sent when the carrier takes it, failed when it does not.
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// Host and port of the carrier's MMS proxy come from resources, as does the MMSC
			// address.
			client.setProxy(context.getString(R.string.mms_proxy_host),
					context.getResources().getInteger(R.integer.mms_proxy_port));
			client.post(context, context.getString(R.string.mmsc_url),
					new ByteArrayEntity(compose(context, recipients, subject, attachments)),
					"application/vnd.wap.mms-message", new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							mark(SenderType.SEND_SUCCESS_OM);
						}

						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							mark(SenderType.SEND_FAIL);
						}
					});
		} catch (IOException e) {
			e.printStackTrace();
			mark(SenderType.SEND_FAIL);
		}
	}

	/**
	 * The MMS of the attachments to recipients (a recipient string) with the subject (none when
	 * empty), as one PDU (an m-send-req).
	 */
	public static byte[] compose(Context context, String recipients, String subject, List<MmsAttachment> attachments)
			throws IOException {
		SendReq request = new SendReq();
		// split takes SEPARATOR as a regular expression, and each piece becomes its own To
		// address.
		for (String to : recipients.split(RecipientResolver.SEPARATOR)) {
			request.addTo(new EncodedStringValue(to));
		}
		if (!TextUtils.isEmpty(subject)) {
			request.setSubject(new EncodedStringValue(subject));
		}
		PduBody body = new PduBody();
		for (MmsAttachment attachment : attachments) {
			PduPart part = new PduPart();
			part.setContentType(CONTENT_TYPES[attachment.getType()].getBytes());
			// The part's content location is the file's bare name, without its folder.
			part.setContentLocation(attachment.getFile().getName().getBytes());
			part.setData(MessageSender.read(attachment.getFile()));
			body.addPart(part);
		}
		request.setBody(body);
		return new PduComposer(context, request).make();
	}

	/**
	 * The row id is passed as a string, and the mode written is always SYSTEMMSG.
	 */
	private void mark(SenderType state) {
		MessageRepository.getInstance(context).setState(String.valueOf(messageId), SenderType.getIndex(state),
				MessageMode.getIndex(MessageMode.SYSTEMMSG));
	}
}
