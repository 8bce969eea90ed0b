package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.EncodingType;

/**
 * Body layout: theme id, parent comment id, an 11-byte to-phone field, a 4-byte content length,
 * then the content.
 */
public class CommentThemeRequest extends BaseProtocolMessage {

    /**
     * The theme (post) commented on
     */
    private int themeId;

    /**
     * The comment replied to
     */
    private int parentId;

    /**
     * Phone of the person replied to
     */
    private String toPhone;

    /**
     * 内容
     */
    private String content;

    private int contentLength;

    private ResponseCallback callback;

    /**
     * The no-argument form leaves content null and contentLength 0.
     */
    public CommentThemeRequest() {
        super();
    }

    public CommentThemeRequest(int themeId, int parentId, String toPhone, String content, ResponseCallback callback) {
        super();
        this.themeId = themeId;
        this.parentId = parentId;
        this.toPhone = toPhone;
        this.content = content;
        // Measured once with EncodingType.ASC. The value serves as both the length prefix and the size
        // of the content field.
        this.contentLength = ByteWriter.measureLength(content, EncodingType.ASC);
        this.callback = callback;

    }

    @Override
    public void writeBody(ByteWriter writer) {

        writer.writeInt(themeId, 4);
        writer.writeInt(parentId, 4);
        // The phone always takes a fixed 11-byte field, whatever its actual length.
        writer.writeString(toPhone, 11);
        writer.writeInt(contentLength, 4);
        writer.writeString(content, contentLength);

    }

    @Override
    public int getBodyLength() {

        // For example, 20 bytes of content gives 4 + 4 + 11 + 4 + 20 = 43.
        return 4 + 4 + 11 + 4 + contentLength;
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

        return MtalkProtocolIndentity.SECRET_RING;
    }

    @Override
    public MtalkRequestIndentity getRequestIdentity() {

        return MtalkRequestIndentity.COMMENT_THEME;
    }

}
