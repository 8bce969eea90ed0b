/*
 * Builds the user-manager request that stores a list of StoreCloudMsgEntity objects, sent as one
 * length-prefixed JSON document. The constructor serializes the list and measures its UTF-8 byte
 * count once. writeBody writes that count and then the JSON, and getBodyLength adds the 4-byte
 * prefix. Both methods read the same cached values.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.entity.StoreCloudMsgEntity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.JsonUtils;
import com.tcd.commons.util.ByteWriter;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class StoreCloudPhoneRequest extends BaseProtocolMessage {
    private ResponseCallback callback;
    private String json;
    /**
     * UTF-8 byte count of json; the no-argument constructor leaves it 0 and json null.
     */
    private int jsonLength ;

    public StoreCloudPhoneRequest() {
    }

    /**
     * The list itself is not kept, only its JSON form taken here, so later edits to the list are
     * not sent.
     */
    public StoreCloudPhoneRequest(List<StoreCloudMsgEntity> list,ResponseCallback callback) {
        this.callback = callback;
        try {
		    json = JsonUtils.toJson(list);
        } catch (JsonException e) {
	        e.printStackTrace();
	        json = null;
        }
        
        try {
	        jsonLength = json.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	        jsonLength = 0;
        }

    }

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(jsonLength, 4);
		writer.writeString(json, jsonLength);
	}
	

	/**
	 * 4-byte prefix plus the JSON bytes, so 100 bytes of JSON make a 104-byte body.
	 */
	@Override
	public int getBodyLength() {
		return 4 + jsonLength;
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
		return MtalkRequestIndentity.STORE_CLOUD_PHONE;
	}
}
