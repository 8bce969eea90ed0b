/*
 * Builds a crowd-manager request of kind AUDIT_INVITE_CROWD_USER carrying a crowd id and a
 * one-byte audit flag. The constructor stores its values, writeBody writes them in that order, and
 * getBodyLength reports the matching size. The remaining getters return the fixed identity and the
 * stored callback.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class AuditInviteCrowdUserRequest extends BaseProtocolMessage {

    private int crowdId;

    private int flag;

    private ResponseCallback callback;

    /**
     * The arguments are stored as given and nothing is checked. This class has no no-argument
     * form.
     */
    public AuditInviteCrowdUserRequest(int crowdId, int flag, ResponseCallback callback) {
        super();
        this.crowdId = crowdId;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {

        // 群Id
        writer.writeInt(crowdId, 4);
        // 审核标志
        writer.writeInt(flag, 1);
    }

    @Override
    public int getBodyLength() {

        // This mirrors writeBody: a 4-byte crowd id plus a 1-byte flag makes 5.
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

        return MtalkRequestIndentity.AUDIT_INVITE_CROWD_USER;
    }

}
