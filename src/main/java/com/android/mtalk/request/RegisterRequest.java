/*
 * Builds the user-manager registration request. The constructor runs the password bytes through
 * EncryptUtils once and keeps only the encrypted array, never the plain password. writeBody then
 * emits username, the encrypted length, the encrypted bytes, phone number and email in that order.
 * Every field except the length prefix has a fixed width, and getBodyLength adds the same widths.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.EncryptUtils;
import com.tcd.commons.util.ByteWriter;

public class RegisterRequest extends BaseProtocolMessage {
    private String username;
    private byte[] encryptedPassword;
    private String phoneNumber;
    private String email;
    private ResponseCallback callback;

    /**
     * Byte widths of the fixed-size fields; getBodyLength adds all four plus the 4-byte length
     * prefix.
     */
    private static final int USERNAME_LENGTH = 15;
    private static final int ENCRYPTIONED_PASSWORD_LENGTH = 32;
    private static final int PHONE_NUMRER_LENGTH = 32;
    private static final int EMAIL_LENGTH = 50;

    public RegisterRequest() {
    }

    public RegisterRequest(String username, String password,
            String phoneNumber, String email, ResponseCallback callback) {
        this.username = username;
        // password.getBytes() uses the platform default charset before encryption, and a null
        // password throws NullPointerException at this point.
        this.encryptedPassword = EncryptUtils.encrypt(password.getBytes());
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.callback = callback;
    }

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeString(username, USERNAME_LENGTH);
        // The encrypted array's real length goes in a 4-byte prefix ahead of the fixed 32-byte
        // slot.
        writer.writeInt(encryptedPassword.length, 4);
        writer.writeBytes(encryptedPassword, ENCRYPTIONED_PASSWORD_LENGTH);
        writer.writeString(phoneNumber, PHONE_NUMRER_LENGTH);
        writer.writeString(email, EMAIL_LENGTH);
	}

	/**
	 * 15 + 32 + 50 + 32 + 4 = 133 bytes on every registration.
	 */
	@Override
	public int getBodyLength() {
		return USERNAME_LENGTH + PHONE_NUMRER_LENGTH + EMAIL_LENGTH
		        + ENCRYPTIONED_PASSWORD_LENGTH + 4;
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
	    return MtalkRequestIndentity.REGISTER;
	}
}
