package com.android.mtalk.view.activity;

import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.PosterResponse;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import com.tcd.commons.util.JsonUtils;
import com.android.mtalk.common.ErrorHandler;

/**
 * Handles the delete reply for the poster at the position given when the request was sent.
 */
class DeletePosterCallback extends TextHttpResponseHandler {
	final FriendsFragment owner;
	private final Poster poster;
	DeletePosterCallback(FriendsFragment owner, int position) {
		this.owner = owner;
		// Kept by identity, so the right poster is removed even if rows move before the reply.
		poster = owner.posters.get(position);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		try {
			PosterResponse resp = JsonUtils.fromJson(content, PosterResponse.class); 
			// State 1 is success and only then is the row removed; other states go to
			// ErrorHandler.
			if (resp.getState() == 1) {
				owner.posters.remove(poster);
			} else {
				ErrorHandler.handleErrorCode(owner.activity, "FriendsActivity", resp.getState());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorHandler.logException(owner.activity, "FriendsActivity", e);
		}
		// Runs after both success and a parse error, so the list redraws either way.
		owner.adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
		// A transport failure is reported with the fixed state -300; the list is not touched.
		ErrorHandler.handleErrorCode(owner.activity, "FriendsActivity", -300);
	}
}
