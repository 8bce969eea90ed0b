/*
 * Builds a finance-manager request for a recharge order. It writes the user id as 4 bytes, the
 * platform and recharge type as 2 bytes each, the amount as 4 bytes, and the order number in a
 * 32-byte slot. Every value comes from the six-argument constructor, and getBodyLength returns the
 * sum of those widths.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class RechargeOrderRequest extends BaseProtocolMessage{
	
	private int userId;
	private int platform;
	private int rechargeType;
	private int amount;
	private String orderNo;
	private ResponseCallback handler;
	
	public RechargeOrderRequest()
	{
		
	}
	
	public RechargeOrderRequest(int userId,int platform,int type,int amount,String orderNo,ResponseCallback handler)
	{
		this.userId = userId;
		this.handler = handler;
		this.platform = platform;
		this.rechargeType = type;
		this.amount = amount;
		this.orderNo = orderNo;
		
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(userId, 4);
		// The platform and recharge type take two bytes each, unlike the 4-byte integers around
		// them.
		writer.writeInt(platform, 2);
		writer.writeInt(rechargeType, 2);
		writer.writeInt(amount, 4);
		// The order number is written with writeRawString rather than the writeString used by the
		// other requests here, with a fixed 32-byte width.
		writer.writeRawString(orderNo, 32);
	}

	@Override
	public int getBodyLength() {
		// 4 (userId) + 2 (platform) + 2 (rechargeType) + 4 (amount) + 32 (orderNo) = 44.
		return 44;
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
		return ProtocolDefine.MtalkRequestIndentity.RECHARGE_ORDER;
	}

}
