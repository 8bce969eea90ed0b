/*
 * Set as the task's static handler when a NETWORK reply lists offline recipients, and acts on what
 * = 1. If noticeState has not been saved and the anonymous switch is CLOSE, it shows a confirm
 * dialog and leaves the rest to RealTimeConfirmCallback. Otherwise, when the saved real-time flag
 * is true or the switch is OPEN, it narrows the recipients to the offline ones. It then sends
 * offline copies and either a PASSAGEWAY request or an SMS fallback, chosen by balance and telecom
 * card. If neither condition holds, nothing is sent.
 */
package com.android.mtalk.send;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.RecipientResolver;
import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.Constants.SendChannel;

class SendResponseHandler extends Handler {
    final SendResponseCallback owner;

    SendResponseHandler(SendResponseCallback outer) {
        owner = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 未设置提醒状态时先询问是否实时发送
                if (owner.owner.prefs
                        .getBoolean("noticeState", false) == false) {
                    // With the switch OPEN, no dialog is shown and the check below always passes.
                    if (owner.owner.onOff == OnOff.CLOSE) {
                        DialogHelper.showConfirmDialog(
                                owner.owner.context
                                        .getString(R.string.send_tips),
                                owner.owner.context
                                        .getString(R.string.tips_mms_content),
                                owner.owner.context
                                        .getString(R.string.is_real_time),
                                owner.owner.context,
                                new RealTimeConfirmCallback(this));
                        // Returns early; the dialog's callback saves the choice and does the
                        // sending.
                        return;
                    }
                }
                // real_time_flag is written by MmsSendTask.saveRealTimeFlags after a dialog
                // answer.
                if (owner.owner.prefs.getBoolean("real_time_flag", false)
                        || owner.owner.onOff == OnOff.OPEN) {
                    // The recipients are replaced by the offline ones, so the count and length
                    // and any fallback cover only them.
                    owner.owner.recipients = RecipientResolver.getInstance(owner.owner.context).toRecipientString(
                            owner.owner.offlineRecipients);
                    owner.owner.recipientsLength = owner.owner.recipients
                            .length();
                    owner.owner.recipientCount = owner.owner.offlineRecipients
                            .size();
                    // balanceStatus comes from prestNum + baseNum >= 0 in SendResponseCallback.
                    if (owner.owner.balanceStatus == 1) {
                        // Offline copies are sent before the telecom check, so they go out on both
                        // branches below.
                        owner.owner.sendOfflineMessages(owner.owner.offlineRecipients);
                        if (!RecipientResolver.getInstance(owner.owner.context).containsTelecomCard(
                                owner.owner.offlineRecipients)) {
                            owner.owner.sendMessage(SendChannel.PASSAGEWAY);
                        } else {
                            Toast.makeText(
                                    owner.owner.context,
                                    "接收方为电信卡，不能实时送达或匿名，走信息服务发送!",
                                    Toast.LENGTH_LONG)
                                    .show();
                            // The local row is deleted, and the fallback sender gets id 0L with
                            // the offline recipients only.
                            MessageDaoImpl.getInstance(owner.owner.context)
                                    .deleteMessageById(
                                            String.valueOf(owner.owner.messageId));
                            new SmsFallbackSender(owner.owner.context,
                                    owner.owner.recipients, owner.owner.subject, 0L,
                                    owner.owner.attachments, owner.owner.sendMode).send();
                        }
                    } else {
                        Toast.makeText(owner.owner.context,
                                "帐户余额不足，不能实时送达或匿名，走信息服务发送!",
                                Toast.LENGTH_LONG).show();
                        MessageDaoImpl.getInstance(owner.owner.context)
                                .deleteMessageById(String.valueOf(owner.owner.messageId));
                        new SmsFallbackSender(owner.owner.context, owner.owner.recipients,
                                owner.owner.subject, 0L, owner.owner.attachments, owner.owner.sendMode)
                                .send();
                    }
                }
                // Any what other than 1 is ignored.
                break;
        }
    }
}
