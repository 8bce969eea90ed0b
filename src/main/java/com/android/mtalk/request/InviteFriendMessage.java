/*
 * Invites friends by name through the friend manager. The constructor serializes the name list to
 * JSON and measures its UTF-8 byte count. writeBody sends that count as a 4-byte prefix and then
 * the text in exactly that width.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class InviteFriendMessage extends BaseProtocolMessage {
	
	private int friendNamesLength;
	private String friendNamesText;
	private List<String> friendNames;
	
	private ResponseCallback header;
	
	public InviteFriendMessage() {
		super();		
	}
	
	public InviteFriendMessage(List<String> friendNames, ResponseCallback header) {
		super();
		
		this.friendNames = friendNames;
		this.header = header;
		
		// On a JsonException the text is set to null.
		try {
			friendNamesText = JsonUtils.toJson(friendNames);
		} catch (JsonException e) {
			e.printStackTrace();
			friendNamesText = null;
		}
		
		try {
			// The length is the JSON text's UTF-8 byte count, not its character count, so
			// non-ASCII names count for more than one byte each.
			friendNamesLength = friendNamesText.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			friendNamesLength = 0;
		}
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
		return ProtocolDefine.MtalkProtocolIndentity.FRIEND_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.INVITE_FRIEND;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.write(friendNamesLength, 4);
		writer.write(friendNamesText, friendNamesLength);
	}

	@Override
	public int getBodyLength() {
		// For example, a 9-byte JSON text gives 4 + 9 = 13.
		return 4 + friendNamesLength;
	}
}
