package com.android.mtalk.request;

import android.content.Context;

import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.send.MessageRepository;
import com.android.mtalk.send.MmsSendTask;

/**
 * Takes over a send once the server has accepted it on the NETWORK channel (SendResponseCallback):
 * the row is marked as sent through the app's network, and if the reply named offline recipients
 * (MmsSendTask.handler is then installed) that handler is told, with what 1, to decide about them.
 */
public class SendTaskRunner {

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
	 * (MessageRepository.addChannelMessage).
	 */
	public void startSendTask(long messageId, OnOff onOff, String channelMsgId, Context context,
			MessageRepository repository) {
		repository.updateUnreadTime(messageId, SenderType.getIndex(SenderType.SEND_SUCCESS_OM),
				MessageMode.getIndex(MessageMode.OMMSG));
		if (MmsSendTask.handler != null) {
			MmsSendTask.handler.sendEmptyMessage(1);
		}
	}
}
