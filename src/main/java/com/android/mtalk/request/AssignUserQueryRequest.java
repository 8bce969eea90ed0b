/*
 * Builds a user-manager request of kind ASSIGN_USER_QUERY that carries a user id and a name. The
 * constructor only stores its arguments. writeBody emits the user id (4 bytes), the name length (4
 * bytes) and then the name, and getBodyLength adds up the same widths. The identity getters fix
 * the app, protocol and request kind, and getHandler returns the caller's callback.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class AssignUserQueryRequest extends BaseProtocolMessage {

    private int userId;

    private int nameLength;

    private String name;

    private ResponseCallback callback;

    public AssignUserQueryRequest(int userId, int nameLength, String name, ResponseCallback callback) {
        super();
        this.userId = userId;
        this.nameLength = nameLength;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void writeBody(ByteWriter writer) {

        writer.writeInt(userId, 4);
        writer.writeInt(nameLength, 4);
        // The name field is nameLength bytes wide exactly as the caller passed it, because
        // nameLength is never measured from name here.
        writer.writeString(name, nameLength);
    }

    @Override
    public int getBodyLength() {

        // For a nameLength of 6 the body is 4 + 4 + 6 = 14 bytes.
        return 4 + 4 + nameLength;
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

        return MtalkProtocolIndentity.USER_MANAGER;
    }

    @Override
    public MtalkRequestIndentity getRequestIdentity() {

        return MtalkRequestIndentity.ASSIGN_USER_QUERY;
    }

}
