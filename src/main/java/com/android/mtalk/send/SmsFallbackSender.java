package com.android.mtalk.send;

import android.content.Context;

import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;

import java.util.List;

/**
 * Sends an MMS through the carrier's own message service ("走信息服务发送") when the app's server
 * cannot deliver it: recipients is the recipient string (RecipientResolver), messageId the row it
 * belongs to, 0 for none yet, in which case send stores a new row in system mode first.
 */
public class SmsFallbackSender {

	private final Context context;
	private final String recipients;
	private final String subject;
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
		// TODO(send): send the MMS through the carrier to each recipient, then set the row's state
		// (SEND_FAIL on failure).
	}
}
