/*
 * Reply handler for the cloud message sync request posted by LeftSlidingMenu.enableCloudSync. It
 * decodes the body into a CommonSyncResponse and reads its state.
 */
package com.android.mtalk.slidemenu;

import android.text.TextUtils;

import com.android.mtalk.entity.CommonSyncResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.util.JsonUtils;

import org.apache.http.Header;

class CloudMsgSetResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * The menu that posted the request.
	 */
	final LeftSlidingMenu owner;

	CloudMsgSetResponseHandler(LeftSlidingMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		// A null body is ignored.
		if (arg2 == null) {
			return;
		}
		
		try {

			// The body is read as UTF-8; any exception while decoding or parsing is printed and
			// swallowed.
			String ret = new String(arg2, "UTF-8");
			if (!TextUtils.isEmpty(ret)) {
				CommonSyncResponse infoResponse = JsonUtils.fromJson( ret, CommonSyncResponse.class);
				int state = infoResponse.getState();
			}
		} catch (Exception e) {

			e.printStackTrace();
			return;
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	}
}
