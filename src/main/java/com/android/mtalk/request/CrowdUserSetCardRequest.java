/*
 * Sets a member's card in a crowd through the crowd-manager service: a crowd id, a name and a
 * description. The body is the 4-byte crowd id, an 11-byte name field, a 4-byte description length
 * and then the description. getBodyLength follows the same layout using the caller-supplied
 * descLength.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class CrowdUserSetCardRequest extends BaseProtocolMessage {

	/**
	 * 群ID
	 */
	private int crowdId;

	/**
	 * 群用户名称
	 */
	private String name;

	/**
	 * 群用户描述长度
	 */
	private int descLength;

	/**
	 * 群用户描述
	 */
	private String desc;

	private ResponseCallback callback;

	public CrowdUserSetCardRequest() {
		super();
	}

	public CrowdUserSetCardRequest(int crowdId, String name, int descLength, String desc, ResponseCallback callback) {
		super();
		this.crowdId = crowdId;
		this.name = name;
		this.descLength = descLength;
		this.desc = desc;
		this.callback = callback;
	}

	@Override
	public void writeBody(ByteWriter writer) {

		writer.writeInt(crowdId, 4);
		// The name is counted as an 11-byte field in getBodyLength regardless of its real length.
		writer.writeString(name, 11);
		writer.writeInt(descLength, 4);
		// Description bytes are written only for a positive descLength; 0 leaves just the zero
		// length prefix.
		if(descLength >0) {
			writer.writeString(desc, descLength);
		}

	}

	@Override
	public int getBodyLength() {

		// A descLength of 0 gives 4 + 11 + 4 = 19, and a descLength of 30 gives 49.
		return 4 + 11 + 4 + descLength;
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

		return MtalkProtocolIndentity.CROWD_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {

		return MtalkRequestIndentity.CROWD_USER_SET_CARD;
	}

}
