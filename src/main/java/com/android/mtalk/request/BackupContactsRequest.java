/*
 * Sends a list of backed-up contacts to the data-backup service as one JSON text. The JSON and its
 * UTF-8 byte length are computed once in the constructor and kept in data and dataLength.
 * writeBody and getBodyLength then only read those two fields, so the stored list is not consulted
 * again. The identity getters tag the message as BACKUP_CONTACTS.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.BackupContacts;
import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.exception.JsonException;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BackupContactsRequest extends BaseProtocolMessage {

    /**
     * 备份的联系人信息
     */
    private List<BackupContacts> backupContacts;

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
     * With no arguments, data is null and dataLength is 0, which makes the reported body 4 bytes.
     */
    public BackupContactsRequest() {
        super();
    }

    @SuppressWarnings("static-access")
    public BackupContactsRequest(List<BackupContacts> backupContacts, ResponseCallback callback) {
        super();
        this.backupContacts = backupContacts;
        this.callback = callback;
        try {
            data = JsonUtils.toJson(backupContacts);
        } catch (JsonException e) {
            e.printStackTrace();
            data = null;
        }

        try {
            // The measurement is in UTF-8 bytes, so non-ASCII names make it larger than the
            // character count. For example, 5 ASCII characters plus 2 three-byte characters give
            // 11.
            dataLength = data.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            dataLength = 0;
        }
    }

    @Override
    public void writeBody(ByteWriter writer) {

        // The 4-byte count written first equals the width of the text field that follows, so a
        // reader can find where the JSON ends.
        writer.writeInt(dataLength, 4);
        writer.writeString(data, dataLength);

    }

    @Override
    public int getBodyLength() {

        // The 4-byte prefix plus the measured JSON bytes.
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

        return MtalkRequestIndentity.BACKUP_CONTACTS;
    }

}
