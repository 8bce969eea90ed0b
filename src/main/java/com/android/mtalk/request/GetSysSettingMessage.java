/*
 * Asks the system manager for the system settings. The request is only the 184-byte header, since
 * the body writes nothing and reports length 0.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 请求获得系统设置
 */
public class GetSysSettingMessage extends BaseProtocolMessage {
	
	private ResponseCallback header;
	
	public GetSysSettingMessage(ResponseCallback header) {
		super();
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
		return ProtocolDefine.MtalkProtocolIndentity.SYSTEM_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.GET_SYS_SETTING;
	}

	/**
	 * Left empty to match the 0 from getBodyLength; getSize then equals HEADER_LENGTH.
	 */
	@Override
	public void writeBody(ByteWriter writer) {
		
	}

	@Override
	public int getBodyLength() {
		return 0;
	}

	
	
}
