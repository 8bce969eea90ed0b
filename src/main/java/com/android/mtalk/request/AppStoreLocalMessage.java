/*
 * Builds an app-store request to the local manager. Its body holds two 4-byte codes and two
 * length-prefixed texts, payload and extra. Both lengths are measured once in the constructor and
 * are not changed afterwards, so writeBody and getBodyLength always use the same counts.
 */
package com.android.mtalk.request;

import com.tcd.commons.message.base.BaseMessage;
import com.tcd.commons.protocol.AppIdentity;
import com.tcd.commons.protocol.ProtocolIdentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.EncodingType;

import java.io.UnsupportedEncodingException;

public class AppStoreLocalMessage extends BaseMessage {
	
	private int appId;
	private int requestType;
	private String payload;
	private int payloadLength;
	private ResponseCallback header;
	
	private int extraLength;
	private String extra;
	
	/**
	 * Leaves both texts null, both lengths 0 and header null, so getHandler returns null.
	 */
	public AppStoreLocalMessage() {
		super();
	}
	
	public AppStoreLocalMessage(int appId, int requestType, String payload, 
			ResponseCallback header, String extra) {		
		this.appId = appId;
		this.requestType = requestType;
		this.payload = payload;
		// The measured length is used both as the 4-byte count and as the width of the payload
		// field.
		this.payloadLength = ByteWriter.measureLength(payload, EncodingType.ASC);		
		this.header = header;
		
		this.extra = extra;
		this.extraLength = ByteWriter.measureLength(extra, EncodingType.ASC);
	}

	@Override
	public ResponseCallback getHandler() {
		return header;
	}

	@Override
	public AppIdentity getAppIdentity() {
		return AppIdentity.APP_STORE;
	}

	@Override
	public ProtocolIdentity getProtocolIdentity() {
		return ProtocolIdentity.LOCAL_MANAGER;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		// Field order: app id, request type, payload count, payload bytes, extra count, extra
		// bytes.
		writer.write(appId, 4);
		writer.write(requestType, 4);
		writer.write(payloadLength, 4);
		writer.writeRaw(payload, payloadLength);
		
		// The 4-byte extra count is written even when it is 0, which is why getBodyLength always
		// adds it.
		writer.write(extraLength, 4);
		
		if (extraLength > 0) {
			
		 	try {
				writer.writeEncoded(extra, extraLength, "UTF-8");
			} catch (UnsupportedEncodingException e) {				
				// Fills the same extraLength width with fixed text, so the written size still
				// matches getBodyLength.
				writer.writeRaw("Encoding Exception!", extraLength);
				e.printStackTrace();
			}
		} 
	}

	/**
	 * For example, a 10-byte payload and a 5-byte extra give 16 + 10 + 5 = 31.
	 */
	@Override
	public int getBodyLength() {
		// appId + requestType + payloadLength + extraLength
		return 4 + 4 + 4 + 4  
				+ payloadLength + extraLength;
	}
}
