package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * Setting up the lock pattern, opened when none is saved.
 * The screen has no features of its own yet.
 */
public class LockSetupActivity extends Activity {
}
