/*
 * Sends a list of text messages to the data-backup service, packed as one JSON text. The
 * constructor converts the list to JSON and records its UTF-8 byte size. writeBody writes that
 * size as 4 bytes and then the text at that width, and getBodyLength reports 4 plus the size.
 * Because both are fixed at construction, the body does not change if the list is modified
 * afterward.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.BackupMessage;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BackupMessageRequest extends BaseProtocolMessage {

    /**
     * 短信内容
     */
    private List<BackupMessage> backupMessages;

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
     * Leaves data null and dataLength 0; getBodyLength then returns 4.
     */
    public BackupMessageRequest() {
        super();
    }

    @SuppressWarnings("static-access")
    public BackupMessageRequest(List<BackupMessage> backupMessages, ResponseCallback callback) {
        super();
        this.backupMessages = backupMessages;
        this.callback = callback;
        try {
            data = JsonUtils.toJson(backupMessages);
        } catch (JsonException e) {
            e.printStackTrace();
            data = null;
        }

        try {
            // This uses UTF-8 byte length rather than String.length(). A message holding 3
            // three-byte characters and 4 ASCII characters measures 13, not 7.
            dataLength = data.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            dataLength = 0;
        }
    }

    @Override
    public void writeBody(ByteWriter writer) {

        // The same dataLength serves as the prefix value and as the string field width, keeping
        // the two consistent.
        writer.writeInt(dataLength, 4);
        writer.writeString(data, dataLength);

    }

    @Override
    public int getBodyLength() {

        // This equals what writeBody emits: the 4-byte length plus dataLength bytes of JSON.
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

        return MtalkRequestIndentity.BACKUP_MESSAGE;
    }

}
