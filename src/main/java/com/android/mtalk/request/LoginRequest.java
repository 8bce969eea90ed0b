/*
 * Builds the user-manager login request, whose body has a fixed layout: account, then password,
 * then device type. writeBody writes the three fields in that order with fixed widths, and
 * getBodyLength returns the sum of those same widths. Because of that pairing, changing a width or
 * adding a field means editing both methods together.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class LoginRequest extends BaseProtocolMessage {
    private String account;
    private String password;
    private int deviceType;
    private ResponseCallback callback;

    /**
     * Byte widths shared by writeBody and getBodyLength: 15 for the account field and 32 for the
     * password field.
     */
    private static final int ACCOUNT_LENGTH = 15;
    private static final int PASSWORD_LENGTH = 32;

    public LoginRequest() {
    }

    public LoginRequest(String account, String password, int deviceType,
            ResponseCallback callback) {
        this.account = account;
        this.password = password;
        this.deviceType = deviceType;
        this.callback = callback;
    }

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeString(account, ACCOUNT_LENGTH);
        writer.writeString(password, PASSWORD_LENGTH);
        // deviceType goes into a 1-byte field, which is the trailing + 1 in getBodyLength.
        writer.writeInt(deviceType, 1);
	}

	/**
	 * 15 + 32 + 1 = 48 bytes, whatever the actual lengths of account and password.
	 */
	@Override
	public int getBodyLength() {
	    return ACCOUNT_LENGTH + PASSWORD_LENGTH + 1;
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
	    return MtalkProtocolIndentity.USER_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
	    return MtalkRequestIndentity.LOGIN;
	}
}
