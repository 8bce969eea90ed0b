/*
 * Builds a crowd-list request. The three identity getters name the request, and the body is empty,
 * with getBodyLength returning 0 to match. The callback given at construction is handed back
 * through getHandler.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * Asks for the crowds of the account in the header; the body is empty.
 */
public class GroupChatRequest extends BaseProtocolMessage {

    private ResponseCallback callback;

    public GroupChatRequest(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {
    }

    @Override
    public int getBodyLength() {
        // Must stay equal to what writeBody writes, which is nothing.
        return 0;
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
        return MtalkRequestIndentity.SEE_CROWD_LIST;
    }
}
