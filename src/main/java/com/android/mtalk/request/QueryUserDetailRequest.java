/*
 * Builds a finance-manager request for user details whose whole body is one byte holding the user
 * type. writeBody's one-byte write and getBodyLength's value of 1 must stay in step.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class QueryUserDetailRequest extends BaseProtocolMessage{
	
	private int userType;
	private ResponseCallback handler;
	
	public QueryUserDetailRequest()
	{
		
	}
	
	public QueryUserDetailRequest(int userType,ResponseCallback handler)
	{
		this.userType = userType;
		this.handler = handler;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		// The type goes into one byte, so it is the only content of the body.
		writer.writeInt(userType,1);
	}

	@Override
	public int getBodyLength() {
		return 1;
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
		return ProtocolDefine.MtalkRequestIndentity.QUERY_USER_DETAIL;
	}
}
