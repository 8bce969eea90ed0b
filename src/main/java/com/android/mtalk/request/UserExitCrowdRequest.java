/*
 * Builds the crowd-manager request for leaving a crowd. The body is only the crowd id as a 4-byte
 * integer, and the USER_EXIT_CROWD identity tells it apart from other crowd requests with the same
 * body shape.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class UserExitCrowdRequest extends BaseProtocolMessage {
    private int crowdId;
    private ResponseCallback callback;

    public UserExitCrowdRequest() {
    }

    /**
     * The no-argument constructor leaves crowdId at 0 and callback null.
     */
    public UserExitCrowdRequest(int crowdId, ResponseCallback callback) {
        this.crowdId = crowdId;
        this.callback = callback;
    }

	/**
	 * Writes exactly the 4 bytes that getBodyLength reports.
	 */
	@Override
	public void writeBody(ByteWriter writer) {
	    writer.writeInt(crowdId, 4);
	}

	@Override
	public int getBodyLength() {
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
	    return MtalkRequestIndentity.USER_EXIT_CROWD;
	}
}
