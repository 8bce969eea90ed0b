/*
 * Requests the secret-ring settings for one ring id from the user manager. The body is the id as
 * one 4-byte integer, giving a 188-byte request with the 184-byte header.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 获取密聊设置请求协议
 */
public class GetSecretRingSetMessage extends BaseProtocolMessage {
	
	private int ringId;
	
	private ResponseCallback header;
	
	/**
	 * Leaves ringId 0 and header null, and the class offers no setters to fill them later.
	 */
	public GetSecretRingSetMessage() {
		super();
	}	
	
	public GetSecretRingSetMessage(int ringId, ResponseCallback header) {
		super();
		this.ringId = ringId;
		this.header = header;
	}

	@Override
	public ResponseCallback getHandler() {
		return header;
	}

	@Override
	public ProtocolDefine.MtalkAppIdentity getAppIdentity() {
		return ProtocolDefine.MtalkAppIdentity.Mtalk;
	}

	@Override
	public ProtocolDefine.MtalkProtocolIndentity getProtocolIdentity() {
		return ProtocolDefine.MtalkProtocolIndentity.USER_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.GET_SECRET_RING_SET;
	}

	/**
	 * The single 4-byte field here is all that getBodyLength counts.
	 */
	@Override
	public void writeBody(ByteWriter writer) {
		writer.write(ringId, 4);
	}

	@Override
	public int getBodyLength() {
		return 4;
	}
}
