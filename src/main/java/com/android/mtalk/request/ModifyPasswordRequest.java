/*
 * Builds a user-manager request to change a password. The body has four fields in a fixed order:
 * the password type index, the password in a 32-byte slot, the payload's actual length, and the
 * payload in a 32-byte slot. Every field is set only through the four-argument constructor. The
 * empty constructor leaves the object fields null, so writeBody would fail on it.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.Constants.PasswordType;
import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class ModifyPasswordRequest extends BaseProtocolMessage {
	
	private PasswordType passwordType;
	private String password;
	private byte[] payload;
	private ResponseCallback handler;
	
	public ModifyPasswordRequest() {
		
	}
	
	public ModifyPasswordRequest(PasswordType type,String pwd,byte[] payload,ResponseCallback handler) {
		this.passwordType = type;
		this.password = pwd;
		this.payload = payload;
		this.handler = handler;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		// The type goes into a one-byte field, so only its index is sent, not the enum.
		writer.writeInt(this.passwordType.getIndex(), 1);
		writer.writeString(this.password, 32);
		// The payload's true length goes out as its own 4-byte field, while the payload itself
		// always takes the fixed 32-byte slot after it. A null payload throws NullPointerException
		// here.
		writer.writeInt(payload.length, 4);
		writer.writeBytes(payload, 32);
	}

	@Override
	public int getBodyLength() {
		// 1 (type) + 32 (password) + 4 (payload length) + 32 (payload)
		return 69;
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
		return ProtocolDefine.MtalkProtocolIndentity.USER_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.MODIFY_PASSWORD;
	}

}
