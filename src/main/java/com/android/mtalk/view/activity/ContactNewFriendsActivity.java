package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * New friends, opened from the top row of the contacts.
 * The screen has no features of its own yet.
 */
public class ContactNewFriendsActivity extends Activity {
}
