/*
 * Builds a finance-manager request for a user's recharge list, sending only the user id as a
 * 4-byte integer. The handler and id come from the two-argument constructor. The no-argument form
 * leaves them null and 0.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class QueryRechargeListRequest extends BaseProtocolMessage{
	
	private int userId;
	
	private ResponseCallback handler;
	
	public QueryRechargeListRequest()
	{
		
	}
	
	public QueryRechargeListRequest(int userId,ResponseCallback handler)
	{
		this.userId = userId;
		this.handler = handler;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(userId, 4);
	}

	@Override
	public int getBodyLength() {
		// Matches the single 4-byte userId write.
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
		return ProtocolDefine.MtalkProtocolIndentity.FINANCE_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.QUERY_RECHARGE_LIST;
	}
}
