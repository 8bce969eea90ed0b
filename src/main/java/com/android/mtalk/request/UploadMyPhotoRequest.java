/*
 * Builds the user-manager request for uploading the user's own photo. The body is empty, so no
 * photo bytes travel in this message. Only the identities and the callback from getHandler
 * distinguish it.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class UploadMyPhotoRequest extends BaseProtocolMessage {
    private ResponseCallback callback;

    public UploadMyPhotoRequest() {
    }

    public UploadMyPhotoRequest(ResponseCallback callback) {
        this.callback = callback;
    }

	/**
	 * No bytes are written, matching the 0 from getBodyLength.
	 */
	@Override
	public void writeBody(ByteWriter writer) {
	}
	

	/**
	 * Zero because writeBody writes nothing.
	 */
	@Override
	public int getBodyLength() {
		return 0;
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
		return MtalkRequestIndentity.UPLOAD_MY_PHOTO;
	}
}
