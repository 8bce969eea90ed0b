/*
 * Builds the user-manager request that confirms a two-dimension login, carrying an opaque byte
 * payload whose length the caller supplies. writeBody writes that length and then the payload
 * sized by the same value. getBodyLength reports 4 plus it, so the supplied length alone decides
 * the body size.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class TwoDimensionConfirmLoginRequest extends BaseProtocolMessage {
    private byte[] data;
    private int length;
    private ResponseCallback callback;

    public TwoDimensionConfirmLoginRequest() {
    }

    /**
     * length is stored as given rather than read from data.length, so it must describe how many
     * bytes of data are to be sent.
     */
    public TwoDimensionConfirmLoginRequest(int length,byte[] data,
            ResponseCallback callback) {
        this.length = length;
        setData(data);
        this.callback = callback;
    }

	@Override
	public void writeBody(ByteWriter writer) {
		// The same length value sizes both the prefix and the payload write, which is what keeps
		// getBodyLength's 4 + length accurate.
		writer.writeInt(length, 4);
        writer.writeBytes(data,length);
	}

	/**
	 * For a length of 16 the body is 20 bytes.
	 */
	@Override
	public int getBodyLength() {
		return 4+length;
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
		return MtalkRequestIndentity.TWO_DIMENSION_CONFIRM_LOGIN;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
}
