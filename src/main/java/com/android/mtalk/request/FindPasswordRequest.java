/*
 * Builds a USER_MANAGER request of type FIND_PASSWORD with a fixed 17-byte body. The body holds
 * the account in a 15-byte field, then the password type's index and a mode value in one byte
 * each. getHandler returns the callback given to the constructor.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.Constants.PasswordType;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class FindPasswordRequest extends BaseProtocolMessage {

	private PasswordType passwordType;
	private String account;
	private int mode;
	private ResponseCallback listener;

	/** Constructor */
	public FindPasswordRequest() {
		super();
	}
	
	public FindPasswordRequest(PasswordType passwordType, String account, int mode, ResponseCallback listener) {
		this.passwordType = passwordType;
		this.account = account;
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		// The order of these writes is the wire order, and each width must stay in step with the
		// matching term in getBodyLength.
		writer.writeString(account, 15);
		// The enum goes out as the number from its getIndex, squeezed into one byte.
		writer.writeInt(passwordType.getIndex(), 1);
		writer.writeInt(mode, 1);
	}
	
	@Override
	public ResponseCallback getHandler() {
		return listener;
	}
	
	@Override
	public int getBodyLength() {
		// Kept as a sum so each term lines up with one write: 15 for the account, then 1 each for
		// the type and the mode, giving 17.
		return 15 + 1 + 1;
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
		return MtalkRequestIndentity.FIND_PASSWORD;
	}

}
