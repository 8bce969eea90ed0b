/*
 * Builds a request that asks to delete one theme. It is sent under the SECRET_RING protocol with
 * the DELETE_THEME request identity. Its body is only the theme id in four bytes, and getHandler
 * returns the callback given to the constructor.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class DeleteThemeRequest extends BaseProtocolMessage {

	private int themeId;
	private ResponseCallback listener;

	/** Constructor */
	public DeleteThemeRequest() {
		super();
	}
	
	/**
	 * Only stores the id and callback; nothing is serialized until writeBody runs.
	 */
	public DeleteThemeRequest(int themeId, ResponseCallback listener) {
		this.themeId = themeId;
		this.listener = listener;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(themeId, 4);
	}
	
	@Override
	public ResponseCallback getHandler() {
		return listener;
	}
	
	@Override
	public int getBodyLength() {
		// Equals the single four-byte int that writeBody writes, so the two must change together.
		return 4;
	}

	@Override
	public MtalkAppIdentity getAppIdentity() {
		return MtalkAppIdentity.Mtalk;
	}

	@Override
	public MtalkProtocolIndentity getProtocolIdentity() {
		return MtalkProtocolIndentity.SECRET_RING;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		return MtalkRequestIndentity.DELETE_THEME;
	}

}
