/*
 * Main screen built on MySlidingActivity, which takes its content from getContentFragment. While
 * the screen lives it publishes its own handler in the static field, so other screens can ask it
 * to switch the content to the friends circle.
 */
package com.android.mtalk.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.mtalk.R;

/**
 * The main screen: the contacts as content, the left sliding menu behind.
 */
public class Main extends MySlidingActivity {

	/**
	 * Told with what 4 when a friends-circle post closes, which shows the friends circle. Set while
	 * the screen exists, null otherwise.
	 */
	public static Handler handler;

	/**
	 * Kept so onDestroy can tell whether the static handler is still this screen's own.
	 */
	private Handler ownHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Created in onCreate, so it runs on the main thread, where fragment changes have to
		// happen.
		ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 4) {
					showFriends();
				}
			}
		};
		handler = ownHandler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer Main may have replaced the handler already; only this one's own is cleared.
		if (handler == ownHandler) {
			handler = null;
		}
	}

	@Override
	public Fragment getContentFragment() {
		// Returns a new fragment on every call.
		return new ContactsFragment();
	}

	/**
	 * The friends circle's views route their clicks here through android:onClick; they go on to
	 * the friends circle when it is the content.
	 */
	public void onClickHandler(View view) {
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (content instanceof FriendsFragment) {
			((FriendsFragment) content).onClickHandler(view);
		}
	}

	/**
	 * Puts the friends circle in the content and shows the content. The message comes while the
	 * post screen still covers this one, after its state was saved, hence the state-loss commit.
	 */
	private void showFriends() {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FriendsFragment())
				.commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}
}
