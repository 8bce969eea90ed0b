/*
 * Builds the user-manager request that sends a type code plus a list of phone numbers serialized
 * as JSON. The constructor converts the list to a JSON string and measures its UTF-8 byte length
 * once. writeBody and getBodyLength both read those cached values, so later edits to the phones
 * list are not reflected in what is sent.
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

public class SetCloudPhoneRequest extends BaseProtocolMessage {
    private int type;
    private List<String> phones;
    private ResponseCallback callback;
    
	/**
	 * UTF-8 byte count of json rather than its character count; a character such as é adds 2 here.
	 */
	private int dataLength;
    private String json;
	
    public SetCloudPhoneRequest(int type, List<String> phones, ResponseCallback callback) {
    	this.type = type;
    	this.phones = phones;
		this.callback = callback;
		
		try {
			json = JsonUtils.toJson(phones);
		} catch (JsonException e) {
			e.printStackTrace();
			json = null;
		}
		
		try {
			this.dataLength = json.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.dataLength = 0;
		}
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		// Body layout: 4-byte type, 4-byte JSON length, then dataLength bytes of JSON.
		writer.writeInt(type, 4);
		writer.writeInt(dataLength, 4);
		writer.writeString(json, dataLength);
	}

	/**
	 * 8 header bytes plus the JSON bytes, so 20 bytes of JSON give a 28-byte body.
	 */
	@Override
	public int getBodyLength() {
		return 4 + 4 + dataLength;
	}
	
	@Override
	public ResponseCallback getHandler() {
		return callback;
	}

	@Override
	public MtalkAppIdentity getAppIdentity() {
		return MtalkAppIdentity.Mtalk;
	}
	
	@Override
	public MtalkProtocolIndentity getProtocolIdentity() {
		return MtalkProtocolIndentity.USER_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		return MtalkRequestIndentity.SET_CLOUD_PHONE;
	}
}
