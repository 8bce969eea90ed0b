/*
 * Builds a user-manager request that carries one on/off setting as a 4-byte integer taken from the
 * OnOff enum's index. Callers use the two-argument constructor, or the empty one followed by
 * setOnOff. writeBody then emits exactly the four bytes that getBodyLength reports, and the
 * identity getters supply the fixed app, protocol and request codes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class AnonymitySetRequest extends BaseProtocolMessage {
	
	/**
	 * Holds the enum's index rather than the enum itself, so writeBody can write it directly; it
	 * stays 0 until setOnOff or the full constructor runs.
	 */
	private int onOff;
	private ResponseCallback handler;
	
	public AnonymitySetRequest() {
		
	}
	
	public AnonymitySetRequest(OnOff onOff,ResponseCallback handler) {
		setOnOff(onOff);
		this.handler = handler;
	}
	
	public void setOnOff(OnOff onOff)
	{
		// Passing null throws NullPointerException, because getIndex is called on the argument.
		this.onOff = onOff.getIndex();
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(onOff, 4);
	}

	@Override
	public int getBodyLength() {
		return 4;
	}

	@Override
	public ResponseCallback getHandler() {
		return handler;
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
		return MtalkRequestIndentity.ANONYMITY_SET;
	}

}
