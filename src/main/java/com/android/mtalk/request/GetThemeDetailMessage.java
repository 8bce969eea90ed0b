/*
 * Requests the details of one secret-chat theme over the SECRET_RING protocol. The body is the
 * 4-byte theme id, so encode allocates 184 + 4 = 188 bytes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 获得密聊主题详细协议
 */
public class GetThemeDetailMessage extends BaseProtocolMessage {
	
	private int themeId;
	private ResponseCallback header;
	
	public GetThemeDetailMessage(int themeId, ResponseCallback header) {
		super();
		this.themeId = themeId;
		this.header = header;
	}

	@Override
	public ResponseCallback getHandler() {
		return header;
	}

	@Override
	public ProtocolDefine.MtalkAppIdentity getAppIdentity() {
		return ProtocolDefine.MtalkAppIdentity.Mtalk;			
		
	}

	@Override
	public ProtocolDefine.MtalkProtocolIndentity getProtocolIdentity() {
		return ProtocolDefine.MtalkProtocolIndentity.SECRET_RING;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.GET_THEME_DETAIL;
	}

	/**
	 * Writes the one 4-byte field, matching getBodyLength.
	 */
	@Override
	public void writeBody(ByteWriter writer) {
		writer.write(themeId, 4);
	}

	@Override
	public int getBodyLength() {
		return 4;
	}
}
