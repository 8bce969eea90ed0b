/*
 * Builds the friend-manager request that sets a secret-user password, taking the password as
 * ready-made bytes plus a mode value. The body is always 37 bytes: the array's real length, a
 * fixed 32-byte password slot and a one-byte mode.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class SetSecretUserPasswordRequest extends BaseProtocolMessage {
    private byte[] password;
    private int mode;
    private ResponseCallback callback;

    public SetSecretUserPasswordRequest() {
    }

    /**
     * password is kept by reference, so any change the caller makes to the array before writeBody
     * runs appears in the body.
     */
    public SetSecretUserPasswordRequest(byte[] password, int mode, ResponseCallback callback) {
        this.password = password;
        this.mode = mode;
        this.callback = callback;
    }

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(password.length, 4);
		writer.writeBytes(password,32);
		writer.writeInt(mode, 1);
	}

	/**
	 * 4-byte length + 32-byte slot + 1-byte mode = 37, independent of password.length.
	 */
	@Override
	public int getBodyLength() {
		return 4 + 32 + 1;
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
		return MtalkProtocolIndentity.FRIEND_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		return MtalkRequestIndentity.SET_SECRET_USER_PASSWORD;
	}
}
