/*
 * Builds the crowd-manager request answering a crowd invitation, with a 5-byte body: the crowd id
 * and a one-byte response value. There is no no-argument constructor, so every instance carries
 * the values given at construction.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class UserResponseInviteRequest extends BaseProtocolMessage {
    private int crowdId;
    private int inviteResponse;
    private ResponseCallback callback;

    public UserResponseInviteRequest(int crowdId, int inviteResponse,
            ResponseCallback callback) {
        this.crowdId = crowdId;
        this.inviteResponse = inviteResponse;
        this.callback = callback;
    }

	@Override
	public void writeBody(ByteWriter writer) {
	    writer.writeInt(crowdId, 4);
	    // inviteResponse is written in a single byte after the 4-byte crowd id.
	    writer.writeInt(inviteResponse, 1);
	}

	/**
	 * 4 bytes of crowd id + 1 byte of response = 5.
	 */
	@Override
	public int getBodyLength() {
	    return 5;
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
	    return MtalkRequestIndentity.USER_RESPONSE_INVITE;
	}
}
