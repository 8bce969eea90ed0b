/*
 * Builds a crowd-manager request that sets one crowd property. It sends the crowd id, then a
 * one-byte flag, then a 4-byte value. The flag sits between two 4-byte fields, so the order of the
 * writes fixes where each value lands in the body.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class SetCrowdRequest extends BaseProtocolMessage {
	
	private int crowdId;
	private int flag;
	private int value;
	private ResponseCallback handler;
	
	public SetCrowdRequest() {
		
	}
	
	public SetCrowdRequest(int crowdId,int flag,int value,ResponseCallback handler) {
		this.crowdId = crowdId;
		this.flag = flag;
		this.value = value; 
		this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(crowdId, 4);
		// The flag takes a single byte at offset 4, which puts value at offset 5.
		writer.writeInt(flag, 1);
		writer.writeInt(value, 4);
	}

	@Override
	public int getBodyLength() {
		// 4 (crowdId) + 1 (flag) + 4 (value) = 9.
		return 9;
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
		return ProtocolDefine.MtalkRequestIndentity.MANAGER_SET_CROWD;
	}
}
