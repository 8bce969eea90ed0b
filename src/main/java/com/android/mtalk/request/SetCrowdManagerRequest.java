/*
 * Builds a CROWD_MANAGER request of type CROWDER_SET_MANAGER. The body is a crowd id in four
 * bytes, a one-byte mode, then a data string behind a four-byte length. Unlike the JSON-based
 * requests, the caller supplies the data length instead of this class measuring it.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class SetCrowdManagerRequest extends BaseProtocolMessage {

	private int crowdId;
	private int mode;
	private int dataLength;
	private String data;
	private ResponseCallback listener;

	/** Constructor */
	public SetCrowdManagerRequest() {
		super();
	}
	
	/**
	 * dataLength is both the prefix value and the width of the data field, so it should be the
	 * byte length the data is meant to occupy.
	 */
	public SetCrowdManagerRequest(int crowdId, int mode, int dataLength, String data, ResponseCallback listener) {
		this.crowdId = crowdId;
		this.mode = mode;
		this.dataLength = dataLength;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(crowdId, 4);
		writer.writeInt(mode, 1);
		writer.writeInt(dataLength, 4);
		writer.writeString(data, dataLength);
	}

	@Override
	public ResponseCallback getHandler() {
		return listener;
	}
	
	@Override
	public int getBodyLength() {
		// For example, with dataLength 10 the body is 4 + 1 + 4 + 10 = 19 bytes.
		return 4 + 1 + 4 + dataLength;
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
		return MtalkRequestIndentity.CROWDER_SET_MANAGER;
	}

}
