package com.android.mtalk.request;

import android.text.TextUtils;

import com.android.mtalk.entity.Groups;
import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.EncodingType;
import com.tcd.commons.util.JsonUtils;

/**
 * 请求创建密聊主题协议
 */
public class CreateThemeMessage extends BaseProtocolMessage {

	private int groupsTextLength;
	private String groupsText;
	private int type;
	private int nameLength;
	private String name;
	
	private ResponseCallback header;
	
	public CreateThemeMessage(Groups groups, int type, String name, ResponseCallback header) {
		super();
		
		// 组列表
		if (groups != null) {
			groupsText = JsonUtils.toJson(groups);
		}		
		// The length is the JSON text's UTF-8 byte count (0 without groups), and writeRaw uses the
		// same count as the field width.
		groupsTextLength = ByteWriter.measureLength(groupsText, EncodingType.ASC);
		
		this.type = type;
		this.name = name;
		this.header = header;
		
		nameLength = ByteWriter.measureLength(name, EncodingType.ASC);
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
		return ProtocolDefine.MtalkProtocolIndentity.SECRET_RING;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.CREATE_THEME;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		// 组列表
		writer.write(groupsTextLength, 4);
		writer.writeRaw(groupsText, groupsTextLength);		
		
		// 类型
		writer.write(type, 4);
		
		// 主题名称
		writer.write(nameLength, 4);
		// The 4-byte name length is written even when the name is empty, so the fixed part of the
		// body is always 12 bytes.
		if (!TextUtils.isEmpty(name)) {
			writer.write(name, nameLength);
		}
	}

	@Override
	public int getBodyLength() {
		// Three 4-byte fields plus both texts. For example, 20 bytes of groups and a 6-byte name
		// give 38.
		return 12 + groupsTextLength + nameLength;
	}
}
