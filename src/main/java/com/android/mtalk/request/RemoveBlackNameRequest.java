/*
 * Builds a FRIEND_MANAGER request of type REMOVE_BLACK_NAME whose body carries a list of names as
 * JSON text behind a four-byte length. The constructor converts and measures the list once.
 * writeBody and getBodyLength read only those cached values, so changes made to the list after
 * construction are not sent.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.JsonUtils;
import com.tcd.commons.util.ByteWriter;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class RemoveBlackNameRequest extends BaseProtocolMessage {

	private List<String> names;
	private ResponseCallback listener;
	
	private String encodedNames;
	private int encodedLength;

	/** Constructor */
	public RemoveBlackNameRequest(List<String> names, ResponseCallback listener) {
		this.names = names;
		this.listener = listener;
		
		try {
			encodedNames = JsonUtils.toJson(names);
		} catch (JsonException e) {
			e.printStackTrace();
			encodedNames = null;
		}
		
		try {
			// Counted in UTF-8 bytes rather than characters, because a non-ASCII name takes more
			// than one byte per character.
			encodedLength = encodedNames.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedLength = 0;
		}
	}

	@Override
	public void writeBody(ByteWriter writer) {
		// Writes the byte count first, then the JSON in a field exactly that many bytes wide.
		writer.writeInt(encodedLength, 4);
		writer.writeString(encodedNames, encodedLength);
	}

	@Override
	public ResponseCallback getHandler() {
		return listener;
	}
	
	@Override
	public int getBodyLength() {
		// For example, a JSON text of 20 UTF-8 bytes gives a body of 4 + 20 = 24 bytes.
		return 4 + encodedLength;
	}

	@Override
	public MtalkAppIdentity getAppIdentity() {
		return MtalkAppIdentity.Mtalk;
	}

	@Override
	public MtalkProtocolIndentity getProtocolIdentity() {
		return MtalkProtocolIndentity.FRIEND_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		return MtalkRequestIndentity.REMOVE_BLACK_NAME;
	}

}
