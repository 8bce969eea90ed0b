package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * A crowd's message record, opened with the extra group_id.
 * The screen has no features of its own yet.
 */
public class GroupMsgRecordActivity extends Activity {
}
