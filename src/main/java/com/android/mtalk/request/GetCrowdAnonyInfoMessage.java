/*
 * Asks the crowd manager for the anonymous information of one crowd. The body is just the crowd id
 * as a 4-byte integer, so each request is HEADER_LENGTH + 4 = 188 bytes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 查看群组匿名信息
 */
public class GetCrowdAnonyInfoMessage extends BaseProtocolMessage {
	
	private int crowdId;
	
	private ResponseCallback header;
	
	/**
	 * Leaves crowdId 0 and header null, and no setter exists for either.
	 */
	public GetCrowdAnonyInfoMessage() {
		super();
	}	
	
	public GetCrowdAnonyInfoMessage(int crowdId, ResponseCallback header) {
		super();
		this.crowdId = crowdId;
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
		return ProtocolDefine.MtalkProtocolIndentity.CROWD_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.GET_CROWD_ANONY_INFO;
	}

	/**
	 * Writes the single 4-byte field that getBodyLength counts.
	 */
	@Override
	public void writeBody(ByteWriter writer) {
		writer.write(crowdId, 4);
	}

	@Override
	public int getBodyLength() {
		return 4;
	}
}
