/*
 * Builds the request that hands a message to the carrier's channel, under the message-manager
 * protocol of the app identity Mtalk. The constructor only stores the values; writeBody turns them
 * into bytes, getBodyLength sizes them, and getHandler gives back the callback for the reply. The
 * length fields are written exactly as given and also set how many bytes each string takes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.Constants.SendChannel;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * A message passed on through the carrier's channel. The body starts as NetworkSendTask's
 * (without its message id) and ends with the id the server gave the message (mtalkMsgId).
 */
public class PassagewaySendTask extends BaseProtocolMessage {

    /**
     * The four enum and int fields below each take one byte in the body, written in this order.
     */
    private MessageType messageType;
    private SendChannel channel;
    private int balanceStatus;
    private OnOff onOff;
    private int recipientCount;
    /**
     * Byte count of recipients in the body, and so also the width writeString is given for it.
     */
    private int recipientsLength;
    private String recipients;
    /**
     * Byte count of mtalkMsgId in the body, and so also the width writeString is given for it.
     */
    private int mtalkMsgIdLength;
    private String mtalkMsgId;
    private ResponseCallback callback;

    public PassagewaySendTask(MessageType messageType, SendChannel channel, int balanceStatus, OnOff onOff,
            int recipientCount, int recipientsLength, String recipients, int mtalkMsgIdLength, String mtalkMsgId,
            ResponseCallback callback) {
        this.messageType = messageType;
        this.channel = channel;
        this.balanceStatus = balanceStatus;
        this.onOff = onOff;
        this.recipientCount = recipientCount;
        this.recipientsLength = recipientsLength;
        this.recipients = recipients;
        this.mtalkMsgIdLength = mtalkMsgIdLength;
        this.mtalkMsgId = mtalkMsgId;
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {
        // The order of these writes is the wire layout: four one-byte values, recipientCount, then
        // each string after its four-byte length.
        writer.writeInt(messageType.getIndex(), 1);
        writer.writeInt(channel.getIndex(), 1);
        writer.writeInt(balanceStatus, 1);
        writer.writeInt(onOff.getIndex(), 1);
        writer.writeInt(recipientCount, 4);
        writer.writeInt(recipientsLength, 4);
        writer.writeString(recipients, recipientsLength);
        writer.writeInt(mtalkMsgIdLength, 4);
        writer.writeString(mtalkMsgId, mtalkMsgIdLength);
    }

    @Override
    public int getBodyLength() {
        // The first 4 covers the four one-byte values; the other three 4s are recipientCount and
        // the two length fields. For example, recipientsLength 11 and mtalkMsgIdLength 8 give 16 +
        // 11 + 8 = 35 bytes, matching what writeBody writes.
        return 4 + 4 + 4 + recipientsLength + 4 + mtalkMsgIdLength;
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
        return MtalkRequestIndentity.SEND_PASSAGEWAY_MSG;
    }
}
