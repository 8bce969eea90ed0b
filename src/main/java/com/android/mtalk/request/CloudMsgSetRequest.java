/*
 * Switches cloud message storage on or off through the user-manager service. The constructor
 * routes the OnOff value through setOnOff, which keeps only its index. writeBody sends that index
 * as a 4-byte integer, matching the 4 reported by getBodyLength.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

public class CloudMsgSetRequest extends BaseProtocolMessage {

	/**
	 * 记录是开启云端存储还是关闭云端存储的
	 */
	private int onOffIndex;

	private ResponseCallback callback;

	public CloudMsgSetRequest(OnOff onOff, ResponseCallback callback) {
		super();
		this.setOnOff(onOff);
		this.callback = callback;
	}

	/**
	 * onOff must not be null, since its index is read at once. Calling this after construction
	 * changes what a later writeBody sends.
	 */
	public void setOnOff(OnOff onOff) {
		this.onOffIndex = onOff.getIndex();
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.writeInt(this.onOffIndex, 4);
	}

	@Override
	public int getBodyLength() {
		// Body内容
		return 4;
	}

	@Override
	public ResponseCallback getHandler() {
		return callback;
	}

	@Override
	public MtalkAppIdentity getAppIdentity() {
		// 应用标示
		return MtalkAppIdentity.Mtalk;
	}

	@Override
	public MtalkProtocolIndentity getProtocolIdentity() {
		// 协议标示
		return MtalkProtocolIndentity.USER_MANAGER;
	}

	@Override
	public MtalkRequestIndentity getRequestIdentity() {
		// 操作标示
		return MtalkRequestIndentity.CLOUD_MSG_SET;
	}

}
