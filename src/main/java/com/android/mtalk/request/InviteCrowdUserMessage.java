/*
 * Asks the crowd manager to invite users into a crowd. The body is the crowd id (4 bytes), the
 * invite type (1 byte), a 4-byte count, then the phone-number text in that many bytes. The count
 * comes from the caller, so it sets both the declared length and the field width.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 邀请组员协议
 */
public class InviteCrowdUserMessage extends BaseProtocolMessage {
	
	private int crowdId;
	private int inviteType;
	private int phoneNumbersLength;
	private String phoneNumbers;
	
	private ResponseCallback header;
	
	public InviteCrowdUserMessage() {
		super();
	}
		
	/**
	 * numbersLength is not measured from numbers; the caller must pass the byte width intended for
	 * the numbers text.
	 */
	public InviteCrowdUserMessage(int crowdId, int type, int numbersLength, 
			String numbers, ResponseCallback header) {
		super();
		
		this.crowdId = crowdId;
		this.inviteType = type;
		this.phoneNumbersLength = numbersLength;
		this.phoneNumbers = numbers;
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
		return ProtocolDefine.MtalkProtocolIndentity.CROWD_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.INVITE_CROWD_USER;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.write(crowdId, 4);
		writer.write(inviteType, 1);
		writer.write(phoneNumbersLength, 4);
		writer.write(phoneNumbers, phoneNumbersLength);				
	}

	/**
	 * For example, a 23-byte numbers text gives 4 + 1 + 4 + 23 = 32.
	 */
	@Override
	public int getBodyLength() {
		return 4 + 1 + 4 + phoneNumbersLength;
	}
	
	@Override
	public String toString() {		
		// Builds a log line with all four body values.
		return "InviteCrowdUserMessage crowdId=" + crowdId
				+ ", type=" + inviteType
				+ ", phoneNumberLen=" + phoneNumbersLength
				+ ", phoneNumbers=" + phoneNumbers;
	}
}
