package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;
import com.tcd.commons.util.EncodingType;

/**
 * Body layout: user id, type, an 11-byte title field, a 4-byte content length, then the content.
 */
public class CommentThemeRequest extends BaseProtocolMessage {

    /**
     * 用户标识 评论者标识
     */
    private int userId;

    /**
     * 主题类型
     */
    private int type;

    /**
     * 标题
     */
    private String title;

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

    public CommentThemeRequest(int userId, int type, String title, String content, ResponseCallback callback) {
        super();
        this.userId = userId;
        this.type = type;
        this.title = title;
        this.content = content;
        // Measured once with EncodingType.ASC. The value serves as both the length prefix and the size
        // of the content field.
        this.contentLength = ByteWriter.measureLength(content, EncodingType.ASC);
        this.callback = callback;

    }

    @Override
    public void writeBody(ByteWriter writer) {

        writer.writeInt(userId, 4);
        writer.writeInt(type, 4);
        // The title always takes a fixed 11-byte field, whatever its actual length.
        writer.writeString(title, 11);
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
