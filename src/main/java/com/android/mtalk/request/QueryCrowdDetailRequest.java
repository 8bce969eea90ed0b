/*
 * Builds a crowd-manager request that asks for one crowd's details, sending only the crowd id as a
 * 4-byte integer. The empty constructor leaves the id at 0 and the handler null.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class QueryCrowdDetailRequest extends BaseProtocolMessage {
	
	private int crowdId;
	private ResponseCallback handler;
	
	public QueryCrowdDetailRequest()
	{
		
	}
	
	public QueryCrowdDetailRequest(int crowdId,ResponseCallback handler) {
		this.crowdId = crowdId;
		this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(crowdId, 4);
	}

	@Override
	public int getBodyLength() {
		// Matches the single 4-byte write of crowdId in writeBody.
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
		return ProtocolDefine.MtalkRequestIndentity.QUERY_CROWD_DETAIL;
	}
}
