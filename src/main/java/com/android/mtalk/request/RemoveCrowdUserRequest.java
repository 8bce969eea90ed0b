/*
 * Builds a crowd-manager request to remove a user from a crowd. It sends the crowd id and the name
 * length as 4-byte integers, followed by the name written with that caller-given length as its
 * width, so the body size grows with nameLength.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class RemoveCrowdUserRequest extends BaseProtocolMessage {
	
	private int crowdId;
	/**
	 * Given by the caller, not computed from name; it sets both the length field sent and the
	 * width of the name write.
	 */
	private int nameLength;
	private String name;
	private ResponseCallback handler;
	
	public RemoveCrowdUserRequest() {
		
	}
	
	public RemoveCrowdUserRequest(int crowdId,int nameLength,String name,ResponseCallback handler) {
        this.crowdId = crowdId;
        this.nameLength = nameLength;
        this.name = name;
        this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(crowdId,4);
		writer.writeInt(nameLength, 4);
		writer.writeString(name, nameLength);
	}

	@Override
	public int getBodyLength() {
		// Two 4-byte integers plus the name width; for example, a nameLength of 6 gives 8 + 6 =
		// 14.
		return 8 + nameLength;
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
		return ProtocolDefine.MtalkRequestIndentity.MANAGER_REMOVE_CROWD_USER;
	}
}
