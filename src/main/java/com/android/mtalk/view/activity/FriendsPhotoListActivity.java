package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * The photo list of the friends circle, opened from its header.
 * The screen has no features of its own yet.
 */
public class FriendsPhotoListActivity extends Activity {
}
