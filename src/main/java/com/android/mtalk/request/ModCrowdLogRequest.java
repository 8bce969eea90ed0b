/*
 * Builds a crowd-manager request whose body is only the crowd id, written as a 4-byte integer.
 * Both fields are set once in the constructor, and writeBody's single 4-byte write matches the
 * length that getBodyLength returns.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class ModCrowdLogRequest extends BaseProtocolMessage {
	
	private int crowdId;
	private ResponseCallback handler;
	
	public ModCrowdLogRequest(int crowdId,ResponseCallback handler) {
		this.crowdId = crowdId;
		this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(crowdId, 4);
	}

	@Override
	public int getBodyLength() {
		// Must equal the width written by writeBody, which is the 4 bytes of crowdId.
		return 4;
	}

	@Override
	public ResponseCallback getHandler() {
		return handler;
	}

	@Override
	public ProtocolDefine.MtalkAppIdentity getAppIdentity() {
		return ProtocolDefine.MtalkAppIdentity.Mtalk;
	}

	@Override
	public ProtocolDefine.MtalkProtocolIndentity getProtocolIdentity() {
		return ProtocolDefine.MtalkProtocolIndentity.CROWD_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.MANAGER_MOD_CROWD_LOG;
	}
}
