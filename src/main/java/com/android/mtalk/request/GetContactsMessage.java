/*
 * Asks the friend manager for the contact list. The header alone carries the request: the body is
 * empty, so encode allocates exactly HEADER_LENGTH, 184 bytes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class GetContactsMessage extends BaseProtocolMessage {
	
	private ResponseCallback header;
	
	public GetContactsMessage(ResponseCallback header) {
		super();
		this.header = header;
	}

	@Override
	public ResponseCallback getHandler() {
		return header;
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
		return ProtocolDefine.MtalkRequestIndentity.GET_CONTACTS;
	}

	/**
	 * Writes nothing, matching the 0 returned by getBodyLength, so the buffer sized by getSize is
	 * filled by the header alone.
	 */
	@Override
	public void writeBody(ByteWriter writer) {
		
	}

	@Override
	public int getBodyLength() {
		return 0;
	}	
}
