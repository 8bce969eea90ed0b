package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * Editing a crowd's name and introduction, opened from the crowd settings.
 * The screen has no features of its own yet.
 */
public class GroupInfoEditActivity extends Activity {
}
