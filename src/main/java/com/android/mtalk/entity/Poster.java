/*
 * Holder of one post with its praises and comments. setPraiseList and setCommentList replace the
 * lists by reference, so the lists can be swapped after a praise or comment without rebuilding the
 * post. Being Serializable, a post is written out together with both lists, so Praise and Comment
 * must be serializable too.
 */
package com.android.mtalk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One friends-circle post: who posted it (phone, name, head photo), its text, pictures and time,
 * and its praises and comments. A post fetched on its own also carries the reply state.
 */
public class Poster implements Serializable {

	private static final long serialVersionUID = 1L;

	private int state;

	private int id;

	private String topicPhone;

	private String topicName;

	private String topicHeadUrl;

	private String content;

	/**
	 * Picture addresses in the order sent; the getter returns the list itself.
	 */
	private List<String> images;

	/**
	 * Kept as text; nothing here parses it.
	 */
	private String topicTime;

	private List<Praise> praiseList;

	private List<Comment> commentList;

	public int getState() {
		return state;
	}

	public int getId() {
		return id;
	}

	public String getTopicPhone() {
		return topicPhone;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getTopicHeadUrl() {
		return topicHeadUrl;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImages() {
		return images;
	}

	public String getTopicTime() {
		return topicTime;
	}

	public List<Praise> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<Praise> praiseList) {
		this.praiseList = praiseList;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	/** The poster's name as shown, e.g. from the device contacts (BaseActivity.preparePosters). */
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
