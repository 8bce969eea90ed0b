/*
 * Sends a chat message to a crowd through the crowd-manager service. The body is three one-byte
 * fields (message type index, send channel index, version), a 4-byte message id, a 4-byte content
 * length, and then the content. The constructor only stores its values, and writeBody and
 * getBodyLength both rely on the caller-supplied contentLength.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.Constants.SendChannel;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class CrowdChatRequest extends BaseProtocolMessage {

    private MessageType messageType;

    private SendChannel sendChannel;

    private int version;

    private int msgId;

    private int contentLength;

    private String content;

    private ResponseCallback callback;

    public CrowdChatRequest() {
        super();
    }

    /**
     * contentLength is used as given rather than measured from content. It sets the length prefix,
     * the content field width and the body length together.
     */
    public CrowdChatRequest(MessageType messageType, SendChannel sendChannel, int version, int msgId,
            int contentLength, String content, ResponseCallback callback) {
        super();
        this.messageType = messageType;
        this.sendChannel = sendChannel;
        this.version = version;
        this.msgId = msgId;
        this.contentLength = contentLength;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {

        // messageType and sendChannel must be non-null because their indexes are read here. Each
        // index, like version, takes one byte.
        writer.writeInt(messageType.getIndex(), 1);
        writer.writeInt(sendChannel.getIndex(), 1);
        writer.writeInt(version, 1);
        writer.writeInt(msgId, 4);
        writer.writeInt(contentLength, 4);
        // With a contentLength of 0 or a null content, the body stops right after the length
        // field.
        if(contentLength != 0 && content != null) {
            writer.writeString(content, contentLength);
        }
    }

    @Override
    public int getBodyLength() {

        // This is eleven fixed bytes plus contentLength; a 20-byte message gives 1 + 1 + 1 + 4 + 4
        // + 20 = 31.
        return 1 + 1 + 1 + 4 + 4 + contentLength;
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

        return MtalkProtocolIndentity.CROWD_MANAGER;
    }

    @Override
    public MtalkRequestIndentity getRequestIdentity() {

        return MtalkRequestIndentity.CROWD_CHAT;
    }

}
