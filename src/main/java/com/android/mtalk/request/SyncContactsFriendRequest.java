/*
 * Builds the friend-manager request that uploads the user's contacts. The constructor serializes
 * the contact list to JSON, encrypts the JSON bytes through EncryptUtils, and caches the encrypted
 * array and its length. writeBody sends that length followed by the encrypted bytes. The
 * constructor also sets a retry count on the callback, so the callback passed in must not be null.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.entity.SyncContactEntity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.EncryptUtils;
import com.tcd.commons.util.JsonUtils;
import com.tcd.commons.util.ByteWriter;

import java.util.List;

public class SyncContactsFriendRequest extends BaseProtocolMessage {
    private List<SyncContactEntity> contacts;
    private ResponseCallback callback;
    private byte[] data;
    private int dataLength;

    private String json;

    public SyncContactsFriendRequest() {
    }

    public SyncContactsFriendRequest(List<SyncContactEntity> contacts,ResponseCallback callback) {
        this.contacts = contacts;
        this.callback = callback;
        // The retry count of 3 is stored on the callback object itself, not on this request.
        this.callback.setRetryCount(3);
        try {
	        json = JsonUtils.toJson(contacts);
            // the contact list is sent encoded, not as plain JSON
            data = EncryptUtils.encrypt(json.getBytes());
        } catch (JsonException e) {
	        e.printStackTrace();
	        json = null;
        }
        // The encrypted size need not match the JSON size, so the length is read from data only
        // after encryption.
        dataLength = data.length;
    }

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(dataLength, 4);
		// data is written without a width argument, while getBodyLength counts dataLength bytes
		// for it.
		writer.writeBytes(data);
	}
	

	/**
	 * 4-byte prefix plus the encrypted length.
	 */
	@Override
	public int getBodyLength() {
		return 4 + dataLength;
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
		return MtalkProtocolIndentity.FRIEND_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		return MtalkRequestIndentity.SYNC_CONTACTS_FRIEND;
	}
}
