/*
 * Reply handler for requests sent by FriendsFragment.sendPraise. A state of 1 with a non-empty
 * praise id changes the captured poster locally; other states go to ErrorHandler, and transport
 * failures report code -300.
 */
package com.android.mtalk.view.activity;

import android.text.TextUtils;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.Praise;
import com.android.mtalk.entity.PraiseThemeResponseInfo;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import com.tcd.commons.util.JsonUtils;

/**
 * Applies the server's praise reply to the poster that was at the given index when the praise was
 * sent; action 1 adds, 0 removes.
 */
class PraiseCallback extends TextHttpResponseHandler {
	final FriendsFragment owner;
	private final int action;
	private final Poster poster;
	PraiseCallback(FriendsFragment owner, int action, int position) {
		this.owner = owner;
		this.action = action;
		// Captured by reference when the request is sent, so a reply after a refresh changes a
		// poster object that may no longer be in the list.
		poster = owner.posters.get(position);
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		
		try {
			PraiseThemeResponseInfo resp = JsonUtils.fromJson(content, PraiseThemeResponseInfo.class);
			
			int state = resp.getState();
			if (state == 1) {
				String praiseId = resp.getPraiseId();
				// An empty praise id leaves the local list unchanged even when the state is 1.
				if (!TextUtils.isEmpty(praiseId)) {
					if (action == 1) {
						Praise pr = new Praise(praiseId, AccountManager.getInstance(owner.activity).getPhone());
						pr.setName(AccountManager.getInstance(owner.activity).getUserName());
						
						// FriendsFragment.onClick creates the praise list before sending, so it is
						// not null here.
						poster.getPraiseList().add(pr);
						owner.adapter.notifyDataSetChanged();
						
					} else if (action == 0) {
						List<Praise> pList = poster.getPraiseList();
						for(Praise praise: pList){
							if(TextUtils.equals(AccountManager.getInstance(owner.activity).getPhone(), praise.getPhone())){
								// Only the account's first matching praise is removed. Breaking at
								// once avoids iterating a list that has just been changed.
								pList.remove(praise);
								owner.adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			} else {
				ErrorHandler.handleErrorCode(owner.activity, "FriendsActivity", state);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The raw reply body is passed as the log tag.
			ErrorHandler.logException(owner.activity, content, e);
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
		ErrorHandler.handleErrorCode(owner.activity, "FriendsActivity", -300);
		
	}
}
