/*
 * Builds a FRIEND_MANAGER request of type REMOVE_SECRET_CONTACTS that sends a list of names as
 * JSON preceded by its length. The JSON text and its byte length are computed once, in the
 * constructor. writeBody and getBodyLength use only those two cached fields, so the list itself is
 * not read again.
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

public class RemoveSecretContactsRequest extends BaseProtocolMessage {

	private List<String> names;
	private ResponseCallback listener;
	
	private String encodedNames;
	private int encodedLength;

	/** Constructor */
	public RemoveSecretContactsRequest(List<String> names, ResponseCallback listener) {
		this.names = names;
		this.listener = listener;
		
		try {
			encodedNames = JsonUtils.toJson(names);
		} catch (JsonException e) {
			e.printStackTrace();
			encodedNames = null;
		}
		
		try {
			// Measured in UTF-8 bytes, not characters, so that names with multi-byte characters
			// get a length matching what is written.
			encodedLength = encodedNames.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedLength = 0;
		}
	}

	@Override
	public void writeBody(ByteWriter writer) {
		// The four-byte prefix holds the same count that sets the width of the JSON field right
		// after it.
		writer.writeInt(encodedLength, 4);
		writer.writeString(encodedNames, encodedLength);
	}

	@Override
	public ResponseCallback getHandler() {
		return listener;
	}
	
	@Override
	public int getBodyLength() {
		// For example, a 30-byte JSON text makes the body 4 + 30 = 34 bytes.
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
		return MtalkRequestIndentity.REMOVE_SECRET_CONTACTS;
	}

}
