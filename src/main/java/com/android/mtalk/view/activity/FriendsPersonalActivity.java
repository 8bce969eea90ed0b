package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * A person's page in the friends circle, opened from a post or the header.
 * The screen has no features of its own yet.
 */
public class FriendsPersonalActivity extends Activity {
}
