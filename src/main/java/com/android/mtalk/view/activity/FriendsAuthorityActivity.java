package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * A contact's friends-circle permission, opened with the contact as JSON in "content".
 * The screen has no features of its own yet.
 */
public class FriendsAuthorityActivity extends Activity {
}
