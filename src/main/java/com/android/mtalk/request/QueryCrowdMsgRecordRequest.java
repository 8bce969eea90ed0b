/*
 * Builds a crowd-manager request for crowd message records. Its body is made of the crowd id, a
 * start time, a message type and a count. All of them are integers, but the message type is packed
 * into one byte while the others take four, so the field order in writeBody fixes each value's
 * offset.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class QueryCrowdMsgRecordRequest extends BaseProtocolMessage {
	
	private int crowdId;
	private int startTime;
	private int msgType;
	private int count;
	private ResponseCallback handler;
	
	public QueryCrowdMsgRecordRequest() {
		
	}
	
	public QueryCrowdMsgRecordRequest(int crowdId,int startTime,int msgType,int count,ResponseCallback handler) {
		this.crowdId = crowdId;
		this.startTime = startTime;
		this.msgType = msgType;
		this.count = count;
		this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(crowdId, 4);
		writer.writeInt(startTime, 4);
		// Only this field is one byte wide, so it sits at offset 8, between the two 4-byte fields
		// before it and the count after it.
		writer.writeInt(msgType, 1);
		writer.writeInt(count, 4);
	}

	@Override
	public int getBodyLength() {
		// 4 (crowdId) + 4 (startTime) + 1 (msgType) + 4 (count) = 13.
		return 13;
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
		return ProtocolDefine.MtalkRequestIndentity.QUERY_CROWD_MSG_REOCRD;
	}
}
