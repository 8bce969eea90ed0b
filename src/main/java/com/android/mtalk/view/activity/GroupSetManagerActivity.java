package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * Choosing a crowd's managers, opened from the crowd settings.
 * The screen has no features of its own yet.
 */
public class GroupSetManagerActivity extends Activity {
}
