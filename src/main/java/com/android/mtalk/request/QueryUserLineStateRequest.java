/*
 * Builds a friend-manager request for user state. The body has a 4-byte name length, then the name
 * written with that length as its width. The length is given by the caller rather than taken from
 * the string, so it controls both the field sent and the body size.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 获取用户在线状态
 */
public class QueryUserLineStateRequest extends BaseProtocolMessage {

	/**
	 * Supplied by the caller and never derived from name; writeBody and getBodyLength both read
	 * it.
	 */
	private int nameLength;
	private String name;
	private ResponseCallback handler;
	
	public QueryUserLineStateRequest() {
		
	}
	
	public QueryUserLineStateRequest(int nameLength,String name,ResponseCallback handler) {
		this.nameLength = nameLength;
		this.name = name;
		this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(nameLength, 4);
		writer.writeString(name,nameLength);
	}

	@Override
	public int getBodyLength() {
		// For example, a nameLength of 8 gives 4 + 8 = 12 bytes.
		return 4 + nameLength;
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
		return ProtocolDefine.MtalkProtocolIndentity.FRIEND_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.QUERY_USER_LINE_STATE;
	}
}
