/*
 * Builds a finance-manager request for one month's recharge details. The fields and their order
 * match the monthly consumption query: user id and month as 4-byte integers, then two date strings
 * of 10 bytes each. Only getRequestIdentity separates the two classes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class QueryMonthRechargeDetailRequest extends BaseProtocolMessage {

	private int userId;
	private int month;
	private String startDate;
	private String endDate;
    private ResponseCallback handler;
	
	public QueryMonthRechargeDetailRequest() {
		
	}
	
	public QueryMonthRechargeDetailRequest(int userId,int month,String start,String end,ResponseCallback handler) {
		this.userId = userId;
		this.month = month;
		this.startDate = start;
		this.endDate = end;
		this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(userId, 4);
		writer.writeInt(month, 4);
		// Both dates take fixed 10-byte slots, which keeps the body at the constant size that
		// getBodyLength returns.
		writer.writeString(startDate, 10);
		writer.writeString(endDate, 10);
	}

	@Override
	public int getBodyLength() {
		// 4 + 4 + 10 + 10 = 28, summing the widths passed in writeBody.
		return 28;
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
		return ProtocolDefine.MtalkRequestIndentity.QUERY_MONTH_RECHARGE_DETAIL;
	}

}
