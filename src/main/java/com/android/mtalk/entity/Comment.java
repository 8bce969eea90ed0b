/*
 * Carries one friends-circle comment as a Serializable value. The constructor fixes the post,
 * sender phone, recipient phone, comment id, text and time. The names and the parent id are filled
 * in afterwards through setters and stay null until then. The recipient phone and comment id can
 * also be replaced after construction.
 */
package com.android.mtalk.entity;

import java.io.Serializable;

/**
 * One comment on a friends-circle post: the post, who wrote it and to whom it replies (phones and
 * names), the comment it replies to, its text and time.
 */
public class Comment implements Serializable {

	/**
	 * A fixed version id, so serialized comments stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private boolean isDelete;

	private int topicid;

	private String fromPhone;

	private String fromName;

	private String toPhone;

	private String toName;

	private int commentId;

	private String parentId;

	private String content;

	/**
	 * The time is kept as the text it was given, not parsed.
	 */
	private String time;

	/**
	 * fromName, toName and parentId are not parameters, so they start out null.
	 */
	public Comment(boolean isDelete, int topicid, String fromPhone, String toPhone, int commentId, String content,
			String time) {
		this.isDelete = isDelete;
		this.topicid = topicid;
		this.fromPhone = fromPhone;
		this.toPhone = toPhone;
		this.commentId = commentId;
		this.content = content;
		this.time = time;
	}

	public int getTopicid() {
		return topicid;
	}

	public String getFromPhone() {
		return fromPhone;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToPhone() {
		return toPhone;
	}

	public void setToPhone(String toPhone) {
		this.toPhone = toPhone;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
