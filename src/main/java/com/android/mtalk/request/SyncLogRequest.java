/*
 * Builds a SYSTEM_MANAGER request of type SYNC_LOG that uploads a list of ExceptionLog entries as
 * one JSON text. The list-taking constructor serializes and measures the logs once. writeBody then
 * sends the byte count in four bytes followed by the JSON, and getBodyLength adds the same two
 * parts.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ExceptionLog;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.JsonUtils;
import com.tcd.commons.util.ByteWriter;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SyncLogRequest extends BaseProtocolMessage {
	
	private List<ExceptionLog> logs;
	private ResponseCallback listener;
	
	private String encodedLogs;
	private int encodedLength;

	/** Constructor */
	public SyncLogRequest() {
		super();
	}
	
	public SyncLogRequest(List<ExceptionLog> logs, ResponseCallback listener) {
		this.logs = logs;
		this.listener = listener;
		
		try {
			encodedLogs = JsonUtils.toJson(logs);
		} catch (JsonException e) {
			e.printStackTrace();
			encodedLogs = null;
		}
		
		try {
			// The length is in UTF-8 bytes, so a log text with multi-byte characters counts each
			// of those characters as several bytes.
			encodedLength = encodedLogs.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedLength = 0;
		}
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(encodedLength, 4);
		writer.writeString(encodedLogs, encodedLength);
	}
	
	@Override
	public ResponseCallback getHandler() {
		return listener;
	}
	
	@Override
	public int getBodyLength() {
		// For example, 100 bytes of JSON give a body of 4 + 100 = 104 bytes.
		return 4 + encodedLength;
	}

	@Override
	public MtalkAppIdentity getAppIdentity() {
		return MtalkAppIdentity.Mtalk;
	}

	@Override
	public MtalkProtocolIndentity getProtocolIdentity() {
		return MtalkProtocolIndentity.SYSTEM_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		return MtalkRequestIndentity.SYNC_LOG;
	}

}
