/*
 * Sends an outgoing MMS and reacts to the server's answer. start stores a new row as not-sent, or
 * resets an existing one, then sendMessage(NETWORK) posts an encoded request with
 * SendResponseCallback. That callback writes mmsUrl, mtalkMsgId, balanceStatus and
 * offlineRecipients back into this task and may set the static handler. A later PASSAGEWAY send
 * needs networkSender and mtalkMsgId from that first reply. sendOfflineMessages picks a sender
 * number and hands the offline numbers to RecipientSendThread, which reads mmsUrl and senderNumber
 * from this task.
 */
package com.android.mtalk.send;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.entity.Constants;
import com.android.mtalk.entity.Constants.SendChannel;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.request.NetworkSendTask;
import com.android.mtalk.request.PassagewaySendTask;
import com.android.mtalk.slidemenu.LeftSlidingMenu;
import com.android.mtalk.view.activity.MessageBoxListActivity;
import com.android.mtalk.view.activity.NewSMSActivity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;

public class MmsSendTask extends MessageTask {
	String subject;
	public static String logTag = "SendGprsMmsChat";
	String mtalkMsgId;
	/**
	 * Filled from the NETWORK reply and read by RecipientSendThread for each offline send.
	 */
	String mmsUrl;
	long messageId;
	Context context;
	String recipients;
	int recipientsLength;
	int recipientCount;// 收件人个数
	Constants.OnOff onOff;// 匿名信开关
	int balanceStatus;// 余额
	List<String> offlineRecipients;// 离线发送人号码
	SharedPreferences prefs;
	List<MmsAttachment> attachments;
	/**
	 * Set only in sendOfflineMessages, just before the send thread starts.
	 */
	String senderNumber;

	NetworkSendTask networkSender;
	private int mmsType;
	private PassagewaySendTask passagewaySender;
	/**
	 * Static, so it is shared by every task. start clears it, and SendResponseCallback sets it
	 * only when the reply lists offline recipients.
	 */
	public static Handler handler = null;
	int sendMode;
	MessageRepository repository;

	public MmsSendTask(Context context, int recipientCount, int recipientsLength,
			String recipients, int mmsType, String subject,
			Constants.OnOff onOff, boolean isOffline, long messageId,
			List<MmsAttachment> attachments, int sendMode) {
		super(context);
		this.context = context;
		this.recipientCount = recipientCount;
		this.recipientsLength = recipientsLength;
		this.recipients = recipients;
		this.mmsType = mmsType;
		this.subject = subject;
		this.onOff = onOff;
		this.messageId = messageId;
		this.attachments = attachments;
		this.sendMode = sendMode;
		prefs = context.getSharedPreferences("com.android.mtalk.account_prefs",
				Context.MODE_PRIVATE);
		repository = MessageRepository.getInstance(context);
	}

	void sendOfflineMessages(List<String> offlineRecipients) {
		// Nothing is sent unless the account balance status is 1.
		if (AccountManager.getInstance(context).getBalanceStatus() == 1) {
			if (onOff == Constants.OnOff.OPEN) {
				// With the anonymous switch OPEN, the sender shown is the anonymous number from
				// resources instead of the account's own number.
				senderNumber = context.getString(R.string.anonymous_number);
			} else {
				senderNumber = AccountManager.getInstance(context)
						.getSenderNumber();
			}
			new RecipientSendThread(this, offlineRecipients).start();
		}
	}

	void saveRealTimeFlags(boolean realtime, boolean state) {
		// 保存实时发送标识和是否提醒标识
		AccountManager.getInstance(context).setRealTimeFlag(realtime);
		// commit writes synchronously. SendResponseHandler later reads both keys from these same
		// prefs.
		prefs.edit().putBoolean("real_time_flag", realtime)
				.putBoolean("noticeState", state).commit();
		// Exact class matches, so only one of the two activity handlers can be posted, as what =
		// 3.
		if (context.getClass() == MessageBoxListActivity.class) {
			if (MessageBoxListActivity.handler != null) {
				Message message = new Message();
				message.what = 3;
				MessageBoxListActivity.handler.sendMessage(message);
			}
		}
		if (context.getClass() == NewSMSActivity.class) {
			if (NewSMSActivity.handler != null) {
				Message message = new Message();
				message.what = 3;
				NewSMSActivity.handler.sendMessage(message);
			}
		}

		// The side menu is notified with what = 1 whenever its handler exists, whatever the
		// context is.
		if (LeftSlidingMenu.handler != null) {
			Message message = new Message();
			message.what = 1;
			LeftSlidingMenu.handler.sendMessage(message);
		}
	}

	@Override
	public void start() {
		// Clears any handler left by an earlier send before this send's reply can set a new one.
		handler = null;
		// A fresh list that SendResponseCallback clears and refills from the reply.
		offlineRecipients = new ArrayList<String>();

		// Zero means no stored row yet. The recipients go in the from slot and subject in the
		// content slot.
		if (messageId == 0) {
			this.messageId = repository.saveMessage(MessageType.MMS,
					MessageMode.OMMSG, this.recipients, this.subject,
					SenderType.NO_SEND, this.attachments, this.sendMode);
		} else {
			repository.setState(
					String.valueOf(messageId),
					SenderType.getIndex(SenderType.NO_SEND),
					MessageMode.getIndex(MessageMode.OMMSG));
			notifyStatus(1, null);
		}

		sendMessage(SendChannel.NETWORK);
	}

	public void sendMessage(SendChannel sendChannel) {
		// One callback object is shared by whichever sender is built below.
		ResponseCallback callback = new ResponseCallback(
				context, null);
		int balanceStatus = AccountManager.getInstance(context)
				.getBalanceStatus();
		byte[] byteArr;
		// NETWORK always builds a fresh networkSender. Any other channel needs networkSender from
		// an earlier NETWORK send and mtalkMsgId set from the server reply.
		if (sendChannel == SendChannel.NETWORK) {
			networkSender = new NetworkSendTask(MessageType.MMS,
					SendChannel.NETWORK, balanceStatus, onOff,
					this.recipientCount, this.recipientsLength, this.recipients,
					this.mmsType, this.subject, callback);
			byteArr = networkSender.encode().toByteArray();
		} else {
			// Marks the earlier NETWORK sender as UNKOWN. SendResponseCallback's success branch
			// checks for NETWORK, so it no longer acts for this task.
			networkSender.setChannel(SendChannel.UNKOWN);
			passagewaySender = new PassagewaySendTask(MessageType.MMS,
					SendChannel.PASSAGEWAY, balanceStatus, onOff,
					this.recipientCount, this.recipientsLength, this.recipients,
					this.mtalkMsgId.length(), this.mtalkMsgId, callback);
			byteArr = passagewaySender.encode().toByteArray();
		}
		ByteArrayEntity httpEntity = new ByteArrayEntity(byteArr);

		SendResponseCallback responseHandler = new SendResponseCallback(this);
		// Both channels post to the same URL. Only the NETWORK reply is parsed; the PASSAGEWAY
		// reply goes to PlainSendCallback.
		if (sendChannel == SendChannel.NETWORK) {
			HttpClient.post(null,
					context.getResources().getString(R.string.msg_manage_url),
					httpEntity, null, responseHandler);
		} else {
			HttpClient.post(null,
					context.getResources().getString(R.string.msg_manage_url),
					httpEntity, null, new PlainSendCallback(this));
		}
	}

	@Override
	public void cancel() {

	}
}
