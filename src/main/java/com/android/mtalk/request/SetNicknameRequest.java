/*
 * Builds the user-manager request that changes the nickname, sending it in a single fixed 50-byte
 * field so the body size never depends on the nickname's length.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class SetNicknameRequest extends BaseProtocolMessage {
    private String nickname;
    private ResponseCallback callback;

    /**
     * Width of the nickname field; writeBody and getBodyLength both use it, so the body is always
     * 50 bytes.
     */
    private static final int NICKNAME_LEGTH = 50;

    public SetNicknameRequest() {
    }

    /**
     * Stores the nickname as given; the no-argument constructor leaves nickname and callback null.
     */
    public SetNicknameRequest(String nickname, ResponseCallback callback) {
        this.nickname = nickname;
        this.callback = callback;
    }

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeString(nickname, NICKNAME_LEGTH);
	}

	@Override
	public int getBodyLength() {
		return NICKNAME_LEGTH;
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
		return MtalkRequestIndentity.SET_NICKNAME;
	}
}
