/*
 * Adds or removes blacklist entries through the friend-manager service. The constructor stores the
 * type, serializes the entries to JSON and measures the text in UTF-8 bytes. The body holds just
 * that byte count (4 bytes) and the text. The type never enters the body; it only picks the
 * request identity, so one payload layout serves both adding and removing.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.BlackName;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BlackNameRequest extends BaseProtocolMessage {

    /**
     * 0是添加黑名单，其他是移除黑名单
     */
    private int type;

    /**
     * 发送的黑名单
     */
    private List<BlackName> blackNames;

    private ResponseCallback callback;

    /**
     * json字符串
     */
    private String data;

    /**
     * data的长度
     */
    private int dataLength;

    /**
     * With no arguments, type is 0, so getRequestIdentity reports ADD_BLACK_NAME; data stays null
     * and dataLength 0.
     */
    public BlackNameRequest() {
        super();
    }

    @SuppressWarnings("static-access")
    public BlackNameRequest(int type, List<BlackName> blackNames, ResponseCallback callback) {
        super();
        this.type = type;
        this.blackNames = blackNames;
        this.callback = callback;
        try {
            this.data = JsonUtils.toJson(blackNames);
        } catch (JsonException e) {
            e.printStackTrace();
            this.data = null;
        }
        try {
            // This is the byte count under UTF-8, which can exceed the character count when the
            // JSON holds non-ASCII text.
            this.dataLength = data.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            this.dataLength = 0;
        }
    }

    @Override
    public void writeBody(ByteWriter writer) {

        // The byte count goes first as a 4-byte integer and also sets how wide the JSON field is.
        writer.writeInt(dataLength, 4);
        writer.writeString(data, dataLength);
    }

    @Override
    public int getBodyLength() {

        return 4 + dataLength;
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

        return MtalkProtocolIndentity.FRIEND_MANAGER;
    }

    @Override
    public MtalkRequestIndentity getRequestIdentity() {

        // Only 0 means add; any other value, such as 1, 2 or -1, yields REMOVE_BLACK_NAME.
        return this.type == 0 ? MtalkRequestIndentity.ADD_BLACK_NAME : MtalkRequestIndentity.REMOVE_BLACK_NAME;
    }

}
