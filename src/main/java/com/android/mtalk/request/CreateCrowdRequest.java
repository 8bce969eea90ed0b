/*
 * Asks the crowd-manager service to create a crowd from a name, a type and a join mode. The body
 * is a 100-byte name field followed by two one-byte values, 102 bytes in all. getBodyLength
 * returns that constant whatever the name is.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class CreateCrowdRequest extends BaseProtocolMessage {

	private String name;

	private int type;

	private int joinMode;

	private ResponseCallback callback;

	/**
	 * The no-argument form leaves name null and type and joinMode 0.
	 */
	public CreateCrowdRequest() {
		super();
	}

	public CreateCrowdRequest(String name, int type, int joinMode, ResponseCallback callback) {
		super();
		this.name = name;
		this.type = type;
		this.joinMode = joinMode;
		this.callback = callback;
	}

	@Override
	public void writeBody(ByteWriter writer) {

		// The name is written into a 100-byte field whatever its actual length, so the body size
		// never depends on it.
		writer.writeString(name, 100);
		writer.writeInt(type, 1);
		writer.writeInt(joinMode, 1);

	}

	@Override
	public int getBodyLength() {

		return 100 + 1 + 1;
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

		return MtalkRequestIndentity.CREATE_CROWD;
	}

}
