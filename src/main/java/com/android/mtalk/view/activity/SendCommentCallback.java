/*
 * Adds a sent comment to its poster's list once the HTTP request succeeds. A positive comment id
 * from the JSON reply is copied onto the comment; if parsing fails, the comment is still appended
 * with its local values. A transport failure only shows a toast, and the comment is not added.
 */
package com.android.mtalk.view.activity;

import android.widget.Toast;

import com.android.mtalk.entity.Comment;
import com.android.mtalk.entity.FriendsCommentRespMsg;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import com.tcd.commons.util.JsonUtils;

class SendCommentCallback extends TextHttpResponseHandler {
	final FriendsFragment owner;
	private final Comment comment;
	/**
	 * This is the same list object the poster holds, so appending here updates the feed directly.
	 */
	private final List commentList;
	SendCommentCallback(FriendsFragment owner, Comment comment, List commentList) {
		this.owner = owner;
		this.comment = comment;
		this.commentList = commentList;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		try {
			FriendsCommentRespMsg sResp = JsonUtils.fromJson(content, FriendsCommentRespMsg.class);
			int commentId = sResp.getCommentId();
			// A zero or negative id leaves the comment's existing id in place.
			if(commentId > 0) {
				comment.setCommentId(commentId);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
			
		//成功追加到评论列表并且刷新数据
		commentList.add(comment);
		owner.adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
		Toast.makeText(owner.activity, "很不幸，你发的评论失败了", Toast.LENGTH_SHORT).show();
	}
}
