/*
 * Builds a crowd-manager request of kind AUDIT_APPLY_CROWD_USER whose body is a crowd id followed
 * by a flag. writeBody and getBodyLength describe the same five-byte body. The identity getters
 * return fixed values, and getHandler returns whatever callback the constructor stored.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class AuditApplyCrowdUserRequest extends BaseProtocolMessage {

    private int crowdId;

    private int flag;

    private ResponseCallback callback;

    public AuditApplyCrowdUserRequest(int crowdId, int flag, ResponseCallback callback) {
        super();
        this.crowdId = crowdId;
        this.flag = flag;
        this.callback = callback;
    }

    /**
     * With no arguments, crowdId and flag stay 0 and callback stays null, so getHandler returns
     * null.
     */
    public AuditApplyCrowdUserRequest() {
        super();
    }

    @Override
    public void writeBody(ByteWriter writer) {

        writer.writeInt(crowdId, 4);
        // The flag takes one byte on the wire, which is why getBodyLength gives 4 + 1 = 5.
        writer.writeInt(flag, 1);
    }

    @Override
    public int getBodyLength() {

        return 4 + 1;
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

        return MtalkRequestIndentity.AUDIT_APPLY_CROWD_USER;
    }

}
