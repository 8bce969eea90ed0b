/*
 * Builds a user-manager request with three 4-byte integers and then the content string. Unlike the
 * fixed-size requests here, its body length depends on dataLength, which sets both the third
 * integer and the width given to the content write.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class QueryCloudMsgRequest extends BaseProtocolMessage {
	
	private int cloudId;
	private int startIndex;
	/**
	 * It is sent as a field and is also used as the width of content, so writeBody and
	 * getBodyLength agree only because both read this same value.
	 */
	private int dataLength;
	private String content;
	private ResponseCallback handler;
	
	public QueryCloudMsgRequest() {
		
	}
	
	public QueryCloudMsgRequest(int cloudId,int startIndex,int dataLength,String content,ResponseCallback handler) {
		this.cloudId = cloudId;
		this.startIndex = startIndex;
		this.dataLength = dataLength;
		this.content = content;
		this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(cloudId, 4);
		writer.writeInt(startIndex,4);
		writer.writeInt(dataLength, 4);
		writer.writeString(content, dataLength);
	}

	@Override
	public int getBodyLength() {
		// Twelve bytes for the three integers plus the content width; for example, a dataLength of
		// 20 gives 12 + 20 = 32.
		return 12 + dataLength;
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
		return ProtocolDefine.MtalkProtocolIndentity.USER_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.QUERY_CLOUD_MSG;
	}
}
