package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * Writing a friends-circle post, opened with the extra data_type.
 * The screen has no features of its own yet.
 */
public class FriendsSendActivity extends Activity {
}
