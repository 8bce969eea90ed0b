package com.android.mtalk.view.activity;

import com.android.mtalk.common.ActionCallback;

class DataErrorListener implements ActionCallback {
	final PosterListCallback owner;
	DataErrorListener(PosterListCallback j) {
		owner = j;
	}
	/**
	 * Confirming the data-error alert takes no further action.
	 */
	@Override
	public void onAction() {
	}
}
