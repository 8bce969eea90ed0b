/*
 * Handles the server reply to MmsSendTask's NETWORK post. When the JSON state is 1 and the channel
 * is still NETWORK, it updates the balance and stores mmsUrl and mtalkMsgId in the task. It then
 * deals with recipients outside the system, records offline recipients and sets a
 * SendResponseHandler. Finally it links the channel message and starts SendTaskRunner. Any other
 * state, an empty body, an exception or an HTTP failure marks the row SEND_FAIL through
 * updateState. The server time is saved after any body parses, unless the fallback path returns
 * first.
 */
package com.android.mtalk.send;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.RecipientResolver;
import com.android.mtalk.common.ServerTimeManager;
import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.entity.Constants.SendChannel;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.entity.SendMessageResponseInfo;
import com.android.mtalk.request.SendTaskRunner;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

class SendResponseCallback extends AsyncHttpResponseHandler {
    final MmsSendTask owner;

    SendResponseCallback(MmsSendTask outer) {
        owner = outer;
    }

    @Override
    public void onFinish() {
        System.out.println("send messge finish");

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A null body is handled as an empty one: the row is marked failed.
            String msgJson = responseBody == null ? "" : new String(responseBody, "UTF-8");
            if (!TextUtils.isEmpty(msgJson)) {
                SendMessageResponseInfo sendMessageResponseInfo = JsonUtils.fromJson(
                        msgJson, SendMessageResponseInfo.class);
                int code = sendMessageResponseInfo.getState();
                // Only state 1 counts as success. Any other value goes to ErrorHandler and marks
                // the row failed.
                if (code == 1) {
                    // False after a PASSAGEWAY send marks the sender UNKOWN. Then nothing below
                    // runs and the row state is unchanged, but the server time is still saved.
                    if (owner.networkSender.getChannel() == SendChannel.NETWORK) {
                        AccountManager.getInstance(owner.context).updateBalance(sendMessageResponseInfo.getPrestNum(),
                                sendMessageResponseInfo.getBaseNum());
                        // Must be stored before sendOfflineMessages runs, because
                        // RecipientSendThread reads mmsUrl and senderNumber from the task.
                        owner.mmsUrl = sendMessageResponseInfo.getMmsUrl();
                        owner.mtalkMsgId = sendMessageResponseInfo.getmTalkMsgId();
                        AccountManager.getInstance(owner.context).saveMessageId(sendMessageResponseInfo.getmTalkMsgId());
                        // The return value is discarded.
                        sendMessageResponseInfo.getEnoughBalance();
                        // If getNotSystemUser returns null, the call throws and the catch below
                        // marks the row SEND_FAIL.
                        if ((sendMessageResponseInfo.getNotSystemUser().size() > 0) &&
                                (owner.networkSender
                                        .getChannel() == SendChannel.NETWORK)) {
                            List<String> notInSystemRecipients = new ArrayList<String>();
                            notInSystemRecipients.addAll(sendMessageResponseInfo.getNotSystemUser());
                            // For example, prestNum 3 and baseNum -5 give -2, so balanceStatus
                            // becomes 0. A sum of exactly 0 still counts as enough.
                            int balance = sendMessageResponseInfo.getPrestNum() + sendMessageResponseInfo.getBaseNum();
                            if (balance >= 0) {
                                owner.balanceStatus = 1;
                            } else {
                                owner.balanceStatus = 0;
                            }
                            if (owner.balanceStatus == 1) {
                                // 发送离线信息
                                owner.sendOfflineMessages(notInSystemRecipients);
                            } else {

                                Toast.makeText(owner.context, "帐户余额不足，请充值！", Toast.LENGTH_LONG).show();

                                // 修改本地数据库
                                // 账户余额不足转发走信息服务
                                MessageDaoImpl.getInstance(owner.context).deleteMessageById(
                                        String.valueOf(owner.messageId));
                                // The recipients shrink to the non-system numbers only. The return
                                // below skips the server time, channel link and task runner.
                                owner.recipients = RecipientResolver.getInstance(owner.context).toRecipientString(notInSystemRecipients);
                                new SmsFallbackSender(owner.context,
                                        owner.recipients, owner.subject,
                                        0L, owner.attachments, owner.sendMode)
                                        .send();
                                return;
                            }
                        }
                        if (sendMessageResponseInfo.getOfflines().size() > 0) {
                            int balance = sendMessageResponseInfo.getPrestNum() + sendMessageResponseInfo.getBaseNum();
                            if (balance >= 0) {
                                owner.balanceStatus = 1;
                            } else {
                                owner.balanceStatus = 0;
                            }
                            // The list created in start is refilled in place, so
                            // RealTimeConfirmCallback and SendResponseHandler see these numbers.
                            owner.offlineRecipients.clear();
                            owner.offlineRecipients.addAll(sendMessageResponseInfo.getOfflines());
                            // Sends nothing by itself. SendResponseHandler acts on a later what =
                            // 1 message, using the balanceStatus and offlineRecipients set just
                            // above.
                            MmsSendTask.handler = new SendResponseHandler(this);
                        }
                        // Links the sender's message id to the server's message id.
                        owner.repository.addChannelMessage(owner.networkSender.getMessageId(),
                                sendMessageResponseInfo.getmTalkMsgId());
                        SendTaskRunner.getInstance().startSendTask(owner.messageId,
                                owner.onOff, owner.networkSender.getMessageId(),
                                owner.context, owner.repository);
                    }
                } else {
                    // **************************出错处理**************************
                    ErrorHandler.handleErrorCode(owner.context, MmsSendTask.logTag, code);
                    // The row stays as stored, only its state becomes SEND_FAIL, and refresh goes
                    // through updateState.
                    owner.repository.updateState(owner.messageId, SenderType.getIndex(SenderType.SEND_FAIL),
                            MessageMode.getIndex(MessageMode.OMMSG));
                }

                // Runs for success and error codes alike, once the body has parsed.
                ServerTimeManager.getInstance(owner.context).setServerTime(
                        sendMessageResponseInfo.getServerTime());
            } else {
                // **************************出错处理**************************
                ErrorHandler.handleErrorCode(owner.context, MmsSendTask.logTag, 0);
                // An empty or null body is reported to ErrorHandler as code 0.
                owner.repository.updateState(owner.messageId, SenderType.getIndex(SenderType.SEND_FAIL),
                        MessageMode.getIndex(MessageMode.OMMSG));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while decoding or handling the reply ends here, including a JSON parse
            // failure or a null list.
            owner.repository.updateState(owner.messageId, SenderType.getIndex(SenderType.SEND_FAIL),
                    MessageMode.getIndex(MessageMode.OMMSG));
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] responseBody, Throwable error) {
        // A transport-level failure is reported as code -555, whatever the HTTP status was.
        ErrorHandler.handleErrorCode(owner.context, MmsSendTask.logTag, -555);
        owner.repository.updateState(owner.messageId, SenderType.getIndex(SenderType.SEND_FAIL),
                MessageMode.getIndex(MessageMode.OMMSG));
    }
}
