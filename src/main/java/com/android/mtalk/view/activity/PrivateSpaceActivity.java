package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * The private space, opened once the lock pattern is right.
 * The screen has no features of its own yet.
 */
public class PrivateSpaceActivity extends Activity {
}
