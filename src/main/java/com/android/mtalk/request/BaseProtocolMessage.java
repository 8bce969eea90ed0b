package com.android.mtalk.request;

import com.android.mtalk.common.AccountManager;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * Subclasses supply the identities, the handler and a body. This class writes the shared header in
 * front of that body.
 */
public abstract class BaseProtocolMessage implements RequestDescriptor {
	
	public abstract void writeBody(ByteWriter writer);
	
	public abstract int getBodyLength();
	
	/**
	 * The header fields below add up to 184 bytes (134 + 50). If any header width changes, this
	 * sum must change with it.
	 */
	public static final int HEADER_LENGTH = 134 + 50;

	public int getSize() {
		// fixed header size plus body
		return HEADER_LENGTH + getBodyLength();
	}
	
	public ByteWriter encode() {
		// The buffer is sized exactly, so writeBody must write precisely getBodyLength() bytes.
		byte[] buf = new byte[getSize()];
		ByteWriter writer = new ByteWriter(buf);
				
		writeHeader(writer);
		writeBody(writer);
		
		return writer;
	}
	
	/**
	 * Field order and widths form the wire layout. getHandler() must not return null, because it
	 * is dereferenced first.
	 */
	protected void writeHeader(ByteWriter writer) {
		writeHeader(writer, getHandler(), getAppIdentity().getIndex(), getProtocolIdentity().getIndex(),
				getRequestIdentity().getIndex());
	}

	/** Writes the header with the given identities; commons messages share its layout. */
	public static void writeHeader(ByteWriter writer, ResponseCallback header, int appIdentity,
			int protocolIdentity, int requestIdentity) {
		// application identity
		writer.write(appIdentity, 1);
		
		// protocol identity
		writer.write(protocolIdentity, 1);
		
		// request identity
		writer.write(requestIdentity, 4);
		
		// request sequence
		writer.write(header.getRequestSequence(), 14);
		
		// device id
		writer.write(header.getDeviceId(), 32);
		
		// account id
		if (AccountManager.getInstance(header.getContext()).isAnonymous()) {
			// Anonymous accounts still fill the 15-byte account field, which keeps every later
			// offset the same.
			writer.write("", 15);
		} else {
			writer.write(AccountManager.getInstance(header.getContext()).getAccountId(), 15);
		}
		
		// extension
		if (header.getExtension() != null) {
			writer.write(header.getExtension(), 15);
		} else {
			writer.write(header.getDefaultExtension(), 15);
		}
		
		// language(country) code
		writer.write(header.getLanguageCode(), 11);
		
		// operator
		writer.write(header.getOperator(), 14);
		
		// version type
		writer.write(header.getVersionType(), 16);
		
		// system model
		writer.write(header.getSystemModel(), 4);
		
		// app version
		writer.write(header.getAppVersion(), 11);
		
		// payload len
		writer.write(header.getPayloadLength(), 4);
		
		// tags
		writer.write(header.getTags(), 1);
		
		// response result
		writer.write(header.getResponseResult(), 1);
		
		// protocol type
		writer.write(header.getProtocolType(), 1);
		
		// protocol version
		writer.write(header.getProtocolVersion(), 1);
		
		// reserved
		writer.writeBytes(new byte[38]);
	}
}
