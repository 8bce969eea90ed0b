package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * The body starts with a one-byte receive mode followed by the 4-byte crowd id.
 */
public class CrowdUserSetReceiveModeRequest extends BaseProtocolMessage {

    private int receiveMode;

    private int crowdId;

    private String payload;

    private ResponseCallback callback;

    /**
     * The no-argument form leaves payload null, crowdId 0 and callback null.
     */
    public CrowdUserSetReceiveModeRequest() {
        super();
    }

    public CrowdUserSetReceiveModeRequest(int receiveMode, int crowdId, String payload, ResponseCallback callback) {
        super();
        this.receiveMode = receiveMode;
        this.crowdId = crowdId;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {

        // The receive mode is written into a single byte, matching the 1 counted in getBodyLength.
        writer.writeInt(receiveMode, 1);
        writer.writeInt(crowdId, 4);
        writer.writeString(payload, crowdId);
    }

    @Override
    public int getBodyLength() {

        return 1 + 4 + +crowdId;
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
