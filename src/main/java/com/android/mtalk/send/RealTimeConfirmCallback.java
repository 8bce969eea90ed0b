/*
 * Answers the real-time confirm dialog that SendResponseHandler shows, and reaches the MmsSendTask
 * through owner.owner.owner. On confirm it saves the flags and narrows the recipients to the
 * offline ones. It then sends offline copies followed by a PASSAGEWAY request. When balanceStatus
 * is not 1, or a recipient has a telecom card, it deletes the local row and sends through
 * SmsFallbackSender instead. On deny it only saves the flags, with real-time false.
 */
package com.android.mtalk.send;

import android.widget.Toast;

import com.android.mtalk.common.RecipientResolver;
import com.android.mtalk.common.SendConfirmListener;
import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.entity.Constants.SendChannel;

class RealTimeConfirmCallback implements SendConfirmListener {
    final SendResponseHandler owner;

    RealTimeConfirmCallback(SendResponseHandler outer) {
        owner = outer;
    }

    @Override
    public void onConfirmed(boolean noticeState) {
        owner.owner.owner.saveRealTimeFlags(true, noticeState);
        // From here on, recipients, count and length describe only the offline recipients,
        // including for the fallback below.
        owner.owner.owner.recipients = RecipientResolver.getInstance(owner.owner.owner.context).toRecipientString(owner.owner.owner.offlineRecipients);
        owner.owner.owner.recipientsLength = owner.owner.owner.recipients
                .length();
        owner.owner.owner.recipientCount = owner.owner.owner.offlineRecipients
                .size();
        // SendResponseCallback sets balanceStatus to 1 when prestNum + baseNum is at least 0.
        if (owner.owner.owner.balanceStatus == 1) {
            // 发离线实时信息
            owner.owner.owner.sendOfflineMessages(owner.owner.owner.offlineRecipients);
            // sendOfflineMessages has already run, so offline copies go out on both branches of
            // this check.
            if (!RecipientResolver.getInstance(owner.owner.owner.context).containsTelecomCard(owner.owner.owner.offlineRecipients)) {
                owner.owner.owner.sendMessage(SendChannel.PASSAGEWAY);
            } else {
                Toast.makeText(owner.owner.owner.context,
                        "接收方为电信卡，不能实时送达，走信息服务发送!", Toast.LENGTH_LONG)
                        .show();
                // The row is deleted before the fallback sender is built, which is given id 0L
                // instead of the old row id.
                MessageDaoImpl.getInstance(owner.owner.owner.context)
                        .deleteMessageById(String.valueOf(owner.owner.owner.messageId));
                new SmsFallbackSender(owner.owner.owner.context,
                        owner.owner.owner.recipients,
                        owner.owner.owner.subject, 0L,
                        owner.owner.owner.attachments, owner.owner.owner.sendMode)
                        .send();
            }
        } else {
            Toast.makeText(owner.owner.owner.context,
                    "帐户余额不足，不能实时送达，走信息服务发送!", Toast.LENGTH_LONG)
                    .show();
            MessageDaoImpl.getInstance(owner.owner.owner.context)
                    .deleteMessageById(String.valueOf(owner.owner.owner.messageId));
            new SmsFallbackSender(owner.owner.owner.context,
                    owner.owner.owner.recipients,
                    owner.owner.owner.subject, 0L,
                    owner.owner.owner.attachments, owner.owner.owner.sendMode)
                    .send();
        }
    }

    @Override
    public void onDenied(boolean noticeState) {
        // Only the preference is stored. Nothing is sent and the local row is left as it is.
        owner.owner.owner.saveRealTimeFlags(false, noticeState);
    }
}
