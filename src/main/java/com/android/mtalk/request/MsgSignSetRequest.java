/*
 * Builds a user-manager request that sends a message signature in a single fixed 50-byte field.
 * The constructor stores the text and the callback. writeBody and getBodyLength both rely on the
 * same 50-byte width, so the body size never depends on the signature's length.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class MsgSignSetRequest extends BaseProtocolMessage {
	
	private String signature;
	private ResponseCallback handler;

	public MsgSignSetRequest() {
	}

	public MsgSignSetRequest(String signature, ResponseCallback handler) {
		this.signature = signature;
		this.handler = handler;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		// The signature always gets the full 50-byte width, which keeps this write in step with
		// getBodyLength.
		writer.writeString(this.signature, 50);
	}

	@Override
	public int getBodyLength() {
		return 50;
	}

	@Override
	public ResponseCallback getHandler() {
		return this.handler;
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
		return MtalkRequestIndentity.MSG_SIGN_SET;
	}
}
