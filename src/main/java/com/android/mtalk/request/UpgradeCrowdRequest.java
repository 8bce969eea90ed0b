/*
 * Builds a CROWD_MANAGER request of type CROWDER_UPGRADE_CROWD with a fixed five-byte body. The
 * body is the crowd id in four bytes followed by a one-byte mode. getHandler returns the callback
 * passed to the only constructor.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class UpgradeCrowdRequest extends BaseProtocolMessage {

	private int crowdId;
	private int mode;
	private ResponseCallback listener;

	/** Constructor */
	public UpgradeCrowdRequest(int crowdId, int mode, ResponseCallback listener) {
		this.crowdId = crowdId;
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		// The order of these two writes is the body layout, and getBodyLength's 4 + 1 follows it.
		writer.writeInt(crowdId, 4);
		writer.writeInt(mode, 1);
	}

	@Override
	public ResponseCallback getHandler() {
		return listener;
	}
	
	@Override
	public int getBodyLength() {
		return 4 + 1;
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
		return MtalkRequestIndentity.CROWDER_UPGRADE_CROWD;
	}

}
