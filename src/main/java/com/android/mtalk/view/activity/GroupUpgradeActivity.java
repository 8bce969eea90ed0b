package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * Upgrading a crowd, opened from the crowd settings.
 * The screen has no features of its own yet.
 */
public class GroupUpgradeActivity extends Activity {
}
