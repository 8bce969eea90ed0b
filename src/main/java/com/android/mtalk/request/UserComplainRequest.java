/*
 * Builds the system-manager request that files a complaint by one user about another. The
 * constructor turns the ComplainExtenParams into JSON and records its UTF-8 byte length through
 * setContentLength. writeBody then sends reporter id, target id, complaint type and that length as
 * four 4-byte integers, followed by the JSON text. getBodyLength reports the 16 fixed bytes plus
 * the JSON length.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ComplainExtenParams;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.JsonUtils;
import com.tcd.commons.util.ByteWriter;

import java.io.UnsupportedEncodingException;

public class UserComplainRequest extends BaseProtocolMessage {
    /**
     * UTF-8 byte count of content. The public setContentLength can overwrite it, and writeBody and
     * getBodyLength both use the current value, so it has to stay equal to the byte size of
     * content.
     */
    private int contentLength;
    private int reporterId;
    private int targetId;
    private int complainType;
    private ComplainExtenParams extenParams;
    private ResponseCallback callback;
    
    /**
     * JSON form of extenParams, fixed at construction, so later changes to extenParams are not
     * sent.
     */
    private String content;

    public UserComplainRequest() {
    }

    public UserComplainRequest(int reporterId, int targetId, int complainType,
            ComplainExtenParams extenParams, ResponseCallback callback) {
        this.reporterId = reporterId;
        this.targetId = targetId;
        this.complainType = complainType;
        this.extenParams = extenParams;
        this.callback = callback;
        try {
	        content = JsonUtils.toJson(extenParams);
        } catch (JsonException e) {
	        e.printStackTrace();
	        content = null;
        }
        
        try {
	        setContentLength(content.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	        setContentLength(0);
        }
    }

	@Override
	public void writeBody(ByteWriter writer) {
		// Order is reporterId, targetId, complainType, contentLength, then content.
		writer.writeInt(reporterId,4);
		writer.writeInt(targetId, 4);
		writer.writeInt(complainType, 4);
		writer.writeInt(contentLength, 4);
		writer.writeString(content, contentLength);
	}
	

	/**
	 * Four 4-byte integers make 16, so 40 bytes of JSON give a 56-byte body.
	 */
	@Override
	public int getBodyLength() {
		return 16 + contentLength;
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
		return MtalkProtocolIndentity.SYSTEM_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		return MtalkRequestIndentity.USER_COMPLAIN;
	}

	/**
	 * @param contentLength the contentLength to set
	 */
	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}
}
