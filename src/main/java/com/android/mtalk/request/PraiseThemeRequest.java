/*
 * Builds a secret-ring request made of a 4-byte theme id followed by a one-byte praise value. The
 * three-argument constructor fills both fields and the callback. The empty constructor leaves them
 * at 0 and null. getBodyLength is kept equal to the widths that writeBody passes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 秘密圈点赞
 */
public class PraiseThemeRequest extends BaseProtocolMessage {

	private int themeId;
	private int praiseValue;
	private ResponseCallback handler;
	
	public PraiseThemeRequest() {
		
	}
	
	public PraiseThemeRequest(int themeId,int value,ResponseCallback handler) {
		this.themeId = themeId;
		this.praiseValue = value;
		this.handler = handler; 
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(themeId,4);
		// The praise value takes only one byte, which is why the body totals 4 + 1 = 5.
		writer.writeInt(praiseValue, 1);
	}

	@Override
	public int getBodyLength() {
		return 5;
	}

	@Override
	public ResponseCallback getHandler() {
		return handler;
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
		return ProtocolDefine.MtalkRequestIndentity.PRAISE_THEME;
	}
}
