/*
 * Uploads the content of a message the server has taken on its network channel, then records the
 * outcome on the message's row. startSendTask loads the row, packs its text and file parts into
 * one MMS PDU, and posts it under the channel's message id. The asynchronous reply then marks the
 * row, always in OM mode, and on success may nudge MmsSendTask.handler. The single instance keeps
 * no state between calls, so all state travels through the arguments and the row.
 */
package com.android.mtalk.request;

import android.content.Context;

import com.android.mtalk.R;
import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.entity.CommonUploadResponseInfo;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.entity.MmsDaoEntity;
import com.android.mtalk.send.MessageRepository;
import com.android.mtalk.send.MmsSendTask;
import com.android.mtalk.send.SmsFallbackSender;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Takes over a send once the server has accepted it on the NETWORK channel (SendResponseCallback):
 * the message's content, its parts as one MMS PDU, goes to the server for that message. Once the
 * server has it, the row is marked as sent through the app's network, and if the reply named
 * offline recipients (MmsSendTask.handler is then installed) that handler is told, with what 1, to
 * decide about them; the row is marked failed when the content does not reach the server.
 */
public class SendTaskRunner {

	/**
	 * Created on the first getInstance call; the synchronized getter keeps two threads from each
	 * making one.
	 */
	private static SendTaskRunner instance;

	private SendTaskRunner() {
	}

	public static synchronized SendTaskRunner getInstance() {
		if (instance == null) {
			instance = new SendTaskRunner();
		}
		return instance;
	}

	/**
	 * channelMsgId is the id the send carried on the channel, already linked to the server's id
	 * (MessageRepository.addChannelMessage); the content is uploaded under it.
	 */
	public void startSendTask(final long messageId, OnOff onOff, String channelMsgId, Context context,
			final MessageRepository repository) {
		MessageDaoEntity message = repository.getMessage(messageId);
		List<MmsAttachment> parts = new ArrayList<MmsAttachment>();
		// Each stored part becomes an attachment from its file path and type, in the row's list
		// order.
		for (MmsDaoEntity part : message.getMmsList()) {
			parts.add(new MmsAttachment(new File(part.getFilepath()), part.getFiletype()));
		}
		byte[] content;
		try {
			// The row's phone number is used as the recipient string and its text as the PDU's
			// subject.
			content = SmsFallbackSender.compose(context, message.getPhonenumber(), message.getMessagecontent(), parts);
		} catch (IOException e) {
			e.printStackTrace();
			// If the PDU cannot be built, nothing is uploaded and the row is marked failed at
			// once.
			mark(repository, messageId, SenderType.SEND_FAIL);
			return;
		}
		// The channel message id is added as the msgId query parameter of the upload URL.
		HttpClient.post(context, context.getString(R.string.upload_single_file) + "?msgId=" + channelMsgId,
				new ByteArrayEntity(content), "application/vnd.wap.mms-message", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						// The reply body is read as UTF-8 JSON; only state 1 counts as the server
						// having the content.
						CommonUploadResponseInfo info = JsonUtils.fromJson(new String(body, StandardCharsets.UTF_8),
								CommonUploadResponseInfo.class);
						if (info.getState() != 1) {
							mark(repository, messageId, SenderType.SEND_FAIL);
							return;
						}
						mark(repository, messageId, SenderType.SEND_SUCCESS_OM);
						// The handler is static and may be null when no MmsSendTask is waiting, in
						// which case only the row changes.
						if (MmsSendTask.handler != null) {
							MmsSendTask.handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						// Any HTTP or network failure leaves the row marked failed, the same as a
						// rejected upload.
						mark(repository, messageId, SenderType.SEND_FAIL);
					}
				});
	}

	/**
	 * Always records the state with mode OMMSG, whatever mode the row had before.
	 */
	private static void mark(MessageRepository repository, long messageId, SenderType state) {
		repository.updateState(messageId, SenderType.getIndex(state), MessageMode.getIndex(MessageMode.OMMSG));
	}
}
