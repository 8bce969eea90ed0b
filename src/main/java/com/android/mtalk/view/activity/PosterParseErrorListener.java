/*
 * Action for the alert shown when the list reply cannot be parsed as JSON. onAction does nothing.
 */
package com.android.mtalk.view.activity;

import com.android.mtalk.common.ActionCallback;

class PosterParseErrorListener implements ActionCallback {
	final PosterListCallback owner;
	PosterParseErrorListener(PosterListCallback owner) {
		this.owner = owner;
	}
	@Override
	public void onAction() {
	}
}
