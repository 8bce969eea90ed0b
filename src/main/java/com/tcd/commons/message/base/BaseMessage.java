/*
 * Subclasses supply the header's identities and a body. encode sizes one buffer as header length
 * plus body length, writes the header, then the body.
 */
package com.tcd.commons.message.base;

import com.android.mtalk.request.BaseProtocolMessage;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.protocol.AppIdentity;
import com.tcd.commons.protocol.ProtocolIdentity;
import com.tcd.commons.util.ByteWriter;

/**
 * A message to a commons service. Its header has the layout of the app's protocol header, with
 * the request identity left 0: such a message names its request in its body.
 */
public abstract class BaseMessage {

	public abstract ResponseCallback getHandler();

	public abstract AppIdentity getAppIdentity();

	public abstract ProtocolIdentity getProtocolIdentity();

	public abstract void writeBody(ByteWriter writer);

	public abstract int getBodyLength();

	public int getSize() {
		return BaseProtocolMessage.HEADER_LENGTH + getBodyLength();
	}

	public ByteWriter encode() {
		// The buffer is sized exactly, so writeBody must write getBodyLength bytes: more runs past
		// its end, fewer leaves trailing zeros.
		ByteWriter writer = new ByteWriter(new byte[getSize()]);
		BaseProtocolMessage.writeHeader(writer, getHandler(), getAppIdentity().getIndex(),
				getProtocolIdentity().getIndex(), 0);
		writeBody(writer);
		return writer;
	}
}
