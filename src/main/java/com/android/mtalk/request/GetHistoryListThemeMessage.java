/*
 * Requests the history list for one secret-chat theme from the SECRET_RING protocol. The body is
 * only the 4-byte theme id, so the encoded request is 184 + 4 = 188 bytes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 查询密聊历史主题协议
 */
public class GetHistoryListThemeMessage extends BaseProtocolMessage {
	
	private int themeId;
	private ResponseCallback header;
	
	/**
	 * Both values are fixed here, since the class has no setters.
	 */
	public GetHistoryListThemeMessage(int themeId, ResponseCallback header) {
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
		return ProtocolDefine.MtalkRequestIndentity.GET_HISTORY_LIST_THEME;
	}

	/**
	 * Must write exactly the 4 bytes that getBodyLength reports.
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
