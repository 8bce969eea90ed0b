package com.tcd.commons.message.base;

import com.android.mtalk.common.AccountManager;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.protocol.AppIdentity;
import com.tcd.commons.protocol.ProtocolIdentity;
import com.tcd.commons.util.ByteWriter;

/**
 * A message to a commons service. Its header has the layout of the app's protocol header, with
 * the request identity left 0: such a message names its request in its body.
 */
public abstract class BaseMessage {

	private static final int HEADER_LENGTH = 184;

	public abstract ResponseCallback getHandler();

	public abstract AppIdentity getAppIdentity();

	public abstract ProtocolIdentity getProtocolIdentity();

	public abstract void writeBody(ByteWriter writer);

	public abstract int getBodyLength();

	public int getSize() {
		return HEADER_LENGTH + getBodyLength();
	}

	public ByteWriter encode() {
		ByteWriter writer = new ByteWriter(new byte[getSize()]);
		ResponseCallback h = getHandler();
		AccountManager account = AccountManager.getInstance(h.getContext());
		String extension = h.getExtension() != null ? h.getExtension() : h.getDefaultExtension();
		writer.write(getAppIdentity().getIndex(), 1);
		writer.write(getProtocolIdentity().getIndex(), 1);
		writer.write(0, 4);
		writer.write(h.getRequestSequence(), 14);
		writer.write(h.getDeviceId(), 32);
		writer.write(account.isAnonymous() ? "" : account.getAccountId(), 15);
		writer.write(extension, 15);
		writer.write(h.getLanguageCode(), 11);
		writer.write(h.getOperator(), 14);
		writer.write(h.getVersionType(), 16);
		writer.write(h.getSystemModel(), 4);
		writer.write(h.getAppVersion(), 11);
		writer.write(h.getPayloadLength(), 4);
		writer.write(h.getTags(), 1);
		writer.write(h.getResponseResult(), 1);
		writer.write(h.getProtocolType(), 1);
		writer.write(h.getProtocolVersion(), 1);
		writer.writeBytes(new byte[38]);
		writeBody(writer);
		return writer;
	}
}
