/*
 * Builds the user-manager request that sets the user's own signature as a length-prefixed UTF-8
 * string. The constructor computes the byte length once. writeBody writes that length and then the
 * text, but skips the text when it is null or empty. An empty signature therefore sends a 4-byte
 * body holding 0.
 */
package com.android.mtalk.request;

import android.text.TextUtils;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

import java.io.UnsupportedEncodingException;

public class SetMyselfSignRequest extends BaseProtocolMessage {
    private String signature;
    private ResponseCallback callback;
    /**
     * UTF-8 byte length of signature, shared by writeBody and getBodyLength so the reported and
     * written sizes agree.
     */
    private int signatureLength;

    public SetMyselfSignRequest() {
    }

    public SetMyselfSignRequest(String signature, ResponseCallback callback) {
        this.signature = signature;
        this.callback = callback;
        try {
            this.signatureLength = signature.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(signatureLength, 4);
		// TextUtils.isEmpty is true for both null and "", and either gives a length of 0. Skipping
		// the write keeps the body at the 4 bytes getBodyLength reports.
		if(!TextUtils.isEmpty(signature)){
			writer.writeString(signature, signatureLength);
		}
	}

	/**
	 * For "hi" this gives 4 + 2 = 6 bytes.
	 */
	@Override
	public int getBodyLength() {
		return 4 + signatureLength ;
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
		return MtalkRequestIndentity.SET_MYSELF_SIGN;
	}
}
