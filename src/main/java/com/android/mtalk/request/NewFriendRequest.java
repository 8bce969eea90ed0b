/*
 * Builds a friend-manager request whose body is two 4-byte integers: a fixed type value followed
 * by the friend id passed to the constructor. The length of 8 reported by getBodyLength is the sum
 * of those two writes.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class NewFriendRequest extends BaseProtocolMessage {
	
	/**
	 * Fixed value written as the first field of every request of this class; no constructor or
	 * setter changes it.
	 */
	private int type = 10;
	private ResponseCallback handler;
	private int friendId;
	
	public NewFriendRequest(ResponseCallback handler, int friendId) {
		this.handler = handler;
		this.friendId = friendId;
	}
	
	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(type, 4);
		writer.writeInt(friendId, 4);
	}

	@Override
	public int getBodyLength() {
		// 4 bytes of type plus 4 bytes of friendId.
		return 8;
	}

	@Override
	public ResponseCallback getHandler() {
		return handler;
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
		return ProtocolDefine.MtalkRequestIndentity.NEW_FRIEND;
	}
}
