/*
 * Builds a SECRET_RING request of type FRIENT_LIST_THEME whose fixed 19-byte body holds a phone
 * number, a list id and a theme id. writeBody emits them in that order, and getBodyLength returns
 * the matching total of 11 + 4 + 4. getHandler returns the constructor's callback.
 */
package com.android.mtalk.request;

import android.text.TextUtils;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class FriendListThemeRequest extends BaseProtocolMessage {

	private String phone;
	private int listId;
	private int themeId;
	private ResponseCallback listener;

	/** Constructor */
	public FriendListThemeRequest() {
		super();
	}
	
	/**
	 * The arguments come as phone, themeId, listId, but writeBody sends listId before themeId.
	 * Swapping the two id arguments here changes which value lands in each slot.
	 */
	public FriendListThemeRequest(String phone, int themeId, int listId, ResponseCallback listener) {
		this.themeId = themeId;
		this.phone = phone;
		this.listId = listId;
		this.listener = listener;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		if (!TextUtils.isEmpty(phone)) {
			writer.writeString(phone, 11);
		} else {
			// A null or empty phone still takes its 11 bytes, sent as zeros, so the offsets of the
			// two ids that follow do not move.
			writer.writeBytes(new byte[11]);
		}
		writer.writeInt(listId, 4);
		writer.writeInt(themeId, 4);
	}
	
	@Override
	public ResponseCallback getHandler() {
		return listener;
	}
	
	@Override
	public int getBodyLength() {
		return 11 + 4 + 4;
	}

	@Override
	public MtalkAppIdentity getAppIdentity() {
		return MtalkAppIdentity.Mtalk;
	}

	@Override
	public MtalkProtocolIndentity getProtocolIdentity() {
		return MtalkProtocolIndentity.SECRET_RING;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		return MtalkRequestIndentity.FRIENT_LIST_THEME;
	}
}
