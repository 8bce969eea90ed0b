/*
 * Builds a crowd-manager request of kind CROWDER_DISMISS_CROWD whose only body field is a crowd
 * id. writeBody writes that id as 4 bytes, getBodyLength reports the same 4, and the getters
 * return the fixed identity and the stored callback.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class CrowderDismissCrowdRequest extends BaseProtocolMessage {

	private int crowdId;

	private ResponseCallback callback;

	/**
	 * Leaves crowdId 0 and callback null.
	 */
	public CrowderDismissCrowdRequest() {
		super();
	}

	public CrowderDismissCrowdRequest(int crowdId, ResponseCallback callback) {
		super();
		this.crowdId = crowdId;
		this.callback = callback;
	}

	@Override
	public void writeBody(ByteWriter writer) {

		writer.writeInt(crowdId, 4);
	}

	@Override
	public int getBodyLength() {

		// This is the single 4-byte crowd id written by writeBody.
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

		return MtalkRequestIndentity.CROWDER_DISMISS_CROWD;
	}

}
