/*
 * Sets how a user receives messages from a crowd through the crowd-manager service. The
 * constructor stores a mode, a payload and the payload's length as supplied. writeBody writes the
 * mode, the length and then the payload at that width, and getBodyLength reports 1 + 4 +
 * payloadLength to match. The identity getters mark the message as CROWD_USER_SET_RECEIVE_MODE.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * The body is a one-byte receive mode, then the payload (the crowd id as text) after its 4-byte
 * length.
 */
public class CrowdUserSetReceiveModeRequest extends BaseProtocolMessage {

    /**
     * The mode is written as a single byte ahead of the payload.
     */
    private int receiveMode;

    private int payloadLength;

    private String payload;

    private ResponseCallback callback;

    /**
     * The no-argument form leaves payload null, payloadLength 0 and callback null.
     */
    public CrowdUserSetReceiveModeRequest() {
        super();
    }

    public CrowdUserSetReceiveModeRequest(int receiveMode, int payloadLength, String payload, ResponseCallback callback) {
        super();
        this.receiveMode = receiveMode;
        // The length is stored exactly as passed; nothing here derives it from payload.
        this.payloadLength = payloadLength;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {

        writer.writeInt(receiveMode, 1);
        writer.writeInt(payloadLength, 4);
        // The payload fills a field of payloadLength bytes, the same number sent in the prefix
        // just before it.
        writer.writeString(payload, payloadLength);
    }

    @Override
    public int getBodyLength() {

        // For a 5-byte payload this gives 1 + 4 + 5 = 10.
        return 1 + 4 + payloadLength;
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

        return MtalkRequestIndentity.CROWD_USER_SET_RECEIVE_MODE;
    }

}
