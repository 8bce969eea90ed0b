/*
 * Handles the reply to a poster list request. state 1 merges the page, or replaces the whole list
 * when lastPosterId is 0, then pads an empty result with one blank poster, reapplies shielding and
 * attaches the adapter. -16 triggers checkLogin, -17 an illegal-user alert, and any other state a
 * generic alert. onFinish ends the refresh and closes the progress dialog whatever the outcome.
 */
package com.android.mtalk.view.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.PosterResponse;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import com.tcd.commons.util.JsonUtils;

class PosterListCallback extends TextHttpResponseHandler {
	final FriendsFragment owner;
	PosterListCallback(FriendsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFinish() {
		//加载结束
		owner.stopRefreshing();
		
		// Dismissing is skipped when the activity is finishing, or when no dialog was shown (every
		// load except the first, cache-miss one).
		if(owner.activity != null && !owner.activity.isFinishing() && owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.progressDialog.dismiss(); //关闭进度条
		}
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		// An empty body leaves posters unchanged; onFinish still stops the refresh.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		
		try {
			owner.posterResponse = JsonUtils.fromJson(content, PosterResponse.class);
		} catch (Exception e) {
			// 提示数据错误信息
			DialogHelper.showAlert(owner.activity,
					"私密圈", "私密圈数据异常,请稍后再试！", owner.activity, new PosterParseErrorListener(this));

			return;
		}
		
		int state = owner.posterResponse.getState();
		if (state == 1) {
			// A cursor of 0 means this reply is a refresh, so earlier posters are discarded.
			if (owner.lastPosterId == 0) {
				owner.posterCache.clear();
				owner.posters.clear();
			}
			ArrayList<Poster> posterList = owner.posterResponse.getTopicList();
			if(posterList != null){
				// Example: for a page of 20 whose last poster has id 345, lastPageSize becomes 20
				// and the next load-more sends 345.
				List<Poster> posters = BaseActivity.preparePosters(posterList, owner.activity);
				
				owner.lastPageSize = posters.size();
				if(owner.lastPageSize > 0) {
					owner.lastPosterId = posters.get(owner.lastPageSize - 1).getId();
				}

				// The raw topic list is what is cached and shown, not the list returned by
				// preparePosters.
				owner.posterCache.addPosters(owner.posterResponse.getTopicList());
				owner.posters.addAll(owner.posterResponse.getTopicList());
			}
			
			if(owner.posters.size() == 0) {
				// The blank poster lets the adapter render its empty state, with setEmpty
				// switching that mode on.
				owner.posters.add(new Poster());
				owner.adapter.setEmpty(true);
			} else {
				owner.adapter.setEmpty(false);
			}

			//加载是否屏蔽列表,成功后会刷新数据
			owner.loadShieldList();
			
			// The adapter is attached on the first reply when initViews took the network path.
			if (owner.listView.getAdapter() == null) {
				owner.listView.setAdapter(owner.adapter);
			}
			owner.adapter.notifyDataSetChanged();
		} else {
			//提示错误信息：服务器异常
			if(state == -16){
				owner.checkLogin();
			}else if(state == -17){
				// 非法用户
				DialogHelper.showAlert(owner.activity,
						"私密圈", "非法用户，请使用合法的账户！", owner.activity, new IllegalUserListener(this));
			}else{
				//提示错误信息：数据异常
				DialogHelper.showAlert(owner.activity,
						"私密圈", "数据异常：" + state+",请联系客服！", owner.activity, new DataErrorListener(this));
			}
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
		//加载贴子失败
		if(owner.posters.size() == 0) {
			owner.posters.add(new Poster());
			owner.adapter.setEmpty(true);
		}
		
		if (owner.listView.getAdapter() == null) {
			owner.listView.setAdapter(owner.adapter);
		}
		owner.adapter.notifyDataSetChanged();
		Toast.makeText(owner.activity, "数据加载异常，亲检查网络连接!", Toast.LENGTH_SHORT).show();
	}


}
