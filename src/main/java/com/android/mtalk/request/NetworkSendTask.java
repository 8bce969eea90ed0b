/*
 * Builds a network message send. The constructor measures the subject and draws a fresh
 * 32-character message id; writeBody lays the fields out in a fixed order, and getBodyLength must
 * add up to exactly what it writes. The recipients' length comes from the caller and is not
 * measured, so it must equal the recipients' written length. setChannel may change the channel
 * before the body is written, and the id stays the same across that change.
 */
package com.android.mtalk.request;

import java.util.UUID;

import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.Constants.SendChannel;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.EncodingType;

/**
 * A message sent through the server on a channel. The body is the message type, channel,
 * balance status and anonymity switch (one byte each), the recipient count, the recipients'
 * length and text, then the MMS type and the subject. The message id names this send on the
 * channel.
 */
public class NetworkSendTask extends BaseProtocolMessage {

    /**
     * A random UUID is 36 characters, and without its four dashes it is exactly 32.
     */
    private static final int MESSAGE_ID_LENGTH = 32;

    private MessageType messageType;
    private SendChannel channel;
    private int balanceStatus;
    private OnOff onOff;
    private int recipientCount;
    private int recipientsLength;
    private String recipients;
    private int mmsType;
    private String subject;
    private int subjectLength;
    private String messageId;
    private ResponseCallback callback;

    public NetworkSendTask(MessageType messageType, SendChannel channel, int balanceStatus, OnOff onOff,
            int recipientCount, int recipientsLength, String recipients, int mmsType, String subject,
            ResponseCallback callback) {
        this.messageType = messageType;
        this.channel = channel;
        this.balanceStatus = balanceStatus;
        this.onOff = onOff;
        this.recipientCount = recipientCount;
        this.recipientsLength = recipientsLength;
        this.recipients = recipients;
        this.mmsType = mmsType;
        this.subject = subject;
        // Measured once here with ASC encoding, so the length written and the bytes written agree;
        // subject has no setter that could make them differ.
        this.subjectLength = ByteWriter.measureLength(subject, EncodingType.ASC);
        // Each new task gets a new id, so two sends of the same text are told apart.
        this.messageId = UUID.randomUUID().toString().replace("-", "");
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {
        // Four one-byte values from the enums' indices, for example SendChannel.NETWORK as 1 and
        // OnOff.OPEN as 1.
        writer.writeInt(messageType.getIndex(), 1);
        writer.writeInt(channel.getIndex(), 1);
        writer.writeInt(balanceStatus, 1);
        writer.writeInt(onOff.getIndex(), 1);
        // The id sits right after the four single bytes and before the recipient count.
        writer.writeString(messageId, MESSAGE_ID_LENGTH);
        writer.writeInt(recipientCount, 4);
        writer.writeInt(recipientsLength, 4);
        writer.writeString(recipients, recipientsLength);
        writer.writeInt(mmsType, 1);
        writer.writeInt(subjectLength, 4);
        writer.writeString(subject, subjectLength);
    }

    @Override
    public int getBodyLength() {
        // The sum is 4 one-byte fields, 32 id bytes, two 4-byte counts, the recipients, 1 MMS
        // byte, the 4-byte subject length and the subject. For example, 11 recipient bytes and a
        // 2-byte subject give 4+32+4+4+11+1+4+2 = 62.
        return 4 + MESSAGE_ID_LENGTH + 4 + 4 + recipientsLength + 1 + 4 + subjectLength;
    }

    public String getMessageId() {
        return messageId;
    }

    public SendChannel getChannel() {
        return channel;
    }

    public void setChannel(SendChannel channel) {
        this.channel = channel;
    }

    @Override
    public ResponseCallback getHandler() {
        return callback;
    }

    @Override
    public MtalkAppIdentity getAppIdentity() {
        return MtalkAppIdentity.Mtalk;
    }

    @Override
    public MtalkProtocolIndentity getProtocolIdentity() {
        return MtalkProtocolIndentity.MSG_MANAGER;
    }

    @Override
    public MtalkRequestIndentity getRequestIdentity() {
        return MtalkRequestIndentity.SEND_NETWORK_MSG;
    }
}
