/*
 * Sends a list of call records to the data-backup service as a single JSON text. The constructor
 * serializes the list and measures the result in UTF-8 bytes once, so later changes to the list
 * never reach the body. writeBody then emits that byte count as a 4-byte prefix followed by the
 * text, and getBodyLength reports 4 plus the same count.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.BackupCall;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BackupCallRequest extends BaseProtocolMessage {

    /**
     * 话单信息
     */
    private List<BackupCall> backupCalls;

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
     * The no-argument form leaves data null and dataLength 0, so getBodyLength gives 4.
     */
    public BackupCallRequest() {
        super();
    }

    @SuppressWarnings("static-access")
    public BackupCallRequest(List<BackupCall> backupCalls, ResponseCallback callback) {
        super();
        this.backupCalls = backupCalls;
        this.callback = callback;
        try {
            data = JsonUtils.toJson(backupCalls);
        } catch (JsonException e) {
            e.printStackTrace();
            data = null;
        }

        try {
            // dataLength counts UTF-8 bytes, not characters. A 10-character JSON text that
            // contains two three-byte characters measures 8 + 6 = 14.
            dataLength = data.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            dataLength = 0;
        }
    }

    @Override
    public void writeBody(ByteWriter writer) {

        // The prefix and the field width come from the same dataLength, so the length the receiver
        // reads matches the bytes that follow it.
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

        return MtalkProtocolIndentity.DATA_BACKUP_MANAGER;
    }

    @Override
    public MtalkRequestIndentity getRequestIdentity() {

        return MtalkRequestIndentity.BACKUP_CALL;
    }

}
