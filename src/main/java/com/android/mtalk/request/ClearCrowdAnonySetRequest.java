/*
 * Builds a crowd-manager request of kind CLEAR_CROWD_ANONY_SET whose whole body is a single crowd
 * id. writeBody writes it as a 4-byte integer and getBodyLength reports 4 to match. The getters
 * give the fixed identity and the stored callback.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class ClearCrowdAnonySetRequest extends BaseProtocolMessage {

    private int crowdId;

    private ResponseCallback callback;

    /**
     * Without arguments, crowdId is 0 and callback is null.
     */
    public ClearCrowdAnonySetRequest() {
        super();
    }

    public ClearCrowdAnonySetRequest(int crowdId, ResponseCallback callback) {
        super();
        this.crowdId = crowdId;
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {

        writer.writeInt(crowdId, 4);
    }

    @Override
    public int getBodyLength() {

        // This is exactly the one 4-byte crowd id written by writeBody.
        return 4;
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

        return MtalkRequestIndentity.CLEAR_CROWD_ANONY_SET;
    }

}
